/*
 * Shows the friend screen by inflating the friend_top layout and placing the view built by a
 * FriendMainView into that layout's LinearLayout container.
 */
package com.lantario.monter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lantario.viewcustom.FriendMainView;

public class FriendActivity extends Activity{
	
	public LinearLayout mLLFriend_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_top);
		
		
		mLLFriend_view = (LinearLayout) findViewById(R.id.friend_top);
		// The container lookup above must succeed before this view is added, or addView throws a
		// NullPointerException.
		FriendMainView mFriendMainView = new FriendMainView(getApplicationContext());
		mLLFriend_view.addView(mFriendMainView.getView());
	}
	
	private void showToastMessage(String message){
		//Showing Toast message of the status
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG); 
		toast.show();
	}
}
