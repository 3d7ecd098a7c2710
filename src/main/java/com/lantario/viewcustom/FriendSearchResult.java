/*
 * Shows friend search results in a grid in one of three modes chosen by type: 1 searches by name,
 * 2 searches by ID, and 3 loads a rank-based recommendation as soon as it opens. Each search sends
 * parameters through a JsonAnalysis, shows a blocking progress dialog and routes the reply to
 * handlerLoadData. On a usable reply, taskDialog parses it in the background into mListFriend and
 * binds a new adapter. Otherwise a server-error dialog appears whose retry re-runs the same
 * request through handleRetry. Tapping a result opens DialogFriend to send a friend request, and
 * handlerAddFriend marks that row as requested when the server confirms.
 */
package com.lantario.viewcustom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantario.adapter.FriendSearchResultAdapter;
import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendSearchResult{

	/**
	 * Set from the constructor's type: 1, 2 or 3 choose the mode in initView. Any other value
	 * shows neither input and attaches no listener to the search button.
	 */
	private int mResultType;
    private View mView;
    private ProgressDialog progressDialogLoading;
    private DialogFriend dialog;
    // Init View

    GridView searchResultList;
    EditText inputIDField;
    EditText inputNameField;
    Button searchBtn;
    TextView noResults;

    /**
     * Index of the last tapped grid item, read later by handlerAddFriend; a second tap before the
     * reply arrives changes which row gets updated.
     */
    private int pos;


    FriendSearchResultAdapter mSearchResultAdapter;

    Context mContext;

    /**
     * Raw text of the last submitted search. Pressing search again with the same text sends
     * nothing until handlerLoadData clears it on failure. The check compares text with its spaces,
     * while the request strips them, so "ab c" after "abc" sends the same query again.
     */
    private String lastInput = "";

    /**
     * Receives the reply from Utils.addRequestFriendToServer. On ok it sets the tapped row's
     * status to 0, after a bounds check because a newer search may have replaced the list. Status
     * 0 then stops the dialog from sending that user another request.
     */
    Handler handlerAddFriend = new Handler() {
        @Override
        public void handleMessage(Message msg) {

		/*
		 * Get status
		 */
            boolean isOk = msg.getData().getBoolean("ok");
            if (isOk) {
                if (mListFriend != null && pos > -1
                        && pos < mListFriend.size()) {
                    mListFriend.get(pos).setStatus(0);
                }
            }
        }
    };

    /**
     * Replaced on each reply by taskDialog, and read by the adapter and by the item-click and
     * request handlers.
     */
    private ArrayList<ObjFriend> mListFriend;

    JsonAnalysis jsonAnalysis;
    /**
     * Raw reply string passed from handlerLoadData to taskDialog, which sets it back to null after
     * parsing.
     */
    private String data;

    private View.OnClickListener onBtnSearchNameClick = new View.OnClickListener() {
        public void onClick(View v) {


            // All spaces are removed, so input made only of spaces counts as empty and no request
            // is sent.
            String userName = inputNameField.getText().toString()
                    .replace(" ", "");

            if (userName.length() > 0) {
                if (!inputNameField.getText().toString().equals(lastInput)) {
                    lastInput = inputNameField.getText().toString();
                    Utils.hideKeyboard(v.getContext(), inputNameField);

                    String _Url = "http://g.game-server.example/mmdus/monter/search_friend/";

                    jsonAnalysis = new JsonAnalysis(_Url, v.getContext());
                    try {
                        // Values are URL-encoded as UTF-8. If encoding throws, the stack trace is
                        // printed and the request still goes out with whatever parameters were
                        // added before the failure.
                        jsonAnalysis.addParam("user_name",
                                URLEncoder.encode(userName.trim(), "UTF-8"));
                        jsonAnalysis.addParam("user_id",
                                URLEncoder.encode(
                                        String.valueOf(MonterActivity.getLocalUserId()),
                                        "UTF-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    jsonAnalysis.setBview(false);

                    // Cannot be cancelled by the user; it closes in handlerLoadData's error branch
                    // or in taskDialog.onPostExecute.
                    progressDialogLoading = new ProgressDialog(mContext);
                    progressDialogLoading.setMessage("Loading...");
                    progressDialogLoading.setCancelable(false);
                    progressDialogLoading.show();
                    // The reply arrives asynchronously on handlerLoadData; this listener ends
                    // here.
                    jsonAnalysis.Execute("data", handlerLoadData);
                }
            }
        }
    };

    /**
     * Same flow as the name search, but sends the text as "id"; both searches share lastInput.
     */
    private View.OnClickListener onBtnSearchIdClick = new View.OnClickListener() {
        public void onClick(View v) {

            String userName = inputIDField.getText().toString()
                    .replace(" ", "");

            if (userName.length() > 0) {
                if (!inputIDField.getText().toString().equals(lastInput)) {
                    lastInput = inputIDField.getText().toString();
                    Utils.hideKeyboard(v.getContext(), inputIDField);

                    String _Url = "http://g.game-server.example/mmdus/monter/search_friend/";

                    jsonAnalysis = new JsonAnalysis(_Url, v.getContext());
                    try {
                        jsonAnalysis.addParam("id",
                                URLEncoder.encode(userName.trim(), "UTF-8"));
                        jsonAnalysis.addParam("user_id",
                                URLEncoder.encode(
                                        String.valueOf(MonterActivity.getLocalUserId()),
                                        "UTF-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    jsonAnalysis.setBview(false);

                    progressDialogLoading = new ProgressDialog(mContext);
                    progressDialogLoading.setMessage("Loading...");
                    progressDialogLoading.setCancelable(false);
                    progressDialogLoading.show();
                    jsonAnalysis.Execute("data", handlerLoadData);
                }
            }

        }
    };

    public View getView() {
        return mView;
    }

    public FriendSearchResult(Context context, int type) {
        // Screens of this kind set indexView to 32, unlike the 31 used by the friend menu.
        MonterActivity.indexView = 32;
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.friend_search_result, null);

        // track screen
        switch (type) {
            case 1:
                Utils.googleAnalyticsScreen(mView, "8_4_2 [Community] FriendSearch > Name");
                break;
            case 2:
                Utils.googleAnalyticsScreen(mView, "8_4_3 [Community] FriendSearch > ID");
                break;
            case 3:
                Utils.googleAnalyticsScreen(mView, "8_4_4 [Community] FriendSearch > Recommend");
                break;
        }
        // Must be set before initView, which switches on it to configure the inputs and the search
        // button.
        mResultType = type;
        initView();
        Utils.setFontlayout(mView, mContext.getAssets());
    }

    private void initView() {
        noResults = (TextView) mView
                .findViewById(R.id.friend_search_result_no_contents);

        inputIDField = (EditText) mView.findViewById(R.id.friend_search_input_id);
        inputNameField = (EditText) mView
                .findViewById(R.id.friend_search_input_name);
        searchBtn = (Button) mView
                .findViewById(R.id.friend_search_result_search_btn);

        // set title
        TextView txtGuide = (TextView) mView.findViewById(R.id.txt_message_guide);

        /*for slide top bar*/
        LinearLayout topBar = (LinearLayout) mView.findViewById(R.id.friendSearchResult_topBar);

        // Tapping the top bar goes back to the search menu and hides the keyboard for both inputs,
        // whichever one was shown.
        topBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MonterActivity.mLLMain.removeAllViews();

                FriendSearchView friendSearchView = new FriendSearchView(v.getContext());

                MonterActivity.addView(friendSearchView.getView(), mContext);
                /**Hide the virtual keyboard**/
                Utils.hideKeyboard(v.getContext(), inputNameField);
                Utils.hideKeyboard(v.getContext(), inputIDField);
            }
        });

        Animation mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
        topBar.startAnimation(mAnimationSlideLeft);

        switch (mResultType) {
            case 1:
                txtGuide.setText(R.string.friend_search_by_name_title);
                inputNameField.setVisibility(View.VISIBLE);
                searchBtn.setOnClickListener(onBtnSearchNameClick);
                break;

            case 2:
                txtGuide.setText(R.string.friend_search_by_id_title);
                inputIDField.setVisibility(View.VISIBLE);
                searchBtn.setOnClickListener(onBtnSearchIdClick);
                break;
            case 3:
                txtGuide.setVisibility(View.GONE);
                LinearLayout inputField = (LinearLayout) mView
                        .findViewById(R.id.friend_search_result_search_field);
                inputField.setVisibility(View.GONE);

                // Recommendation mode has no input and sends its request at once, with no progress
                // dialog, so the null checks in the reply paths matter here.
                showRankSearchList();
                break;
        }

        searchResultList = (GridView) mView
                .findViewById(R.id.friend_search_result_list);
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Stored twice: the final local keeps this tap's row for the OK listener, while
                // pos lets handlerAddFriend update the row later.
                final int position = arg2;
                pos = arg2;
                dialog = new DialogFriend(arg1.getContext(),
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
                        mListFriend.get(arg2), 1);
                dialog.show();
                dialog.setPriceInvisible();
                String dialogTitle = "" + mListFriend.get(arg2).getmUserName();
                dialog.setTitle(dialogTitle);

                // Create dialog
                Button mBtnCustomNo = (Button) dialog
                        .findViewById(R.id.dialog_view_monster_btn_no);
                mBtnCustomNo.setText(R.string.btn_cancel);

                Button mBtnCustomOk = (Button) dialog
                        .findViewById(R.id.dialog_view_monster_btn_ok);
                mBtnCustomOk.setText(R.string.Request);

                mBtnCustomNo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                mBtnCustomOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Logger.error("",
                                "MAX FRIEND="
                                        + MonterActivity.getLocalUserInfo()
                                        .getmaxFriend());
                        Logger.error("",
                                "FRIEND="
                                        + MonterActivity.mUserData
                                        .getFriendCount());
                        // Blocks the request once the friend count reaches the maximum: with a
                        // maximum of 50 and 50 friends a toast appears, nothing is sent, and the
                        // dialog stays open.
                        if (MonterActivity.getLocalUserInfo().getmaxFriend() <= MonterActivity.mUserData
                                .getFriendCount()) {
                            String message = mContext
                                    .getString(R.string.friend_max_can_not_add_friend);
                            Toast toast = Toast.makeText(mContext, message,
                                    Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            int status = mListFriend.get(position).getStatus();
                            // Only rows with status -1 or 2 can be requested; any other status
                            // shows the friend_request_ok message instead.
                            if (status == -1 || status == 2) {
                                int IdPerTo = mListFriend.get(position)
                                        .getmUserId();
                                int IdPerFrom = MonterActivity.mCheckUser
                                        .getIdPlayer();

                                // A zero ID on either side is treated as missing, so no request is
                                // sent.
                                if (IdPerTo != 0 && IdPerFrom != 0) {
                                    Boolean result = Utils
                                            .addRequestFriendToServer(IdPerTo,
                                                    IdPerFrom, mView.getContext(),
                                                    handlerAddFriend);

                                    // The dialog closes in both cases; on success the row's status
                                    // changes only later, through handlerAddFriend.
                                    if (result) {
                                        dialog.dismiss();
                                    } else {
                                        Toast.makeText(mContext, "System error",
                                                Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                    }
                                } else {
                                    Toast.makeText(mContext, "Interner Error",
                                            Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                }

                            } else {

                                String msg = mView.getResources().getString(
                                        R.string.friend_request_ok);
                                Utils.ShowDialogErr(mContext, msg);
                                dialog.dismiss();
                            }
                        }

                    }
                });

            }
        });

    }

    /**
     * Loads the recommendation list for the local user through the same handlerLoadData path the
     * searches use.
     */
    private void showRankSearchList() {

        String _Url = "http://g.game-server.example/mmdus/monter/search_user_rank/";
        jsonAnalysis = new JsonAnalysis(_Url, mContext);
        try {
            jsonAnalysis.addParam("user_id",
                    URLEncoder.encode(String.valueOf(MonterActivity.getLocalUserId()),
                            "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        jsonAnalysis.Execute("data", handlerLoadData);
    }

    /**
     * Triggered from the server-error dialog: it re-executes the current jsonAnalysis with the
     * parameters it already holds, behind a new progress dialog.
     */
    final Handler handleRetry = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            progressDialogLoading = new ProgressDialog(mContext);
            progressDialogLoading.setMessage("Loading...");
            progressDialogLoading.setCancelable(false);
            progressDialogLoading.show();
            jsonAnalysis.Execute("data", handlerLoadData);
        }
    };

    /**
     * Reads "total", "data" and "exeption" from the reply. A negative total is ignored entirely.
     */
    final Handler handlerLoadData = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int total = msg.getData().getInt("total");
            data = msg.getData().getString("data");
            boolean exeption = msg.getData().getBoolean("exeption");

            if (total >= 0) {
                // The parse path runs only when the "exeption" flag is true and data is present;
                // any other reply shows the server-error dialog with retry.
                if (exeption && data != null) {
                    new taskDialog(mContext).execute();
                } else {

                    if (progressDialogLoading != null
                            && progressDialogLoading.isShowing()) {
                        progressDialogLoading.dismiss();
                    }
                    // Cleared so the user can send the same text again after a failure.
                    lastInput = "";
                    Utils.showDialogServerError(mContext, handleRetry);
                }
            }
        }
    };

    /**
     * Parses the stored reply off the UI thread and binds the results on it; the constructor
     * ignores its context.
     */
    public class taskDialog extends AsyncTask<Void, Void, Void> {

        @SuppressWarnings("unchecked")
        List<JSONObject> mListFriendJsonObj;

        public taskDialog(Context context) {
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Void doInBackground(Void... params) {
            // The reply is parsed under the "friendList" key, then data is dropped and the parser
            // is freed, since the raw string is no longer needed.
            jsonAnalysis.setAnalysisData(data);
            jsonAnalysis.AnalysisData("friendList");
            mListFriendJsonObj = jsonAnalysis.getListData(null);
            data = null;
            jsonAnalysis.free();

            if (mListFriend != null) {
                mListFriend.clear();
            } else {
                mListFriend = new ArrayList<ObjFriend>();
            }

            // The converted list replaces mListFriend, so the clear-or-create step above only
            // empties the old list.
            mListFriend = MonterActivity.mMasterdata.getFriendList(
                    mListFriendJsonObj, 0);
            // The intermediate JSON objects are cleared once converted into ObjFriend entries.
            if (mListFriendJsonObj != null) {
                JsonAnalysis.jsonObjectClearList(mListFriendJsonObj);
                mListFriendJsonObj.clear();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialogLoading != null
                    && progressDialogLoading.isShowing()) {
                progressDialogLoading.dismiss();
            }
            mSearchResultAdapter = new FriendSearchResultAdapter(mContext,
                    mListFriend);
            searchResultList.setAdapter(mSearchResultAdapter);
            searchResultList.invalidate();
            // An empty result shows the no-contents text; any entries hide it again.
            if (mListFriend.size() < 1) {
                noResults.setVisibility(View.VISIBLE);
            } else {
                noResults.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Detaches the adapter before the background step clears mListFriend, so the grid
            // never draws from a list that is being emptied.
            searchResultList.setAdapter(null);
        }
    }// End class taskDialog extends AsyncTask<Void, Void, Void> {
}
