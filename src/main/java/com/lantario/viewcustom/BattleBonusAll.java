/*
 * A full-screen dialog that lists ranking bonuses. The constructor does all the setup: it inflates
 * the layout, binds the list to a RankingBonusAdapter, shows the no-contents text when the list is
 * empty, makes the OK button dismiss the dialog, clears the window background, applies fonts and
 * sets the content view. The caller only needs to call show().
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lantario.adapter.RankingBonusAdapter;
import com.lantario.monter.R;
import com.lantario.object.ObjRankingBonus;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class BattleBonusAll extends Dialog {
    private View mView = null;
    private LayoutInflater layoutInflater;
    public BattleBonusAll(final Context mContext, ArrayList<ObjRankingBonus> mListBonus) {
        super(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        System.gc();

        layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.battle_bonus_all, null);

        ListView lstView = (ListView) mView.findViewById(R.id.ranking_bonus_list);
        TextView rankingBonusNoContentText = (TextView) mView.findViewById(R.id.ranking_bonus_no_contents);

        // mListBonus must be non-null. An empty list shows the no-contents text, and the adapter
        // is still set with zero rows.
        if (mListBonus.size() < 1)
            rankingBonusNoContentText.setVisibility(View.VISIBLE);
        else
            rankingBonusNoContentText.setVisibility(View.GONE);

        RankingBonusAdapter adapter = new RankingBonusAdapter(mContext, mListBonus);
        lstView.setAdapter(adapter);

        ((Button) mView.findViewById(R.id.btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BattleBonusAll.this.dismiss();
            }
        });
        // An alpha of 0 makes the window background fully transparent, so only the layout's own
        // drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Fonts are applied before setContentView, so the views are already styled when the layout
        // is attached.
        Utils.setFontlayout(mView, mContext.getAssets());
        setContentView(mView);
    }
}
