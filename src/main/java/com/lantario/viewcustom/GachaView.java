/*
 * Builds the gacha selection screen and hands its root back through getView. The constructor
 * clears the shared main layout, sets MonterActivity.indexView to 20 and inflates the layout. It
 * fills in the stone and point counts, puts banner images on three gacha buttons and wires each
 * one to open a gacha type view. When MonterActivity.mTutorial is false it logs and saves the
 * tutorial step, locks two main menu buttons and runs a five-page tutorial dialog over the screen;
 * when true it logs the gacha top screen instead.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;

import org.andengine.util.math.MathUtils;

public class GachaView{
	/**
	 * Root of the inflated gacha layout, built once in the constructor and returned unchanged by
	 * getView.
	 */
	private View mView = null;
	LinearLayout topBar;
	Context mContext;
	private LayoutInflater layoutInflater;
	LinearLayout gachaList;
	private Bitmap body;
	/**
	 * Tutorial page currently shown; it starts at 1 because the dialog opens on its first page.
	 */
	int pageIndex = 1;
	private ImageView mImgVTuto;
	private Animation mAnimationSlideLeft;
	DialogTutorial dialogTutorial;
	
	public GachaView(Context context) {
		// The shared main layout is cleared before anything is built, and indexView 20 marks this
		// screen; the click handlers below change it to 21 when a gacha type is opened.
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		MonterActivity.indexView = 20;
		MonterActivity.onlyPlayMusic();
		mContext = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.gacha, null);
		
		//Analytics
		if(MonterActivity.mTutorial){
			Utils.googleAnalyticsScreen(mView, "7_1_1 [Gacha] Top");
		}else{
			//Save Tutorial
			Utils.googleAnalyticsScreen(mView, "3_8_1 [Tutorial] Gacha");
			Utils.saveTutorial("[Tutorial_8] Gacha","3_8_1 [Tutorial] Gacha",mContext);
			// In this branch the main menu's gacha and monster buttons are made unclickable.
			MonterActivity.mBtnGacha.setClickable(false);
			MonterActivity.mBtnMonster.setClickable(false);
		}
		
		Utils.setFontlayout(mView, mContext.getAssets());
		topBar = (LinearLayout)mView.findViewById(R.id.gacha_topBar);
		mImgVTuto = ((ImageView)mView.findViewById(R.id.gacha_imgTuto));
		mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
		topBar.startAnimation(mAnimationSlideLeft);
		gachaList = (LinearLayout)mView.findViewById(R.id.gacha_list);
		// Fade and slide in the gacha list items one after another
		AnimationSet set = new AnimationSet(true);
		
		// Each list item fades from 0.1 to full alpha over 150 ms after a 200 ms offset, while the
		// translate below slides it in from one item-width to the right over 150 ms;
		// AnimationSet(true) gives both one shared interpolator.
		Animation animation = new AlphaAnimation(0.1f, 1.0f);
        animation.setStartOffset(200);
        animation.setDuration(150);
        set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
								           Animation.RELATIVE_TO_SELF, 0.0f,
								           Animation.RELATIVE_TO_SELF, 0.0f,
								           Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(150);
		set.addAnimation(animation);

		// A delay of 0.25 starts each child a quarter of the animation's duration after the one
		// before it, so the items arrive one by one rather than together.
		LayoutAnimationController controller =
		                      new LayoutAnimationController(set, 0.25f);
		gachaList.setLayoutAnimation(controller);

		ImageButton friendGacha = (ImageButton)mView.findViewById(R.id.friendGacha); 
		// Banner entries are read by fixed position (3 for the friend gacha, 0 to 2 for the lea
		// gacha, 4 for the bonus gacha), so listBanner needs at least five entries for these get
		// calls to succeed.
		String avataName = MonterActivity.mMasterdata.listBanner.get(3);
		String avatarPath = "mnt/sdcard/app/tmp/.monster/gachaAvatar/" + avataName;
		
		TextView gachaCurrentCrystalText1 = (TextView)mView.findViewById(R.id.gacha_current_crystal1_text);
		// Both crystal labels show the same stone count.
		gachaCurrentCrystalText1.setText(MonterActivity.getLocalUserInfo().getStone()+"");
		
		TextView gachaCurrentCrystalText2 = (TextView)mView.findViewById(R.id.gacha_current_crystal2_text);
		gachaCurrentCrystalText2.setText(MonterActivity.getLocalUserInfo().getStone()+"");
		
		TextView gachaCurrentFriendPointText = (TextView)mView.findViewById(R.id.gacha_current_point_text);
		gachaCurrentFriendPointText.setText(MonterActivity.getLocalUserInfo().getPoint()+"");
		
		
		// If no image is returned, the button keeps the drawable from the layout.
		Bitmap friendGachaImage = Utils.getGachaImage(avataName);
		if(friendGachaImage != null){
			friendGacha.setImageBitmap(friendGachaImage);
		}
		friendGacha.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The friend gacha tap only acts when mTutorial is true; otherwise it does
				// nothing.
				if(MonterActivity.mTutorial){
					MonterActivity.mLLMain.removeAllViews();
					// Type 1 is passed to both the type view and the dance view. The dance view
					// goes into new_view at 3/2 the width and 5/3 the height of the full_body
					// bitmap, so a 200×300 bitmap gives a 300×500 slot.
					GachaTypeView friendGachaView = new GachaTypeView(v.getContext(),1);
					GachaDance gachaDance = new GachaDance (friendGachaView.getView().getContext(),1,friendGachaView.getView());
					body = Utils.getBitmap(R.drawable.full_body);
					LinearLayout ll=(LinearLayout)friendGachaView.getView().findViewById(R.id.new_view);
					ll.addView(gachaDance.getView(),body.getWidth()*3/2,body.getHeight()*5/3);
					MonterActivity.addView(friendGachaView.getView(), v.getContext());
					// After the new view is attached, the menu tap is set to 0 and indexView to
					// 21.
					MonterActivity.setMenuTap(0);
					MonterActivity.indexView = 21;
				}
			}
		});
		ImageButton leaGacha = (ImageButton)mView.findViewById(R.id.leaGacha);
		String avataName1 = MonterActivity.mMasterdata.listBanner.get(0);
		// AndEngine's random(int, int) includes both bounds, so this yields 0, 1 or 2.
		int index = MathUtils.random(0, 3 - 1);
		// A random banner from the first three replaces entry 0 only when the list exists and has
		// at least three items.
		if(MonterActivity.mMasterdata.listBanner != null && MonterActivity.mMasterdata.listBanner.size() >= 3){
			avataName1 = MonterActivity.mMasterdata.listBanner.get(index);
		}
		
		Bitmap leaGachaImage = Utils.getGachaImage(avataName1);
		if(leaGachaImage != null){
			leaGacha.setImageBitmap(leaGachaImage);
		}
		// Unlike the other two buttons, the lea gacha tap opens type 2 whatever mTutorial is.
		leaGacha.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MonterActivity.mLLMain.removeAllViews();
				GachaTypeView friendGachaView = new GachaTypeView(v.getContext(),2);
				GachaDance gachaDance = new GachaDance (friendGachaView.getView().getContext(),2,friendGachaView.getView());
				body = Utils.getBitmap(R.drawable.full_body);
				LinearLayout ll=(LinearLayout)friendGachaView.getView().findViewById(R.id.new_view);
				ll.addView(gachaDance.getView(),body.getWidth()*3/2,body.getHeight()*5/3);
				MonterActivity.addView(friendGachaView.getView(), v.getContext());
				MonterActivity.setMenuTap(0);
				MonterActivity.indexView = 21;
			}
		});
		ImageButton bonusGacha = (ImageButton)mView.findViewById(R.id.bonusGacha);

		String avataName2 = MonterActivity.mMasterdata.listBanner.get(4);
		String avatarPath1 = "mnt/sdcard/app/tmp/.monster/gachaAvatar/" + avataName2;
		Bitmap bonusGachaImage = Utils.getGachaImage(avataName2);
		if(bonusGachaImage != null){
			bonusGacha.setImageBitmap(bonusGachaImage);
		}
		bonusGacha.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The bonus gacha follows the same mTutorial gate as the friend gacha, with type
				// 3.
				if(MonterActivity.mTutorial){
					MonterActivity.mLLMain.removeAllViews();
					GachaTypeView friendGachaView = new GachaTypeView(v.getContext(),3);
					GachaDance gachaDance = new GachaDance (friendGachaView.getView().getContext(),3,friendGachaView.getView());
					body = Utils.getBitmap(R.drawable.full_body);
					LinearLayout ll=(LinearLayout)friendGachaView.getView().findViewById(R.id.new_view);
					ll.addView(gachaDance.getView(),body.getWidth()*3/2,body.getHeight()*5/3);
					MonterActivity.addView(friendGachaView.getView(), v.getContext());
					MonterActivity.setMenuTap(0);
					MonterActivity.indexView = 21;
				}
			}
		});
		
		
		if(!MonterActivity.mTutorial){
			// The trailing 1 and 5 match the page and total pairs later passed to setPage.
			dialogTutorial = new DialogTutorial(mContext, mContext.getString(R.string.gacha_tuto_descrep), 250, 1, 5);
			dialogTutorial.setGravityBottom();
			dialogTutorial.background.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The page is incremented before the switch, so the first tap shows page 2 and
					// the tap after page 5 reaches default.
					pageIndex++;
					switch (pageIndex) {
					case 2:
						dialogTutorial.setContent(mContext.getString(R.string.gacha_tuto_1));
						dialogTutorial.setPage(2, 5);
						break;
					case 3:
						dialogTutorial.setContent(mContext.getString(R.string.gacha_tuto_2));
						dialogTutorial.setPage(3, 5);
						break;
					case 4:
						dialogTutorial.setContent(mContext.getString(R.string.gacha_tuto_3));
						dialogTutorial.setPage(4, 5);
						break;
					case 5:
						dialogTutorial.setContent(mContext.getString(R.string.gacha_free));
						// On the last page the hint image appears and moves vertically from 0 to
						// 30 px and back every 400 ms without end; fillAfter keeps its end
						// position.
						mImgVTuto.setVisibility(View.VISIBLE);
						Animation moveLefttoRight = new TranslateAnimation(0,0,0,30);
			            moveLefttoRight.setDuration(400);
			            moveLefttoRight.setFillAfter(true);
			            moveLefttoRight.setRepeatMode(Animation.REVERSE);
			            moveLefttoRight.setRepeatCount(Animation.INFINITE) ;
			            mImgVTuto.setAnimation(moveLefttoRight);
						dialogTutorial.setPage(5, 5);
						break;
					default:
						// Any tap after page 5 (pageIndex 6 or more) closes the tutorial.
						dialogTutorial.dismiss();
						break;
					}
					
				}
			});
			dialogTutorial.show();
		}
		
		// Badge with the number of gachas affordable with friend points
		Button btnGacha = (Button) mView.findViewById(R.id.main_btnGacha_num);
		// Integer division gives one gacha per 100 points: 250 points shows 2, and 99 gives 0,
		// which hides the badge.
		int btnGachaNum = MonterActivity.getLocalUserInfo().getPoint()/100;
		if(btnGachaNum > 0){
			btnGacha.setText(""+btnGachaNum);
			btnGacha.setVisibility(View.VISIBLE);
		}
		else{
			btnGacha.setVisibility(View.GONE);
		}
	}
	public View getView(){
		return mView;
	}
}
