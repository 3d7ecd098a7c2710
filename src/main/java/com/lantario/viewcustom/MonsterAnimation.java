/*
 * Inflates the monster_animation layout once in the constructor, gives a click listener to its
 * next button, and returns the view through getView.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lantario.monter.R;

public class MonsterAnimation {
	private View mView = null;
	private LayoutInflater layoutInflater;
	Context mContext;

	public MonsterAnimation(final Context context) {
		this.mContext = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, layout parameters on the XML root are not applied.
		mView = layoutInflater.inflate(R.layout.monster_animation, null);
		
		Button mSkip = (Button)mView.findViewById(R.id.monster_btn_next);
		mSkip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
			}
		});
	}

	
	public View getView() {
		return mView;
	}
	
}
