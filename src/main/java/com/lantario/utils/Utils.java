/*
 * Static helpers for a game client: request wrappers that send form parameters to the game server
 * through JsonAnalysis, image loaders that keep downloaded pictures in a file cache on external
 * storage, parsers that turn JSON text values into numbers, game-stat formulas, and helpers for
 * fonts, dialogs, keyboards and animations. Each request method stores the caller's Handler in a
 * static callback slot, replaces the shared static jsonAnalysis with a new request, and executes
 * it with one of the response Handlers declared at the top. That response Handler parses the
 * reply, may update MonterActivity.mUserData, and posts an ok/data Bundle to the stored callback.
 * When a reply arrives with its exeption flag false, showDialogServerError offers Retry, which
 * sets reTry and triggers a paired retry Handler that executes the same jsonAnalysis again. Images
 * are looked up first in ImageCache1, then in a byte-reversed file cache, and only then
 * downloaded.
 */
package com.lantario.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantario.entitty.DataObj;
import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjUser;
import com.lantario.object.ObjUserMobamon;
import com.lantario.viewcustom.AddTeam;
import com.lantario.viewcustom.ConfirmDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.andengine.util.debug.Debug;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Pool of 36 characters that getRandomString draws from; each position is picked
     * independently, so a 30-character transaction id has 36^30 possible values.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";
    /**
     * Base address for every request in this class; each request method appends an endpoint name
     * ending in a slash, such as "updateUser/", before building its JsonAnalysis.
     */
    private static final String Server_URL = "http://game-server.example/mmdus/monter/";
    /**
     * Application context read by getBitmap, getImage, getResizedBitmap(Bitmap, String),
     * getBitmap(int) and differenceStrDays for display metrics, resources and strings; it must be
     * assigned before any of them runs, because none of them checks it for null.
     */
    public static Context mcContext = null;
    /**
     * Screen class set from outside this class; the code here treats 1 as the largest layout (hd
     * assets, biggest target sizes), 2 as medium and 3 as the smallest, while other values fall
     * back to the medium or the small branch depending on the method.
     */
    public static int ScreenType = 0;
    /**
     * whether the device is full hd or not
     */

    public static boolean ScreenTypeFullHd = false;
    /**
     * Typeface shared by every text view styled through setTextViewFont; it is built from an asset
     * on first use and replaced only by setLocale, so a later change of locale does not rebuild it
     * on its own.
     */
    public static Typeface font = null;
    /**
     * Swapped in by the three-argument setFontlayout for the duration of one layout walk and then
     * put back to "#FFFFFF".
     */
    public static String textColor = "#FFFFFF";

    /**
     * Server clock in seconds since the epoch, written by handlerLoadTime from the "time" field of
     * the getDateServer reply; it keeps its previous value when that field is missing or empty.
     */
    public static long serverTime = 0;
    /**
     * The request currently in flight. Every request method overwrites it, and all the response
     * and retry Handlers read this one instance, so a reply is parsed with whatever request was
     * created last, and Retry executes that same request again.
     */
    private static JsonAnalysis jsonAnalysis = null;
    /**
     * Callback slots: each request method stores the caller's Handler in one of them before
     * executing, and the matching response Handler posts its result there; one slot holds one
     * waiting caller, so a later request that uses the same slot takes over delivery of the reply.
     */
    private static Handler handlergetTimeOk = null;
    /**
     * Filled by setBattleSuccess and read only by handlerBattleSuccess.
     */
    private static Handler handlerBattleSuccessOk = null;
    /**
     * Shared by the user, team, partner, gacha, monster-update, power-up, progress, sale, push-id
     * and purchase requests; handlerChangeTeamLeader also reads it, and changeTeamLeader sets it
     * to null.
     */
    private static Handler handlerAddUserMonster = null;
    /**
     * Filled by setFaceFragment, the public updateUserFragment, AttackFriendWin,
     * AttackFriendGetRanking and addFragment.
     */
    private static Handler handlerAddUserFragment = null;
    /**
     * Filled by addRequestFriendToServer, updateUserFriendToServer and
     * updateUserFriendListToServer, all answered through handlerAddReqFriend.
     */
    private static Handler handlerAddRequestFriend = null;
    /**
     * Filled only by the private updateUserFragment (reached through deleteUserFragment) and read
     * by handleraddUserFragment.
     */
    private static Handler handlerUserFragment = null;
    /**
     * Set to false whenever showDialogServerError opens and to true when its Retry button is
     * pressed; each retry Handler executes the request again only while it is true.
     */
    public static boolean reTry = false;
    public static int ScreenHeight = 0;
    public static int ScreenWidth = 0;
    /**
     * Minimum sizes in bytes for cached image files; a cached file below its threshold is deleted
     * and downloaded again. getMonterAvataType rescales the two monster thresholds once, so image
     * lookups made before its first call compare against the unscaled values.
     */
    public static int MinMonsterAvatarImageFileSize = 1000;
    public static int MinFullMonsterImageFileSize = 1500;
    public static int MinStageAvatarImageFileSize = 1500;
    public static int MinBattleBackGroundImageFileSize = 15000;
    public static int MinGachaImageFileSize = 20000;
    public static int MinTopicImageFileSize = 20000;
    /**
     * Asset folder names chosen on the first call of getMonterAvataType and getMonterAvataFullType
     * and reused afterwards, so later changes to ScreenType no longer affect them.
     */
    private static String ImageAvatarName = null;
    private static String ImageFullAvatarName = null;
    public static final int COLOR_FIRE = -35251;
    public static final int COLOR_WATER = -16731137;
    public static final int COLOR_WIND = -10034343;
    public static final int COLOR_LIGHT = -1117575;
    public static final int COLOR_DARK = -3709505;

    /**
     * Category, action and label strings for analytics events; updateUserToServer sends the three
     * convert events with EVENT_BUTTON_ACTION as the action.
     */
    public static final String EVENT_START_BUY_ERROR = "Start Buy Error",
            EVENT_BUY_FINISH_ERROR_1 = "Buy Finish With Payload Error",
            EVENT_BUY_FINISH_ERROR_2 = "Buy Finish With ItemID Error",
            EVENT_BUY_FINISH_ERROR_3 = "Illegal Buy Method!",
            EVENT_BUY_NOT_FINISH = "Buy Not Finish Successfull",
            EVENT_BUY_FINISH = "Buy Finish Successfull",
            EVENT_BUY_STAMINA = "Buy Stamina",
            EVENT_BUY_HP = "Buy HP",
            EVENT_BUY_CRYSTAL = "Buy Crystal",
            EVENT_BUY_MARKET_ERROR = "Market Not Available Error",
            EVENT_CONVERT_STAMINA = "Convert Crystal to Stamina",
            EVENT_CONVERT_CHAINBREAKER = "Convert Crystal to Chain Breaker",
            EVENT_BUTTON_ACTION = "Button Pressed",
            EVENT_CONVERT_HP = "Convert Crystal to HP",
            EVENT_BUY_CHAINBREAKER = "Buy Chain Breaker";

    /**
     * Handles the setBattleSuccess reply. A negative total ends handling with no callback and no
     * dialog. When the exeption flag is true the "battle" block is parsed; only result 1 or 2
     * updates mUserData and posts ok, data and result to handlerBattleSuccessOk, so any other
     * result sends the caller nothing. When the flag is false the server error dialog opens with
     * handleBattleRetry. Like every Handler field here, it uses the no-argument constructor at
     * class load, so it binds to the Looper of the thread that first loads Utils, and that thread
     * must have one.
     */
    static final Handler handlerBattleSuccess = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");
            if (total < 0)
                return;
            if (exeption) {
                Logger.error("", "exeption=" + exeption);
                jsonAnalysis.setAnalysisData(data);
                jsonAnalysis.AnalysisData("battle");
                String strResult = jsonAnalysis.getData(0, "result");
                // The result code is read and the shared parser freed before mUserData's own
                // parser takes the same raw data, so the battle update below works on its own
                // parsed copy.
                jsonAnalysis.free();
                // getInt turns a missing or non-numeric result into 0, which falls outside the 1
                // or 2 accepted just below.
                int result = Utils.getInt(strResult);
                Logger.error("", "result=" + result);
                if (result == 1 || result == 2) {
                    MonterActivity.mUserData.jsonAnalysis
                            .setAnalysisData(data);
                    MonterActivity.mUserData.getUpdateBattleWin();
                    if (handlerBattleSuccessOk != null) {
                        Message msgOk = handlerBattleSuccessOk.obtainMessage();
                        Bundle b = new Bundle();
                        {
                            b.putBoolean("ok", true);
                            b.putString("data", data);
                            b.putInt("result", result);
                        }

                        msgOk.setData(b);
                        handlerBattleSuccessOk.sendMessage(msgOk);
                    }
                    // mUserData's parser is freed only after the callback is posted; the callback
                    // receives the raw reply string, not the parsed state.
                    MonterActivity.mUserData.jsonAnalysis.free();

                }

            } else {
                showDialogServerError(Utils.jsonAnalysis.mContext,
                       Utils.handleBattleRetry);

            }

        }
    };

    /**
     * Paired with handlerBattleSuccess: when Retry was pressed it executes the stored jsonAnalysis
     * again, whose parameters were added once by setBattleSuccess and are not rebuilt here.
     */
    private static Handler handleBattleRetry = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (reTry) {
                jsonAnalysis.Execute("data", handlerBattleSuccess);
            }

        }
    };

    /**
     * Handles the getTimeServer reply. The "time" field is read without an AnalysisData step and
     * converted by getStrDateToLong into serverTime; handlergetTimeOk then receives an empty
     * Bundle, so callers read the clock from serverTime rather than from the message. A false
     * exeption flag opens no dialog, and the parser is freed in both cases.
     */
    static final Handler handlerLoadTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total < 0)
                return;
            if (exeption) {
                jsonAnalysis.setAnalysisData(data);
                String time = jsonAnalysis.getData(0, "time");
                if (time != null && time.length() > 0) {
                    // An empty or missing time leaves serverTime unchanged instead of resetting it
                    // to 0.
                    serverTime = getStrDateToLong(time);
                }

                if (handlergetTimeOk != null) {
                    Message msgOk = handlergetTimeOk.obtainMessage();
                    Bundle b = new Bundle();

                    msgOk.setData(b);
                    handlergetTimeOk.sendMessage(msgOk);
                }

            }
            jsonAnalysis.free();
        }
    };

    /**
     * Handles replies to updateUserToServer, updatePushServerId, updateMoney and
     * updateBuyItemAppota. The bview flag on jsonAnalysis decides the failure path: a request
     * created with setBview(false) gets no error dialog. The flag is set back to true after every
     * message, including a negative total, so it applies to one reply only. Parsing and the
     * callback happen only when handlerAddUserMonster is not null.
     */
    static final Handler handlerupdateUser = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total < 0) {
                jsonAnalysis.setBview(true);
                return;
            }
            if (exeption) {

                if (handlerAddUserMonster != null) {

                    jsonAnalysis.setAnalysisData(data);

                    jsonAnalysis.AnalysisData("user");
                    String strResult = jsonAnalysis.getData(0, "result");
                    // Only result 1 counts as success; any other value, including 0 from a missing
                    // field, is reported as ok false with the raw data attached.
                    int result = Utils.getInt(strResult);
                    Message msgOk = handlerAddUserMonster.obtainMessage();
                    Logger.error("", "result=" + result);
                    Bundle b = new Bundle();
                    {
                        if (result == 1)
                            b.putBoolean("ok", true);
                        else
                            b.putBoolean("ok", false);
                        b.putString("data", data);
                    }

                    msgOk.setData(b);

                    // A "message" field in the reply is shown as a warning dialog before the
                    // callback fires; ShowDialogErr shows nothing when the message is empty or
                    // missing.
                    ShowDialogErr(jsonAnalysis.mContext, jsonAnalysis.getData(0, "message"));
                    handlerAddUserMonster.sendMessage(msgOk);

                }
                jsonAnalysis.free();

            } else {
                // With bview false a failed reply is dropped silently; the line after this block
                // restores the flag to true.
                if (jsonAnalysis.isBview()) {
                    showDialogServerError(Utils.jsonAnalysis.mContext,
                           Utils.handleRetry);

                }

            }
            jsonAnalysis.setBview(true);
        }
    };
    /**
     * Paired with handlerupdateUser: after Retry it executes the same update request again with
     * the same parameters.
     */
    private static Handler handleRetry = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (reTry) {
                jsonAnalysis.Execute("data", handlerupdateUser);
            }

        }
    };

    /**
     * Paired with handlerupdateTeam: after Retry it executes the same saveAddTeam request again.
     */
    private static Handler handleRetryTeam = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (reTry) {
                jsonAnalysis.Execute("data", handlerupdateTeam);
            }

        }
    };
    /**
     * Handles the changeTeamLeader reply. On a true exeption flag it always refreshes the team in
     * mUserData from the raw reply, and only then checks the callback; because changeTeamLeader
     * clears handlerAddUserMonster, a call through that path updates local data without any
     * callback. A false flag opens the error dialog with handleRetryChangeLeader.
     */
    static Handler handlerChangeTeamLeader = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total < 0) {
                return;
            }
            if (exeption) {

                {

                    jsonAnalysis.setAnalysisData(data);
                    jsonAnalysis.AnalysisData("user");
                    String strResult = jsonAnalysis.getData(0, "result");

                    int result = Utils.getInt(strResult);

                    MonterActivity.mUserData.jsonAnalysis
                            .setAnalysisData(data);

                    // Runs before the result check, so the team data is refreshed from the reply
                    // even when result is not 1.
                    MonterActivity.mUserData.getUpdateMonsterTeam();

                    MonterActivity.mUserData.jsonAnalysis.free();

                    if (handlerAddUserMonster != null) {

                        Message msgOk = handlerAddUserMonster.obtainMessage();
                        Bundle b = new Bundle();
                        {
                            if (result == 1)
                                b.putBoolean("ok", true);
                            else
                                b.putBoolean("ok", false);
                            b.putString("data", data);
                        }

                        msgOk.setData(b);
                        handlerAddUserMonster.sendMessage(msgOk);

                    }

                }

                jsonAnalysis.free();
            } else {
                showDialogServerError(Utils.jsonAnalysis.mContext,
                        Utils.handleRetryChangeLeader);

            }

        }
    };

    /**
     * Paired with handlerChangeTeamLeader: after Retry it executes the stored saveAddTeam request
     * again.
     */
    private static Handler handleRetryChangeLeader = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (reTry) {
                jsonAnalysis.Execute("data", handlerChangeTeamLeader);
            }

        }
    };

    /**
     * Handles the updateAddTeam reply. The "time" field is parsed as an int and handed to
     * MonterActivity.mCheckUser.setBaseTime, so a missing field sets 0. The callback receives ok,
     * the raw result code and the data. Unlike handlerChangeTeamLeader it does not touch
     * mUserData, and nothing is parsed at all when handlerAddUserMonster is null.
     */
    static Handler handlerupdateTeam = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total < 0) {
                return;
            }
            if (exeption) {

                if (handlerAddUserMonster != null) {

                    jsonAnalysis.setAnalysisData(data);

                    jsonAnalysis.AnalysisData("user");
                    String strResult = jsonAnalysis.getData(0, "result");
                    String strTme = jsonAnalysis.getData(0, "time");
                    int time = Utils.getInt(strTme);

                    MonterActivity.mCheckUser.setBaseTime(time);

                    int result = Utils.getInt(strResult);

                    {
                        Message msgOk = handlerAddUserMonster.obtainMessage();
                        Bundle b = new Bundle();
                        {
                            if (result == 1)
                                b.putBoolean("ok", true);
                            else
                                b.putBoolean("ok", false);
                            b.putInt("result", result);
                            b.putString("data", data);
                        }

                        msgOk.setData(b);
                        handlerAddUserMonster.sendMessage(msgOk);

                    }

                }

                jsonAnalysis.free();
            } else {
                showDialogServerError(Utils.jsonAnalysis.mContext,
                        Utils.handleRetryTeam);

            }

        }
    };

    /**
     * Handles the addPartner reply: the "userstage" block supplies the result code, and
     * handlerAddUserMonster gets ok true only for result 1. A false exeption flag opens the error
     * dialog with handleRetryaddPartner.
     */
    static final Handler handlerAddPartner = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total < 0)
                return;
            if (exeption) {

                jsonAnalysis.setAnalysisData(data);

                jsonAnalysis.AnalysisData("userstage");
                String strResult = jsonAnalysis.getData(0, "result");
                int result = Utils.getInt(strResult);

                if (handlerAddUserMonster != null) {

                    Message msgOk = handlerAddUserMonster.obtainMessage();
                    Bundle b = new Bundle();
                    {
                        if (result == 1)
                            b.putBoolean("ok", true);
                        else
                            b.putBoolean("ok", false);
                        b.putString("data", data);
                    }

                    msgOk.setData(b);
                    handlerAddUserMonster.sendMessage(msgOk);

                }
                jsonAnalysis.free();
            } else {
                showDialogServerError(Utils.jsonAnalysis.mContext,
                        Utils.handleRetryaddPartner);

            }

        }
    };

    /**
     * Paired with handlerAddPartner: after Retry it executes the stored addpartner request again.
     */
    private static Handler handleRetryaddPartner = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (reTry) {
                jsonAnalysis.Execute("data", handlerAddPartner);
            }

        }
    };

    /**
     * Handles the setFaceFragment reply from the "userfragmentresult" block. The callback is
     * posted first and mUserData is refreshed afterwards, and both happen only when
     * handlerAddUserFragment is set, so with no callback the local face state is not updated.
     */
    static final Handler handlerSetFace = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total < 0)
                return;
            if (exeption) {

                jsonAnalysis.setAnalysisData(data);

                jsonAnalysis.AnalysisData("userfragmentresult");
                String strResult = jsonAnalysis.getData(0, "result");
                int result = Utils.getInt(strResult);

                if (handlerAddUserFragment != null) {

                    Message msgOk = handlerAddUserFragment.obtainMessage();
                    Bundle b = new Bundle();
                    {
                        if (result == 1)
                            b.putBoolean("ok", true);
                        else
                            b.putBoolean("ok", false);
                        b.putString("data", data);
                    }

                    msgOk.setData(b);
                    handlerAddUserFragment.sendMessage(msgOk);

                    MonterActivity.mUserData.jsonAnalysis
                            .setAnalysisData(data);
                    // Unlike handlerAddFragment, this refresh runs for any result code, not only
                    // for 1.
                    MonterActivity.mUserData.getUpdateSetFace();
                    MonterActivity.mUserData.jsonAnalysis.free();

                }
                jsonAnalysis.free();
            } else {
                showDialogServerError(Utils.jsonAnalysis.mContext,
                        Utils.handleRetrySetFace);

            }

        }
    };

    /**
     * Paired with handlerSetFace: after Retry it executes the stored setFaceFragment request
     * again.
     */
    private static Handler handleRetrySetFace = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (reTry) {
                jsonAnalysis.Execute("data", handlerSetFace);
            }

        }
    };
    /**
     * Handles replies to the public updateUserFragment, AttackFriendWin and addFragment. On result
     * 1 mUserData's fragments are refreshed before the callback, so a receiver of
     * handlerAddUserFragment already sees the new fragment state; the callback also carries the
     * raw result code for other outcomes.
     */
    private static Handler handlerAddFragment = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total < 0)
                return;
            if (exeption) {

                jsonAnalysis.setAnalysisData(data);

                jsonAnalysis.AnalysisData("userfragmentresult");
                String strResult = jsonAnalysis.getData(0, "result");

                int result = Utils.getInt(strResult);

                if (result == 1) {

                    try {
                        MonterActivity.mUserData.jsonAnalysis
                                .setAnalysisData(data);
                        MonterActivity.mUserData.getUpdateFragment();
                        MonterActivity.mUserData.jsonAnalysis.free();
                    } finally {

                    }
                }
                if (handlerAddUserFragment != null) {

                    Message msgOk = handlerAddUserFragment.obtainMessage();
                    Bundle b = new Bundle();
                    {
                        if (result == 1)
                            b.putBoolean("ok", true);
                        else
                            b.putBoolean("ok", false);
                        b.putInt("result", result);
                        b.putString("data", data);
                    }

                    msgOk.setData(b);
                    handlerAddUserFragment.sendMessage(msgOk);

                }
                jsonAnalysis.free();
            } else {
                showDialogServerError(Utils.jsonAnalysis.mContext,
                        Utils.handleRetryFragment);

            }

        }
    };

    /**
     * Paired with handlerAddFragment: after Retry it executes the stored fragment request again.
     */
    private static Handler handleRetryFragment = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (reTry) {
                jsonAnalysis.Execute("data", handlerAddFragment);
            }

        }
    };
    /**
     * Handles the freeBattle reply sent by AttackFriendGetRanking. It reads the result from the
     * "userfragmentresult" block, refreshes mUserData's user info only on result 1, and then posts
     * ok, result and data to handlerAddUserFragment.
     */
    private static Handler handlerGetRanking = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total < 0)
                return;
            if (exeption) {

                jsonAnalysis.setAnalysisData(data);

                jsonAnalysis.AnalysisData("userfragmentresult");
                String strResult = jsonAnalysis.getData(0, "result");

                int result = Utils.getInt(strResult);

                if (result == 1) {

                    try {
                        MonterActivity.mUserData.jsonAnalysis
                                .setAnalysisData(data);
                        MonterActivity.mUserData.getUpdateUserInfo();
                        MonterActivity.mUserData.jsonAnalysis.free();
                    } finally {

                    }
                }
                if (handlerAddUserFragment != null) {

                    Message msgOk = handlerAddUserFragment.obtainMessage();
                    Bundle b = new Bundle();
                    {
                        if (result == 1)
                            b.putBoolean("ok", true);
                        else
                            b.putBoolean("ok", false);
                        b.putInt("result", result);
                        b.putString("data", data);
                    }

                    msgOk.setData(b);
                    handlerAddUserFragment.sendMessage(msgOk);

                }
                jsonAnalysis.free();
            } else {
                showDialogServerError(Utils.jsonAnalysis.mContext,
                        Utils.handleRetryGetRanking);

            }

        }
    };

    /**
     * Paired with handlerGetRanking: after Retry it executes the stored freeBattle request again.
     */
    private static Handler handleRetryGetRanking = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (reTry) {
                jsonAnalysis.Execute("data", handlerGetRanking);
            }

        }
    };

    /**
     * Handles replies to gachaSaveToServer, updateUserMobamonToServer and
     * updateMultiUserMobamonToServer (and so deleteUserMonster). The result comes from the
     * "usermobamonresult" block; the callback gets ok true only for result 1, and mUserData is not
     * touched here.
     */
    static final Handler handlerLoadaddUser = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total < 0)
                return;
            if (exeption) {

                jsonAnalysis.setAnalysisData(data);

                jsonAnalysis.AnalysisData("usermobamonresult");
                String strResult = jsonAnalysis.getData(0, "result");

                int result = Utils.getInt(strResult);

                if (handlerAddUserMonster != null) {

                    Message msgOk = handlerAddUserMonster.obtainMessage();
                    Bundle b = new Bundle();
                    {
                        if (result == 1)
                            b.putBoolean("ok", true);
                        else
                            b.putBoolean("ok", false);
                        b.putString("data", data);
                    }

                    msgOk.setData(b);
                    handlerAddUserMonster.sendMessage(msgOk);

                }
                jsonAnalysis.free();
            } else {
                showDialogServerError(Utils.jsonAnalysis.mContext,
                        Utils.handleRetryaddUser);

            }

        }
    };

    /**
     * Paired with handlerLoadaddUser: after Retry it executes whichever of those monster requests
     * was stored last.
     */
    private static Handler handleRetryaddUser = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (reTry) {
                jsonAnalysis.Execute("data", handlerLoadaddUser);
            }

        }
    };

    /**
     * Handles the powerUpUserMobamonToServer reply: result from the "powerup" block, ok true only
     * for result 1, and the raw data forwarded so the caller can apply the power-up itself.
     */
    static final Handler handlerPowerUpMobamon = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total < 0)
                return;
            if (exeption) {

                jsonAnalysis.setAnalysisData(data);

                jsonAnalysis.AnalysisData("powerup");

                String strResult = jsonAnalysis.getData(0, "result");
                int result = Utils.getInt(strResult);

                {

                    if (handlerAddUserMonster != null) {
                        Message msgOk = handlerAddUserMonster.obtainMessage();
                        Bundle b = new Bundle();
                        {
                            b.putBoolean("ok", result == 1);
                            b.putString("data", data);
                        }
                        msgOk.setData(b);
                        handlerAddUserMonster.sendMessage(msgOk);

                    }

                }
                jsonAnalysis.free();
            } else {
                showDialogServerError(Utils.jsonAnalysis.mContext,
                        Utils.handleRetryPowerUpMobamon);

            }

        }
    };

    /**
     * Paired with handlerPowerUpMobamon: after Retry it executes the stored power-up request
     * again, with the same transaction_id parameter added when it was built.
     */
    private static Handler handleRetryPowerUpMobamon = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (reTry) {
                jsonAnalysis.Execute("data", handlerPowerUpMobamon);
            }

        }
    };

    /**
     * Handles the updateProgressUserMobamon reply: result from the "progress" block, ok true only
     * for result 1, raw data forwarded to handlerAddUserMonster.
     */
    static final Handler handlerProgressUserOk = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total < 0)
                return;
            if (exeption) {

                jsonAnalysis.setAnalysisData(data);

                jsonAnalysis.AnalysisData("progress");

                String strResult = jsonAnalysis.getData(0, "result");
                int result = Utils.getInt(strResult);

                if (handlerAddUserMonster != null) {
                    Message msgOk = handlerAddUserMonster.obtainMessage();
                    Bundle b = new Bundle();
                    {
                        b.putBoolean("ok", result == 1);
                        b.putString("data", data);
                    }

                    msgOk.setData(b);
                    handlerAddUserMonster.sendMessage(msgOk);

                }
                jsonAnalysis.free();
            } else {
                showDialogServerError(Utils.jsonAnalysis.mContext,
                        Utils.handleRetryProgressUser);

            }

        }
    };

    /**
     * Paired with handlerProgressUserOk: after Retry it executes the stored progress request
     * again.
     */
    private static Handler handleRetryProgressUser = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (reTry) {
                jsonAnalysis.Execute("data", handlerProgressUserOk);
            }

        }
    };

    /**
     * Handles the saleMobamonToServer reply. Unlike the other handlers it posts to
     * handlerAddUserMonster only on result 1, so a rejected sale sends the caller no message at
     * all.
     */
    static final Handler handlerSaleMonster = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total < 0)
                return;
            if (exeption) {

                jsonAnalysis.setAnalysisData(data);

                jsonAnalysis.AnalysisData("sale");

                String strResult = jsonAnalysis.getData(0, "result");
                int result = Utils.getInt(strResult);

                if (handlerAddUserMonster != null) {
                    if (result == 1) {
                        Message msgOk = handlerAddUserMonster.obtainMessage();
                        Bundle b = new Bundle();
                        {
                            b.putBoolean("ok", true);
                            b.putString("data", data);
                        }

                        msgOk.setData(b);
                        handlerAddUserMonster.sendMessage(msgOk);

                    }
                }
                jsonAnalysis.free();
            } else {
                showDialogServerError(Utils.jsonAnalysis.mContext,
                        Utils.handleRetrysale);

            }

        }
    };
    /**
     * Paired with handlerSaleMonster: after Retry it executes the stored sale request again.
     */
    static final Handler handleRetrysale = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (reTry) {
                jsonAnalysis.Execute("data", handlerSaleMonster);
            }

        }
    };
    /**
     * Handles replies to the friend request, friend status and friend list updates: result from
     * the "userfriend" block, ok true only for result 1, raw data forwarded to
     * handlerAddRequestFriend.
     */
    static final Handler handlerAddReqFriend = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total < 0)
                return;
            if (exeption) {

                jsonAnalysis.setAnalysisData(data);

                jsonAnalysis.AnalysisData("userfriend");
                String strResult = jsonAnalysis.getData(0, "result");
                int result = Utils.getInt(strResult);

                if (handlerAddRequestFriend != null) {

                    Message msgOk = handlerAddRequestFriend.obtainMessage();
                    Bundle b = new Bundle();
                    {
                        if (result == 1)
                            b.putBoolean("ok", true);
                        else
                            b.putBoolean("ok", false);
                        b.putString("data", data);
                    }

                    msgOk.setData(b);
                    handlerAddRequestFriend.sendMessage(msgOk);

                }
                jsonAnalysis.free();
            } else {
                showDialogServerError(Utils.jsonAnalysis.mContext,
                        Utils.handleRetryAddReqFriend);

            }

        }
    };
    /**
     * Paired with handlerAddReqFriend: after Retry it executes the stored friend request again.
     */
    static final Handler handleRetryAddReqFriend = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (reTry) {
                jsonAnalysis.Execute("data", handlerAddReqFriend);
            }
        }
    };

    /**
     * Handles the reply to the private updateUserFragment used for deletion. It reads the
     * "userfriend" block and posts only the ok flag to handlerUserFragment, with no data string.
     */
    static final Handler handleraddUserFragment = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int total = msg.getData().getInt("total");
            String data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total < 0) {
                return;
            }

            if (exeption) {

                jsonAnalysis.setAnalysisData(data);

                jsonAnalysis.AnalysisData("userfriend");
                String strResult = jsonAnalysis.getData(0, "result");
                int result = Utils.getInt(strResult);

                if (handlerUserFragment != null) {

                    Message msgOk = handlerUserFragment.obtainMessage();
                    Bundle b = new Bundle();
                    {
                        if (result == 1) {

                            b.putBoolean("ok", true);
                        } else {

                            b.putBoolean("ok", false);
                        }

                    }

                    msgOk.setData(b);
                    handlerUserFragment.sendMessage(msgOk);

                }
                jsonAnalysis.free();

            } else {
                showDialogServerError(Utils.jsonAnalysis.mContext,
                        Utils.handleRetryUserFragment);

            }

        }
    };

    /**
     * Paired with handleraddUserFragment: after Retry it executes the stored fragment deletion
     * request again.
     */
    private static Handler handleRetryUserFragment = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (reTry) {
                jsonAnalysis.Execute("data", handleraddUserFragment);
            }
        }
    };

    // check net
    public static boolean checkConn(Context ctx) {
        // A network counts only when one is active and reports both connected and available;
        // otherwise a dialog opens on ctx, which must be able to show one, and false is returned.
        ConnectivityManager conMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = conMgr.getActiveNetworkInfo();
        if (i != null) {
            if (i.isConnected() && i.isAvailable()) {
                return true;
            }
        }
        new AlertDialog.Builder(ctx).setTitle("check internet")
                .setMessage("xxxx")
                .setNegativeButton(android.R.string.ok, null).show();
        return false;
    }

    /**
     * Returns the name unchanged; every cached image path is built through it, so it is the single
     * place where stored file names are derived from server names.
     */
    public static String ConvertFileType(String fileName) {
        return fileName;
    }

    /**
     * Downloads one image into the folder path when it is not cached yet, stores it byte-reversed
     * on disk, and decodes the downloaded bytes; when the file already exists it decodes the file
     * through getBitmap instead. Null comes back when the name escapes the folder, the download
     * fails with an IO or URL error, or fewer than 10 bytes arrive.
     */
    @SuppressWarnings("unused")
    private static Bitmap getImage(String path, String filename, String urlServer)
            throws IllegalArgumentException, IllegalStateException {
        // The literal text "null" is replaced by a placeholder name, which is then both downloaded
        // and cached under that name.
        if (filename.equals("null"))
            filename = "unknow.png";
        // The server URL carries the name, the current ScreenType and the player's language, so
        // the reply is chosen per screen class and language while the local file name carries
        // neither.
        String urlFull = urlServer + filename + "/" + "screen_type/"
                + Utils.ScreenType + "/lang/"
                + MonterActivity.mCheckUser.getLang();
        filename = ConvertFileType(filename);
        String imgPath = path + filename;
        // Checked before any folder is created or byte written; a name such as "../x" resolves
        // outside path and makes the method return null.
        if (!isInsideFolder(path, imgPath))
            return null;

        File dir = new File(path);
        // mkdirs also creates missing parent folders; its result is not checked, so a folder that
        // cannot be made shows up later as an IOException from FileOutputStream and a null return.
        if (!dir.exists())
            dir.mkdirs();

        File img = new File(imgPath);
        if (!img.exists()) {
            Bitmap bitmap = null;

            try {
                URL url = new URL(urlFull);
                URLConnection ucon = url.openConnection();
                // Ten seconds each for connecting and for every read, so a stalled server ends
                // this call with an IOException after about that long.
                ucon.setConnectTimeout(10000);
                ucon.setReadTimeout(10000);
                ucon.connect();
                // Define InputStreams to read from the URLConnection.
                InputStream is = null;
                BufferedInputStream bis = null;
                is = ucon.getInputStream();
                bis = new BufferedInputStream(is);
                // Growable buffer starting at 4096 bytes; it expands as the loop below appends one
                // byte at a time.
                ByteArrayBuffer baf = new ByteArrayBuffer(0x1000);
                int current = 0;
                try {
                    while ((current = bis.read()) != -1) {

                        baf.append((byte) current);
                    }
                } catch (IOException e) {
                    return null;
                } finally {
                    bis.close();
                }

                // A reply shorter than 10 bytes counts as failed: nothing is written, so the next
                // request tries the download again.
                if (baf.length() < 10)
                    return null;

                // the cached file is stored byte-reversed
                FileOutputStream fos = new FileOutputStream(imgPath);
                // The in-memory bytes stay in server order, which is why the decode below reads
                // baf directly while getBitmap has to reverse the file contents back.
                fos.write(Utils.changeByte(baf.toByteArray()));
                fos.flush();
                fos.close();

                BitmapFactory.Options bmfOptions = null;
                bmfOptions = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel and keeps no alpha channel, halving memory
                // against ARGB_8888 at the cost of transparency.
                bmfOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                bmfOptions.inSampleSize = 1;
                bmfOptions.inPurgeable = true;
                DisplayMetrics dm = mcContext.getResources()
                        .getDisplayMetrics();
                // inDensity is taken from the device's own density for every image, both here and
                // in getBitmap.
                bmfOptions.inDensity = dm.densityDpi;
                bitmap = BitmapFactory.decodeByteArray(baf.toByteArray(), 0,
                        baf.length(), bmfOptions);
                return bitmap;
            } catch (MalformedURLException e) {
                return bitmap;
            } catch (IOException e) {
                // URL and IO failures return the still-null bitmap; any other exception falls
                // through to the file check below, which decodes the image if the file was already
                // written.
                return bitmap;
            } catch (Exception ex) {

            }
        }

        // Reached when the file already existed before the call, or after a non-IO exception;
        // decoding goes through getBitmap so the memory cache is consulted first.
        File savedImg = new File(imgPath);

        Bitmap bmp = null;
        if (savedImg.exists()) {
            bmp = getBitmap(savedImg, imgPath, filename);
        }
        return bmp;
    }

    /**
     * Compares canonical paths, which resolve "..", "." and links. The separator appended to the
     * base keeps a sibling such as "monster2/x" from passing for the folder "monster"; an
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(String folder, String filePath) {
        try {
            String base = new File(folder).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns a reversed copy: {1, 2, 3} becomes {3, 2, 1}. Applying it twice gives back the
     * original order, which is how the same method both writes and reads the image cache. Null or
     * empty input returns null.
     */
    public static byte[] changeByte(byte[] input) {
        if (input != null && input.length > 0) {
            byte[] bs = new byte[input.length];
            int leng = bs.length;
            for (byte b : input) {
                bs[leng - 1] = b;
                leng--;

            }
            return bs;
        } else {
            return null;
        }

    }

    /**
     * Reads the whole file into one array; f is closed in the finally block whether the read
     * succeeds or throws.
     */
    public static byte[] readFile(File file) throws IOException {
        // Open file
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            // Get and check length
            long longlength = f.length();
            int length = (int) longlength;
            // The cast keeps the value only below 2^31 bytes; a file of 2^31 bytes or more changes
            // under the cast and is rejected here instead of getting a wrong-sized array.
            if (length != longlength)
                throw new IOException("File size >= 2 GB");
            // Read file and return data
            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        } finally {
            f.close();
        }
    }

    /**
     * Decodes a cached image file. ImageCache1 is checked first with the full path as key; on a
     * miss the whole file is read, reversed with changeByte and decoded with the same options as
     * getImage, and the result is cached under that path. Files of 5 bytes or fewer give null, and
     * an OutOfMemoryError triggers a collection and also gives null; filename is not read.
     */
    public static Bitmap getBitmap(File img, String imgPath, String filename) {
        Bitmap myBitmap = ImageCache1.getImage(imgPath);

        if (myBitmap == null) {
            BitmapFactory.Options bmfOptions = null;
            bmfOptions = new BitmapFactory.Options();
            bmfOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bmfOptions.inSampleSize = 1;
            bmfOptions.inPurgeable = true;

            DisplayMetrics dm = mcContext.getResources().getDisplayMetrics();
            bmfOptions.inDensity = dm.densityDpi;
            try {
                if (img == null)
                    return null;

                int size = (int) img.length();
                byte[] bytes = new byte[size];
                try {
                    BufferedInputStream buf = new BufferedInputStream(
                            new FileInputStream(img));
                    try {
                        // A single read call into an array sized from img.length().
                        buf.read(bytes, 0, bytes.length);
                    } finally {
                        buf.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (bytes == null || bytes.length <= 5)
                    return null;
                // Reversing here undoes the reversal applied when getImage wrote the file;
                // decoding the raw file bytes would not produce the image.
                myBitmap = BitmapFactory.decodeByteArray(Utils.changeByte(bytes), 0, bytes.length, bmfOptions);
                ImageCache1.setImage(imgPath, myBitmap);

            } catch (Exception ex) {
            } catch (OutOfMemoryError e) {
                System.gc();

            }
        }
        try {
            return myBitmap;
        } catch (Exception ex) {
        } catch (OutOfMemoryError e) {
            System.gc();

        }

        return null;
    }

    /**
     * Picks the monster avatar asset folder from ScreenType on the first call and caches it. The
     * same first call also rescales the monster size thresholds: type 1 turns 1000 into 1500 and
     * 1500 into 2250; type 3 turns 1000 into 662 and 1500 into 1000. Because the work is guarded
     * by the null check, the scaling happens only once.
     */
    public static String getMonterAvataType() {
        if (ImageAvatarName == null) {
            int type = ScreenType;
            ImageAvatarName = "avata_hd";
            if (type == 1) {
                ImageAvatarName = "avata_hd";
                // Change Monster Avatar size
                MinMonsterAvatarImageFileSize = (int) (MinMonsterAvatarImageFileSize * 1.5f);
                MinFullMonsterImageFileSize = (int) (MinFullMonsterImageFileSize * 1.5f);
            } else if (type == 2) {
                ImageAvatarName = "avata_md";
            } else if (type == 3) {
                ImageAvatarName = "avata_ld";
                MinMonsterAvatarImageFileSize = (int) (0.6625f * MinMonsterAvatarImageFileSize);
                MinFullMonsterImageFileSize = (int) (0.6666667f * MinFullMonsterImageFileSize);
            } else {
                ImageAvatarName = "avata_md";
            }
        }
        return ImageAvatarName;

    }

    /**
     * Same one-time choice as getMonterAvataType for the full-size monster folder, but without
     * touching any size threshold; type 1 gets hd, type 3 ld, and every other value md.
     */
    public static String getMonterAvataFullType() {
        if (ImageFullAvatarName == null) {
            int type = ScreenType;
            ImageFullAvatarName = "full_avata_hd";
            if (type == 1)
                ImageFullAvatarName = "full_avata_hd";
            else if (type == 2)
                ImageFullAvatarName = "full_avata_md";
            else if (type == 3)
                ImageFullAvatarName = "full_avata_ld";
            else
                ImageFullAvatarName = "full_avata_md";
        }
        return ImageFullAvatarName;

    }

    // get battle back ground Image files
    public static Bitmap getBattleImage(String fileName) {
        Bitmap image = null;

        // Names shorter than 2 characters, including the empty string, are rejected before any
        // file or network access.
        if (fileName == null || fileName.length() < 2)
            return null;

        String path = "mnt/sdcard/app/tmp/.monster/battle/";
        String imgPath = path + ConvertFileType(fileName);
        if (!isInsideFolder(path, imgPath))
            return null;
        File img = new File(imgPath);
        if (img.exists()) {
            int size = (int) img.length();
            if (size >= MinBattleBackGroundImageFileSize)
                return getBitmap(img, imgPath, ConvertFileType(fileName));
            else {
                // Deleting the undersized file matters: getImage only downloads when the file is
                // absent, so leaving it in place would make getImage decode the same short file.
                img.delete();
                Debug.e("Battle Background Image", "Error File Size < "
                        + MinBattleBackGroundImageFileSize + "bytes. "
                        + img.getPath());
            }
        }
        String urlServer = "http://game-server.example/mmdus/downloadImage/getBattleImage/name/";
        // The server endpoint for battle backgrounds; the name, screen type and language are
        // appended inside getImage.
        image = getImage(path, fileName, urlServer);

        return image;
    }

    // get Partner Image files
    public static Bitmap getPartnerImage(String fileName) {
        return getMonsterImage(fileName);
    }

    // get Monster Image files
    public static Bitmap getMonsterImage(String fileName) {

        Bitmap image = null;

        if (fileName == null || fileName.length() < 2)
            return null;

        String path = "mnt/sdcard/app/tmp/.monster/monster/";

        String imgPath = path + ConvertFileType(fileName);
        if (!isInsideFolder(path, imgPath))
            return null;
        File img = new File(imgPath);
        if (img.exists()) {
            int size = (int) img.length();
            if (size >= MinMonsterAvatarImageFileSize)
                return getBitmap(img, imgPath, ConvertFileType(fileName));
            else {
                img.delete();
                Debug.e("Monster Avatar Image", "Error File Size < "
                        + MinMonsterAvatarImageFileSize + "bytes. "
                        + img.getPath());
            }
        }
        String urlServer = "http://game-server.example/mmdus/downloadImage/getMonsterImage/name/";

        image = getImage(path, fileName, urlServer);
        return image;
    }

    // get Monster Full Image
    public static Bitmap getMonsterImageFull(String fileName) {
        Bitmap image = null;
        if (fileName == null || fileName.length() < 2)
            return null;

        String path = "mnt/sdcard/app/tmp/.monster/monsterfull/";
        String imgPath = path + ConvertFileType(fileName);
        if (!isInsideFolder(path, imgPath))
            return null;
        File img = new File(imgPath);
        if (img.exists()) {
            int size = (int) img.length();
            if (size >= MinFullMonsterImageFileSize)
                return getBitmap(img, imgPath, ConvertFileType(fileName));
            else {
                img.delete();
                Debug.e("Monster Full Image", "Error File Size < "
                        + MinFullMonsterImageFileSize + "bytes. "
                        + img.getPath());
            }
        }

        String urlServer = "http://game-server.example/mmdus/downloadImage/getMonsterImageFull/name/";
        image = getImage(path, fileName, urlServer);
        return image;
    }

    // get Stage Avatar Image files
    public static Bitmap getStageImage(String fileName) {

        Bitmap image = null;
        if (fileName == null || fileName.length() < 2)
            return null;

        String path = "mnt/sdcard/app/tmp/.monster/stages/";

        String imgPath = path + ConvertFileType(fileName);
        if (!isInsideFolder(path, imgPath))
            return null;
        File img = new File(imgPath);
        if (img.exists()) {
            int size = (int) img.length();
            if (size >= MinStageAvatarImageFileSize)
                return getBitmap(img, imgPath, ConvertFileType(fileName));
            else {
                img.delete();
                Debug.e("Stage Avatar Image", "Error File Size < "
                        + MinStageAvatarImageFileSize + "bytes. "
                        + img.getPath());
            }
        }

        String urlServer = "http://game-server.example/mmdus/downloadImage/getStageImage//name/";
        image = getImage(path, fileName, urlServer);
        return image;
    }

    // get Topics banner
    public static Bitmap getTopicsBanner(String fileName) {
        Bitmap image = null;
        if (fileName.equals("null") || fileName.length() < 2)
            return null;

        String path = "mnt/sdcard/app/tmp/.monster/topicsBanner/";

        String imgPath = path + ConvertFileType(fileName);
        if (!isInsideFolder(path, imgPath))
            return null;
        File img = new File(imgPath);
        if (img.exists()) {
            int size = (int) img.length();
            // Topic banners need at least MinTopicImageFileSize bytes, 20000 unless changed
            // elsewhere.
            if (size >= MinTopicImageFileSize)
                return getBitmap(img, imgPath, ConvertFileType(fileName));
            else {
                img.delete();
                Debug.e("MTopics Banner Image", "Error File Size < "
                        + MinTopicImageFileSize + "bytes. " + img.getPath());
            }
        }
        String urlServer = "http://game-server.example/mmdus/downloadImage/getTopicsImage//name/";
        image = getImage(path, fileName, urlServer);
        return image;
    }

    // get Ranking Banner
    public static Bitmap getRankingBanner(String fileName) {

        Bitmap image = null;
        if (fileName.equals("null") || fileName.length() < 2)
            return null;

        String path = "mnt/sdcard/app/tmp/.monster/rankingBanner/";

        String imgPath = path + ConvertFileType(fileName);
        if (!isInsideFolder(path, imgPath))
            return null;
        File img = new File(imgPath);
        if (img.exists()) {
            int size = (int) img.length();
            if (size >= MinMonsterAvatarImageFileSize)
                return getBitmap(img, imgPath, ConvertFileType(fileName));
            else {
                img.delete();
                Debug.e("Ranking Banner Image", "Error File Size < "
                        + MinMonsterAvatarImageFileSize + "bytes. "
                        + img.getPath());
            }
        }
        String urlServer = "http://game-server.example/mmdus/downloadImage/getRankingImage//name/";
        image = getImage(path, fileName, urlServer);
        return image;
    }

    // get Gacha BackGround
    public static Bitmap getGachaImage(String fileName) {
        Bitmap image, resizedBitmap;

        if (fileName == null || fileName.length() < 2)
            return null;

        String path = "mnt/sdcard/app/tmp/.monster/gachaAvatar/";
        String imgPath = path + fileName;
        if (!isInsideFolder(path, imgPath))
            return null;

        File img = new File(imgPath);
        if (img.exists()) {
            int size = (int) img.length();
            if (size >= MinGachaImageFileSize) {
                image = getBitmap(img, imgPath, ConvertFileType(fileName));
                return getResizedBitmap(image, fileName);
            } else {
                img.delete();
                Debug.e("Gacha Image", "Error File Size < "
                        + MinGachaImageFileSize + "bytes. " + img.getPath());
            }
        }

        String urlServer = "http://game-server.example/mmdus/downloadImage/getGachaBackGroup/name/";
        image = getImage(path, fileName, urlServer);
        resizedBitmap = getResizedBitmap(image, fileName);

        return resizedBitmap;
    }

    /**
     * Scales the image to the full screen width and keeps its aspect ratio; an 800 by 400 image on
     * a 1080-pixel-wide screen has ratio 2.0 and becomes 1080 by 540. A null image gives null, and
     * fileName is not used in the calculation.
     */
    private static Bitmap getResizedBitmap(Bitmap image, String fileName) {
        Bitmap resizedBitmap = null;
        if (image != null) {
            float origialRatio = image.getWidth() / (float) image.getHeight();
            float newWidth = mcContext.getResources().getDisplayMetrics().widthPixels;

            float newHeight = newWidth / origialRatio;
            int intHeight = (int) newHeight;
            int intWidth = (int) newWidth;
            Logger.error("Gacha Resize", "quick dimension test: [whRatio]"
                    + origialRatio);
            Logger.error("Gacha Resize", "quick dimension test: [newWidth]"
                    + intWidth + "[newHeight]" + intHeight);
            resizedBitmap = Bitmap.createScaledBitmap(image, intWidth,
                    intHeight, true);
        }
        return resizedBitmap;
    }

    // end gacha background

    public static String getSignature(String plainText) {
        String md5Hash = null;
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            byte[] plainBytes = plainText.getBytes();
            m.update(plainBytes, 0, plainBytes.length);
            md5Hash = String.format(Locale.US, "%032x", new BigInteger(1, m.digest()));

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Hash;

    }

    /**
     * Two-step lookup: element 0 of the list is a header row mapping item names to column keys,
     * and the value is read from jObj under that key. If row 0 holds {"name":"3"} and jObj is
     * {"3":"Foo"}, asking for "name" returns "Foo"; a missing header entry or value gives the
     * empty string.
     */
    public static String getValue(List<JSONObject> List, JSONObject jObj, String itemName) {
        String result = "";
        String idofItem = Utils.getIdofItem(List, itemName);
        if (jObj != null) {
            try {
                if (jObj.has(idofItem))
                    result = jObj.getString(idofItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same header-row lookup as the List overload, with the header read from index 0 of a
     * JSONArray through getIdItem.
     */
    public static String getValue(JSONArray List, JSONObject jObj, String itemName) {
        String result = "";
        String idItem = Utils.getIdItem(List, itemName);
        if (jObj != null) {
            try {
                if (jObj.has(idItem))
                    result = jObj.getString(idItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Header-row lookup followed by getInt, so a missing value, the text "null" or a non-numeric
     * value all become 0.
     */
    public static int getValueInt(JSONArray List, JSONObject jObj, String itemName) {
        String result = "";
        String idItem = Utils.getIdItem(List, itemName);
        if (jObj != null) {
            try {
                if (jObj.has(idItem))
                    result = jObj.getString(idItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int intResult = Utils.getInt(result);
        return intResult;
    }

    /**
     * List-based twin of the JSONArray getValueInt; the same rules turn missing or non-numeric
     * values into 0.
     */
    public static int getValueInt(List<JSONObject> List, JSONObject jObj, String itemName) {
        String result = "";
        String idofItem = Utils.getIdofItem(List, itemName);
        if (jObj != null) {
            try {
                if (jObj.has(idofItem))
                    result = jObj.getString(idofItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int intResult = Utils.getInt(result);
        return intResult;
    }

    /**
     * Header-row lookup followed by a pattern check; only values shaped like an optional minus
     * sign, digits and an optional fraction are parsed, so "abc" or a missing value give 0.0.
     */
    public static double getValueDouble(JSONArray List, JSONObject jObj, String itemName) {
        String result = "";
        String idItem = Utils.getIdItem(List, itemName);
        double doubleResult = 0;
        if (jObj != null) {
            try {
                if (jObj.has(idItem))
                    result = jObj.getString(idItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (result != null && result != "" && !result.equals("null")) {

            Pattern pattern = Pattern.compile("-?\\d+(.\\d+)?");
            String m = result;
            if (m.matches(pattern.toString())) {
                doubleResult = Double.parseDouble(result);
            }
        }
        return doubleResult;
    }

    /**
     * List-based twin of the JSONArray getValueDouble with the same parsing rules.
     */
    public static double getValueDouble(List<JSONObject> List, JSONObject jObj, String itemName) {
        String result = "";
        String idofItem = Utils.getIdofItem(List, itemName);
        double doubleResult = 0;
        if (jObj != null) {
            try {
                if (jObj.has(idofItem))
                    result = jObj.getString(idofItem);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (result != null && result != "" && !result.equals("null")) {

            Pattern pattern = Pattern.compile("-?\\d+(.\\d+)?");
            String m = result;
            if (m.matches(pattern.toString())) {
                doubleResult = Double.parseDouble(result);
            }
        }
        return doubleResult;
    }

    /**
     * Parses a double from text with the same rules as getValueDouble: null, empty, the text
     * "null" or a non-matching value give 0.0.
     */
    public static double getDoubleItem(String result) {

        Double doubleResult = (double) 0;
        if (result != null && result != "" && !result.equals("null")) {
            Pattern pattern = Pattern.compile("-?\\d+(.\\d+)?");
            String m = result;
            if (m.matches(pattern.toString())) {
                doubleResult = Double.parseDouble(result);
            }
        }

        return doubleResult;
    }

    /**
     * Parses an int, cutting off any fraction instead of rounding: "12.9" gives 12 and "-3.5"
     * gives -3. Null, empty, "null" and non-numeric text give 0, and so does a value too large for
     * an int, because the NumberFormatException is swallowed.
     */
    public static int getInt(String strValue) {

        int intResult = 0;
        if (strValue != null && strValue != "" && !strValue.equals("null")) {
            Pattern pattern = Pattern.compile("-?\\d+(.\\d+)?");
            String m = strValue;
            if (m.matches(pattern.toString())) {
                try {
                    int inDex = strValue.indexOf(".");
                    String numData = strValue;
                    // The index must be above 0, so the cut only happens when at least one
                    // character precedes the dot, which the pattern already guarantees for
                    // matching input.
                    if (inDex > 0) {
                        numData = strValue.substring(0, inDex);
                    }
                    intResult = Integer.parseInt(numData);
                } catch (Exception ex) {
                }
            }
        }
        return intResult;
    }

    /**
     * Parses a float with the same pattern check as getInt, but keeps the fraction: "2.5" gives
     * 2.5f, while null, empty, "null" or non-numeric text give 0.
     */
    public static float getFloat(String strValue) {

        float intResult = 0;
        if (strValue != null && strValue != "" && !strValue.equals("null")) {
            Pattern pattern = Pattern.compile("-?\\d+(.\\d+)?");
            String m = strValue;
            if (m.matches(pattern.toString())) {
                intResult = Float.parseFloat(strValue);
            }
        }
        return intResult;
    }

    /**
     * Parses a long and drops any fraction: "90.7" gives 90. Here the pattern escapes the dot, so
     * only a real decimal point is accepted between the digits.
     */
    public static long getLong(String strValue) {

        long intResult = 0;
        if (strValue != null && strValue != "" && !strValue.equals("null")) {
            Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");
            String m = strValue;

            if (m.matches(pattern.toString())) {
                int inDex = strValue.indexOf(".");
                intResult = Long.parseLong(inDex > 0 ? strValue.substring(0, inDex) : strValue);
            }
        }
        return intResult;
    }

    /**
     * Returns the first row whose columns match every condition. Each DataObj's server path is
     * translated to a column key through the header row (index 0), and the row's text there must
     * equal the local path. An empty condition list matches the first row at once; no match, or a
     * null array, gives an empty JSONObject rather than null.
     */
    public static JSONObject searchMultyKey(JSONArray List1,
                                            List<DataObj> condition) {
        String key = null, value = null;
        JSONObject jsonResult = new JSONObject();
        if (List1 == null)
            return jsonResult;

        try {
            int countSum = List1.length();
            if (countSum > 0) {
                for (int j = 0; j < countSum; j++) {
                    JSONObject jsonObject = List1.getJSONObject(j);
                    int i = 0;
                    for (i = 0; i < condition.size(); i++) {
                        DataObj obj = new DataObj();
                        obj = condition.get(i);
                        key = obj.getServerPath();
                        key = Utils.getIdItem(List1, key);
                        value = obj.getLocalPath();
                        // A row that lacks a key, or holds a different value, stops the inner loop
                        // early, leaving i below condition.size(), so the check after the loop
                        // rejects that row.
                        if (!jsonObject.has(key))
                            break;
                        if (!jsonObject.getString(key).equals(value))
                            break;
                    }
                    if (i == condition.size()) {
                        jsonResult = jsonObject;
                        break;
                    }
                }
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }

        return jsonResult;
    }

    /**
     * True only for text whose getInt value is above 0: "1" and "2" give true, while "0", "0.9"
     * (cut to 0), "-1", "null" and empty text give false.
     */
    public static boolean getBoolean(String strValue) {

        boolean intResult = false;
        if (strValue != null && strValue != "" && !strValue.equals("null")) {

            int value = Utils.getInt(strValue);
            if (value > 0)
                intResult = true;
        }
        return intResult;
    }

    /**
     * Maps element numbers 1 to 5 to the matching border drawable; any other number, including 0
     * or negative values, gets the transparent blank frame.
     */
    public static int getFrameMonter(int element) {
        int frameId = R.drawable.ava_border_fire;
        switch (element) {
            case 1:// Fire
                frameId = R.drawable.ava_border_fire;
                break;
            case 2:// water
                frameId = R.drawable.ava_border_water;
                break;
            case 3:// wind
                frameId = R.drawable.ava_border_wind;
                break;
            case 4:// light
                frameId = R.drawable.ava_border_light;
                break;
            case 5:// dark
                frameId = R.drawable.ava_border_dark;
                break;
            default:
                frameId = R.drawable.ava_blank_trans;
        }
        return frameId;
    }

    /**
     * Same mapping as getFrameMonter for the small borders, with the small blank drawable for
     * numbers outside 1 to 5.
     */
    public static int getFrameMonterSmall(int element) {
        int frameId;
        switch (element) {
            case 1:// Fire
                frameId = R.drawable.ava_border_fire_small;
                break;
            case 2:// water
                frameId = R.drawable.ava_border_water_small;
                break;
            case 3:// wind
                frameId = R.drawable.ava_border_wind_small;
                break;
            case 4:// light
                frameId = R.drawable.ava_border_light_small;
                break;
            case 5:// dark
                frameId = R.drawable.ava_border_dark_small;
                break;
            default:
                frameId = R.drawable.ava_blank_small;
        }
        return frameId;
    }

    /**
     * getNeedExperience
     *
     * @param rankNow current rank
     */
    public static int getExperience(int rankNow) {
        // Sums getExperienceEach for every rank from 1 through rankNow: rank 1 adds 1 and rank 2
        // adds 3, so getExperience(2) is 4. Zero or negative ranks give 0.
        int result = 0;

        for (int i = 1; i <= rankNow; i++) {
            result += getExperienceEach(i);
        }

        return result;
    }

    /**
     * getExperienceEach
     *
     * @param rankNow rank to compute the experience for
     */
    private static int getExperienceEach(int rankNow) {
        // Computes rank * (1 + 1/(1 + 0.14 * (rank + 10)))^(rank - 1), rounded. For rank 2: 1/(1 +
        // 12*0.14) = 0.3731, so 1.3731 * 2 = 2.746, which rounds to 3. For rank 1 the exponent is
        // 0 and the result is 1.
        double value1 = (1 / (1 + (rankNow + 10) * 0.14));
        double value2 = 1 + value1;
        float detal = rankNow - 1;
        double result = Math.exp(Math.log(value2) * detal) * (rankNow) * 1.00;
        // Math.round already gives a whole number; the text round trip through getInt strips the
        // ".0" of the double's text form.
        String strResult = String.valueOf((double) Math.round(result));
        int index = strResult.indexOf(".");
        if (index < 0)
            index = strResult.length();
        return getInt(strResult.substring(0, index));
    }

    /**
     * Returns baseExp * (1 + 0.5 * nowLv) with the fraction dropped: level 4 and base 100 give 100
     * + 200 = 300.
     */
    public static int getExpSynthesis(int nowLv, float baseExp) {
        double result = (1.0 * nowLv) * 0.5 * (double) (baseExp);
        result = baseExp + result;
        String strResult = String.valueOf(result);
        int index = strResult.indexOf(".");
        if (index < 0)
            index = strResult.length();

        return getInt(strResult.substring(0, index));
    }

    /**
     * Returns baseCoin * (1 + 0.2 * level) with the fraction dropped: level 5 and base 100 give
     * 100 + 100 = 200, and level 3 with base 50 gives 50 + 30 = 80.
     */
    public static int getRequestCoin(int level, int baseCoin) {
        double result = baseCoin + (0.2 * (double) level) * baseCoin;
        String strResult = String.valueOf(result);
        int index = strResult.indexOf(".");
        if (index < 0)
            index = strResult.length();

        return getInt(strResult.substring(0, index));
    }


    /**
     * Maximum stamina grows by one per rank, starting from 10 at rank 1.
     */
    public static int getStamina(int rankNow) {
        int result = rankNow + 9;
        return result;
    }

    /**
     * Level 1 always needs 10; other levels use getMonsterExperienceEach with the growth argument.
     */
    public static int getMonsterExperience(int levelNow, double argment1) {
        int result = 0;

        result += getMonsterExperienceEach(levelNow, argment1);

        if (levelNow == 1) {
            result = 10;
        }

        return result;
    }

    private static int getMonsterExperienceEach(int levelNow, double argment1) {
        // Computes 10 * level * (1 + 1/(1 + 0.14 * (level + 1/argment1)))^(level - 1), rounded.
        // Level 2 with argment1 1 gives 1/(1 + 3*0.14) = 0.7042, so 1.7042 * 2 * 10 = 34.08, which
        // rounds to 34. An argment1 of 0 makes 1/argment1 infinite.
        double value1 = (1 / (1 + (levelNow + 1 / argment1) * 0.14));
        double value2 = (1 + value1);
        float detal = levelNow - 1;

        double result1 = Math.exp(Math.log(value2) * detal) * (levelNow) * 10.00;

        String strResult = String.valueOf((double) Math.round(result1));
        int index = strResult.indexOf(".");
        if (index < 0)
            index = strResult.length();

        return getInt(strResult.substring(0, index));
    }

    /**
     * HP grows linearly with level at 1.1 times the base, and the cast truncates: level 10 with
     * base 100 gives 1100, level 3 with base 7 gives 23.1, so 23.
     */
    public static int getMonsterHp(int levelNow, int baseHp) {
        double result = ((double) (levelNow) * 1.10 * (double) (baseHp));
        int hp = (int) result;
        return hp;
    }

    /**
     * Same linear 1.1 factor as getMonsterHp applied to attack, truncated by the cast.
     */
    public static int getMonsterAtt(int levelNow, int baseAtt) {
        double result = ((levelNow) * (1.10) * (baseAtt));
        int attack = (int) result;

        return attack;
    }

    /**
     * Same linear 1.1 factor applied to magic, truncated by the cast.
     */
    public static int getMonsterMagic(int levelNow, int baseMagic) {
        double result = ((levelNow) * (1.10) * (baseMagic));
        int magic = (int) result;
        return magic;
    }

    /**
     * The token cap is the rank plus 25, so rank 1 allows 26.
     */
    public static int getTokenMax(int rank) {
        int fuelCount = rank + 25;

        return fuelCount;
    }

    /**
     * Turns a remaining time given in seconds into display text. Seconds become minutes and
     * MonterActivity.counterTimeMinus is subtracted; above 43200 minutes the text counts months,
     * above 1440 days, from 60 hours plus minutes, and above 0 minutes alone. For 5400 seconds
     * with no offset that is 90 minutes, so "1" + hour text + "30" + the string resource
     * second_item. Zero or negative remaining time gives null.
     */
    public static String differenceStrDays(String strDate2, long startTime,
                                           long endTime) {
        // sec
        long sumday = getLong(strDate2);
        boolean isView = true;
        sumday = sumday / 60;
        sumday = sumday - MonterActivity.counterTimeMinus;
        String result = null;
        if (sumday > 43200) {
            // month
            int month = (int) (sumday / 43200);
            result = month + mcContext.getString(R.string.month_item);

        } else if (sumday > 1440) {
            // day

            int days = (int) (sumday / 1440);

            result = days + mcContext.getString(R.string.day_item);

        } else if (sumday >= 60) {
            // hour
            int hourse = (int) (sumday / 60);
            int mini = (int) (sumday % 60);
            result = hourse + mcContext.getString(R.string.hour_item);
            result = result + mini + mcContext.getString(R.string.second_item);

        } else if (sumday > 0) {
            // 1 min
            result = sumday + mcContext.getString(R.string.second_item);
        } else {
            isView = false; // not view text
        }
        // When the first step produced text, it is replaced here: both times become minutes, the
        // offset is added to startTime and subtracted from endTime, and if both stay positive the
        // text shows endTime as hours and minutes; otherwise the result is null.
        if (isView) {

            startTime = startTime / 60;
            endTime = endTime / 60;

            startTime = startTime + MonterActivity.counterTimeMinus;
            endTime = endTime - MonterActivity.counterTimeMinus;
            if (startTime > 0 && endTime > 0) {
                // hours
                int hourse = (int) (endTime / 60);
                int mini = (int) (endTime % 60);

                result = hourse + mcContext.getString(R.string.hour_item);
                result = result + mini + mcContext.getString(R.string.second_item);

            } else
                result = null; // not view
        }
        return result;
    }

    /**
     * Maps true to 1 and false to 0; the argument is unboxed, so a null Boolean throws a
     * NullPointerException.
     */
    public static int getIntBoolean(Boolean bSelect) {
        int result = 0;
        if (bSelect)
            result = 1;
        return result;
    }

    // get long date for strdate
    public static long getStrDateToLong(String strDate) {
        // Converts text in the form year-month-day hours:minutes:seconds, as Timestamp.valueOf
        // requires, into seconds since the epoch in the device time zone. Null, text shorter than
        // 10 characters, or text Timestamp cannot parse all give 0.
        long result = 0L;
        if (strDate == null || strDate.length() < 10)
            return result;
        try {
            Timestamp ts2 = Timestamp.valueOf(strDate);
            result = ts2.getTime() / 1000;
        } catch (Exception ex) {

        }
        return result;
    }

    /**
     * Reports a won battle. It stores handlerIsOk for handlerBattleSuccess, builds a
     * setBattleSuccess request with the stage, experience, rank, coin and item values, adds every
     * id pair from listId, attaches a 30-character random transaction_id and executes it. The
     * return value is always 0.
     */
    public static long setBattleSuccess(Handler handlerIsOk, Context mContext,
                                        int userId, int exp, int coin, List<DataObj> listId,
                                        int itemCount, int addSumItemHp, int bonusFragmentId,
                                        int rank, boolean playStartStage, int stageId,
                                        int stone) {
        String _Url = Server_URL + "setBattleSuccess/";
        handlerBattleSuccessOk = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        // With bview true, handlerupdateUser would show the error dialog for this request, but the
        // battle reply is routed through handlerBattleSuccess, which always shows it on failure.
        jsonAnalysis.setBview(true);
        jsonAnalysis.addParam("user_id", String.valueOf(userId));
        {
            if (playStartStage) {
                jsonAnalysis.addParam("play_start_stage", "1");
            }
            jsonAnalysis.addParam("stage_id", String.valueOf(stageId));

            jsonAnalysis.addParam("user_exp", String.valueOf(exp));
            jsonAnalysis.addParam("rank", String.valueOf(rank));
            jsonAnalysis.addParam("coin", String.valueOf(coin));
            jsonAnalysis.addParam("item_count",
                    String.valueOf(itemCount));

            jsonAnalysis.addParam("item_hp",
                    String.valueOf(addSumItemHp));
            // stone and play_start_stage are only sent when set; zero stones and a false flag
            // leave those parameters out of the request.
            if (stone > 0) {
                jsonAnalysis.addParam("stone",
                        String.valueOf(stone));

            }
            jsonAnalysis.addParam("fragment_fragment_id",
                    String.valueOf(bonusFragmentId));

            if (listId != null) {

                for (DataObj dataOj : listId)
                    jsonAnalysis.addParam(dataOj.getServerPath(), dataOj.getLocalPath());
                // The caller's list is emptied after its pairs are added, so the same list cannot
                // be sent twice by accident and the caller must not expect it to keep its
                // contents.
                listId.clear();
            }
            // A fresh random id for each call; a retry through handleBattleRetry reuses the stored
            // request and so does not call this again.
            jsonAnalysis.addParam("transaction_id", getRandomString(30));
            jsonAnalysis.Execute("data", handlerBattleSuccess);

        }
        return 0L;
    }

    // end battle

    //get date time server
    public static long getTimeServer(Handler handlerIsOk, Context mContext) {
        // Requests the server clock; the reply lands in serverTime through handlerLoadTime, and
        // handlerIsOk only learns that it has been updated. The return value is always 0.
        String _Url = Server_URL + "getDateServer/";
        handlergetTimeOk = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.Execute("data", handlerLoadTime);

        return 0L;
    }

    // update stamina
    public static boolean updateUserToServer(ObjUser objUser, Context mContext,
                                             Handler handlerIsOk, int type) {
        // Sends a user update whose buy_type selects the operation on the server. Types 1 to 9, 11
        // to 17 and 20 to 22 add buy_type; any other type, such as 10, 18 or 19, sends only
        // user_id. Types 2, 3 and 4 also log an analytics event, and type 20 adds the user's item
        // counts. It always returns true; the outcome arrives through handlerIsOk.
        String _Url = Server_URL + "updateUser/";
        handlerAddUserMonster = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("user_id",
                String.valueOf(objUser.getUserId()));
        // The id is read once as a long so it can be boxed for the analytics value.
        long userId = objUser.getUserId();
        switch (type) {
            case 1:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));

                break;//
            case 2://hp
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                Utils.googleAnalyticsEvent(mContext, Utils.EVENT_CONVERT_HP, Utils.EVENT_BUTTON_ACTION,
                        "Use 1 Crystal to buy 3 HP Item", Long.valueOf(userId));
                break;
            case 3://Stamina
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                Utils.googleAnalyticsEvent(mContext, Utils.EVENT_CONVERT_STAMINA,
                        Utils.EVENT_BUTTON_ACTION, "Use 1 Crystal to buy 3 Stamina Item",
                        Long.valueOf(userId));
                break;
            case 4://Chain Breaker
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                Utils.googleAnalyticsEvent(mContext, Utils.EVENT_CONVERT_CHAINBREAKER,
                        Utils.EVENT_BUTTON_ACTION, "Use 1 Crystal to buy 5 Chain Breaker Item",
                        Long.valueOf(userId));
                break;
            case 5:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                break;
            case 6:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                break;
            case 7:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                break;
            case 8:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                break;
            case 9:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                break;
            case 11:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                break;
            case 12:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                break;
            case 13:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                break;
            case 14:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                break;
            case 15:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                break;
            case 16:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                break;
            case 17:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                break;
            case 20:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                jsonAnalysis.addParam("item_count",
                        String.valueOf(objUser.getItemCount()));

                jsonAnalysis.addParam("item_hp",
                        String.valueOf(objUser.getItemHp()));
                Logger.error("", "objUser.getItemCount()=" + objUser.getItemCount());

                Logger.error("", "objUser.getItemHp()=" + objUser.getItemHp());
                Logger.error("", "buy_type=" + type);
                break;
            case 21:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                break;
            case 22:
                jsonAnalysis.addParam("buy_type",
                        String.valueOf(type));
                break;
            default:
                break;
        }

        jsonAnalysis.Execute("data", handlerupdateUser);

        return true;
    }

    // end update stamina

    // update for life at mode story
    public static boolean updateAddTeam(ObjUser objUser, Context mContext,
                                        Handler handlerIsOk, int friendId, int stageId,
                                        int lostStamina, int type) {
        // Saves the team, the leader and its position, three member ids and positions, the helper
        // friend, the type and the stamina used, then runs the request through handlerupdateTeam,
        // which also updates the base time on mCheckUser.
        String _Url = Server_URL + "saveAddTeam/";
        handlerAddUserMonster = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("user_id",
                String.valueOf(objUser.getUserId()));

        jsonAnalysis.addParam("team_leader_monster_id",
                String.valueOf(objUser.getTeamLeaderMonsterId()));

        jsonAnalysis.addParam("team_leader_pos",
                String.valueOf(objUser.getTeamLeaderPos()));

        jsonAnalysis.addParam("team_monter_id_1",
                String.valueOf(objUser.getTeamMonterId1()));
        jsonAnalysis.addParam("team_monter_id_2",
                String.valueOf(objUser.getTeamMonterId2()));
        jsonAnalysis.addParam("team_monter_id_3",
                String.valueOf(objUser.getTeamMonterId3()));

        jsonAnalysis.addParam("team_monter_pos_1",
                String.valueOf(objUser.getTeamMonterPos1()));
        jsonAnalysis.addParam("team_monter_pos_2",
                String.valueOf(objUser.getTeamMonterPos2()));
        jsonAnalysis.addParam("team_monter_pos_3",
                String.valueOf(objUser.getTeamMonterPos3()));

        jsonAnalysis.addParam("friend_id", String.valueOf(friendId));
        jsonAnalysis.addParam("type", String.valueOf(type));
        jsonAnalysis.addParam("loststamina", String.valueOf(lostStamina));
        // A stageId of 0 or less leaves stage_id out of the request entirely.
        if (stageId > 0) {
            jsonAnalysis.addParam("stage_id", String.valueOf(stageId));
        }
        jsonAnalysis.Execute("data", handlerupdateTeam);

        return true;
    }

    // end update for fife at mode story

    public static boolean changeTeamLeader(ObjUser objUser, Context mContext) {
        // Sends only the new leader to the saveAddTeam endpoint. Clearing handlerAddUserMonster
        // means handlerChangeTeamLeader refreshes mUserData but notifies nobody, so a caller that
        // needs a result must read it from mUserData.
        String _Url = Server_URL + "saveAddTeam/";
        handlerAddUserMonster = null;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("user_id",
                String.valueOf(objUser.getUserId()));
        jsonAnalysis.addParam("team_leader_monster_id",
                String.valueOf(objUser.getTeamLeaderMonsterId()));
        jsonAnalysis.Execute("data", handlerChangeTeamLeader);

        return true;
    }

    // end change

    // add new for partner

    public static boolean addPartner(ObjUserMobamon objUserMobamon,
                                     Context mContext, Handler handlerIsOk) {

        // Adds the monster as the user's partner; handlerAddPartner reports ok for result 1.
        String _Url = Server_URL + "addpartner/";
        handlerAddUserMonster = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("user_id",
                String.valueOf(objUserMobamon.getUserId()));

        jsonAnalysis.addParam("mobamon_id",
                String.valueOf(objUserMobamon.getMobamonId()));
        jsonAnalysis.Execute("data", handlerAddPartner);

        return true;
    }

    // end Partner

    // set face for fragment
    public static boolean setFaceFragment(int userId, int fragmentId,
                                          int status, int faceCounter, Context mContext,
                                          Handler handlerIsOk) {
        // Sends the fragment status and counter to setFaceFragment; handlerSetFace refreshes the
        // face state in mUserData once a callback is registered.
        String _Url = Server_URL + "setFaceFragment/";
        handlerAddUserFragment = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("fragment_user_id",
                String.valueOf(userId));
        jsonAnalysis.addParam("fragment_fragment_id",
                String.valueOf(fragmentId));
        jsonAnalysis.addParam("fragment_status",
                String.valueOf(status));
        jsonAnalysis.addParam("fake_counter", String.valueOf(faceCounter));
        jsonAnalysis.Execute("data", handlerSetFace);
        return true;
    }

    // end face fragment

    // add fragment
    public static boolean updateUserFragment(int userId, int fragmentId,
                                             int addCount, int status, Context mContext, Handler handlerIsOk) {
        // Adds addCount to a fragment with the given status; handlerAddFragment refreshes
        // mUserData's fragments on result 1. A private overload further down, with one parameter
        // fewer, uses a different callback slot and response Handler.
        String _Url = Server_URL + "updateUserFragment/";
        handlerAddUserFragment = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("fragment_user_id",
                String.valueOf(userId));
        jsonAnalysis.addParam("fragment_fragment_id",
                String.valueOf(fragmentId));
        jsonAnalysis.addParam("count", String.valueOf(addCount));
        jsonAnalysis.addParam("fragment_status",
                String.valueOf(status));
        jsonAnalysis.Execute("data", handlerAddFragment);
        return true;
    }

    // end add fragment

    // add attack winfriend
    @SuppressWarnings("unused")
    public static boolean AttackFriendWin(int userId, int friendId,
                                          int fragmentId, Context mContext, boolean result, int addSumItem,
                                          Handler handlerIsOk) {
        // Reports a fight against a friend, with the fragment involved and the items used. The
        // three coin and point parameters are always sent as the text "100", and result is sent as
        // "1" or "0".
        String _Url = Server_URL + "AttackFriendWin/";
        handlerAddUserFragment = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("fragment_user_id",
                String.valueOf(userId));

        jsonAnalysis
                .addParam("friend_id", String.valueOf(friendId));
        jsonAnalysis.addParam("fragment_fragment_id",
                String.valueOf(fragmentId));
        jsonAnalysis.addParam("attack_lose_coin",
                String.valueOf("100"));
        jsonAnalysis.addParam("get_friend_point",
                String.valueOf("100"));
        jsonAnalysis.addParam("attack_bonus_coin",
                String.valueOf("100"));
        jsonAnalysis.addParam("addSumItem", String.valueOf(addSumItem));

        if (result) {
            jsonAnalysis.addParam("result", "1");
            // Send to server
        } else {
            jsonAnalysis.addParam("result", "0");
            // Send to server

        }

        jsonAnalysis.Execute("data", handlerAddFragment);
        return true;
    }

    @SuppressWarnings("unused")
    public static boolean AttackFriendGetRanking(int userId, int friendId,
                                                 Context mContext, boolean result, int addSumItem,
                                                 Handler handlerIsOk) {
        // Reports a free battle: the player's own id goes out as my_id and the opponent's as
        // user_id. handlerGetRanking refreshes the user info on result 1.
        String _Url = Server_URL + "freeBattle/";
        handlerAddUserFragment = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("my_id", String.valueOf(userId));

        jsonAnalysis.addParam("user_id", String.valueOf(friendId));

        jsonAnalysis.addParam("addSumItem", String.valueOf(addSumItem));

        if (result) {
            jsonAnalysis.addParam("result", "1");
            // Send to server
        } else {
            jsonAnalysis.addParam("result", "0");
            // Send to server

        }
        jsonAnalysis.Execute("data", handlerGetRanking);
        return true;
    }

    // end attack winfriend

    // add fragment when buy full
    public static boolean addFragment(int userId, int fragmentId,
                                      Context mContext, Handler handlerIsOk) {
        // Grants a fragment; the reply goes through handlerAddFragment like the other fragment
        // updates.
        String _Url = Server_URL + "addFragment/";
        handlerAddUserFragment = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("fragment_user_id",
                String.valueOf(userId));
        jsonAnalysis.addParam("fragment_fragment_id",
                String.valueOf(fragmentId));
        jsonAnalysis.Execute("data", handlerAddFragment);
        return true;
    }

    // end fragment

    // add mobamot gachar
    public static boolean gachaSaveToServer(int type, int point, int stone,
                                            int userId, Context mContext, Handler handlerIsOk) {

        // Saves a gacha draw with its type, point and stone cost. The tutorial parameter is "1"
        // while MonterActivity.mTutorial is set and "-1" otherwise, and a random transaction_id
        // goes with each call.
        String _Url = Server_URL + "gachaServer/";
        handlerAddUserMonster = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("user_id", String.valueOf(userId));

        jsonAnalysis.addParam("type", String.valueOf(type));
        jsonAnalysis.addParam("point", String.valueOf(point));
        jsonAnalysis.addParam("stone", String.valueOf(stone));
        // tutorial number
        if (!MonterActivity.mTutorial) {
            jsonAnalysis.addParam("tutorial", "-1");
        } else {
            jsonAnalysis.addParam("tutorial", "1");
        }
        jsonAnalysis.addParam("transaction_id", getRandomString(30));
        // bview only matters to handlerupdateUser; handlerLoadaddUser, which handles this reply,
        // shows the error dialog on failure regardless.
        jsonAnalysis.setBview(false);
        jsonAnalysis.Execute("data", handlerLoadaddUser);
        return true;
    }

    // end mobaon

    public static ObjUserMobamon createUserMonster() {
        // Returns a monster whose fields are all -1, meaning unset; the update methods below send
        // only fields that differ from -1, so a caller sets just the fields to change on this
        // object. The user id starts at 0.
        ObjUserMobamon userMobamon = new ObjUserMobamon();
        userMobamon.setMobamonFavou(-1);
        userMobamon.setUserId(0);
        userMobamon.setMobamonStatus(-1);
        userMobamon.setMobamonId(-1);
        userMobamon.setAttack(-1);
        userMobamon.setDelFlag(-1);
        userMobamon.setElement(-1);
        userMobamon.setExp(-1);
        userMobamon.setHp(-1);
        userMobamon.setLevel(-1);
        userMobamon.setMagic(-1);
        userMobamon.setMobamonId(-1);
        return userMobamon;

    }

    /**
     * Sends the fields of objMonter that are not -1 for one user monster, together with the local
     * user id; a field set to exactly -1 cannot be sent through this method.
     */
    public static boolean updateUserMobamonToServer(ObjUserMobamon objMonter,
                                                    int userMobamonId, Context mContext, Handler handlerIsOk) {
        String _Url = Server_URL + "updateUserMobamon/";
        handlerAddUserMonster = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("user_mobamon_id",
                String.valueOf(userMobamonId));

        jsonAnalysis.addParam("user_id",
                String.valueOf(MonterActivity.getLocalUserId()));

        if (objMonter.getMobamonFavou() != -1)
            jsonAnalysis.addParam("mobamon_favou",
                    String.valueOf(objMonter.getMobamonFavou()));
        if (objMonter.getMobamonStatus() != -1)
            jsonAnalysis.addParam("mobamon_status",
                    String.valueOf(objMonter.getMobamonStatus()));
        if (objMonter.getHp() != -1)
            jsonAnalysis.addParam("hp",
                    String.valueOf(objMonter.getHp()));
        if (objMonter.getAttack() != -1)
            jsonAnalysis.addParam("attack",
                    String.valueOf(objMonter.getAttack()));
        if (objMonter.getMagic() != -1)
            jsonAnalysis.addParam("magic",
                    String.valueOf(objMonter.getMagic()));
        if (objMonter.getLevel() != -1)
            jsonAnalysis.addParam("level",
                    String.valueOf(objMonter.getLevel()));
        if (objMonter.getExp() != -1)
            jsonAnalysis.addParam("experience",
                    String.valueOf(objMonter.getExp()));
        jsonAnalysis.Execute("data", handlerLoadaddUser);
        return true;
    }

    // update PowerUpUserMobamonToServer
    public static boolean powerUpUserMobamonToServer(ObjUserMobamon objMonter,
                                                     int userMobamonId, Context mContext, List<DataObj> listId, Handler handlerIsOk,
                                                     int coin) {

        // Like updateUserMobamonToServer, but also sends the coin cost, a random transaction_id
        // and every pair in listId, which carry the ids used for the power-up; the reply goes
        // through handlerPowerUpMobamon.
        String _Url = Server_URL + "updatePowerUpUserMobamon/";
        handlerAddUserMonster = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("user_mobamon_id",
                String.valueOf(userMobamonId));

        jsonAnalysis.addParam("user_id",
                String.valueOf(MonterActivity.getLocalUserId()));

        jsonAnalysis.addParam("transaction_id", getRandomString(30));
        if (objMonter.getMobamonFavou() != -1)
            jsonAnalysis.addParam("mobamon_favou",
                    String.valueOf(objMonter.getMobamonFavou()));
        if (objMonter.getMobamonStatus() != -1)
            jsonAnalysis.addParam("mobamon_status",
                    String.valueOf(objMonter.getMobamonStatus()));
        if (objMonter.getHp() != -1)
            jsonAnalysis.addParam("hp",
                    String.valueOf(objMonter.getHp()));
        if (objMonter.getAttack() != -1)
            jsonAnalysis.addParam("attack",
                    String.valueOf(objMonter.getAttack()));
        if (objMonter.getMagic() != -1)
            jsonAnalysis.addParam("magic",
                    String.valueOf(objMonter.getMagic()));
        if (objMonter.getLevel() != -1)
            jsonAnalysis.addParam("level",
                    String.valueOf(objMonter.getLevel()));
        if (objMonter.getExp() != -1)
            jsonAnalysis.addParam("experience",
                    String.valueOf(objMonter.getExp()));

        jsonAnalysis.addParam("coin", String.valueOf(coin));

        // listId is iterated without a null check, so callers must pass a list, possibly empty.
        for (DataObj dataObjId : listId) {
            jsonAnalysis.addParam(dataObjId.getServerPath(), dataObjId.getLocalPath());
        }
        jsonAnalysis.Execute("data", handlerPowerUpMobamon);
        return true;
    }

    // save delete mobanmontoserver
    public static boolean deleteUserMonster(List<DataObj> listId, Context mContext,
                                            Handler handlerIsOk) {
        // Removal is a status change: every monster in listId gets mobamon_status 4 through
        // updateMultiUserMobamonToServer, so its result arrives through handlerLoadaddUser.
        List<DataObj> listatt = new ArrayList<DataObj>();

        {
            DataObj dataObj = new DataObj();
            dataObj.setServerPath("mobamon_status");
            dataObj.setLocalPath(String.valueOf(4));
            listatt.add(dataObj);
        }
        return updateMultiUserMobamonToServer(listId, listatt, mContext, handlerIsOk);
    }

    // end change mobamon to server

    public static boolean updateProgressUserMobamon(List<DataObj> listId,
                                                    Context mContext, int newMonsterId, int userId, int deleteId,
                                                    int coin, Handler handlerIsOk) {
        // Returns false without sending when an id is negative, when listId is null or empty, or
        // when deleteId is below 1; in those cases handlerIsOk is not stored and nothing is sent.
        if (userId < 0 || newMonsterId < 0)
            return false;
        if (listId == null || listId.size() < 1 || deleteId < 1)
            return false;
        // The consumed monsters are marked with mobamon_status 4, the same value used for deletion
        // and sale.
        List<DataObj> listatt = new ArrayList<DataObj>();

        {
            DataObj dataObj = new DataObj();
            dataObj.setServerPath("mobamon_status");
            dataObj.setLocalPath(String.valueOf(4));
            listatt.add(dataObj);
        }

        handlerAddUserMonster = handlerIsOk;
        String _Url = Server_URL + "updateProgressUserMobamon/";
        jsonAnalysis = new JsonAnalysis(_Url, mContext);

        // Id pairs go in first, then the status, the new monster, the delete id, the user, the
        // coin and a random transaction_id.
        for (DataObj dataOj : listId)
            jsonAnalysis.addParam(dataOj.getServerPath(), dataOj.getLocalPath());
        if (listatt != null)
            for (DataObj dataObj : listatt) {
                jsonAnalysis.addParam(dataObj.getServerPath(), dataObj.getLocalPath());
            }

        jsonAnalysis.addParam("new_mobamon_id",
                String.valueOf(newMonsterId));

        jsonAnalysis.addParam("delete_id",
                String.valueOf(deleteId));
        jsonAnalysis.addParam("user_id",
                String.valueOf(userId));

        jsonAnalysis.addParam("coin", String.valueOf(coin));
        jsonAnalysis.addParam("transaction_id", getRandomString(30));

        jsonAnalysis.Execute("data", handlerProgressUserOk);

        return true;
    }

    // update multi monter
    public static boolean updateMultiUserMobamonToServer(List<DataObj> listId,
                                                         List<DataObj> listAtt, Context mContext, Handler handlerIsOk) {
        // Sends every id pair from listId plus the shared attribute pairs from listAtt, which may
        // be null, so one request updates several monsters; listId itself must not be null.
        handlerAddUserMonster = handlerIsOk;
        String _Url = Server_URL + "updateMultitUserMobamon/";
        jsonAnalysis = new JsonAnalysis(_Url, mContext);

        for (DataObj dataOj : listId)
            jsonAnalysis.addParam(dataOj.getServerPath(), dataOj.getLocalPath());
        if (listAtt != null)
            for (DataObj dataObj : listAtt) {
                jsonAnalysis.addParam(dataObj.getServerPath(), dataObj.getLocalPath());
            }

        jsonAnalysis.Execute("data", handlerLoadaddUser);

        return true;
    }

    // sell monsters
    public static boolean saleMobamonToServer(List<DataObj> listId,
                                              Context mContext, Handler handlerIsOk, int coin) {
        // Sells the monsters in listId for coin, marking them with status "4"; handlerSaleMonster
        // notifies the caller only on result 1.
        handlerAddUserMonster = handlerIsOk;
        String _Url = Server_URL + "saleMobamon/";
        jsonAnalysis = new JsonAnalysis(_Url, mContext);

        for (DataObj dataOj : listId)
            jsonAnalysis.addParam(dataOj.getServerPath(), dataOj.getLocalPath());
        jsonAnalysis.addParam("user_id",
                String.valueOf(MonterActivity.getLocalUserId()));

        jsonAnalysis.addParam("coin",
                String.valueOf(coin));

        jsonAnalysis.addParam("mobamon_status", "4");

        jsonAnalysis.Execute("data", handlerSaleMonster);

        return true;
    }

    public static boolean addRequestFriendToServer(int userId, int fromUSerId,
                                                   Context mContext, Handler handlerIsOk) {
        // A non-positive id on either side, or a request to oneself, returns false before any
        // callback is stored or request sent.
        if (userId < 1 || fromUSerId < 1 || fromUSerId == userId)
            return false;
        handlerAddRequestFriend = handlerIsOk;
        String _Url = Server_URL + "addRequestFriend/";
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("user_id", String.valueOf(userId));

        jsonAnalysis.addParam("from_user_id",
                String.valueOf(fromUSerId));

        jsonAnalysis.Execute("data", handlerAddReqFriend);
        return true;
    }

    /**
     * Status 2 is the value this class sends to remove a friend.
     */
    public static boolean deleteUserFriend(int userFriendId, Context mContext,
                                           Handler handlerIsOk) {
        return updateUserFriendToServer(userFriendId,
                2, mContext, handlerIsOk);
    }

    /**
     * Status 1 is the value this class sends to confirm a friend.
     */
    public static boolean confirUserFriend(int userFriendId, Context mContext,
                                           Handler handlerIsOk) {
        return updateUserFriendToServer(userFriendId,
                1, mContext, handlerIsOk);
    }

    /**
     * Sends the new status for one friendship together with the local user id; an id below 1
     * returns false and nothing is sent.
     */
    private static boolean updateUserFriendToServer(int userFriendId,
                                                    int userFriendStatus, Context mContext, Handler handlerIsOk) {
        if (userFriendId < 1)
            return false;
        handlerAddRequestFriend = handlerIsOk;
        String _Url = Server_URL + "updateUserFriend/";
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("user_friend_id",
                String.valueOf(userFriendId));

        jsonAnalysis.addParam("user_friend_status",
                String.valueOf(userFriendStatus));

        jsonAnalysis.addParam("user_id", String.valueOf(MonterActivity
                .getLocalUserId()));
        jsonAnalysis.Execute("data", handlerAddReqFriend);
        return true;
    }

    /**
     * Deletion is a count of -1 sent through the private updateUserFragment, whose ok flag arrives
     * through handlerUserFragment.
     */
    public static boolean deleteUserFragment(int UserId, int fragmentId,
                                             Context mContext, Handler handlerIsOk) {
        return updateUserFragment(UserId, fragmentId, -1, mContext,
                handlerIsOk);
    }

    /**
     * Unlike the public six-argument overload, this one sends fragment_count instead of count and
     * status, stores the callback in handlerUserFragment, and answers through
     * handleraddUserFragment.
     */
    private static boolean updateUserFragment(int UserId, int fragmentId,
                                              int fragmentCount, Context mContext, Handler handlerIsOk) {
        String _Url = Server_URL + "updateUserFragment/";
        handlerUserFragment = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("fragment_user_id",
                String.valueOf(UserId));

        jsonAnalysis.addParam("fragment_fragment_id",
                String.valueOf(fragmentId));
        jsonAnalysis.addParam("fragment_count",
                String.valueOf(fragmentCount));

        jsonAnalysis.Execute("data",
                handleraddUserFragment);

        return true;
    }

    /**
     * Walks the view tree with textColor set to ColorCode and restores white afterwards, so the
     * swap lasts only for this one walk.
     */
    public static void setFontlayout(View v, AssetManager assetManager, String ColorCode) {
        Utils.textColor = ColorCode;
        setFontlayout(v, assetManager);
        Utils.textColor = "#FFFFFF";
    }

    /**
     * Applies the game font to a TextView, including subclasses such as Button and EditText, and
     * recurses into LinearLayout, RelativeLayout, FrameLayout and AbsoluteLayout children.
     * Children of any other container type are not reached.
     */
    public static void setFontlayout(View v, AssetManager assetManager) {
        if (v instanceof TextView) {
            TextView textView = (TextView) v;
            setTextViewFont(textView, assetManager);
        }
        if (v instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) v;
            setFont(linearLayout, assetManager);
        }
        if (v instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) v;
            setFont(relativeLayout, assetManager);
        }
        if (v instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) v;
            setFont(frameLayout, assetManager);
        }

        if (v instanceof AbsoluteLayout) {
            AbsoluteLayout absoluteLayout = (AbsoluteLayout) v;
            setFont(absoluteLayout, assetManager);
        }
    }

    /**
     * Each setFont overload visits every direct child and hands it back to setFontlayout, which
     * continues the recursion; separate overloads exist because each container type is cast before
     * its children are read.
     */
    private static void setFont(AbsoluteLayout myLayout, AssetManager assetManager) {
        int count = myLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = myLayout.getChildAt(i);
            setFontlayout(v, assetManager);
        }
    }

    private static void setFont(LinearLayout myLayout, AssetManager assetManager) {
        int count = myLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = myLayout.getChildAt(i);
            setFontlayout(v, assetManager);
        }
    }

    private static void setFont(RelativeLayout myLayout, AssetManager assetManager) {
        int count = myLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = myLayout.getChildAt(i);
            setFontlayout(v, assetManager);
        }
    }

    private static void setFont(FrameLayout myLayout, AssetManager assetManager) {
        int count = myLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = myLayout.getChildAt(i);
            setFontlayout(v, assetManager);
        }
    }

    /**
     * Loads the shared font once from the locale of the first styled view: "en" loads
     * game_fonten.ttf, "vi" loads game_fontvn.ttf, anything else game_font.ttf. Every view then
     * gets that font and, unless its current text color is one of the five listed values, a small
     * grey drop shadow offset by one pixel.
     */
    private static void setTextViewFont(TextView textView, AssetManager assetManager) {
        String lang = textView.getContext().getResources().getConfiguration().locale.toString();
        if (font == null) {
            lang = textView.getContext().getResources().getConfiguration().locale
                    .toString();
            if (lang.equals("en")||lang.equals("vi"))
                font = Typeface.createFromAsset(assetManager,
                        "game_font" + (lang.equals("vi") ? "vn" : lang) + ".ttf");
            else
                font = Typeface.createFromAsset(assetManager, "game_font.ttf");
        }
        textView.setTypeface(font);
        int blackBrown = -14675712,
                darkerBlue = -12414506,
                darkerRed = -4117248,
                orangeRed = -243456,
                brighterBlue = -11687197,
                darkGrey = -1155259356;
        // texts in these colors get no shadow
        if (textView.getCurrentTextColor() == blackBrown ||
                textView.getCurrentTextColor() == darkerBlue ||
                textView.getCurrentTextColor() == orangeRed ||
                textView.getCurrentTextColor() == brighterBlue ||
                textView.getCurrentTextColor() == darkerRed) {

        } else {

            // Radius 0.2 with a 1-pixel offset right and down gives a thin outline-like shadow on
            // light text.
            textView.setShadowLayer(0.2f, 1, 1, darkGrey);

        }
    }

    public void initFont() {

    }

    /**
     * Turns an avatar into a square whose side is a fraction of its width: 45/80 on type 1 and
     * 50/80 otherwise, so a 160-pixel-wide image on type 2 becomes 100 by 100. On full HD the side
     * is multiplied by AddTeam.scalleFullHd. Height equals width, so a non-square input is
     * stretched; null input or a failure gives null.
     */
    public static Bitmap getResizedBitmap(Bitmap bm) {
        if (bm != null) {
            int width = bm.getWidth();
            float newWidth = width;
            if (ScreenType == 1)
                newWidth = (width * 45 / 80.0f);
            else if (ScreenType == 2)
                newWidth = width * 50 / 80.0f;
            else
                newWidth = width * 50 / 80.0f;
            if (ScreenTypeFullHd) {
                newWidth *= AddTeam.scalleFullHd;
            }
            int intWidth = (int) newWidth;
            int intHeight = (int) newWidth;

            try {
                return getResizedBitmapFull(bm, intWidth, intHeight);
            } catch (Exception ex) {

            } catch (OutOfMemoryError error) {
                System.gc();
            }
        }
        return null;
    }

    // get width
    public static double getResizedSize() {
        // Target size for type 1 is 300, type 2 200, and every other type 133.
        double result = 0;
        int type = ScreenType;
        if (type == 1) {
            result = 300;
        } else if (type == 2) {
            result = 200;
        } else
            result = 133;
        return result;
    }

    // end width
    // get bitmap size for ranking
    public static Bitmap getResizedBitmapRanking(Bitmap bm) {
        // Scales a ranking banner to a fixed width of 570, 365 or 240 by screen type, with the
        // height scaled by the same ratio: a 1140 by 200 banner on type 1 gets rate 0.5 and
        // becomes 570 by 100.
        if (bm == null)
            return null;
        int type = ScreenType;
        int heght = 0, width = 0;
        Float rate = 0.0f;
        heght = bm.getHeight();
        width = bm.getWidth();
        if (type == 1) {
            rate = 570 / (float) width;
            return getResizedBitmapFull(bm, 570, Float.valueOf(heght * rate).intValue());
        } else if (type == 2) {
            rate = 365 / (float) width;
            return getResizedBitmapFull(bm, 365, Float.valueOf(heght * rate).intValue());
        } else {
            rate = 240 / (float) width;
            return getResizedBitmapFull(bm, 240, Float.valueOf(heght * rate).intValue());
        }
    }

    // end get bitmap

    // get bitmap size
    public static Bitmap getResizedBitmapTopic(Bitmap bm) {
        // Same scaling as the ranking banners with widths 610, 400 and 255: an 800 by 200 topic on
        // type 2 gets rate 0.5 and becomes 400 by 100.
        if (bm == null)
            return null;
        int type = ScreenType;
        int heght = 0, width = 0;
        Float rate = 0.0f;
        heght = bm.getHeight();
        width = bm.getWidth();
        if (type == 1) {
            rate = 610 / (float) width;
            return getResizedBitmapFull(bm, 610, Float.valueOf(heght * rate).intValue());
        } else if (type == 2) {
            rate = 400 / (float) width;
            return getResizedBitmapFull(bm, 400, Float.valueOf(heght * rate).intValue());
        } else {
            rate = 255 / (float) width;
            return getResizedBitmapFull(bm, 255, Float.valueOf(heght * rate).intValue());
        }
    }

    // end get bitmap

    // get bitmap size
    public static Bitmap getResizedBitmapFull(Bitmap bm, int newWidth,
                                              int newHeight) {
        // Scales to exactly newWidth by newHeight through a scale matrix with filtering; a 200 by
        // 100 bitmap asked for 100 by 100 gets factors 0.5 and 1.0. Any exception or out-of-memory
        // error gives null, and a null input comes back as null.
        if (bm != null) {
            int width = bm.getWidth();
            int height = bm.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight);
            try {
                // RECREATE THE NEW BITMAP
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            } catch (Exception ex) {
                bm = null;
            } catch (OutOfMemoryError error) {
                System.gc();
                bm = null;
            }
        }
        return bm;
    }

    // end get bitmap

    public static float getResizedSizeBattleHistory() {
        // Side of the square history icon: 150 on type 1, 90 on type 2, 67 otherwise.
        float result = 0;
        int type = ScreenType;
        if (type == 1) {
            result = 150.0f;
        } else if (type == 2) {
            result = 90.0f;
        } else
            result = 67.0f;
        return result;
    }

    /**
     * Scales the icon to a square of the history size; on failure it returns the original unscaled
     * bitmap rather than null, unlike getResizedBitmapFull.
     */
    public static Bitmap getResizedBitmapHistory(Bitmap bm) {
        if (bm == null)
            return null;

        int width = bm.getWidth();
        int height = bm.getHeight();
        float newWidth = getResizedSizeBattleHistory();
        float newHeight = getResizedSizeBattleHistory();
        float scaleWidth = (newWidth / width);
        float scaleHeight = (newHeight / height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        try {
            return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        } catch (Exception ex) {
        } catch (OutOfMemoryError error) {
            System.gc();

        }
        return bm;
    }

    /**
     * Shows a non-cancelable no-internet dialog. The settings button opens the wireless settings,
     * which requires context to be an Activity, and leaves the dialog open; Retry dismisses it and
     * sends handleRetry a message with ok true. reTry is not touched here.
     */
    public static void showDialogInterNet(final Context context, final Handler handleRetry) {

        String msgErr = context.getResources().getString(R.string.internet_not_connect);

        final ConfirmDialog confirmDialog = new ConfirmDialog(context,
                2,
                context.getString(R.string.dialog_title_error), msgErr);
        confirmDialog.show();
        confirmDialog.setCancelable(false);

        confirmDialog.setBtnCancelText(R.string.retry_btn);
        confirmDialog.setBtnYesText(R.string.setting_btn);
        confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGpsOptions((Activity) context);
            }
        });
        confirmDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                if (handleRetry != null) {
                    Message msgOk = handleRetry.obtainMessage();
                    Bundle b = new Bundle();
                    {
                        b.putBoolean("ok", true);

                    }

                    msgOk.setData(b);
                    handleRetry.sendMessage(msgOk);
                }
            }
        });

    }

    /**
     * Shows a non-cancelable server error dialog. Opening it resets reTry, and Retry sets reTry
     * before posting to handleRetry, so the paired retry Handler re-executes the stored request
     * only after a real tap; the end-game button just dismisses.
     */
    public static void showDialogServerError(final Context context,
                                             final Handler handleRetry) {
        reTry = false;

        String msgErr = context.getResources().getString(R.string.connect_error);

        final ConfirmDialog confirmDialog = new ConfirmDialog(context,
                2,
                context.getString(R.string.dialog_title_error), msgErr);

        confirmDialog.show();
        confirmDialog.setCancelable(false);

        confirmDialog.setBtnCancelText(R.string.retry_btn);
        confirmDialog.setBtnYesText(R.string.game_end_btn);

        confirmDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reTry = true;
                if (handleRetry != null) {
                    Message msgOk = handleRetry.obtainMessage();
                    Bundle b = new Bundle();
                    {
                        b.putBoolean("ok", true);

                    }

                    msgOk.setData(b);
                    handleRetry.sendMessage(msgOk);

                }

                confirmDialog.dismiss();

            }
        });

        confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

    }

    // Show Dialog INFOR
    public static void showDialogErorr(final Context context) {
        // Shows a fixed message with two buttons that both just cancel the dialog; context is not
        // read.
        AlertDialog.Builder builderMessageNotSupport = new AlertDialog.Builder(context);
        builderMessageNotSupport
                .setMessage("khong chon user co ky tu /")
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builderMessageNotSupport.setPositiveButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Creating Dialog Box
        AlertDialog messageDialogNotSupport = builderMessageNotSupport
                .create();
        messageDialogNotSupport.show();
    }

    // end show dialog


    public static void showGpsOptions(Activity ac) {
        // Opens the system wireless settings screen from the given activity.
        Intent gpsOptionsIntent = new Intent(
                android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        ac.startActivity(gpsOptionsIntent);
    }

    public static void ShowDialogErr(Context mContext,String message) {
        // Shows a one-button warning dialog; a null or empty message shows nothing, which lets
        // handlerupdateUser pass a missing "message" field without checking it.
        if (message == null || message.length() <= 0)
            return;

        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
                1,
                mContext.getResources().getString(R.string.dialog_title_warning), message);

        confirmDialog.show();
    }

    /**
     * Reads the column key for Item from the header row at index 0; a null or empty list, a
     * missing entry or a JSON error all give the empty string, which then matches no real key in
     * getValue.
     */
    public static String getIdofItem(List<JSONObject> List1, String Item) {
        String result = "";

        if (List1 == null)
            return result;
        if (List1.size() < 1)
            return result;

        JSONObject jsonTitle;
        try {
            jsonTitle = List1.get(0);

            if (jsonTitle.has(Item)) {
                result = jsonTitle.getString(Item);
            }

        } catch (JSONException e) {
            result = "";
            e.printStackTrace();

        }

        return result;
    }

    public static void hideKeyboard(Context context, EditText inputField) {

        // Clears focus before hiding, so the field does not pull the keyboard back up once it is
        // gone.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputField.clearFocus();
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is explicitly hidden; since this toggles,
     * calling it while the keyboard is already shown hides it.
     */
    public static void showKeyboardAutomatically(Context context, EditText inputField) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputField.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Same as showKeyboardAutomatically but with SHOW_IMPLICIT, which the system may close on its
     * own when the user moves away.
     */
    public static void showKeyboardManually(Context context, EditText inputField) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputField.requestFocus();
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Cuts the text to maxLength characters and adds "...", so "abcdefgh" with a limit of 5
     * becomes "abcde..."; text at or under the limit is left alone.
     */
    public static void setMaxLength(TextView text, int maxLength) {
        if (text.length() > maxLength) {
            String textString = text.getText().toString().substring(0,
                    maxLength);

            text.setText(textString);
            text.append("...");

        }
    }

    /**
     * Switches the app resources to a language code (1 is "en", 2 is "vn", 0 the empty locale) and
     * rebuilds the shared font: game_fonten.ttf for 1, game_fontvn.ttf for 2, and game_font.ttf
     * for 0 or any other value. An unknown code leaves the resource configuration as it was.
     */
    public static void setLocale(int lang, Context context) {
        Locale myLocale = null;
        String language = "";
        if (lang == 1) {
            myLocale = new Locale("en");
            language = "en";
        } else if (lang == 0) {
            myLocale = new Locale("");
        } else if (lang == 2) {
            myLocale = new Locale("vn");
            language = "vn";
        }

        if (myLocale != null) {
            Resources res = context.getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = myLocale;
            res.updateConfiguration(conf, dm);
        } else {
            Locale locale = Locale.getDefault();
        }
        Logger.error("", "language=" + language);

        if (lang == 1 || lang == 2)
            font = Typeface.createFromAsset(context.getAssets(), "game_font"
                    + language + ".ttf");
        else
            font = Typeface.createFromAsset(context.getAssets(), "game_font.ttf");

    }

    /**
     * Decodes a drawable resource with the same options as the image cache and stores it in
     * ImageCache1 under the id text, so the same resource is decoded only once while the cache
     * keeps it.
     */
    public static Bitmap getBitmap(int Id) {
        Bitmap myBitmap = ImageCache1.getImage(String.valueOf(Id));
        if (myBitmap == null) {
            BitmapFactory.Options bmfOptions = null;
            bmfOptions = new BitmapFactory.Options();
            bmfOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            bmfOptions.inSampleSize = 1;
            bmfOptions.inPurgeable = true;

            DisplayMetrics dm = mcContext.getResources().getDisplayMetrics();
            bmfOptions.inDensity = dm.densityDpi;
            try {
                myBitmap = BitmapFactory.decodeResource(mcContext.getResources(), Id, bmfOptions);
                ImageCache1.setImage(String.valueOf(Id), myBitmap);
            } catch (Exception ex) {

            } catch (OutOfMemoryError e) {
                // error handling
                System.gc();

            }
        }
        return myBitmap;
    }

    public static boolean updatePushServerId(int userId, String pushStaminaId,
                                             String pushNewsId, Context mContext, Handler handlerIsOk) {
        // Stores push registration ids through the updateUser endpoint with buy_type 18; a null id
        // is left out. With bview false a failed reply opens no dialog.
        String _Url = Server_URL + "updateUser/";
        handlerAddUserMonster = handlerIsOk;
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("user_id", String.valueOf(userId));
        if (pushStaminaId != null)
            jsonAnalysis.addParam("push_stamina_id", pushStaminaId);
        if (pushNewsId != null)
            jsonAnalysis.addParam("push_news_id", pushNewsId);

        jsonAnalysis.addParam("buy_type", "18");
        jsonAnalysis.setBview(false);
        jsonAnalysis.Execute("data", handlerupdateUser);
        return true;
    }

    // save user tutorial
    public static boolean saveTutorial(String tutorialNum, String t_user_tutorial_name,
                                       Context mContext) {
        // Build parameters.

        String _Url = Server_URL + "saveTutorial/";
        // Fire-and-forget: the request is executed with no response Handler and no callback is
        // stored, so the caller never learns the outcome. The user id comes from
        // MonterActivity.mCheckUser.
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("t_user_tutorial_user_id",
                String.valueOf(MonterActivity.mCheckUser.getIdPlayer()));
        jsonAnalysis.addParam("t_user_tutorial_num", String.valueOf(tutorialNum));
        jsonAnalysis.addParam("t_user_tutorial_name", String.valueOf(t_user_tutorial_name));
        jsonAnalysis.setBview(false);
        jsonAnalysis.Execute("data", null);
        return true;
    }

    /**
     * Slides the view lo pixels along x and back forever, 400 ms each way; fillAfter keeps the
     * last frame when the animation is cleared.
     */
    public static void animationMove(final ImageView imageView2, int lo) {
        Animation moveLefttoRight = new TranslateAnimation(0, lo, 0, 0);
        moveLefttoRight.setDuration(400);
        moveLefttoRight.setFillAfter(true);
        moveLefttoRight.setRepeatMode(Animation.REVERSE);

        moveLefttoRight.setRepeatCount(Animation.INFINITE);
        imageView2.startAnimation(moveLefttoRight);

    }

    /**
     * Moves the view between the given offsets for 700 ms per pass, repeating count times, and
     * then clears the animation and hides the view with GONE so it no longer takes space.
     */
    public static void animationMoveView(final ImageView imageView2, int left, int right,
                                         int top, int bottom, int count) {
        Animation moveLefttoRight = new TranslateAnimation(left, right, top,
                bottom);
        moveLefttoRight.setDuration(700);
        moveLefttoRight.setFillAfter(true);
        moveLefttoRight.setRepeatCount(count);
        moveLefttoRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView2.clearAnimation();
                imageView2.setVisibility(View.GONE);
            }
        });
        imageView2.startAnimation(moveLefttoRight);
    }

    /**
     * Asks whether to leave; only the yes button finishes the activity, and the dialog cannot be
     * dismissed with back.
     */
    public static void showExitDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.exit_game_massage))
                .setCancelable(false)
                .setTitle(
                        activity.getString(R.string.exit_game_massage_title))
                .setPositiveButton(
                        activity.getString(R.string.exit_game_massage_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                activity.finish();
                            }
                        })
                .setNegativeButton(
                        activity.getString(R.string.exit_game_massage_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.setIcon(R.drawable.ic_launcher);
        alert.show();

    }

    /**
     * Returns the heap currently used by this process as total minus free memory in bytes, or -1
     * if reading the runtime figures threw.
     */
    public static long getUsedMemorySize() {
        long freeSize = 0L;
        long totalSize = 0L;
        long usedSize = -1L;
        try {
            Runtime info = Runtime.getRuntime();
            freeSize = info.freeMemory();
            totalSize = info.totalMemory();
            usedSize = totalSize - freeSize;
            Logger.error("", "totalSize=" + totalSize);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return usedSize;
    }

    // convert string to list
    public static List<JSONObject> getStringJson(String data, String key) {

        JSONArray jsonArray = getJsonArray(data, key);
        List<JSONObject> jsonObjects = new ArrayList<JSONObject>();
        JSONObject jObj;
        int count = 0;
        if (jsonArray != null)
            count = jsonArray.length();
        Logger.error("", "count=" + count);

        for (int i = 0; i < count; i++) {
            try {
                jObj = jsonArray.getJSONObject(i);
                jsonObjects.add(jObj);
            } catch (JSONException e) {
                jObj = null;
                e.printStackTrace();
                break;
            }

        }
        System.gc();
        return jsonObjects;
    }

    // convert string to Json string
    public static String convertStringToJsonFomat(List<JSONObject> list,
                                                  String Key) {
        String data = "";
        if (list != null)
            data = list.toString();
        return "{\"" + Key + "\":" + data + "}";

    }

    // end convert data
    public static JSONArray getJsonArray(String data, String key) {
        // Returns the array under key, or null when data is null or empty, the key is missing, the
        // value is not an array, or the text does not parse.
        JSONArray jsonArray;
        if (data != null && data.length() >= 1)
            try {
                JSONObject jObject = new JSONObject(data);
                if (jObject.has(key)) {
                    jsonArray = jObject.getJSONArray(key);

                    System.gc();
                    return jsonArray;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        jsonArray = null;
        return jsonArray;
    }

    /**
     * Like getStringJson, but returns null instead of an empty list when data is empty, the key is
     * missing or parsing fails; a bad element anywhere makes the whole call return null rather
     * than a partial list.
     */
    public static List<JSONObject> getJsonList(String data, String key) {
        JSONObject jObj;
        JSONArray jsonArray = null;
        if (data == null || data.length() < 1)
            return null;
        List<JSONObject> listData = null;
        try {
            jObj = new JSONObject(data);
            if (jObj.has(key)) {
                jsonArray = jObj.getJSONArray(key);
                if (jsonArray != null) {
                    listData = new ArrayList<JSONObject>();
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        jObj = jsonArray.getJSONObject(i);
                        listData.add(jObj);
                    }

                }

                System.gc();
                return listData;

            }
        } catch (JSONException e) {
            jObj = null;
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads column ItemName of row i through the header row: a negative index, an empty name, a
     * null array or an index past the end give the empty string. Row 0 is the header itself, so
     * data rows normally start at index 1.
     */
    public static String getData(JSONArray List1, int i, String ItemName) {
        String result = "";
        if (i < 0)
            return result;
        if (ItemName.length() < 1)
            return result;
        if (List1 == null)
            return result;
        String idItem = Utils.getIdItem(List1, ItemName);
        try {

            if (List1.length() > 0 && List1.length() > i) {
                JSONObject jObj = List1.getJSONObject(i);
                if (jObj.has(idItem))
                    result = jObj.getString(idItem);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * JSONArray version of getIdofItem: column key from row 0, or the empty string when the array
     * is null or empty or the name is missing.
     */
    public static String getIdItem(JSONArray List1, String Item) {
        String result = "";

        if (List1 == null || List1.length() < 1)
            return result;

        JSONObject jsonTitle;
        try {
            jsonTitle = List1.getJSONObject(0);

            if (jsonTitle.has(Item)) {
                result = jsonTitle.getString(Item);

            }
        } catch (JSONException e) {
            result = "";
            e.printStackTrace();

        }

        return result;
    }

    /**
     * Turns on the drawing cache and builds it at high quality, so later drawing can reuse the
     * rendered image; a null view is ignored.
     */
    public static void setImageView(ImageView imgView) {
        if (imgView != null) {
            imgView.setDrawingCacheEnabled(true);
            imgView.buildDrawingCache(true);
        }
    }

    /**
     * Cuts one block out of raw reply text: it finds the text "key":[ and the marker endkey
     * followed by the key after it, and wraps everything from the opening quote up to two
     * characters before the marker in braces. For x"list":[{"id":1}],"endkeylist" the start is 1
     * and the marker 20, so the result is {"list":[{"id":1}]}. A key found at position 0, or a
     * missing marker, gives the empty string.
     */
    public static String getStringBlogJson(String data, String key) {
        String result = "";
        if (data == null || key == null)
            return result;
        String mainKey = "\"" + key + "\":[";
        int index = data.indexOf(mainKey);

        if (index <= 0)
            return result;
        String endBlogKey = "endkey" + key;
        int lastIndex = data.indexOf(endBlogKey, index);

        if (lastIndex <= 0)
            return result;

        if (mainKey.length() + 1 >= lastIndex - index + 1) {
            result = "{" + data.substring(index, lastIndex - 2) + "}";
        } else {
            result = "{" + data.substring(index, lastIndex - 2) + "}";

        }
        return result;

    }

    /**
     * Sets the screen name on the tracker with the &cd field and then sends an app view hit, so
     * the hit is recorded under that name; a null view sends nothing.
     */
    public static void googleAnalyticsScreen(View view, String text) {
        if (view != null && EasyTracker.getInstance(view.getContext()) != null) {
            EasyTracker.getInstance(view.getContext()).set("&cd", text);
            EasyTracker.getInstance(view.getContext()).send(MapBuilder.createAppView().build());
        }
    }

    /**
     * Sends one analytics event from a view's context; a null view skips it.
     */
    public static void googleAnalyticsEvent(View view, String category, String EventAction, String Label, Long value) {
        if (view != null && EasyTracker.getInstance(view.getContext()) != null) {
            EasyTracker.getInstance(view.getContext()).send(MapBuilder.createEvent(category, EventAction, Label, value).build());
        }
    }

    /**
     * Context version of the event sender used by updateUserToServer; a null context skips it.
     */
    public static void googleAnalyticsEvent(Context mContext, String category, String EventAction, String Label, Long value) {
        if (mContext != null && EasyTracker.getInstance(mContext) != null) {
            EasyTracker.getInstance(mContext).send(MapBuilder.createEvent(category, EventAction, Label, value).build());
        }
    }

    /**
     * getTime
     */
    public static long getTime() {

        // Current wall-clock time in milliseconds since the epoch.
        Calendar c = Calendar.getInstance();

        return c.getTimeInMillis();
    }

    public static void clearMonster(ArrayList<ObjMonter> objMonter) {
    }

    public static void clearMonster(ObjMonter objMonter) {

    }

    public static void clearBitmap(Bitmap bitmap) {

    }

    /**
     * One-button information dialog with the given text.
     */
    public static void ShowDialogMaintenance(Context mContext,String message) {

        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
                1,
                mContext.getString(R.string.dialog_title_infor),
                message);

        confirmDialog.show();
    }
    /**
     * The dialog is shown with empty content first and the text is set afterwards through
     * setContentChange1, followed by a second show call.
     */
    public static void ShowDialogRequestUpdate(Context mContext,String message) {

        final ConfirmDialog confirmDialog = new ConfirmDialog(mContext,
                1,
                mContext.getString(R.string.dialog_title_infor),
                "");
        confirmDialog.show();
        confirmDialog.setContentChange1(message);
        confirmDialog.show();
    }

    /**
     * GZIP-compresses the text's bytes in the platform default charset; decompress reverses it
     * with the same default. The output stream starts sized to the text length, only as a capacity
     * hint. A null string gives null.
     */
    public static byte[] compress(String string) {
   
        if (string == null) {
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream(string.length());
        GZIPOutputStream gos= null;
 
        try {
        	gos = new GZIPOutputStream(os);
				} catch (IOException e) {
					e.printStackTrace();
				}
       
        try {
        	gos.write(string.getBytes());
				} catch (IOException e) {
					e.printStackTrace();
				}
        try {
        	gos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        byte[] compressed = os.toByteArray();
        try {
        	os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        return compressed;
    }

    /**
     * Inflates GZIP data 32 bytes at a time into a byte stream and decodes it with the platform
     * default charset, matching compress; null input gives null.
     */
    public static String decompress(byte[] compressed) {
        if (compressed == null) {
            return null;
        }
        ByteArrayInputStream is = new ByteArrayInputStream(compressed);
        GZIPInputStream gis= null;
        try {
        	 gis = new GZIPInputStream(is, 32);
				} catch (IOException e) {
					e.printStackTrace();
				}
        ByteArrayOutputStream string = new ByteArrayOutputStream();
        byte[] data = new byte[32];
        int bytesRead;
        try {
			while ((bytesRead = gis.read(data)) != -1) {
			    string.write(data, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			gis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return string.toString();
    }


    /**
     * Public entry point that forwards every argument unchanged to updateBuyItemAppota.
     */
    public static boolean updateBuyItemAppotaOK(String signature, String signed_data, int count,
                                                int type, Context mContext, Handler handlerIsOk) {

        return updateBuyItemAppota(signature, signed_data, count, type, mContext, handlerIsOk);

    }

    // update as type of buying
    private static boolean updateBuyItemAppota(String signature, String signed_data, int count,
                                               int type, Context mContext, Handler handlerIsOk) {

            // Reports a purchase to the updateBuyItemGoogle endpoint with its signed data and
            // signature, the type, count, user_type "1" and a random transaction_id; the reply
            // goes through handlerupdateUser like the other user updates.
            String _Url = Server_URL + "updateBuyItemGoogle/";
            handlerAddUserMonster = handlerIsOk;
            jsonAnalysis = new JsonAnalysis(_Url, mContext);
            jsonAnalysis.addParam("user_id",
                    String.valueOf(MonterActivity.getLocalUserId()));

            jsonAnalysis.addParam("type", String.valueOf(type));
            jsonAnalysis.addParam("count", String.valueOf(count));
            jsonAnalysis.addParam("user_type", "1");
            jsonAnalysis.addParam("transaction_id", getRandomString(30));
            jsonAnalysis.addParam("signed_data", signed_data);
            jsonAnalysis.addParam("signature", signature);
            jsonAnalysis.Execute("data", handlerupdateUser);
            return true;
    }


    /**
     * Only sets the screen name on the tracker and sends no hit, so the name applies to hits sent
     * later from the same tracker.
     */
    public static void googleAnalyticsAndengine(Context view, String text) {
        if (view != null && EasyTracker.getInstance(view) != null) {
            EasyTracker.getInstance(view).set("&cd", text);
        }
    }

    /**
     * Posts a title, a count from MonterActivity.tierQuantity, a type, the message and the local
     * user id as a UTF-8 form. The call blocks the calling thread until the server answers,
     * ignores the response and any IOException, and always shuts the client's connection manager
     * down afterwards.
     */
    public static void sendServerMessage(Context mcontext, String message, String title, int type) {
        String URL = "http://game-server.example/mmdus/downloadImage/sendMessage/";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(URL);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();

        nvps.add(new BasicNameValuePair("title", title));
        nvps.add(new BasicNameValuePair("count", (MonterActivity.tierQuantity)
                + ""));
        nvps.add(new BasicNameValuePair("type", type + ""));
        nvps.add(new BasicNameValuePair("message", message));
        nvps.add(new BasicNameValuePair("user_id", MonterActivity
                .getLocalUserId() + ""));
        try {

            httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
            httpClient.execute(httpPost);

        } catch (IOException executor) {

        } finally {
            httpClient.getConnectionManager().shutdown();
        }

        return;

    }

    /**
     * Builds a string of the requested length from ALLOWED_CHARACTERS; a size of 0 or less gives
     * the empty string. The request methods use length 30 for transaction_id.
     */
    public static String getRandomString(int sizeOfRandomString) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random
                    .nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }

    public static long getDifDate(String strDate) {
        long milliseconds = 0;
        try {
            // The pattern reads a year/month/day date followed by the literal text 23:59:59, since
            // digits are not pattern letters. The difference from now is returned in whole hours
            // truncated toward zero: 90 minutes ahead gives 1. Unparseable text leaves
            // milliseconds at 0, giving a large negative number.
            Date date = new SimpleDateFormat("yyyy/MM/dd 23:59:59", Locale.JAPAN).parse(strDate);
            milliseconds = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return ((milliseconds - System.currentTimeMillis()) / 3600000);
    }


    /**
     * Returns the first entry listed in the folder that holds baseFile, or null when that folder
     * is empty or cannot be listed. The path must contain a "/", and the listing order comes from
     * File.listFiles, which promises none.
     */
    public static File getFile(File baseFile) {
        String strBaseFile = baseFile.getPath();

        int index = strBaseFile.lastIndexOf("/");
        File file = null;
        String path = strBaseFile.substring(0, index);
        file = new File(path);
        File[] list = file.listFiles();
        if (list != null) {
            if (list.length > 0) {
                file = list[0];
                return file;
            }
        }

        return null;

    }

    public static boolean updateUserFriendListToServer(String listId, int userFriendStatus, Context mContext,
                                                       Handler handlerIsOk) {
        // Sends a prepared list of friendship ids as one text value with a shared new status; the
        // reply goes through handlerAddReqFriend like the single-friend updates.
        handlerAddRequestFriend = handlerIsOk;
        String _Url = Server_URL + "updateUserFriendList/";
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("list_id", String.valueOf(listId));

        jsonAnalysis.addParam("user_friend_status", String.valueOf(userFriendStatus));

        jsonAnalysis.addParam("user_id", String.valueOf(MonterActivity.getLocalUserId()));
        jsonAnalysis.Execute("data", handlerAddReqFriend);
        return true;
    }

    //update money
    public static boolean updateMoney(int userId, Context mContext, int num) {
        // Rejects amounts below 0 or above 500000 with false. Otherwise it sends the amount with
        // buy_type 17 and bview false, so a failure opens no dialog, and it does not store a
        // callback of its own.
        if (num < 0 || num > 500000)
            return false;
        String _Url = Server_URL + "updateUser/";
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        jsonAnalysis.addParam("user_id", String.valueOf(userId));
        jsonAnalysis.addParam("money", String.valueOf(num));
        jsonAnalysis.addParam("buy_type", "17");
        jsonAnalysis.setBview(false);
        jsonAnalysis.Execute("data", handlerupdateUser);
        return true;
    }

    //end update
    //get date time server
    public static long getDateTimeServer(Handler handlerIsOk, Context mContext) {
        // Unlike getTimeServer, this uses its own local JsonAnalysis and hands the reply straight
        // to handlerIsOk, so the shared request and serverTime stay untouched; the caller must
        // parse the reply itself. The return value is always 0.
        String _Url = Server_URL + "getDateTimeServer/";
        handlergetTimeOk = handlerIsOk;
        JsonAnalysis jsonAnalysis1 = new JsonAnalysis(_Url, mContext);
        jsonAnalysis1.setBview(false);
        jsonAnalysis1.Execute("data", handlerIsOk);
        return 0L;
    }


    /**
     * Scales a square avatar by height: 80% on type 1, so 100 becomes 80, and unchanged elsewhere.
     * On full HD the size is instead height times AddTeam.scalleFullHd times 0.87. The bitmap is
     * only rebuilt when the size actually changes, and the output is square with the new size on
     * both sides.
     */
    public static Bitmap getResizedBitmapAvatar(Bitmap bm) {
        if (bm == null)
            return null;
        int heght = 0;
        heght = bm.getHeight();
        int newHeight = 0;
        float scall = 1f;
        if (ScreenType == 1) {
            scall = 8 / 10f;
        }
        newHeight = Math.round(heght * scall);
        if (ScreenTypeFullHd) {
            newHeight = (int) Math.round(heght * AddTeam.scalleFullHd* (87.0/100));
        }
        if (newHeight != heght)
            bm = getResizedBitmapFull(bm, newHeight, newHeight);
        return bm;
    }

    /**
     * Leaves the avatar unchanged except on full HD, where it becomes a square of height times
     * AddTeam.scalleFullHd times 0.6; it is rebuilt only when that size differs from the original
     * height.
     */
    public static Bitmap getResizedBitmapAvatarForBarAvatar(Bitmap bm) {
        if (bm == null)
            return null;
        int heght = 0;
        heght = bm.getHeight();
        int newHeight = 0;
        float scall = 1f;

        newHeight = Math.round(heght * scall);
        if (ScreenTypeFullHd) {
            newHeight = (int) Math.round(heght * AddTeam.scalleFullHd* (60.0/100));
        }
        if (newHeight != heght)
            bm = getResizedBitmapFull(bm, newHeight, newHeight);
        return bm;
    }
}
