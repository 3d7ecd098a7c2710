/*
 * Runs the game's main menu screen. It builds a horizontally scrolling layout that holds a main
 * panel and a side menu. Tab clicks and Back presses swap screens into the shared container
 * mLLMain, while the header shows coins, stones, rank, stamina, tokens and experience. Most state
 * is kept in static fields, so other view classes can call changeViewLL, addView, setNotification
 * and the counter methods without an activity reference. indexView records the screen on show and
 * drives back navigation in onKeyDown; menuTap stops a tab from being rebuilt while it is already
 * open. Stamina and tokens refill through CountDownTimers that write their remaining time into
 * CheckUser, and onCreate must run initOther, initView, setEvent and initData in that order.
 */
package com.lantario.monter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantario.constant.config;
import com.lantario.entitty.MasterData;
import com.lantario.entitty.UserData;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjUser;
import com.lantario.payment.IabHelper;
import com.lantario.sqllite.Bbs;
import com.lantario.sqllite.CheckUser;
import com.lantario.sqllite.MySQLiteHelper;
import com.lantario.sqllite.StageSQL;
import com.lantario.utils.CustomExceptionHandler;
import com.lantario.utils.ImageCache1;
import com.lantario.utils.Logger;
import com.lantario.utils.Root;
import com.lantario.utils.Settings;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.AddTeam;
import com.lantario.viewcustom.BattleHistory;
import com.lantario.viewcustom.BbsDetailView;
import com.lantario.viewcustom.BbsMenu;
import com.lantario.viewcustom.Clear;
import com.lantario.viewcustom.ConfirmDialog;
import com.lantario.viewcustom.DialogRegisterMail;
import com.lantario.viewcustom.DialogTutorial;
import com.lantario.viewcustom.EndOnline;
import com.lantario.viewcustom.FragmentView;
import com.lantario.viewcustom.FriendMainView;
import com.lantario.viewcustom.FriendSearchView;
import com.lantario.viewcustom.GachaView;
import com.lantario.viewcustom.HelpSubList;
import com.lantario.viewcustom.HelpView;
import com.lantario.viewcustom.LoginBonusView;
import com.lantario.viewcustom.MonterBoxMenu;
import com.lantario.viewcustom.MyHorizontalScrollView;
import com.lantario.viewcustom.MySprite2;
import com.lantario.viewcustom.NewsView;
import com.lantario.viewcustom.OnlineView;
import com.lantario.viewcustom.OtherListView;
import com.lantario.viewcustom.StageListDetailView;
import com.lantario.viewcustom.StageListViewCustom;
import com.lantario.viewcustom.TimerProgress;
import com.lantario.viewcustom.TopicsView;
import com.lantario.viewcustom.TradeExhibit;
import com.lantario.viewcustom.TradeExhibitConfir;
import com.lantario.viewcustom.TradeExhibitSetItem;
import com.lantario.viewcustom.TradeGetExhibit;
import com.lantario.viewcustom.TradeMain;
import com.lantario.viewcustom.TradeMyExhibitView;
import com.lantario.viewcustom.TradeSuccess;
import com.directtap.DirectTap;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;

import java.net.URLDecoder;
import java.util.ArrayList;

public class MonterActivity extends Activity {
    public static final int DIALOG_1002 = 1002;
    public static final int DIALOG_INTERNET = 404;
    public static final int DIALOG_LOADING = 2;

    /**
     * Position pairs (an index and a top value) for the news, help main and help sub lists. Only
     * the news pair is zeroed in this class, by initOther and resetNewsPosition.
     */
    public static int newsIndex = 0, newsTop = 0;
    public static int helpMainIndex = 0, helpMainTop = 0;
    public static int helpSubIndex = 0, helpSubTop = 0;

    public static int playingStageCatId = 0;
    public static int mModeCatType = 0;
    public static int indexStage = 0;

    /**
     * Created in onCreate and then read by initData, checkGCM, the volume handling and the
     * tutorial code; changes only persist when saveSettings is called.
     */
    public static Settings mSetting;
    public static Bbs mBbs;
    public static StageSQL mStageSQL;
    /**
     * Holds MySprite2.stepByStep while the activity is in the background: onPause stores it here
     * and forces the sprite value to 2, and onResume copies it back.
     */
    public static int gachaStepByStep = 0;
    /**
     * Copied from mSetting in initData. bgmOn gates each start and pause of the theme music, and
     * soundOn gates playback in playSound.
     */
    public static Boolean bgmOn = false, soundOn = true;

    /**
     * Reset to 1 and false by initData on each start of the activity.
     */
    public static int currentNewsIndex = 1;
    public static Boolean newsLoadingDone = false;
    public static int friendRequestCount = 0;

    /**
     * Filled once by setSound during initOther, with the music and system stream volumes and their
     * maximums as the device reports them.
     */
    public static AudioManager audioManager;
    public static int currentMusicVolume;
    public static int maxMusicVolume;
    public static int currentSoundVolume;
    public static int maxSoundVolume;
    /**
     * Shared pool built in setSound with room for two streams at once on the system stream;
     * playSound loads each effect into it.
     */
    public static SoundPool sounds;

    public static Context appContext;
    /**
     * Read from the default shared preferences under key "at" in onCreate, with an empty string
     * when the key is absent.
     */
    public static String accessTokenT;
    /**
     * Side menu view built by OtherListView in initOther. Its measured width is the scroll offset
     * used to reveal it, and setNotification reads the news and topic badges from it.
     */
    private static View otherMenu;
    /**
     * Tab currently open: 1 stage, 2 monster box, 3 gacha, 4 friend, 5 online, 6 side menu, 0
     * after some sub-screens. Each tab click does nothing when menuTap already holds its number.
     * lastMenuTap keeps the last tab number set alongside it.
     */
    public static int menuTap = 0;
    public static int lastMenuTap = 1;
    private TextView mTxtUserName;

    public static MySQLiteHelper sMySql;
    /**
     * Cancelled in onDestroy when it is set; it is not assigned anywhere in this class.
     */
    public static AsyncTask<Void, Void, Void> mRegisterTask;
    public static int sRequestCode = 1;
    /**
     * True while a regeneration countdown is running. getTimeStaminar and getTimeToken start a new
     * countdown only while the flag is false, and each onTick calls onFinish once the flag has
     * been cleared.
     */
    public static boolean sModeStamina = false;
    public static boolean sModeToken = false;
    public static int monsterId = 0;
    public static int fragmentId = 0;
    /**
     * Screen code used by onKeyDown to find the parent screen. Tab roots are 1, 10, 20, 30, 40 and
     * 50, and deeper screens use nearby numbers, for example 11 to 15 under the monster box, 331
     * to 333 under 33 and 351 to 368 under 35. lastIndexView is what the cover tap restores when
     * it closes the side menu.
     */
    public static int indexView = 1, lastIndexView = 1;
    
    /**
     * Set from the user's tutorial flag: true only when it is 1. While it is false the tutorial
     * flow is active, so friend and online clicks do nothing, Back always shows the exit dialog
     * and all badges are hidden.
     */
    public static boolean mTutorial = true;
    /**
     * Advanced once a minute by counterTime. countTime cycles 0, 1, 0, 1 because it is reset each
     * time it reaches 2.
     */
    public static long counterTimeMinus = 0L;
    public static int countTime = 0;
    public static CountDownTimer counterTime;
    /**
     * Result of Root.isDeviceRooted. When it is true, DirectTap is not started and showExitDialog
     * uses Utils.showExitDialog instead of the DirectTap finish screen.
     */
    public static boolean isRoot = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Root mRoot = new Root();
        isRoot = mRoot.isDeviceRooted();
        System.gc();

        // Replaces the default handler for uncaught exceptions with CustomExceptionHandler for
        // every thread of the process, so a crash in the setup steps below is routed there.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(
                getBaseContext(), "MonterActivity"));
        mSetting = new Settings(this);
        // mUserData is static and is never assigned in this class, so it must already hold a value
        // when onCreate runs. The user's language overwrites the saved setting and is saved at
        // once.
        mSetting.localLanguage = mUserData.getUserInfo().getLang();
        mSetting.saveSettings();

        // Applied before initOther inflates any layout; onResume applies the same language again
        // to the application context.
        Utils.setLocale(mSetting.localLanguage, getBaseContext());

        appContext = getApplicationContext();
        // Bundle.getInt gives 0 for a missing key. bonusContiCount and bonusTotalCount are later
        // passed to LoginBonusView by displayLoginBonus.
        Bundle extras = this.getIntent().getExtras();
        bonusContiCount = extras.getInt("bonusContiCount");
        bonusTotalCount = extras.getInt("bonusTotalCount");
        getPoint = extras.getInt("getPoint");
        
        // A flag value of 1 gives normal mode; any other value, including 0 or 2, keeps the
        // tutorial active.
        if(mUserData.getUserInfo().getTutorial() == 1){
            mTutorial = true;
        }else{
            mTutorial = false;
        }
        // initOther sets the content view and mainMenu. initView looks widgets up in that
        // hierarchy. setEvent needs those buttons and mCheckUser, and initData needs sObjUser, so
        // these calls cannot be reordered.
        initOther();
        initView();

        mCheckUser = new CheckUser(getBaseContext());
        sObjUser = new ObjUser();
        setEvent();
        initData();

        // get access token
        accessTokenT = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("at", "");

        // restarts itself every minute and advances the stored reference times
        counterTime = new CountDownTimer(60000, 60000) {
            @Override
            public void onTick(long millisUntilFinished) {
                
            }

            @Override
            public void onFinish() {
                // Called at the end of each 60000 ms period. countTime goes 0 to 1 after the first
                // minute, then reaches 2 after the second and drops back to 0. Both CheckUser
                // reference times grow by 60 for each 60000 ms period.
                counterTimeMinus = counterTimeMinus + 1;
                counterTime.onTick(60000);
                counterTime.start();
                countTime = countTime + 1;
                if(countTime == 2){
                    countTime = 0;
                }
                CheckUser.setOldTime(mCheckUser.getOldTime() + 60);
                CheckUser.setOldTimeToken(mCheckUser.getOldTimeToken() + 60);
            }
        };
        counterTime.start();

        //==============Direct tap======//
        if(!isRoot){
            new DirectTap
            .Starter(this, "YOUR_DIRECTTAP_APP_ID")
            .setFullScreenOrientation(2)
                .start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The locale, the paused music and the gacha animation step saved by onPause are all
        // restored here.
        Utils.setLocale(mSetting.localLanguage, getApplicationContext());
        resumeMusic();
        MySprite2.stepByStep = gachaStepByStep;
        Logger.error("", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the theme and any gacha music, then parks MySprite2.stepByStep at 2 until
        // onResume restores the saved step.
        pauseMusic();
        gachaStepByStep = MySprite2.stepByStep;
        MySprite2.stepByStep = 2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Settings are saved before the teardown below. A stamina counter of 2 becomes 3. A token
        // counter of 2 becomes 3, and any other token value becomes 1. onKeyDown applies the same
        // counter update when Home is pressed.
        mSetting.saveSettings();
        stopMusic();
        if(mCheckUser.getCountStamina() == 2){
            mCheckUser.addCountStamina(3);
        }
        if(mCheckUser.getCountToken() == 2){
          mCheckUser.addcountToken(3);
        }else{
          mCheckUser.addcountToken(1);
        }
        if(mRegisterTask != null){
            mRegisterTask.cancel(true);
        }
        // Strips listeners and drawables from every view in the content area. freeAll then
        // releases the shared data and ends the process with System.exit.
        cleanupView(mLLMain);
        freeAll();
        GCMRegistrar.onDestroy(getBaseContext());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with activityStop in onStop so analytics sees each visible session of this
        // activity.
        EasyTracker.getInstance(getBaseContext()).activityStart(this);
    }

    @Override
    protected void onStop() {
        EasyTracker.getInstance(getBaseContext()).activityStop(this);
        super.onStop();
    }

    
    /**
     * Records the current and maximum volumes of the music and system streams, and creates the
     * SoundPool that playSound uses.
     */
    public void setSound() {
        audioManager = (AudioManager) this
                .getSystemService(Context.AUDIO_SERVICE);
        maxMusicVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentMusicVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);

        maxSoundVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        currentSoundVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_SYSTEM);

        sounds = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);
    }

    public static MyHorizontalScrollView scrollView;
    public static LinearLayout mLLMain, mLLMain1, mLLMain2, coverMain;

    /**
     * Builds the two-panel layout: index 0 of children is the main panel and index 1 the side
     * menu, and scrollToViewIdx 0 starts on the main panel. It also resets menuTap and the news
     * position and ends by preparing sound.
     */
    public void initOther() {
        LayoutInflater inflater = LayoutInflater.from(this);
        scrollView = (MyHorizontalScrollView) inflater.inflate(R.layout.main,
                null);
        menuTap = 0;
        // The scroll view becomes the content view, so initView's findViewById calls search inside
        // it.
        setContentView(scrollView);
        newsIndex = 0;
        newsTop = 0;

        OtherListView mOtherView = new OtherListView(this, this);
        otherMenu = mOtherView.getView();

        mainMenu = inflater.inflate(R.layout.main2, null);

        // HorzScrollWithListMenu
        mBtnOther = (Button) mainMenu.findViewById(R.id.main_btnOther);
        // The Other button toggles the side menu through HorzScrollWithListMenu, whose static
        // menuOut flag is shared with the cover tap, changeViewLL, addView and onKeyDown.
        mBtnOther
                .setOnClickListener(new HorzScrollWithListMenu.ClickListenerForScrolling(
                        scrollView, otherMenu));
        
        // Overlay over the main panel while the side menu is open; a tap on it closes the menu
        // again.
        coverMain = (LinearLayout)mainMenu.findViewById(R.id.coverMain);
        // cover background;
        coverMain.getBackground().setAlpha(100);
        
        View[] children = new View[] { mainMenu, otherMenu };
        int scrollToViewIdx = 0;
        LinearLayout mBtnOtherField = (LinearLayout) mainMenu.findViewById(R.id.main_btnOther_field);
        scrollView.initViews(children, scrollToViewIdx,
                new HorzScrollWithListMenu.SizeCallbackForMenu(mBtnOtherField));
        scrollView.smoothScrollTo(0, 0);
        
        // When the menu is closed, the tap shows the cover and scrolls by the full view width.
        // When it is open, the tap hides the cover, scrolls back to 0 and restores the screen code
        // saved in lastIndexView. menuOut is flipped after either branch.
        coverMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!HorzScrollWithListMenu.ClickListenerForScrolling.menuOut){
                    coverMain.setVisibility(View.VISIBLE);
                    scrollView.smoothScrollTo(scrollView.getWidth(), 0);
                }else{
                    coverMain.setVisibility(View.GONE);
                    scrollView.smoothScrollTo(0, 0);
                    indexView = lastIndexView;
                }
                HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = !HorzScrollWithListMenu.ClickListenerForScrolling.menuOut;
               
            }
        });
        
        Utils.setFontlayout(mainMenu, this.getAssets());
        setSound();
    }

    // init view here
    public static Button mBtnFriend, mBtnOnline, mBtnStage, mBtnGacha;
    public static Button mBtnMonster, mBtnOther;
    public static TextView mTxtCoin, mTxtStone;
    public static TextView mTxtLevel, mTxtTimeStaminar, mTxtTimeToken;
    public static TextView mTxtStaminar, mTxtToken;

    public static ProgressBar mProBarStaminar, mProBarToken;
    public static TimerProgress mTimerProgressBarExp;

    public static ImageView mImgVFriend, mImgVOnline, mImgVStage, mImgVGacha;
    public static ImageView mImgVMonster, mImgVOther;
    
    /**
     * Looks up the header, tab buttons and highlight images. It has to run after initOther,
     * because the lookups search the content view set there.
     */
    public void initView() {
        mBtnFriend = (Button) findViewById(R.id.main_btnFriend);
        mBtnOnline = (Button) findViewById(R.id.main_btnOnline);
        mBtnStage = (Button) findViewById(R.id.main_btnStage);
        mBtnMonster = (Button) findViewById(R.id.main_btnMonster);
        mBtnGacha = (Button) findViewById(R.id.main_btnGacha);
        mLLMain = (LinearLayout) findViewById(R.id.main_llmain);
        mTxtCoin = (TextView) findViewById(R.id.main_txtCoin);
        mTxtLevel = (TextView) findViewById(R.id.main_user_txtLevel);
        mTxtStaminar = (TextView) findViewById(R.id.main_user_txtStaminar);
        mTxtStone = (TextView) findViewById(R.id.main_txtStone);
        mTxtToken = (TextView) findViewById(R.id.main_user_txtToken);
        mTxtUserName = (TextView) findViewById(R.id.main_txtUserName);

        mProBarStaminar = (ProgressBar) findViewById(R.id.main_progessStaminar);
        mProBarToken = (ProgressBar) findViewById(R.id.main_progressToken);
        mTimerProgressBarExp = (TimerProgress) findViewById(R.id.main_bar_level);
        mTxtTimeStaminar = (TextView) findViewById(R.id.main_txtTimeStaminar);
        mTxtTimeToken = (TextView) findViewById(R.id.main_txtTimeToken);
        Utils.setFontlayout(mainMenu, getAssets());

        // main view 1
        mLLMain1 = (LinearLayout) findViewById(R.id.main_top_menu1);
        mLLMain2 = (LinearLayout) findViewById(R.id.main_top_menu2);

        mImgVFriend = (ImageView) findViewById(R.id.main_imgFriend);
        mImgVStage = (ImageView) findViewById(R.id.main_imgStage);
        mImgVOther = (ImageView) findViewById(R.id.main_imgOther);
        mImgVOnline = (ImageView) findViewById(R.id.main_imgOnline);
        mImgVMonster = (ImageView) findViewById(R.id.main_imgMonster);
        mImgVGacha = (ImageView) findViewById(R.id.main_imgGacha);
    }

    /**
     * Stage, friend and online are always wired. Monster and gacha get listeners only in normal
     * mode or when CheckUser's tutorial stage is 1 or 2. Otherwise they stay unwired until the
     * tutorial dialog's cancel button or onActivityResult result 1 wires them.
     */
    public void setEvent() {
        mBtnFriend.setOnClickListener(clickFriend);
        mBtnOnline.setOnClickListener(clickOnline);
        mBtnStage.setOnClickListener(clickStage);
        if(mTutorial){
            mBtnMonster.setOnClickListener(clickMonster);
            mBtnGacha.setOnClickListener(clickGacha);
        }else if(mCheckUser.getTutorial() == 1 || mCheckUser.getTutorial() == 2){
            mBtnMonster.setOnClickListener(clickMonster);
            mBtnGacha.setOnClickListener(clickGacha);
         }
    }

    int btnWidth;
    boolean menuOut = false;

    /**
     * Fills the header from sObjUser and mCheckUser after createCountStamina has reset both
     * timers. It then starts regeneration through getTimeStaminar and getTimeToken when a value is
     * below its maximum.
     */
    public void setData() {
        createCountStamina();
        TextView txtRank = (TextView) findViewById(R.id.main_user_rank_text);
        txtRank.setVisibility(View.VISIBLE);
        TextView txtStamina = (TextView) findViewById(R.id.main_user_stamina_text);
        txtStamina.setVisibility(View.VISIBLE);
        TextView txtBP = (TextView) findViewById(R.id.main_user_bp_text);
        txtBP.setVisibility(View.VISIBLE);
        mTxtTimeStaminar.setVisibility(View.VISIBLE);
        mTxtTimeToken.setVisibility(View.VISIBLE);
        mTxtCoin.setText(Integer.toString(sObjUser.getCoin()));
        mTxtLevel.setText(Integer.toString(sObjUser.getRank()));
        mTxtStaminar.setText(" " + Integer.toString(
                mCheckUser.getStaminar()) + "/"
                + Integer.toString(sObjUser.getStaminaMax()));
        mTxtStone.setText(Integer.toString(sObjUser.getStone()));
        mTxtToken.setText(Integer.toString(mCheckUser.getToken()) + "/"
                + Integer.toString(sObjUser.getTokenMax()));
        // The stored name is URL-decoded with the single-argument decode, which uses the platform
        // default charset; a null name shows "???".
        if (sObjUser.getUserName() != null) {
            mTxtUserName.setText(URLDecoder.decode(sObjUser.getUserName()));
        } else {
            mTxtUserName.setText("???");
        }
        mTimerProgressBarExp.setMax(sObjUser.getExpMax());
        mTimerProgressBarExp.setProgress(sObjUser.getExp());
        // Bars are scaled by 30. For example, stamina 7 with a maximum of 20 gives progress 210
        // out of 600.
        mProBarStaminar.setMax(sObjUser.getStaminaMax() * 30);
        mProBarStaminar.setProgress(mCheckUser.getStaminar() * 30);

        mProBarToken.setMax(sObjUser.getTokenMax() * 30);
        mProBarToken.setProgress(mCheckUser.getToken() * 30);
        getTimeStaminar();
        getTimeToken();
    }

    // click button
    public static View.OnClickListener clickFriend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onlyPlayMusic();
            if(mTutorial){
                indexView = 30;
                if (MonterActivity.menuTap != 4) {
                    lastMenuTap = 4;
                    MonterActivity.menuTap = 4;
                    
                    FriendMainView mFriendMainView = new FriendMainView(
                            mLLMain.getContext());
                    changeViewLL(mFriendMainView.getView());
                    resetNewsPosition();
                }
            }
        }
    };
    /**
     * Same pattern as clickFriend, using tab 5 and screen code 40.
     */
    public static View.OnClickListener clickOnline = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onlyPlayMusic();
            if(mTutorial){
                indexView = 40;
                if (MonterActivity.menuTap != 5) {
                    lastMenuTap = 5;
                    MonterActivity.menuTap = 5;
                    OnlineView onlineView = new OnlineView(
                            mLLMain.getContext());
                    changeViewLL(onlineView.getView());
                    resetNewsPosition();
    
                }
            }
        }
    };
    /**
     * In tutorial mode the highlight animation on the stage image is cleared, but the tab itself
     * is switched only in normal mode.
     */
    public View.OnClickListener clickStage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(!mTutorial){

                mImgVStage.clearAnimation();
                mImgVStage.setBackgroundResource(R.drawable.btn_blackout);
            }
            onlyPlayMusic();
            if(mTutorial){
                indexView = 1;
                if (MonterActivity.menuTap != 1) {
                    lastMenuTap = 1;
                    menuTap = 1;
                    // The old content is stripped and removed here because addStageView does not
                    // remove existing children itself.
                    cleanupView(mLLMain);
                    System.gc();
                    mLLMain.removeAllViews();
                    addStageView();
                    resetNewsPosition();
                }
            }
        }
    };
    /**
     * Unlike friend and online, this listener switches to gacha in tutorial mode as well. In that
     * mode it first hides the gacha highlight and makes both the gacha and monster buttons
     * unclickable.
     */
    public static View.OnClickListener clickGacha = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(!mTutorial){
                mImgVGacha.clearAnimation();
                mImgVGacha.setBackgroundResource(R.drawable.btn_blackout);
                mImgVGacha.setVisibility(View.GONE);
                mBtnGacha.setClickable(false);
                mBtnMonster.setClickable(false);
            }
            onlyPlayMusic();
            
            indexView = 20;
            if (MonterActivity.menuTap != 3) {
                lastMenuTap = 3;
                menuTap = 3;
                GachaView mGacha = new GachaView(v.getContext());
                changeViewLL(mGacha.getView());
                resetNewsPosition();
            }
            
        }
    };

    /**
     * An instance listener, because MonterBoxMenu is built with this activity. In tutorial mode it
     * also disables both the monster and gacha buttons after clearing the highlight.
     */
    public View.OnClickListener clickMonster = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onlyPlayMusic();
            if(!mTutorial){

                mImgVMonster.clearAnimation();
                mImgVMonster.setBackgroundResource(R.drawable.btn_blackout);
                mImgVMonster.setVisibility(View.VISIBLE);
                mBtnMonster.setClickable(false);
                mBtnGacha.setClickable(false);
            }
            indexView = 10;
            if (MonterActivity.menuTap != 2) {
                lastMenuTap = 2;
                menuTap = 2;
                mMonterBoxMenu = new MonterBoxMenu(mLLMain.getContext(),
                        MonterActivity.this);
                changeViewLL(mMonterBoxMenu.getView());
                resetNewsPosition();
            }
        }
    };
    public int getPoint;
    public static MonterBoxMenu mMonterBoxMenu;

    /**
     * Replaces the content area: it shows both top bars, strips and removes the old views, applies
     * the fonts to the new view and adds it at full size. If the side menu is open it scrolls back
     * to 0, clears menuOut and hides the cover. Tab clicks and most Back steps use it.
     */
    public static void changeViewLL(View view) {
        mLLMain1.setVisibility(View.VISIBLE);
        mLLMain2.setVisibility(View.VISIBLE);
        cleanupView(mLLMain);
        System.gc();
        mLLMain.removeAllViews();
        ViewGroup.LayoutParams pParrams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        Utils.setFontlayout(view, mLLMain.getContext().getAssets());

        mLLMain.addView(view, pParrams);

        if (HorzScrollWithListMenu.ClickListenerForScrolling.menuOut) {
            scrollView.smoothScrollTo(0, 0);
            HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
            coverMain.setVisibility(View.GONE);
        }
    }
    
    /**
     * Zeroes only the news list position; the help positions are left untouched.
     */
    public static void resetNewsPosition(){
        newsIndex = 0;
        newsTop = 0;
    }
    
    /**
     * Shows the stage list with both top bars. It strips the old views but does not remove them or
     * apply fonts, so callers that need an empty container call removeAllViews first.
     */
    public static void addStageView() {
        mLLMain1.setVisibility(View.VISIBLE);
        mLLMain2.setVisibility(View.VISIBLE);
        StageListViewCustom listStage = new StageListViewCustom(
                mLLMain.getContext());

        ViewGroup.LayoutParams pParrams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        cleanupView(mLLMain);
        mLLMain.addView(listStage.getView(), pParrams);

        if (HorzScrollWithListMenu.ClickListenerForScrolling.menuOut) {
            scrollView.smoothScrollTo(0, 0);
            HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
            coverMain.setVisibility(View.GONE);
        }
    }

    /**
     * Same swap as changeViewLL, except that fonts come from the given context's assets and the
     * badges are refreshed through setNotification afterwards.
     */
    public static void addView(View view, Context mContext) {

        mLLMain1.setVisibility(View.VISIBLE);
        mLLMain2.setVisibility(View.VISIBLE);
        cleanupView(mLLMain);
        System.gc();
        ViewGroup.LayoutParams pParrams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLLMain.removeAllViews();

        Utils.setFontlayout(view, mContext.getAssets());
        mLLMain.addView(view, pParrams);

        if (HorzScrollWithListMenu.ClickListenerForScrolling.menuOut) {
            scrollView.smoothScrollTo(0, 0);
            HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
            coverMain.setVisibility(View.GONE);
        }
        setNotification();
    }
    /**
     * Swaps the content like addView but leaves the visibility of the two top bars as it was; the
     * trade screens in onKeyDown use it.
     */
    public static void addViewHideTop(View view, Context mContext) {
        ViewGroup.LayoutParams pParrams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        cleanupView(mLLMain);
        System.gc();
        mLLMain.removeAllViews();

        Utils.setFontlayout(view, mContext.getAssets());
        mLLMain.addView(view, pParrams);

        if (HorzScrollWithListMenu.ClickListenerForScrolling.menuOut) {
            scrollView.smoothScrollTo(0, 0);
            HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
            coverMain.setVisibility(View.GONE);
        }
        setNotification();
    }

    //======Data work=======//
    public static MasterData mMasterdata;
    public static UserData mUserData;
    public static CheckUser mCheckUser;
    public static ObjUser sObjUser;
    public static int sStone;

    /**
     * Without master data the activity finishes and the process exits with status -1. Otherwise it
     * gives the data holders this context, creates the SQLite helper that Bbs and addDataToObj
     * use, copies the sound settings, loads the data, starts the theme, registers push and sets
     * the badges.
     */
    public void initData() {
        if (mMasterdata == null) {
            this.finish();
            System.exit(-1);
        }else {
            mMasterdata.mContext = this;
            mUserData.mContext = this;
            mMasterdata.mContext = this;

            Utils.mcContext = getBaseContext();
            // sMySql must exist before updateAll, because addDataToObj reads the category list
            // through it.
            sMySql = new MySQLiteHelper(this);
            bgmOn = mSetting.bgmOn;
            soundOn = mSetting.soundOn;

            friendRequestCount = mSetting.friendRequestCount;
            currentNewsIndex = 1;
            newsLoadingDone = false;
            mBbs = new Bbs(sMySql, this);
            updateAll();
            // music Theme
            playMusic(this, 1);
            // register notification push server
            checkGCM();
            setNotification();
        }
    }

    /**
     * Runs synchronously through updateMasterData to setAllData. updateUser instead reloads the
     * user asynchronously and reaches setAllData only through handlerLoadUserOk.
     */
    public void updateAll() {
        updateMasterData();
    }

    public void updateUser() {
        mUserData.setmUserId(mCheckUser.getIdPlayer());
        mUserData.update(handlerLoadUserOk);
    }

    public void updateMasterData() {
        setAllData();
    }

    /**
     * Built with the no-argument Handler constructor on the thread that creates the activity, so
     * handleMessage runs on that thread. A result without "ok" set to true is ignored.
     */
    final Handler handlerLoadUserOk = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isOk = msg.getData().getBoolean("ok");
            if (isOk) {
                setAllData();
            }
        }
    };

    public static MasterData getmMasterdata() {
        return mMasterdata;
    }
    public static UserData getmUserData() {
        return mUserData;
    }
    
    /**
     * Falls back to the id stored in CheckUser when mUserData is null, as it is after freeAll.
     */
    public static int getLocalUserId() {
        if (mUserData != null) {
            return mUserData.getUserInfo().getUserId();
        } else {
            return mCheckUser.getIdPlayer();
        }
    }

    public static void updateLevel(int exp, int level) {
        mTxtLevel.setText(Integer.toString(level));
    }

    /**
     * Loads the category list into master data through sMySql and refreshes sObjUser from the
     * current user data.
     */
    public static void addDataToObj() {
        mMasterdata.getCategoryList(sMySql);

        sObjUser = mUserData.getUserInfo();
    }

    public static ObjUser getLocalUserInfo() {
        sObjUser = mUserData.getUserInfo();
        return sObjUser;
    }

    // ///////////////////////////////////////////
    // count staminar and token/////////////
    // ///////////////////////////////////////////
    private void createCountStamina() {
        // Both reference times go back to a full period and the view strings to "5:00" and "4:00"
        // before the header is drawn, so any running countdown is replaced by getTimeStaminar and
        // getTimeToken in setData.
        resetStamina();
        resetToken();
        mTxtTimeStaminar.setText(mCheckUser.getTimeStaminaView());
        mTxtTimeToken.setText(mCheckUser.getTimeTokenView());
    }

    /**
     * At most one stamina countdown exists; countDowStaminar cancels the previous one before it
     * creates a new one.
     */
    private static CountDownTimer staminaTimer;

    /**
     * Does nothing until both mCheckUser and sObjUser exist. Below the maximum, a countdown of
     * getTimeStamina milliseconds starts only if none is running. At the maximum, any countdown is
     * cancelled and its onFinish is called directly; the increment there is clamped, so stamina
     * stays at the maximum. The time is then reset to a full period.
     */
    public static void getTimeStaminar() {
        if (mCheckUser != null && sObjUser != null) {
            mProBarStaminar.setMax(sObjUser.getStaminaMax() * 30);
            mProBarStaminar.setProgress(mCheckUser.getStaminar() * 30);
            mTxtStaminar.setText(" " + mCheckUser.getStaminar() + "/"
                    + sObjUser.getStaminaMax());
            if (mCheckUser.getStaminar() < sObjUser.getStaminaMax()) {
                if (sModeStamina == false) {
                    sModeStamina = true;
                    countDowStaminar(mCheckUser.getTimeStamina());
                }
            } else {
                sModeStamina = false;

                if (staminaTimer != null) {
                    staminaTimer.cancel();
                    staminaTimer.onFinish();
                }
                mCheckUser.addTimeStaminar(config.STAMINA_TIME_COUNT);
                CheckUser.setTimeStaminaView("5:00");

            }
        }
    }

    /**
     * Token counterpart of getTimeStaminar, using tokenTimer, sModeToken, TOKEN_TIME_COUNT and the
     * "4:00" label.
     */
    public static void getTimeToken() {
        if (mCheckUser != null && sObjUser != null) {
            mProBarToken.setMax(sObjUser.getTokenMax() * 30);
            mProBarToken.setProgress(mCheckUser.getToken() * 30);
            mTxtToken.setText(mCheckUser.getToken() + "/"
                    + sObjUser.getTokenMax());
            if (mCheckUser.getToken() < sObjUser.getTokenMax()) {
                if (sModeToken == false) {
                    sModeToken = true;
                    countDowToken(mCheckUser.getTimeToken());
                }
            } else {
                sModeToken = false;

                if (tokenTimer != null) {
                    tokenTimer.cancel();
                    tokenTimer.onFinish();
                }
                mCheckUser.addTimeToken(config.TOKEN_TIME_COUNT);
                CheckUser.setTimeTokenView("4:00");
            }
        }
    }

    /**
     * Reuses the ThreadCount returned by getLastNonConfigurationInstance of the activity that owns
     * mLLMain. A new thread is built and started only when that returns null.
     */
    public static void setStaminar(int numBefore, int numLater, Context mContext, Handler han, ProgressBar progressBar) {
          mBgThread = (ThreadCount) ((Activity) mLLMain
          .getContext()).getLastNonConfigurationInstance();
          if (mBgThread == null) { mBgThread = new ThreadCount(numBefore,
          numLater, han, progressBar);
              mBgThread.start();
          }
    }
    
    /**
     * Counts down time milliseconds in one-second ticks. Each tick shows minutes and seconds and
     * lowers the stored stamina time by 1000, so the stored value follows the display. Once
     * stamina is full or sModeStamina has been cleared, the tick calls onFinish directly.
     */
    public static void countDowStaminar(final int time) {
        if (staminaTimer != null) {
            staminaTimer.cancel();
            staminaTimer = null;
        }

        staminaTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = "";
                // Seconds below 10 get a leading zero: 125000 ms gives 2 minutes and 5 seconds,
                // shown as "2:05", while 170000 ms gives "2:50".
                if ((millisUntilFinished / 1000) % 60 < 10) {
                    time = (millisUntilFinished / 60000) + ":0"
                            + ((millisUntilFinished / 1000) % 60);
                } else {
                    time = (millisUntilFinished / 60000) + ":"
                            + ((millisUntilFinished / 1000) % 60);
                }

                mTxtTimeStaminar.setText(time);
                CheckUser.setTimeStaminaView(time);
                mCheckUser.addTimeStaminar(mCheckUser.getTimeStamina() - 1000);

                if (mCheckUser.getStaminar() >= sObjUser.getStaminaMax()
                        || sModeStamina == false) {
                    onFinish();
                }
            }

            @Override
            public void onFinish() {
                // Adds one stamina point, capped at the maximum: 4 of 10 becomes 5, and 9 or 10 of
                // 10 both end at 10. It then resets the time and redraws the text and bar.
                sModeStamina = false;
                int max = sObjUser.getStaminaMax();
                int tmp = mCheckUser.getStaminar();

                tmp++;
                if (tmp < max) {
                    mCheckUser.addStaminar(tmp);
                } else {
                    mCheckUser.addStaminar(max);
                }

                mCheckUser.addTimeStaminar(config.STAMINA_TIME_COUNT);
                mTxtStaminar.setText(" " + mCheckUser.getStaminar() + "/"
                        + max);

                mTxtTimeStaminar.setText("5:00");
                CheckUser.setTimeStaminaView("5:00");

                mProBarStaminar.setMax(max * 30);
                mProBarStaminar.setProgress(mCheckUser.getStaminar() * 30);
                // sModeStamina was cleared at the top of onFinish, so getTimeStaminar starts the
                // next countdown here; one point is added per period until the maximum is reached.
                if (mCheckUser.getStaminar() < sObjUser.getStaminaMax()) {
                    mCheckUser.addTimeStaminar(config.STAMINA_TIME_COUNT);
                    getTimeStaminar();
                }
            }
        };
        staminaTimer.start();
    }

    /**
     * Puts the stamina countdown back to a full period and its label to "5:00" without touching
     * the stamina value.
     */
    private void resetStamina() {
        mCheckUser.addTimeStaminar(config.STAMINA_TIME_COUNT);
        CheckUser.setTimeStaminaView("5:00");
    }
    
    private void resetToken() {
        mCheckUser.addTimeToken(config.TOKEN_TIME_COUNT);
        CheckUser.setTimeTokenView("4:00");
    }

    /**
     * Redraws the token, stamina, stone, coin and experience values from current data without
     * starting or stopping any timer; onActivityResult calls it after each result.
     */
    public static void resetViewCouter() {
        mTxtToken.setText(mCheckUser.getToken() + "/"
                + sObjUser.getTokenMax());
        mTxtStaminar.setText(" " + mCheckUser.getStaminar() + "/"
                + sObjUser.getStaminaMax());
        mTxtStone.setText(sObjUser.getStone()+"");
        mTxtCoin.setText(sObjUser.getCoin()+"");
        mTimerProgressBarExp.setMax(sObjUser.getExpMax());
        mTimerProgressBarExp.setProgress(sObjUser.getExp());
    }
    private static CountDownTimer tokenTimer;

    /**
     * Same structure as countDowStaminar but for tokens: it shows the remaining time in
     * mTxtTimeToken, lowers the stored token time by 1000 per tick, and in onFinish adds one token
     * capped at the maximum, with a "4:00" reset. The next countdown is chained through
     * getTimeToken while tokens stay below the maximum.
     */
    public static void countDowToken(final int time) {
          if (tokenTimer != null) { tokenTimer.cancel(); tokenTimer = null; }
          
          tokenTimer = new CountDownTimer(time, 1000) {
              @Override
              public void onTick(long millisUntilFinished) {
                  String time = "";
                  // Formatted the same way as the stamina timer; for example, 64000 ms shows
                  // "1:04".
                  if ((millisUntilFinished / 1000) % 60 < 10) { 
                      time = (millisUntilFinished / 60000) + ":0" +
                              ((millisUntilFinished / 1000) % 60);
                  } else {
                      time = (millisUntilFinished / 60000) + ":" +
                              ((millisUntilFinished / 1000) % 60);
                  }
                  
                  mTxtTimeToken.setText(time);
                  CheckUser.setTimeTokenView(time);
                  mCheckUser.addTimeToken(mCheckUser.getTimeToken() - 1000);
                  
                  if (mCheckUser.getToken() >= sObjUser.getTokenMax() ||
                          sModeToken == false) { 
                      onFinish();
                  }
              }
          
              @Override 
              public void onFinish() {
                 Logger.error("", "CALL checkTimeServerSP");
                 sModeToken = false;
                 int max = sObjUser.getTokenMax();
                 int tmp = mCheckUser.getToken(); tmp++;
                  
                  if (tmp < max) {
                      mCheckUser.addToken(tmp);
                  } else {
                      mCheckUser.addToken(max);
                  }
                  
                  mCheckUser.addTimeToken(config.TOKEN_TIME_COUNT);
                  mTxtToken.setText(mCheckUser.getToken() + "/" + max);
                  
                  mTxtTimeToken.setText("4:00");
                  CheckUser.setTimeTokenView("4:00");
                  mProBarToken.setMax(max * 30);
                  mProBarToken.setProgress(mCheckUser.getToken() * 30);

                  sModeToken = false;
                  if (mCheckUser.getToken() < max) {
                      mCheckUser.addTimeToken(config.TOKEN_TIME_COUNT);
                      getTimeToken();
                  }
              }
        };
        
        tokenTimer.start();
    }

    
    /**
     * Loads the user data. In tutorial mode it shows a confirm dialog first, and addTutorial runs
     * only when a dialog button is pressed; in normal mode addTutorial runs at once. In the normal
     * path addTutorial also adds one to totalPlayCount, so one call to setAllData raises the count
     * by two.
     */
    private void setAllData() {
        
        addDataToObj();
        if(!mTutorial){
            final ConfirmDialog confirmDialog = new ConfirmDialog(this, 2, getString(R.string.tutorial_game), getString(R.string.tutorial_des));
            confirmDialog.setCancelable(false);
            confirmDialog.btnYes.setText("OK");
            confirmDialog.btnCancel.setText(getString(R.string.tutorial_skip));
            confirmDialog.show();
            // The cancel button is hidden right after show. Its listener would switch to normal
            // mode, wire the monster and gacha buttons and store tutorial stage 3.
            confirmDialog.btnCancel.setVisibility(View.GONE);
            confirmDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mTutorial = true;
                    confirmDialog.dismiss();
                    addTutorial(v.getContext());
                    mBtnMonster.setOnClickListener(clickMonster);
                    mBtnGacha.setOnClickListener(clickGacha);
                    mCheckUser.addTutorial(3);
                }
            });
            
            confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    addTutorial(v.getContext());
                }
            });
            
        }else{
            addTutorial(getBaseContext());
        }
        mSetting.totalPlayCount = mSetting.totalPlayCount + 1;
        mSetting.saveSettings();

    }
    /**
     * In normal mode it shows the stage list, then either the review dialog (only when
     * totalPlayCount is exactly -20) or the login bonus. In tutorial mode it resumes at the stage
     * CheckUser stores. Every path ends by filling the header with setData and counting one more
     * play.
     */
    public void addTutorial(Context context){
        if(mTutorial){  
            addStageView();
            
            if(mSetting.totalPlayCount == -20){
                final ConfirmDialog playCountNoticeDialog = new ConfirmDialog(this, 2, getString(R.string.dialog_title_infor), getString(R.string.monsterdungeon_review_content_text));
                playCountNoticeDialog.show();
                playCountNoticeDialog.setCancelable(false);
                
                playCountNoticeDialog.btnCancel.setText(R.string.btn_cancel);
                playCountNoticeDialog.btnYes.setText(R.string.monsterdungeon_review_btn);
                // Accepting the review adds one stone and sends the user to the server.
                // reviewUpdateHandler then refreshes the stone text and opens the review page.
                playCountNoticeDialog.btnYes.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        ObjUser objUser1 = mUserData.getUserInfo();
                        objUser1.setStone(objUser1.getStone() + 1);
                        Utils.updateUserToServer(objUser1, MonterActivity.this, reviewUpdateHandler, 1);
                        playCountNoticeDialog.dismiss();
                    }
                });
                
                // Dismissing the dialog by either button leads on to the login bonus, which in
                // turn leads to the topics dialog.
                playCountNoticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        displayLoginBonus();
                    }
                });
                
                playCountNoticeDialog.setCancelable(false);
            }else{
                displayLoginBonus();
            }
            
        }else{
            //check finish tutorial
            switch (mCheckUser.getTutorial()) {
            // Stage 0 shows the tutorial text dialog at the bottom, makes every highlight image
            // visible and shows the stage list. Stage 1 opens the monster box and stage 2 the
            // gacha with team data loaded. Any other value adds no view here.
            case 0:
                final DialogTutorial confirmDialog = new DialogTutorial(context, getString(R.string.stage_tuto_descrep), 220);
                confirmDialog.setGravityBottom();
                confirmDialog.show();
                
                mImgVFriend.setVisibility(View.VISIBLE);
                mImgVStage.setVisibility(View.VISIBLE);
                mImgVOther.setVisibility(View.VISIBLE);
                mImgVOnline.setVisibility(View.VISIBLE);
                mImgVMonster.setVisibility(View.VISIBLE);
                mImgVGacha.setVisibility(View.VISIBLE);
                
                addStageView();
                break;
            case 1:
                mImgVFriend.setVisibility(View.VISIBLE);
                mImgVStage.setVisibility(View.VISIBLE);
                mImgVOther.setVisibility(View.VISIBLE);
                mImgVOnline.setVisibility(View.VISIBLE);
                mImgVMonster.setVisibility(View.VISIBLE);
                mImgVGacha.setVisibility(View.VISIBLE);
                indexView = 10;
                lastMenuTap = 2;
                menuTap = 2;
                mMonterBoxMenu = new MonterBoxMenu(this,
                        this);
                changeViewLL(mMonterBoxMenu.getView());
                resetNewsPosition();
                break;
            case 2:
                mImgVFriend.setVisibility(View.VISIBLE);
                mImgVStage.setVisibility(View.VISIBLE);
                mImgVOther.setVisibility(View.VISIBLE);
                mImgVOnline.setVisibility(View.VISIBLE);
                mImgVMonster.setVisibility(View.VISIBLE);
                mImgVGacha.setVisibility(View.VISIBLE);
                
                indexView = 20;
                lastMenuTap = 3;
                menuTap = 3;
                mUserData.getUserTeamMonter(mMasterdata);
                mMasterdata.getTeamMonterStage(2);
                
                GachaView mGacha = new GachaView(this);
                changeViewLL(mGacha.getView());
                resetNewsPosition();
                break;
            default:
                break;
            }
            
        }
        setData();
        mSetting.totalPlayCount = mSetting.totalPlayCount + 1;
        mSetting.saveSettings();

    }

    public static SharedPreferences pref;
    public static MediaPlayer themeSong;
    // //////////////////////////////////////
    // Func for Music
    // //////////////////////////////////////
    public static final void playMusic(Context context, int track) {
    themeSong = MediaPlayer.create(context, R.raw.menu);
        if (bgmOn && !themeSong.isPlaying()) {
        themeSong.seekTo(0);
        themeSong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                mp.seekTo(0);
                mp.start();
                }
            });
        themeSong.start();
        }
    }

    /**
     * Resumes nothing while bgmOn is false. The theme is not resumed while indexView is 21, but
     * gacha music, if any exists, is resumed regardless of the screen.
     */
    public static final void resumeMusic() {
        if (bgmOn) {
            if (themeSong != null && indexView != 21) {
                if(!themeSong.isPlaying()){
                    themeSong.start();
                }
            }
            if (MySprite2.mGachaMusic != null) {
                if(!MySprite2.mGachaMusic.isPlaying())
                MySprite2.mGachaMusic.start();
            }
        }
    }
    
    /**
     * Pauses only when bgmOn is true, matching resumeMusic, so toggling music off leaves any
     * playing player untouched here.
     */
    public static final void pauseMusic() {
        if (bgmOn) {
            if (themeSong != null) {
                themeSong.pause();
            }
            if (MySprite2.mGachaMusic != null) {
                MySprite2.mGachaMusic.pause();
            }
        }
    }

    /**
     * Releases the theme player and sets it to null so the null checks elsewhere skip it.
     */
    public static final void stopMusic() {
    if (themeSong != null) {
            themeSong.stop();
        themeSong.release();
        themeSong = null;
        }
        
    }

    /**
     * Loads the sound resource on every call and plays it once loading completes, at full left and
     * right volume, priority 1, no loop and normal rate, and only if soundOn is still true then.
     */
    public static final void playSound(final Context context, final int soundId) 
    {
        final int selected = sounds.load(context, soundId, 1);
        sounds.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
         @Override
         public void onLoadComplete(SoundPool soundPool, int sampleId,
                 int status) {
                 if (soundOn) {
            sounds.play(selected, 1.0f, 1.0f, 1, 0, 1.0f);
                 }
         }
        });
    }
    
    
    public static void setMenuTap(int menuTap1){
        menuTap = menuTap1;
    }
    
    public static int getMenuTap(){
        return menuTap;
    }
    
    private BattleHistory battleHistory;
    private TradeExhibitSetItem exhibitSetItem, exhibitSetItemEdit;
    private TradeExhibit exhibit;
    private TradeMyExhibitView myExhibitView;
    private TradeGetExhibit getExhibit;
    private HelpSubList helpSubView;
    private HelpView helpView;
    private TradeMain tradeMain;
    private BbsDetailView bbsGossip, bbsQnA, bbsBattleRelated;
    private FragmentView fragmentView;
    public static IabHelper mHelper = null;
    private NewsView mNewsView;
    private GachaView mGacha;
    private OnlineView onlineView;
    private StageListDetailView listStage;
    private FriendSearchView mFriendSearchView;
    private FriendMainView mFriendMainView;
    private Clear clearView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The billing helper gets the result first. super receives it only when the helper exists
        // and does not handle it; with no helper, super is called only in the final line, with
        // null data.
        if (mHelper != null && !mHelper
                .handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        
        int addSumItem = 0;
        int coinBonusRate = 0;
        int addSumItemHp = 0;
        String listMonsterId = "";
        // Extras default to zero and an empty string when data or its extras are absent. Results
        // 2, 3 and 4, and unlisted codes, read extras from data again directly.
        if(data != null){
            if(data.getExtras() != null){
                addSumItem = data.getIntExtra("addSumItem", 0);
                addSumItemHp = data.getIntExtra("addSumItemHp", 0);
                coinBonusRate = data.getIntExtra("coinBonusRate", 0);
                listMonsterId = data.getStringExtra("arrayIdMonsterTarget");
            }
        }
        System.gc();
        Runtime.getRuntime().gc();
        // RESULT_OK (-1), RESULT_CANCELED (0) and 15 do nothing. Result 1 shows a Clear screen
        // with the flag true and result 2 with it false. Result 3 shows an EndOnline screen in
        // mode 2, and result 4 and any other code show it in mode 3.
        switch (resultCode) {
        case RESULT_OK:

            break;
        case RESULT_CANCELED:
            /** If you have no data you get null */
            break;
        case 15:
            break;
        case 1:
            
            if(data.getExtras() != null){
                int number = data.getIntExtra("idStage", 0);
                // In tutorial mode the monster button is wired after a stage result, because
                // setEvent left it unwired.
                if(!mTutorial){
                    mBtnMonster.setOnClickListener(clickMonster);
                }
                clearView = new Clear(this, number, addSumItem, addSumItemHp, true, coinBonusRate, this, listMonsterId);
            }
            
            // When the AddTeam friend monster view exists, the master data flag boldListFriend is
            // raised after the stage result.
            if(AddTeam.friendMonsterView != null){
                getmMasterdata().boldListFriend = true;
            }
            break;
        case 2:
            addSumItem = data.getIntExtra("addSumItem", 0);
            addSumItemHp = data.getIntExtra("addSumItemHp", 0);
            final int number = data.getIntExtra("idStage", 0);
            clearView = new Clear(this, number, addSumItem, addSumItemHp, false, coinBonusRate, this, listMonsterId);
            if(AddTeam.friendMonsterView != null){
                getmMasterdata().boldListFriend = true;
            }
            break;
        case 3:
            boolean isWin1 = data.getBooleanExtra("iswin", false);
            EndOnline endOnline = new EndOnline(getBaseContext(), isWin1, addSumItem, 2);
            addView(endOnline.getmView(), getBaseContext());
            break;
        case 4:
            boolean isWin22 = data.getBooleanExtra("iswin", false);
            EndOnline endOnline1 = new EndOnline(getBaseContext(), isWin22, addSumItem, 3);
            addView(endOnline1.getmView(), getBaseContext());
            break;
        default:
            boolean isWin2 = data.getBooleanExtra("iswin", false);
            EndOnline endOnline2 = new EndOnline(getBaseContext(), isWin2, addSumItem, 3);
            addView(endOnline2.getmView(), getBaseContext());
            break;
        }
        // Headers are redrawn after every result so coins, stones and experience changed by the
        // finished screen are visible.
        super.onActivityResult(requestCode, resultCode, null);
        resetViewCouter();
    }

    @Override
    public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
        // Home applies the same stamina and token counter update as onDestroy, then falls through
        // to super.
        if (pKeyCode == KeyEvent.KEYCODE_HOME
                && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if(mCheckUser.getCountStamina() == 2){
                mCheckUser.addCountStamina(3);
            }
            if(mCheckUser.getCountToken() == 2){
              mCheckUser.addcountToken(3);
            }else{
              mCheckUser.addcountToken(1);
            }
        } else if (pKeyCode == KeyEvent.KEYCODE_BACK
                && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // In tutorial mode Back always asks to exit instead of navigating.
            if(!mTutorial){
                showExitDialog();
                return true;
            }else {
                // Back at a tab root stays silent; from any other screen onlyPlayMusic restarts
                // the theme and stops gacha music.
                switch (indexView) {
                case 1:
                case 10:
                case 20:
                case 30:
                case 40:
                case 50:
                    break;
                default:
                    onlyPlayMusic();
                    break;
                }
                // Each screen code moves to its parent screen and records the parent's code. Tab
                // roots and unknown codes show the exit dialog. The method returns true, so the
                // activity's own Back handling never runs.
                switch (indexView) {
                case 1:
                    showExitDialog();
                    break;
                case 2:
                    indexView = 1;
                    lastMenuTap = 1;
                    menuTap = 1;
                    mLLMain.removeAllViews();
                    addStageView();
                    resetNewsPosition();
                    break;
                case 3:
                    indexView = 2;
                    // The detail view is built with this activity and only the screen code changes
                    // here; menuTap is set to 0 so a later stage tab click rebuilds the list.
                    listStage = new StageListDetailView(this);
                    setMenuTap(0);
                    break;

                case 10:
                    showExitDialog();
                    break;
                case 11:
                case 12:
                    indexView = 10;
                    lastMenuTap = 2;
                    menuTap = 2;
                    mMonterBoxMenu = new MonterBoxMenu(this,
                            this);
                    changeViewLL(mMonterBoxMenu.getView());
                    resetNewsPosition();
                    break;
                case 13:
                    indexView = 11;
                    fragmentView = new FragmentView(this);
                    changeViewLL(fragmentView.getView());
                    break;
                case 14:
                    indexView = 11;
                    // Screens 14 and 15 go back through MonterBoxMenu.backBtn with 2 or 3, setting
                    // indexView to 11 first.
                    mMonterBoxMenu.backBtn(2);
                    break;
                case 15:
                    indexView = 11;
                    mMonterBoxMenu.backBtn(3);
                    break;
                case 20:
                    showExitDialog();
                    break;
                case 21:
                    indexView = 20;
                    lastMenuTap = 3;
                    menuTap = 3;
                    mUserData.getUserTeamMonter(mMasterdata);
                    mMasterdata.getTeamMonterStage(2);
                    mGacha = new GachaView(this);
                    changeViewLL(mGacha.getView());
                    resetNewsPosition();
                    break;
                case 30:
                    showExitDialog();
                    break;
                case 31:
                case 36:
                    indexView = 30;
                    lastMenuTap = 4;
                    menuTap = 4;
                    mFriendMainView = new FriendMainView(this);
                    changeViewLL(mFriendMainView.getView());
                    resetNewsPosition();
                    break;
                case 32:
                    indexView = 31;
                    mLLMain.removeAllViews();
                    mFriendSearchView = new FriendSearchView(this);
                    addView(mFriendSearchView.getView(), this);
                    setMenuTap(0);
                    break;
                case 33:
                    indexView = 31;
                    mLLMain.removeAllViews();
                    new BbsMenu(this);
                    setMenuTap(0);
                    break;
                case 35:
                    indexView = 30;
                    mFriendMainView = new FriendMainView(this);
                    addView(mFriendMainView.getView(), this);
                    break;
                // Codes 331, 332 and 333 reopen the board detail view of type 1, 2 or 3 and return
                // the code to 33.
                case 331:
                    bbsGossip = new BbsDetailView(this, 1);
                    addView(bbsGossip.getmView(), this);
                    indexView = 33;
                    
                    break;
                case 332:
                    bbsQnA = new BbsDetailView(this, 2);
                    addView(bbsQnA.getmView(), this);
                    indexView = 33;
                    break;
                case 333:
                    bbsBattleRelated = new BbsDetailView(this, 3);
                    addView(bbsBattleRelated.getmView(), this);
                    indexView = 33;
                    break;
                    //trade
                case 351:
                case 354:
                case 359:
                case 365:
                    indexView = 35;
                    tradeMain = new TradeMain(this);
                    mLLMain.removeAllViews();
                    addViewHideTop(tradeMain.getmView(), this);
                    break;
                case 353:
                    indexView = 351;
                    mLLMain.removeAllViews();
                    addViewHideTop(TradeSuccess.oldView, this);
                    break;
                case 355:
                case 357:
                    indexView = 35;
                    exhibit = new TradeExhibit(this, 1);
                    addViewHideTop(exhibit.getView(), this);
                    break;
                case 356:   
                case 358:
                    indexView = 355;
                    exhibitSetItem = new TradeExhibitSetItem(this, TradeExhibitConfir.monter, 1);
                    addViewHideTop(exhibitSetItem.getView(), this);
                    break;
                case 360:
                case 362:
                case 363:
                case 364:
                    indexView = 361;
                    myExhibitView = new TradeMyExhibitView(this);
                    addViewHideTop(myExhibitView.getView(), this);
                    break;
                // For 361, 368, 366 and 367 the view is rebuilt but indexView keeps its value.
                case 361:   
                case 368:
                    exhibitSetItemEdit = new TradeExhibitSetItem(this, TradeExhibitConfir.monter, 2);
                    addViewHideTop(exhibitSetItemEdit.getView(), this);
                    break;
                case 366:
                case 367:
                    getExhibit = new TradeGetExhibit(this);
                    addViewHideTop(getExhibit.getView(), this);
                    break;
                    
                case 40:
                    showExitDialog();
                    break;
                case 41:
                    indexView = 40;
                    lastMenuTap = 5;
                    setMenuTap(5);
                    onlineView = new OnlineView(this);
                    changeViewLL(onlineView.getView());
                    break;
                case 42:
                    indexView = 41;
                    fragmentView = new FragmentView(this);
                    changeViewLL(fragmentView.getView());
                    break;
                case 43:
                    indexView = 42;
                    // Screen 43 reattaches the view of the fragment kept in FragmentView.fragment
                    // rather than building a new one.
                    changeViewLL(FragmentView.fragment.getView());
                    break;
                case 44:
                    indexView = 40;
                    lastMenuTap = 5;
                    setMenuTap(5);
                    onlineView = new OnlineView(
                            this);
                    changeViewLL(onlineView.getView());
                    break;
                case 45:
                    indexView = 44;
                    battleHistory = new BattleHistory(this, 1);
                    break;
                case 50:
                        showExitDialog();
                        break;
                case 51:
                    onlyPlayMusic();
                    // If the side menu is closed, Back opens it, scrolling by its measured width,
                    // and stores 51 in lastIndexView so a cover tap returns here. If it is already
                    // open, Back asks to exit. Either way menuTap becomes 6.
                    if(!HorzScrollWithListMenu.ClickListenerForScrolling.menuOut){
                        HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = true;
                        coverMain.setVisibility(View.VISIBLE);
                        int menuWidth = otherMenu.getMeasuredWidth();
                        scrollView.smoothScrollTo(menuWidth, 0);
                        
                        lastIndexView = indexView;
                        indexView = 50;
                    }else{
                        showExitDialog();
                    }
                        
                        lastMenuTap = 6;
                        menuTap = 6;
                        break;
                    
                case 52:
                    indexView = 51;
                    mNewsView = new NewsView(this);
                    addView(mNewsView.getView(), this);
                    break;
                case 61:
                    indexView = 51;
                    // The help views are created again on each visit.
                    helpView = new HelpView(this);
                    addView(helpView.getView(), this);
                    break;
                case 62:
                    indexView = 61;
                    // Reopens the help sub-list chosen by the static currentHelpSubList.
                    helpSubView = new HelpSubList(this, currentHelpSubList);
                    addView(helpSubView.getView(), this);
                    break;
                default:
                    showExitDialog();
                    break;
                }
                return true;
            }

        } else if (pKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || pKeyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys are not consumed; super still receives them after the seek bars or
            // settings are updated.
            changeVolumeMusic();
        }

        return super.onKeyDown(pKeyCode, pEvent);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            changeVolumeMusic();
        }

        return super.onKeyUp(keyCode, event);
    }
    
    /**
     * Reads both stream volumes. If the settings screen with its seek bars is in the content area,
     * the bars are moved; otherwise the volumes go into mSetting without a save. onKeyDown and
     * onKeyUp both call it.
     */
    private void changeVolumeMusic() {

        SeekBar bgmControl = (SeekBar) mLLMain
                .findViewById(R.id.bgmSeekBar);
        SeekBar soundControl = (SeekBar) mLLMain
                .findViewById(R.id.soundSeekBar);

        int currentMusicVol = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        int currentSoundVol = audioManager
                .getStreamVolume(AudioManager.STREAM_SYSTEM);

        if (bgmControl != null) {
            bgmControl.setProgress(currentMusicVol);
        } else {
            mSetting.currentMusicVolume = currentMusicVol;
        }

        if (soundControl != null) {
            soundControl.setProgress(currentSoundVol);
        } else {
            mSetting.currentSoundVolume = currentSoundVol;
        }
    }
    
    /**
     * Scrolls to the side menu's measured width, the same offset that Back at screen 51 uses to
     * open it; before the menu is measured the width is 0.
     */
    public void hideOtherMenu() {
        int menuWidth = otherMenu.getMeasuredWidth();
        scrollView.smoothScrollTo(menuWidth, 0);
    }

    public void showOtherMenu() {
        scrollView.smoothScrollBy(0, 0);
    }
    
    /**
     * Rooted devices get the dialog from Utils; other devices get the DirectTap finish screen,
     * matching the start condition in onCreate.
     */
    public void showExitDialog() {
        if(isRoot){
            Utils.showExitDialog(this);
        }else{
            new DirectTap.FinishScreen(MonterActivity.this).setNoWait(false).show();
        }
    }
    
    /**
     * On success both news flags are set and saved, so checkGCM does not register news push again
     * on the next start.
     */
    private Handler isNewsPushNotificationRegistered = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isOk = msg.getData().getBoolean("ok");
            if (isOk) {
                mSetting.newsPushNotification = true;
                mSetting.newsPushNotificationRegistered = true;
                mSetting.saveSettings();
            }

        }
    };
    
    /**
     * Same as the news handler, for the stamina push flags.
     */
    private Handler isStaminaPushNotificationRegistered = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isOk = msg.getData().getBoolean("ok");
            if (isOk) {
                mSetting.staminaPushNotification = true;
                mSetting.staminaPushNotificationRegistered = true;
                mSetting.saveSettings();
            }
        }
    };

    /**
     * Registers each push type that is switched on but not yet confirmed, stamina as service 1 and
     * news as service 2.
     */
    private void checkGCM() {
        if (mSetting.newsPushNotification == true
                && mSetting.newsPushNotificationRegistered == false) {
            registerGCM(this, 2, isNewsPushNotificationRegistered);
        }

        if (mSetting.staminaPushNotification == true
                && mSetting.staminaPushNotificationRegistered == false) {
            registerGCM(this, 1, isStaminaPushNotificationRegistered);
        }
    }
    
    /**
     * Service 1 sends the registration id in the first id slot and service 2 in the second. With
     * an empty id nothing is sent and the handler gets no message, so the flags stay false and
     * checkGCM tries again at the next start.
     */
    public void registerGCM(Context context, int serviceToPush,
            Handler isRegistered) {
        String registrationId = mSetting.gcmRegistrationId;
        if (!"".equals(registrationId)) {
            if (serviceToPush == 1)
                Utils.updatePushServerId(getLocalUserId(), registrationId, null,
                        context, isRegistered);
            if (serviceToPush == 2)
                Utils.updatePushServerId(getLocalUserId(), null, registrationId,
                        context, isRegistered);
       }
    }

    /**
     * On success it parses the server reply, refreshes the user and the stone text and frees the
     * parser before opening the review page. A failed reply changes nothing.
     */
    final Handler reviewUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isOk = msg.getData().getBoolean("ok");
            String data = msg.getData().getString("data");
            if (isOk) {
                mUserData.jsonAnalysis.setAnalysisData(data);

                
                mUserData
                        .getUpdateUserInfo();
                mTxtStone.setText(String.valueOf(mUserData.getUserInfo().getStone()));
                mUserData.jsonAnalysis.free();
                
                // The handler already runs on the main thread, so runOnUiThread runs this block at
                // once.
                MonterActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                       Uri marketUri = Uri.parse(getString(R.string.monsterdungeon_android_review_page));
                       Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                       startActivity(marketIntent);
                    }
                });
           }

        }
    };

    /**
     * Shows topics and short news from master data. When it is dismissed, the mail registration
     * dialog follows if the user has no usable mail.
     */
    private void displayTopics() {
       TopicsView mTopicsView = new TopicsView(MonterActivity.this,
               mMasterdata.topicsList, mMasterdata.shortNewsList);
       mTopicsView.show();

       mTopicsView.setOnDismissListener(new DialogInterface.OnDismissListener() {
           @Override
           public void onDismiss(DialogInterface dialog) {
               // A mail that is null or shorter than 5 characters counts as missing, such as "a@b"
               // with 3, unless CheckUser records a mail as already registered.
               if (((getLocalUserInfo().getMail() == null || getLocalUserInfo()
                      .getMail().length() < 5)) && !mCheckUser.isMailRegister()) {
                  DialogRegisterMail dialogRegisterMail = new DialogRegisterMail(
                          MonterActivity.this, DialogRegisterMail.REGISTER_MAIL, mCheckUser);
                  dialogRegisterMail.show();
              }
           }
       });
   }

    public LoginBonusView mLoginBonusView;

    /**
     * Uses the bonus counts from the launching intent and the share flags from settings.
     * Dismissing it opens displayTopics, and the badges are refreshed as the dialog opens.
     */
    private void displayLoginBonus() {
        mLoginBonusView = new LoginBonusView(MonterActivity.this, bonusContiCount, bonusTotalCount, mSetting.isContiShared, mSetting.isTotalShared);
        mLoginBonusView.show();
        mLoginBonusView.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                displayTopics();
            }
        });

        setNotification();
    }

    /**
     * Starts the theme with looping only if it exists, is stopped and bgmOn is true. Gacha music
     * is always stopped and released, so the next resumeMusic finds it null.
     */
    public static void onlyPlayMusic(){
        if(themeSong != null){
            if(!themeSong.isPlaying() && MonterActivity.bgmOn){
                themeSong.start();
                themeSong.setLooping(true);
            }
        }
        if (MySprite2.mGachaMusic != null) {
            MySprite2.mGachaMusic.stop();
            MySprite2.mGachaMusic.release();
            MySprite2.mGachaMusic = null;
        }
    }
    
    private int bonusContiCount;
    private int bonusTotalCount;

    public MonterActivity() {

    }
    
    /**
     * Posts updateAll from a new thread to the UI thread. Any Throwable from it is discarded.
     */
    public void onStartExpbar() {
        super.onStart();
        Thread background = new Thread( new Runnable() {
          public void run() {
            try {
              runOnUiThread(new Runnable() {
                public void run() {
                  try {
                    updateAll();
                  } catch (Throwable t) {
                  }
                }
              });
            } catch (Throwable t) {
        }
      }
    });

        background.start();
    }
       
    public void onStopExpBar() {
        super.onStop();
    }
    
    /**
     * Strips the whole tree under view, children before their parents, so its drawables and
     * listeners drop their links to it before it is removed.
     */
    public static final void cleanupView(View view) {
        nullViewDrawablesRecursive(view);
        System.gc();
    }

    /**
     * Frees and clears the shared data, the database helper, the board and the image cache. It
     * then ends the whole process with status -1, so every static field starts from scratch at the
     * next launch.
     */
    private void freeAll(){
        mMasterdata.free();
        mUserData.free();
        mMasterdata = null;
        mUserData = null;
        sMySql = null;
        scrollView.removeAllViews();
        otherMenu.destroyDrawingCache();
        themeSong = null;
        mBbs = null;
        listBonusMonster = null;
        ImageCache1.clearCache();
        System.gc();
        System.exit(-1); 
    }
    
    public static ArrayList<ObjMonter> listBonusMonster;
    public static View invisibleCover;
    public static int currentHelpSubList = 0;
    public static int tierQuantity;
    public static int purchasingItemType;
    public static int friendId;
    /**
     * Counts shown on the badges: gacha is points divided by 100, so 250 points shows 2 and 99
     * hides it. Friend is successful trades plus friend requests, online is the battle history
     * count, and the side menu badge is new news plus topics. Counts above 9 use the notif2
     * background.
     */
    public static void setNotification(){
        Button btnGacha = (Button) mainMenu.findViewById(R.id.main_btnGacha_num);
        Button btnFriend = (Button) mainMenu.findViewById(R.id.main_imgFriend_num);
        Button btnOnline = (Button) mainMenu.findViewById(R.id.main_imgOnline_num);
        Button btnOther = (Button) mainMenu.findViewById(R.id.main_imgOther_num);
        
        Button btnNewsNum = (Button) otherMenu.findViewById(R.id.other_item_news_num);
        Button btnTopic = (Button) otherMenu.findViewById(R.id.other_item_topics_num);
        
        // During the tutorial all six badges are hidden and no counts are read.
        if(!mTutorial){
            btnGacha.setVisibility(View.GONE);
            btnFriend.setVisibility(View.GONE);
            btnOnline.setVisibility(View.GONE);
            btnOther.setVisibility(View.GONE);
            btnNewsNum.setVisibility(View.GONE);
            btnTopic.setVisibility(View.GONE);
        }else{
            int btnFriendNum = 0;
            int btnOnlineNum = mCheckUser.getBattleHistoryNum();
            int topicsNum = mMasterdata.getToppicsGift();
            int news = NewsView.getCountNewNews();
            int other = news + topicsNum;
            ArrayList<ObjMonter> arrayList = mUserData.getListTradeSuccess();
            btnFriendNum += arrayList.size();
            btnFriendNum += mUserData.getFriendRequestCount();
            
            int btnGachaNum = getLocalUserInfo().getPoint() / 100;
            
            if(btnGachaNum > 0){
                btnGacha.setText(btnGachaNum+"");
                btnGacha.setVisibility(View.VISIBLE);
                if(btnGachaNum > 9){
                    btnGacha.setBackgroundResource(R.drawable.notif2);
                }else{
                    btnGacha.setBackgroundResource(R.drawable.notif);
                }
            }else{
                btnGacha.setVisibility(View.GONE);
            }
            
            if(btnFriendNum > 0){
                btnFriend.setText(btnFriendNum + "");
                btnFriend.setVisibility(View.VISIBLE);
                if(btnFriendNum > 9){
                    btnFriend.setBackgroundResource(R.drawable.notif2);
                }else{
                    btnFriend.setBackgroundResource(R.drawable.notif);
                }
            }else{
                btnFriend.setVisibility(View.GONE);
            }
            
            if(btnOnlineNum > 0){
                btnOnline.setText(btnOnlineNum + "");
                btnOnline.setVisibility(View.VISIBLE);
                if(btnOnlineNum > 9){
                    btnOnline.setBackgroundResource(R.drawable.notif2);
                }else{
                    btnOnline.setBackgroundResource(R.drawable.notif);
                }
            }else{  
                btnOnline.setVisibility(View.GONE);
            }
            
            if(other > 0){
                btnOther.setText(other + "");
                btnOther.setVisibility(View.VISIBLE);
                if(other > 9){
                    btnOther.setBackgroundResource(R.drawable.notif2);
                }else{
                    btnOther.setBackgroundResource(R.drawable.notif);
                }
                
            }else{
                btnOther.setVisibility(View.GONE);
            }
            
            if(news > 0){
                btnNewsNum.setText(news + "");
                btnNewsNum.setVisibility(View.VISIBLE);
                if(news > 9){
                    btnNewsNum.setBackgroundResource(R.drawable.notif2);
                }else{
                    btnNewsNum.setBackgroundResource(R.drawable.notif);
                }
            }else{
                btnNewsNum.setVisibility(View.GONE);
            }
            
            // The topic badge shows any positive count but, unlike the others, keeps its
            // background whatever the size.
            if(topicsNum > 0){
                btnTopic.setText(topicsNum + "");
                btnTopic.setVisibility(View.VISIBLE);
            }else{
                btnTopic.setVisibility(View.GONE);
            }
        }
    }
    
    public static View mainMenu;

    public static ThreadCount mBgThread;
    
    /**
     * Each listener is cleared in its own try block, so one failure does not skip the rest.
     * Drawable callbacks are set to null, image views lose both their drawables and text views,
     * buttons included, lose their text. WebView instances are destroyed.
     */
    private static void unbindViewReferences(View view){
        try{
            view.setOnClickListener(null);
        }catch(Throwable e){}
        try{
        view.setOnCreateContextMenuListener(null);
        }catch(Throwable e){}
        try{
            view.setOnFocusChangeListener(null);
        }catch(Throwable e){}
        try{
            view.setOnKeyListener(null);
        }catch(Throwable e){}
        try{
            view.setOnLongClickListener(null);
        }catch(Throwable e){}
        try{
            view.setOnClickListener(null);
        }catch(Throwable e){ }
        
        Drawable d = view.getBackground();
        if (d != null)
            d.setCallback(null);
        if(view instanceof ImageView){
            ImageView imageView = (ImageView)view;
            d = imageView.getDrawable();
            
            if(d != null)
            d.setCallback(null);
            
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        }else if (view instanceof TextView){
            ((TextView)view).setText("");
        }else if(view instanceof GridView){
            ((GridView)view).removeAllViews();
        }
        view.setBackgroundDrawable(null);

        if(view instanceof WebView){
            ((WebView)view).destroyDrawingCache();
            ((WebView)view).destroy();
            
        }
    }
    
    /**
     * Views that are not a ViewGroup throw ClassCastException at the cast; it is caught, so leaves
     * skip the loop. Each child is handled before its parent, and a null view is ignored.
     */
    private static void nullViewDrawablesRecursive(View view){
        if(view != null){
            try{
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for(int index = 0; index < childCount; ++index){
                    View child = viewGroup.getChildAt(index);
                    nullViewDrawablesRecursive(child);
                }
            }catch(Exception e){}
            unbindViewReferences(view);
        }
    }
    
    /**
     * Opens the given address with an ACTION_VIEW intent, letting the system pick the app that
     * handles it.
     */
    public void goToUrl(String url) {
      Uri uriUrl = Uri.parse(url);
      Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
      startActivity(launchBrowser);
  }
}
