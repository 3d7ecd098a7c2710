/*
 * Full-screen translucent dialog that lists three fixed top-up options through ApotaAdapter and
 * closes on its close button. The constructor only stores the context and activity. onCreate
 * inflates dialog_apota, wires the button to dismiss, then builds the list and attaches the
 * adapter.
 */
package com.lantario.apota;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lantario.adapter.ApotaAdapter;
import com.lantario.monter.R;

import java.util.ArrayList;

public class DialogApota extends Dialog {

	Button mBtn;
	ListView mListView;
	ApotaAdapter apotaAdapter;
	ArrayList<ObjApota> mList = new ArrayList<ObjApota>();
	Context mContext;
	Activity mActivity;
	LayoutInflater layoutInflater;

	public DialogApota(Context context, String userID,Activity ac) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mContext = context;
		mActivity = ac;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_apota);
		mListView = (ListView)findViewById(R.id.listApota);
		mBtn = (Button)findViewById(R.id.btn_close_apota);
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Entries appear in the order they are added; each ObjApota carries one title and one
		// content line.
		ObjApota mApotaFirst = new ObjApota();
		mApotaFirst.setTitle("Nap qua SMS");
		mApotaFirst.setContent("TYM = SMS value * 50%");
		mList.add(mApotaFirst);
		
		ObjApota mApotaThree = new ObjApota();
		mApotaThree.setTitle("The cao ");
		mApotaThree.setContent("Ban can the cao co 2 ma so da nap");
		mList.add(mApotaThree);
		
		ObjApota mApotaFour = new ObjApota();
		mApotaFour.setTitle("Internet Banking");
		mApotaFour.setContent("Nap the thong qua the ngan hang");
		mList.add(mApotaFour);
		
		apotaAdapter = new ApotaAdapter(mContext, mList);
		mListView.setAdapter(apotaAdapter);
		
	}

}
