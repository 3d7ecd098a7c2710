/*
 * Inflates the tutorial layout and wires its OK button to clickOk, which starts the Loading
 * activity with the "tutorial" extra set to false and then finishes the activity owning
 * RegisterUser.registerUserLayout.
 */
package com.lantario.viewcustom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lantario.monter.Loading;
import com.lantario.monter.R;
import com.lantario.monter.RegisterUser;

public class TutorialView {
	    private LayoutInflater layoutInflater;
	    Context mContext;
	    private View mView=null;
	    public View.OnClickListener clickOk=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new activity is started from the stored context, while the activity finished
				// below is found through the registration layout's context.
				Intent in=new Intent(v.getContext(),Loading.class);
				in.putExtra("tutorial", false);
				mContext.startActivity(in);
				System.gc();
				((Activity) RegisterUser.registerUserLayout.getContext()).finish();	
			}
		};
		private Button mBtnOk;
	    public TutorialView(Context mContext)
	    {
	    	this.mContext=mContext;
	    	 layoutInflater = (LayoutInflater) mContext
       			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	 
	         mView = layoutInflater.inflate(R.layout.totuarital,null);
	         mBtnOk=(Button)mView.findViewById(R.id.totualrital_btnOk);
	         mBtnOk.setOnClickListener(clickOk);
	    }
	    public View getView(){
		return mView;
	    }
}
