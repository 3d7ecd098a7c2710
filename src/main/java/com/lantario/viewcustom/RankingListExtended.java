/*
 * Shows the whole friend list it is given in a full-screen grid dialog through RankingAdapter,
 * which also receives the dialog itself. The OK button detaches the adapter, has MonterActivity
 * clean up the inflated view, and then dismisses the dialog.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.lantario.adapter.RankingAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class RankingListExtended extends Dialog
{
    private View mView;
    private LayoutInflater layoutInflater;
    
    public RankingListExtended(final Context mContext, final ArrayList<ObjFriend> mListBonus) {
        super(mContext, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.mView = null;
        this.layoutInflater = ((LayoutInflater)mContext.getSystemService("layout_inflater"));
        this.mView = this.layoutInflater.inflate(R.layout.ranking_list_extended, null);
        final GridView lstView = (GridView)this.mView.findViewById(R.id.ranking_bonus_list);
        // The adapter gets this dialog as well as the list and context.
        final RankingAdapter adapter = new RankingAdapter(mContext, mListBonus, this);
        lstView.setAdapter(adapter);
        final Button btnOk = (Button)this.mView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                final GridView lstView = (GridView)RankingListExtended.this.mView.findViewById(R.id.ranking_bonus_list);
                // The adapter is removed before the view is cleaned up, so the grid no longer
                // refers to it.
                lstView.setAdapter(null);
                MonterActivity.cleanupView(RankingListExtended.this.mView);
                RankingListExtended.this.dismiss();
            }
        });
        // Color 0 is fully transparent, so only the inflated layout is visible over what lies
        // beneath.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Utils.setFontlayout(this.mView, mContext.getAssets());
        this.setContentView(this.mView);
    }
}
