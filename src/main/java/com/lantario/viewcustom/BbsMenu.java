/*
 * Builds the BBS top menu with one entry for each of four boards. The constructor empties the main
 * container and asks MonterActivity.mBbs to refresh. Views are bound and the menu is added only
 * when handlerLoadData receives ok true, so a failed refresh leaves nothing shown. initView writes
 * each board's post count into its label, runs the entry animations and wires each entry to open
 * BbsDetailView with type 1 to 4. The top bar returns to FriendMainView.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjBbsCounter;
import com.lantario.utils.Utils;

public class BbsMenu {
	private Context mContext;
	private LayoutInflater layoutInflater;	
	private View mView = null; 
	private LinearLayout mBtnBbsChat,mBtnBbsQuestion,mBtnBbsCapture,mBtnBbsWelcome;
	private TextView bbsChatTxt,bbsQuestionTxt,bbsCaptureTxt,bbsWelcomeTxt;
	LinearLayout topBar,mLine;
	private Animation mAnimationSlideLeft;
	public BbsMenu(Context mContext)
	{
		// The container is emptied here, but this menu's view appears only later, in
		// handlerLoadData.
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		this.mContext = mContext;
		layoutInflater= (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.bbs_menu, null);
		init();
	}
	/**
	 * An ok of false leaves the views unbound and the menu never added.
	 */
	final Handler handlerLoadData = new Handler(){
		public void handleMessage(Message msg)
		{
			boolean isOk = msg.getData().getBoolean("ok");
			if(isOk)
			{
				initView();
				addView(mView);
			}
		}
	};
	private void initView() 
	{
		topBar = (LinearLayout)mView.findViewById(R.id.monster_bbs_menu_topBar);
		mLine = (LinearLayout)mView.findViewById(R.id.bbs__menu);
		Utils.googleAnalyticsScreen(mView, "8_2_1 [Community] BBS > Top");
		mBtnBbsChat = (LinearLayout)mView.findViewById(R.id.bbs_chat_btn);
		mBtnBbsQuestion = (LinearLayout)mView.findViewById(R.id.bbs_question_btn);
		mBtnBbsCapture = (LinearLayout)mView.findViewById(R.id.bbs_capture);
		mBtnBbsWelcome = (LinearLayout)mView.findViewById(R.id.bbs_welcome);
		bbsChatTxt = (TextView)mView.findViewById(R.id.bbs_chat_text);
		bbsQuestionTxt = (TextView)mView.findViewById(R.id.bbs_question_text);
		bbsCaptureTxt = (TextView)mView.findViewById(R.id.bbs_battle_text);
		bbsWelcomeTxt = (TextView)mView.findViewById(R.id.bbs_welcome_text);
		ObjBbsCounter bbsCounter = MonterActivity.mBbs.getCounterBbs();
		String txtBtnChat = bbsChatTxt.getText().toString();
		String txtBtnQuesion = bbsQuestionTxt.getText().toString();
		String txtBtnCapture = bbsCaptureTxt.getText().toString();
		String txtBtnWelcome = bbsWelcomeTxt.getText().toString();
		
		// String.replace swaps every "X" in the label for the count, so a label reading "Chat X"
		// with 12 posts becomes "Chat 12". Any other capital X in the label text is replaced too.
		txtBtnChat = txtBtnChat.replace("X", String.valueOf(bbsCounter.getChattingCounter()));
		txtBtnQuesion = txtBtnQuesion.replace("X", String.valueOf(bbsCounter.getQuestionCounter()));
		txtBtnCapture = txtBtnCapture.replace("X", String.valueOf(bbsCounter.getCaptureCounter()));
		txtBtnWelcome = txtBtnWelcome.replace("X", String.valueOf(bbsCounter.getWelcomeCounter()));
		
		bbsChatTxt.setText(txtBtnChat);
		bbsQuestionTxt.setText(txtBtnQuesion);
		bbsCaptureTxt.setText(txtBtnCapture);
		bbsWelcomeTxt.setText(txtBtnWelcome);
		
		
		
		mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
		topBar.startAnimation(mAnimationSlideLeft);
		// Each row of mLine fades from 0.1 to full opacity after a 200 ms offset over 150 ms,
		// while sliding in from one own width to the right over 150 ms.
		AnimationSet set = new AnimationSet(true);
		// Fade
		Animation aAnim = new AlphaAnimation(0.1f, 1.0f);
		aAnim.setStartOffset(200);
		aAnim.setDuration(150);
		set.addAnimation(aAnim);

		// Move
		Animation tAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		tAnim.setDuration(150);
		set.addAnimation(tAnim);

		// The delay of 0.25 starts each child a quarter of the animation's duration after the one
		// before, so the rows enter in a cascade.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.25f);
		// The layout animation plays on mLine's next layout pass, which comes when addView puts
		// the menu on screen.
		mLine.setLayoutAnimation(controller);
		
		Utils.setFontlayout(mView, mContext.getAssets());
		
		mBtnBbsChat.setOnClickListener(BtnBbsChat);
		mBtnBbsQuestion.setOnClickListener(BtnBbsQuestion);
		mBtnBbsCapture.setOnClickListener(BtnBbsCapture);
		mBtnBbsWelcome.setOnClickListener(BtnBbsWelcome);
		topBar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back navigation: the friend screen replaces the container contents and indexView
				// becomes 30.
				MonterActivity.mLLMain.removeAllViews();
				FriendMainView mFriendMainView = new FriendMainView(v.getContext());
				MonterActivity.addView(mFriendMainView.getView(),v.getContext());
				MonterActivity.indexView = 30;
			}
		});
	}
	private void init()
	{
		MonterActivity.mBbs.updateAllBbs(handlerLoadData);
	}
	// chat
	public OnClickListener BtnBbsChat = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// BbsDetailView's constructor empties the main container itself; its view is then
			// added here.
			BbsDetailView bbsDetailView = new BbsDetailView(v.getContext(),1);
			addView(bbsDetailView.getmView());
			MonterActivity.indexView = 33;
		}
	};
	//question
	public OnClickListener BtnBbsQuestion = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BbsDetailView bbsDetailView = new BbsDetailView(v.getContext(),2);
			addView(bbsDetailView.getmView());
			MonterActivity.indexView = 33;
		}
	};
	//Battle
	public OnClickListener BtnBbsCapture = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BbsDetailView bbsDetailView = new BbsDetailView(v.getContext(),3);
			addView(bbsDetailView.getmView());
			MonterActivity.indexView = 33;
		}
	};
	//Welcome
	public OnClickListener BtnBbsWelcome = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			BbsDetailView bbsDetailView = new BbsDetailView(v.getContext(),4);
			addView(bbsDetailView.getmView());
			MonterActivity.indexView = 33;
		}
	};
	/**
	 * Adds to the main container using the context this menu was built with.
	 */
	private void addView(View view)
	{
		MonterActivity.addView(view, mContext);
	}

}
