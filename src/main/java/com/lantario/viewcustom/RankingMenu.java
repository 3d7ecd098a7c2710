/*
 * Ranking menu screen with three tap targets. Each builds a new screen object and hands its view
 * to MonterActivity.addView. The bonus button resets the menu tab to 0 and opens BattleBonusInfo.
 * The list button opens RankingList, and the top bar opens OnlineView.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;

public class RankingMenu
{
    private View mView;
    private LayoutInflater layoutInflater;
    
    public RankingMenu(final Context mContext) {
        super();
        this.mView = null;
        this.layoutInflater = ((LayoutInflater)mContext.getSystemService("layout_inflater"));
        this.mView = this.layoutInflater.inflate(R.layout.ranking_menu, null);
        final Button mBtnRankingBonus = (Button)this.mView.findViewById(R.id.ranking_bonus);
        final Button mBtnRankingList = (Button)this.mView.findViewById(R.id.ranking_list);
        mBtnRankingBonus.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                MonterActivity.setMenuTap(0);
                // This branch takes its context from MonterActivity.mLLMain, whereas the other two
                // use the tapped view's context.
                final BattleBonusInfo battleBonusInfo = new BattleBonusInfo(MonterActivity.mLLMain.getContext());
                MonterActivity.addView(battleBonusInfo.getView(), MonterActivity.mLLMain.getContext());
            }
        });
        mBtnRankingList.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Building RankingList sends its network request at once, so every tap starts a
                // new load.
                final RankingList rankingList = new RankingList(v.getContext());
                MonterActivity.addView(rankingList.getView(), v.getContext());
            }
        });
        final LinearLayout topBar = (LinearLayout)this.mView.findViewById(R.id.ranking_menu_topBar);
        topBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                final OnlineView onlineView = new OnlineView(v.getContext());
                MonterActivity.addView(onlineView.getView(), v.getContext());
            }
        });
    }
    
    public View getView() {
        return this.mView;
    }
}
