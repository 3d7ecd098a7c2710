/*
 * Builds the friend-ranking screen: it inflates the layout, asks the server for the local user's
 * ranking list, and shows the top three entries in a ListView. The request is sent from the
 * constructor, and its reply arrives later through handlerLoadData. On success, getData parses the
 * reply, sorts it and fills the list. On failure, a server-error dialog is given handleRetry,
 * which sends the same request again. The OK button passes the full list to a RankingListExtended
 * dialog, and the top bar goes back to the ranking menu.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lantario.adapter.RankingAdapter;
import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RankingList
{
    private Context mContext;
    private View mView = null;
    /**
     * Holds the full sorted list, set only by getData; it is null until a reply succeeds, and the
     * OK button passes whatever it holds at tap time.
     */
    private ArrayList<ObjFriend> mListFriend;
    private LayoutInflater layoutInflater;
    private JsonAnalysis jsonAnalysis;
    private ListView listView;

    public RankingList(final Context mContext) {
        super();
        this.mContext = mContext;
        this.layoutInflater = ((LayoutInflater)mContext.getSystemService("layout_inflater"));
        this.mView = this.layoutInflater.inflate(R.layout.ranking_list, null);
        this.listView = (ListView)this.mView.findViewById(R.id.ranking_bonus_list);
        // The request runs asynchronously, so the buttons below are wired before any data exists.
        this.initData();
        final Button btnOk = (Button)this.mView.findViewById(R.id.btn_ok);
        final LinearLayout topBar = (LinearLayout)this.mView.findViewById(R.id.ranking_bonus_ll);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
            	final RankingListExtended rankingListExtended = new RankingListExtended(mContext, mListFriend);
                rankingListExtended.show();
            }
        });
        topBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                RankingList.this.back();
            }
        });
    }
    
    /**
     * Creates the request with the local user id as "user_id" and executes it, asking for the
     * reply under "data" and delivering it to handlerLoadData.
     */
    private void initData() {
        final String _Url = "http://api.example/mmdus/monter/getListRankingUser/";
        this.jsonAnalysis = new JsonAnalysis(_Url, this.mContext);
        this.jsonAnalysis.addParam("user_id", new StringBuilder(String.valueOf(MonterActivity.getLocalUserId())).toString());
        this.jsonAnalysis.Execute("data", this.handlerLoadData);
    }
    
    /**
     * Reads the "result" field first and goes on to parse "friendlist" only when it equals 1; for
     * any other value the list view is left as it was.
     */
    private void getData(final String data) {
        this.jsonAnalysis.setAnalysisData(data);
        this.jsonAnalysis.AnalysisData("result");
        final int result = Utils.getInt(this.jsonAnalysis.getData(0, "result"));
        if (result == 1) {
            this.jsonAnalysis.AnalysisData("friendlist");
            final List<JSONObject> mListFriendJsonObj = this.jsonAnalysis.getListData(null);
            // Empties the previous list object before the field is replaced with the newly built
            // list.
            if (this.mListFriend != null) {
                this.mListFriend.clear();
            }
            this.mListFriend = MonterActivity.mMasterdata.getFriendList(mListFriendJsonObj, 0);
            if (this.mListFriend != null) {
                if (this.mListFriend != null && 0 < this.mListFriend.size()) {
                    // Sorting is called through the first element, so it runs only when the list
                    // has at least one entry.
                    this.mListFriend.get(0).sortListFriend(this.mListFriend, 1, 6);
                }
                final int count = this.mListFriend.size();
                final ArrayList<ObjFriend> mListFriendTop = new ArrayList<ObjFriend>();
                // only the first three entries are shown here
                int i = 0;
                // Copies at most three entries: with count 5 it adds indices 0, 1 and 2 and breaks
                // at i == 2; with count 2 it adds 0 and 1 and the loop ends.
                while (i < count) {
                    mListFriendTop.add(this.mListFriend.get(i));
                    if (i == 2) {
                        break;
                    }
                    ++i;
                }
                final RankingAdapter friendListAdapter = new RankingAdapter(this.mContext, mListFriendTop);
                this.listView.setAdapter(friendListAdapter);
            }
            // The JSON objects are no longer needed once they have been turned into ObjFriend
            // entries.
            if (mListFriendJsonObj != null) {
                mListFriendJsonObj.clear();
            }
        }
        this.jsonAnalysis.free();
    }
    
    /**
     * Reads total, data and the exeption flag from the message bundle; a negative total is ignored
     * with no dialog. A true flag with non-null data is the success path.
     */
    Handler handlerLoadData = new Handler() {
        public void handleMessage(final Message msg) {
            final int total = msg.getData().getInt("total");
            final String data = msg.getData().getString("data");
            final boolean exeption = msg.getData().getBoolean("exeption");
            if (total >= 0) {
                if (exeption && data != null) {
                    RankingList.this.getData(data);
                    // After a successful parse the request object is freed again and nulled, so
                    // later work cannot reuse it; the retry path is reached only from the error
                    // branch, where it is still set.
                    RankingList.this.jsonAnalysis.free();
                    RankingList.this.jsonAnalysis = null;
                }
                else {
                    Utils.showDialogServerError(RankingList.this.jsonAnalysis.mContext, RankingList.this.handleRetry);
                }
            }
        }
    };
	/**
	 * Re-executes the same request object with its existing parameters, so the reply goes through
	 * handlerLoadData again.
	 */
	Handler handleRetry = new Handler() {
		public void handleMessage(Message msg) {
			RankingList.this.jsonAnalysis.Execute("data", handlerLoadData);
		}
	};
    
    /**
     * Resets the menu tab to 0 and swaps in a new RankingMenu view.
     */
    private void back() {
        MonterActivity.setMenuTap(0);
        final RankingMenu menu = new RankingMenu(this.mContext);
        MonterActivity.addView(menu.getView(), this.mContext);
    }
    
    public View getView() {
        return this.mView;
    }
}
