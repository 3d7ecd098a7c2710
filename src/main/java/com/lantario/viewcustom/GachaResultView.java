/*
 * Builds the screen that shows one gacha draw result at a time: monster name, star rating,
 * full-body image with a breathing animation, and an "n/total" index. initData inflates the
 * layout, lets setupView find the views and build the animation, fills them through updateInfo,
 * then starts the star-text and background animations and attaches the button handlers. The OK
 * button and the sale reply handler both either hand the next index to a new MySprite4 or return
 * to a GachaView after the last result. Selling runs detail dialog, saleConfirm, Sales, then
 * deleteUserMonterServer, whose reply arrives in handlerLoadData. mMonsterList is static, so every
 * instance shares it and each construction replaces it.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantario.entitty.DataObj;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjUser;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GachaResultView {

	private LayoutInflater layoutInflater;
	private View mView = null;
	Context mContext;
	LinearLayout gachaResultNameField;
	Button gachaResultDetail;
	Button gachaResultOk;

	RelativeLayout gachaResultImageField;
	ImageView gachaResultBackground;
	AnimatingImage gachaResultImage;
	int type;

	AnimationSet breathingAnimation;
	/**
	 * Shared by all instances and overwritten by each constructor; updateInfo, the OK button and
	 * the sale handler read it, while the detail dialog reads the constructor's own monsterList.
	 */
	public static ArrayList<ObjMonter> mMonsterList;
	/**
	 * Index of the result on screen; both the OK button and handlerLoadData test it against
	 * numMonsters before moving on.
	 */
	int currentMonster = 0;

	/**
	 * Stays 1 unless the type is 3 or above, so types 1 and 2 show a single result and the first
	 * OK press goes back to GachaView.
	 */
	int numMonsters = 1;

	TextView gachaResultIndex;
	int mobamonId;
	Button backBtn;
	private Bitmap body;
	private ArrayList<ObjMonter> listMonsterSale;
	/**
	 * Prices of the sold monsters plus the user's current coins, computed before the server call
	 * and shown only when the reply reports success.
	 */
	private int finalUserCoin;
	LinearLayout gachaResultDarkBackground;

	public GachaResultView(Context context, int gachaType,
			ArrayList<ObjMonter> monsterList) {
		// Starts from the first result, index 0.
		initData(context, gachaType, monsterList, 0);
	}

	public GachaResultView(Context context, int gachaType,
			ArrayList<ObjMonter> monsterList, int currentMonsterGacha) {
		initData(context, gachaType, monsterList, currentMonsterGacha);
	}

	private void initData(Context context, int gachaType,
			ArrayList<ObjMonter> monsterList, int aCurrentMonster) {
		currentMonster = aCurrentMonster;

		// Gacha types 3 and above are shown as the bonus gacha with 11 results
		if (gachaType >= 3) {
			type = 3;
			// Every value from 3 up becomes 3, so the switch in setupView picks the bonus text for
			// all of them.
			numMonsters = 11;
		} else {
			type = gachaType;
		}
		mMonsterList = monsterList;
		mContext = context;

		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.gacha_result, null);
		Utils.setFontlayout(mView, context.getAssets());
		gachaResultBackground = (ImageView) mView
				.findViewById(R.id.gacha_result_background);
		gachaResultDarkBackground= (LinearLayout) mView
				.findViewById(R.id.gacha_review_dark_bg);
		// Must run before updateInfo, which uses gachaResultImage, gachaResultImageField,
		// gachaResultOk and breathingAnimation created here; reversing the calls would throw
		// NullPointerException.
		setupView();

		updateInfo();
		

		// Text timeline: zoom runs 0 to 400 ms, fade-in 0 to 300 ms, a 2000 ms hold from 400 ms,
		// and fade-out from 400 + 0 + 2000 = 2400 ms to 3400 ms.
		AlphaAnimation alphaOnText = new AlphaAnimation(0.5f, 1.0f);
		alphaOnText.setDuration(300);

		ScaleAnimation textZoomIn = new ScaleAnimation(0.2f, 1.0f, 0.2f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		textZoomIn.setDuration(400);
		textZoomIn.setInterpolator(new DecelerateInterpolator());

		// An empty Animation subclass changes nothing; it only fills time inside the set.
		Animation delayText = new Animation() {
		};
		delayText.setDuration(2000);
		delayText.setStartOffset(textZoomIn.getStartOffset()
				+ textZoomIn.getDuration());

		AlphaAnimation alphaOffText = new AlphaAnimation(1.0f, 0.0f);
		alphaOffText
				.setStartOffset(textZoomIn.getDuration()
						+ textZoomIn.getStartOffset()
						+ delayText.getDuration());
		alphaOffText.setDuration(1000);

		final ImageView gachaTextImage = new ImageView(mContext);
		
		// Rates 3 to 7 choose a star-text image; any other rate leaves the ImageView empty, though
		// it is still animated and added.
		switch (monsterList.get(currentMonster).getmRate()) {
		case 3:
			gachaTextImage.setImageResource(R.drawable.txt_3sao);
			break;

		case 4:
			gachaTextImage.setImageResource(R.drawable.txt_4sao);
			break;
		case 5:
			gachaTextImage.setImageResource(R.drawable.txt_5sao);
			break;
		case 6:
			gachaTextImage.setImageResource(R.drawable.txt_6sao);
			break;
		case 7:
			gachaTextImage.setImageResource(R.drawable.txt_7sao);
			break;
		default:
			break;
		}
		AnimationSet setTextAnimation = new AnimationSet(false);
		setTextAnimation.addAnimation(textZoomIn);
		setTextAnimation.addAnimation(delayText);
		setTextAnimation.addAnimation(alphaOnText);
		setTextAnimation.addAnimation(alphaOffText);

		// Hides the text image when the fade-out ends, since without fillAfter the view would
		// return to full opacity after the set finishes.
		alphaOffText.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				gachaTextImage.setVisibility(View.GONE);
			}
		});

		gachaTextImage.startAnimation(setTextAnimation);
		RelativeLayout gachaResultTextImageField = (RelativeLayout) mView
				.findViewById(R.id.gacha_result_text_image);
		gachaResultTextImageField.addView(gachaTextImage);

		// Fades the background in from fully transparent over 400 ms; the listener does nothing.
		AlphaAnimation alphaOn = new AlphaAnimation(0.0f, 1.0f);
		alphaOn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		alphaOn.setDuration(400);
		gachaResultBackground.startAnimation(alphaOn);
		// Reopens the gacha type screen for the same type with a GachaDance view inside, sized
		// from the full_body bitmap: a 200 x 300 bitmap gives 300 x 500. Unlike the top bar
		// handler, it does not clear mLLMain first.
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GachaTypeView friendGachaView = new GachaTypeView(v.getContext(),
						type);
				GachaDance gachaDance = new GachaDance(friendGachaView.getView()
						.getContext(), type, friendGachaView.getView());

				body = BitmapFactory.decodeResource(gachaDance.getView()
						.getResources(), R.drawable.full_body);
				LinearLayout ll = (LinearLayout) friendGachaView.getView()
						.findViewById(R.id.new_view);

				ll.addView(gachaDance.getView(), body.getWidth() * 3 / 2,
						body.getHeight() * 5 / 3);

				MonterActivity.addView(friendGachaView.getView(), mContext);
			}
		});

		gachaResultDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The dialog's OK button is relabelled as sell and its No button as OK; sell
				// dismisses the dialog before asking for confirmation.
				final DialogMonster monsterDetail = new DialogMonster(v.getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, monsterList.get(currentMonster), 1);
				monsterDetail.show();
				monsterDetail.mBtnCustomOk.setText(R.string.gacha_result_detail_sellTxt);
				monsterDetail.mBtnCustomNo.setText(R.string.gacha_result_button_ok);
				monsterDetail.mBtnCustomNo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						monsterDetail.dismiss();

					}
				});
				monsterDetail.mBtnCustomOk.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {						
						monsterDetail.dismiss();
						saleConfirm(monsterList.get(currentMonster));				
					}
				});
				String title = v.getContext().getResources().getString(R.string.gacha_result_title);
				// Puts the monster's name where the string resource holds the "_monsterName"
				// placeholder.
				title = title.replace("_monsterName", monsterList.get(currentMonster).getmMobamonName());
				monsterDetail.setTitle(title);

			}
		});

		gachaResultOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// With 11 bonus results the indices run 0 to 10: at 10 the gacha menu replaces
				// everything, otherwise the index is raised and a new MySprite4 view is added for
				// it.
				if (currentMonster >= numMonsters - 1) {
					 
					MonterActivity.mLLMain.removeAllViews();
					GachaView mGacha = new GachaView(v.getContext());
					MonterActivity.addView(mGacha.getView(), mContext);

				} else {
					currentMonster = currentMonster + 1;
					
					MySprite4 mySprite3 =new MySprite4(mContext, mMonsterList, currentMonster, 4);
					MonterActivity.addView(mySprite3.getView(),mContext);

				}

			}
		});
	}

	/**
	 * Wraps the single monster in a list so Sales can handle it; a null monster shows no dialog.
	 * The total replaces "sum" in the message, and only the Yes button gets a listener here.
	 */
	private void saleConfirm(ObjMonter objMonters)
	{
		if(objMonters!= null)				
		
		{	final ArrayList<ObjMonter> list = new ArrayList<ObjMonter>();
			
			list.add(objMonters);
			long sumCoin = 0;		
			sumCoin = sumCoin + objMonters.getmPrice();			
				
			String Title = mContext.getResources().getString(R.string.monter_box_sales_confir_message);					
			Title = Title.replace("sum", String.valueOf(sumCoin));
			
			
			final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 2, mContext.getString(R.string.dialog_title_confirm), Title);
			confirmDialog.show();
			confirmDialog.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
			confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
			confirmDialog.show();
			
			confirmDialog.btnYes.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					Sales(list);
				}
			});
		}
	}
	
	/**
	 * Builds one DataObj per monster, keyed "user_mobamon_id_1", "user_mobamon_id_2" and so on,
	 * with the monster's user id as value. Stores the list for handlerLoadData. A price of 500
	 * with 1200 current coins gives finalUserCoin 1700.
	 */
	private void Sales(ArrayList<ObjMonter>  objMonters)
	{	finalUserCoin = 0;
		int index =1;
		List<DataObj> list = new ArrayList<DataObj>();
		
		this.listMonsterSale = objMonters;
		
			for( ObjMonter objMonter : objMonters)
			{
				
				
				finalUserCoin = finalUserCoin + objMonter.getmPrice();
				DataObj dataObj = new DataObj();
				dataObj.setServerPath("user_mobamon_id_"+index);
				index++;
				dataObj.setLocalPath(String.valueOf(objMonter.getUserMobamonId()));
				list.add(dataObj);
			}
		
		ObjUser objUser = MonterActivity.getLocalUserInfo();
			
		finalUserCoin = finalUserCoin + objUser.getCoin();
		deleteUserMonterServer(list);
	}
	
	/**
	 * Passes handlerLoadData so the reply is handled on this view; Sales ignores the returned
	 * flag.
	 */
	private boolean deleteUserMonterServer(List<DataObj> list)
	{	boolean isOk = Utils.saleMobamonToServer(list,mView.getContext(),handlerLoadData, finalUserCoin);
		return isOk;
	}

	// Handles the server reply to a sale request and moves on to the next result
	final Handler handlerLoadData = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// On a reply whose "ok" is false nothing changes and the current result stays on
			// screen.
			boolean isOk = msg.getData().getBoolean("ok");
			String data = msg.getData().getString("data");

			if (isOk) {

				// Parses the reply, updates the user's monsters and coin display, then advances
				// exactly as the OK button does, and frees the parsed data afterwards.
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);		

				MonterActivity.mUserData.getUpdatesaleMonster(listMonsterSale);
				MonterActivity.mTxtCoin.setText(String.valueOf(finalUserCoin));
				if (currentMonster >= numMonsters - 1) {
					MonterActivity.mLLMain.removeAllViews();
					GachaView mGacha = new GachaView(mContext);
					MonterActivity.addView(mGacha.getView(), mContext);

				} else {
					currentMonster = currentMonster + 1;

					MySprite4 mySprite3 = new MySprite4(mContext, mMonsterList,
							currentMonster, 4);
					MonterActivity.addView(mySprite3.getView(), mContext);
				}
				MonterActivity.mUserData.jsonAnalysis.free();
				
			}

		}
	};
	
	/**
	 * Finds the views and builds the breathing animation; the top bar clears the main container
	 * and then rebuilds the gacha type screen like the back button.
	 */
	private void setupView() {

		LinearLayout topBar = (LinearLayout) mView.findViewById(R.id.gachaResult_topBar);
		topBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MonterActivity.mLLMain.removeAllViews();

				GachaTypeView friendGachaView = new GachaTypeView(v.getContext(),
						type);
				GachaDance gachaDance = new GachaDance(friendGachaView.getView()
						.getContext(), type, friendGachaView.getView());

				body = BitmapFactory.decodeResource(gachaDance.getView()
						.getResources(), R.drawable.full_body);
				LinearLayout ll = (LinearLayout) friendGachaView.getView()
						.findViewById(R.id.new_view);

				ll.addView(gachaDance.getView(), body.getWidth() * 3 / 2,
						body.getHeight() * 5 / 3);

				MonterActivity.addView(friendGachaView.getView(), v.getContext());
			}
		});
		TextView gachaTypeText = (TextView) mView.findViewById(R.id.gachaType);
		// Types other than 1, 2 and 3 leave the text as the layout set it.
		switch (type) {
		case 1:
			gachaTypeText.setText(R.string.gacha_type_friend_text);
			break;
		case 2:
			gachaTypeText.setText(R.string.gacha_type_lea_text);
			break;
		case 3:
			gachaTypeText.setText(R.string.gacha_type_bonus_text);
			break;
		}

		gachaResultNameField = (LinearLayout) mView
				.findViewById(R.id.gacha_result_nameField);
		gachaResultDetail = (Button) mView.findViewById(R.id.gacha_result_detail);
		gachaResultOk = (Button) mView.findViewById(R.id.gacha_result_ok);
		backBtn = (Button) mView.findViewById(R.id.gachaBack);

		gachaResultImageField = (RelativeLayout) mView
				.findViewById(R.id.gacha_result_image);
		// Created here but added to its field only in updateInfo.
		gachaResultImage = new AnimatingImage(mContext);

		setupAnimation();

		gachaResultDetail.setText(R.string.gacha_result_button_detail);
	}

	/**
	 * Fills the views for currentMonster and starts the breathing animation on its image.
	 */
	private void updateInfo() {
			
		TextView gachaResultName = (TextView) mView
				.findViewById(R.id.gacha_resultName);
		gachaResultName.setText(mMonsterList.get(currentMonster).getmMobamonName());

		RatingBar gachaResultRank = (RatingBar) mView
				.findViewById(R.id.gacha_resultRank);
		int rating = mMonsterList.get(currentMonster).getmRate();
		// RatingBar gets at least one star, so a rate of 0 or below still shows 1.
		if (rating < 1)
			rating = 1;
		gachaResultRank.setNumStars(rating);

		gachaResultImage.setImageBitmap(mMonsterList.get(currentMonster).getmAvataFull());
		gachaResultImage.startAnimation(breathingAnimation);
		gachaResultImageField.addView(gachaResultImage);		

		// The label follows the same test as the OK handler: "next" while results remain, "ok" on
		// the last.
		if (currentMonster < numMonsters - 1) {
			gachaResultOk.setText(R.string.gacha_result_button_next);
		} else {
			gachaResultOk.setText(R.string.gacha_result_button_ok);
		}

		gachaResultIndex = (TextView) mView
				.findViewById(R.id.gacha_result_index);
		// Evaluated left to right, so the int sum comes first: index 0 of 11 shows "1/11".
		gachaResultIndex.setText(currentMonster + 1 + "/" + numMonsters);

	}

	/**
	 * Squeezes the image vertically to 98% over 1200 ms around a point 80% down its height, then
	 * restores it over 1000 ms starting at 1200 ms; the zero-length delays add no time, so the set
	 * runs once for 2200 ms.
	 */
	private void setupAnimation() {

		ScaleAnimation zoomIn = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.98f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.8f);

		Animation delayAnimation = new Animation() {
		};

		ScaleAnimation zoomOut = new ScaleAnimation(1.0f, 1.0f, 0.98f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.8f);

		Animation delayAnimation2 = new Animation() {
		};

		zoomIn.setDuration(1200);
		zoomIn.setInterpolator(new DecelerateInterpolator());

		delayAnimation.setStartOffset(zoomIn.getDuration());
		delayAnimation.setDuration(0);

		zoomOut.setStartOffset(delayAnimation.getDuration()
				+ delayAnimation.getStartOffset());
		zoomOut.setDuration(1000);
		zoomOut.setInterpolator(new DecelerateInterpolator());

		delayAnimation2.setStartOffset(zoomOut.getDuration()
				+ zoomOut.getStartOffset());
		delayAnimation2.setDuration(0);

		breathingAnimation = new AnimationSet(false);
		breathingAnimation.addAnimation(zoomIn);
		breathingAnimation.addAnimation(delayAnimation);
		breathingAnimation.addAnimation(zoomOut);
		breathingAnimation.addAnimation(delayAnimation2);
	}

	/**
	 * Makes the name row visible; nothing in this class calls it.
	 */
	public void displayName() {
		gachaResultNameField.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the inflated root for the caller to add to its container.
	 */
	public View getView() {
		return mView;
	}
}
