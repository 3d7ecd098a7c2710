/*
 * Builds the monster box menu: it inflates one layout, slides the top bar in, staggers the entry
 * of the button row, and wires six buttons to listeners. Each listener records a tap index and
 * calls backBtn, which sets MonterActivity's static menu state and opens the matching sub-screen
 * through MonterActivity's static helpers. The first constructor takes a status code and, while
 * MonterActivity.mTutorial is false, shows an arrow and hint for tutorial step 1 or 2. The second
 * constructor clears the main container first, logs the screen to analytics and shows the power-up
 * tutorial hint. getView hands the inflated root to the caller to attach.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;

public class MonterBoxMenu {

	/**
	 * The context that this menu and its click handlers use.
	 */
	private Context mContext;
	/**
	 * Inflated with a null parent, so this root is detached until the caller adds the view
	 * returned by getView.
	 */
	private View mView = null;
	public FragmentView fragmentView;

	/**
	 * Only status 1 or 2 shows tutorial UI, and only while MonterActivity.mTutorial is false; any
	 * other status builds the plain menu.
	 */
	public MonterBoxMenu(Context c, int status) {
		mContext = c;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.monterboxmenu, null);
		
		topBar = (LinearLayout) mView
				.findViewById(R.id.monsterBoxMenu_topBar);
		mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_left);
		topBar.startAnimation(mAnimationSlideLeft);
		mLine = (LinearLayout) mView.findViewById(R.id.monter_box_menu);
		// Passing true makes both child animations share the set's interpolator.
		AnimationSet set = new AnimationSet(true);

		// Each button fades from 10% to full opacity over 150 ms, starting 200 ms after its slot
		// begins.
		Animation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setStartOffset(200);
		animation.setDuration(150);
		set.addAnimation(animation);

		// At the same time, each button slides from one of its own widths to the right back to its
		// place over 150 ms, so it moves in before it fades in.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(150);
		set.addAnimation(animation);

		// With a delay of 0.25, each later child of mLine starts a quarter of the animation's
		// duration after the one before it, which gives the staggered entry.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.25f);
		mLine.setLayoutAnimation(controller);

		mBtnEditTeam = (Button) mView.findViewById(R.id.btn_monter_edit_team);
		mBtnPowerUp = (Button) mView.findViewById(R.id.btn_monter_power_up);
		mBtnEvolution = (Button) mView.findViewById(R.id.btn_monter_evolution);
		mBtnRoom = (Button) mView.findViewById(R.id.monter_menu_room);
		mBtnBook = (Button) mView.findViewById(R.id.btn_monter_book);
		mBtnFragment = (Button) mView.findViewById(R.id.btn_monter_fragment);
		
		mImgRoom = (ImageView) mView.findViewById(R.id.monterbox_imgRoom);
		mImgPowerUp = (ImageView) mView.findViewById(R.id.monterbox_imgPowerUp);
		mImgEvolution = (ImageView) mView.findViewById(R.id.monterbox_imgEvolution);

		mBtnEditTeam.setOnClickListener(BtnEditTeam);
		mBtnPowerUp.setOnClickListener(BtnPowerUp);
		mBtnEvolution.setOnClickListener(BtnEvolution);
		mBtnRoom.setOnClickListener(BtnRoom);
		mBtnBook.setOnClickListener(BtnBook);
		mBtnFragment.setOnClickListener(BtnFragment);
		
		// Runs after every child view exists, so the font helper reaches the whole inflated tree.
		Utils.setFontlayout(mView, mContext.getAssets());
		
		// Tutorial step 1 points at evolution: the power-up arrow's animation is cleared before
		// hiding it, and the evolution arrow is shown and animated.
		if (!MonterActivity.mTutorial && status == 1) {
			DialogTutorial mDialogTutorial = new DialogTutorial(mContext,"ban co the dung chuc nang hop thanh monster de nang cap monster cua mimnhg manh hon",350);
			mDialogTutorial.setGravityBottom();
			mDialogTutorial.show();
			mImgEvolution.setVisibility(View.VISIBLE);
			mImgPowerUp.clearAnimation();
			mImgPowerUp.setVisibility(View.GONE);
			Utils.animationMove(mImgEvolution,-50);
		}else if (!MonterActivity.mTutorial && status == 2){
			DialogTutorial mDialogTutorial = new DialogTutorial(mContext,"Kiem tra list monster dang co va co the ban monster cua minh di ,click theo mui ten",250);
			mDialogTutorial.setGravityBottom();
			mDialogTutorial.show();
			mImgRoom.setVisibility(View.VISIBLE);
			mImgPowerUp.clearAnimation();
			mImgPowerUp.setVisibility(View.GONE);
			mImgEvolution.clearAnimation();
			mImgEvolution.setVisibility(View.GONE);
			Utils.animationMove(mImgRoom,-50);
		}
	}

	public MonsterProgressView mMonsterProgressView;
	public MonterPowerUpView mMonterPowerUpView;
	
	private LayoutInflater layoutInflater;
	private MonterActivity mMonsterActivity;
	public MonsterBooksView mMonsterBooksView;
	public MonterBoxView mMonterBoxView;
	
	LinearLayout topBar;
	private Animation mAnimationSlideLeft;
	private Button mBtnEditTeam;
	private Button mBtnPowerUp;
	private Button mBtnEvolution;
	private Button mBtnRoom;
	private Button mBtnBook;
	private Button mBtnFragment;
	
	private ImageView mImgRoom;
	private ImageView mImgPowerUp;
	private ImageView mImgEvolution;
	
	/**
	 * This screen replaces the previous one: the main container is cleared and
	 * MonterActivity.indexView is set to 10 before the new layout is inflated.
	 */
	public MonterBoxMenu(Context context, MonterActivity act) {
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		mContext = context;
		MonterActivity.indexView = 10;
		mMonsterActivity = act;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.monterboxmenu, null);
		
		topBar = (LinearLayout) mView
				.findViewById(R.id.monsterBoxMenu_topBar);
		mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_left);
		topBar.startAnimation(mAnimationSlideLeft);
		mLine = (LinearLayout) mView.findViewById(R.id.monter_box_menu);
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setStartOffset(200);
		animation.setDuration(150);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(150);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.25f);
		mLine.setLayoutAnimation(controller);

		mBtnEditTeam = (Button) mView.findViewById(R.id.btn_monter_edit_team);
		mBtnPowerUp = (Button) mView.findViewById(R.id.btn_monter_power_up);
		mBtnEvolution = (Button) mView.findViewById(R.id.btn_monter_evolution);
		mBtnRoom = (Button) mView.findViewById(R.id.monter_menu_room);
		mBtnBook = (Button) mView.findViewById(R.id.btn_monter_book);
		mBtnFragment = (Button) mView.findViewById(R.id.btn_monter_fragment);
		
		mImgRoom = (ImageView) mView.findViewById(R.id.monterbox_imgRoom);
		mImgPowerUp = (ImageView) mView.findViewById(R.id.monterbox_imgPowerUp);
		mImgEvolution = (ImageView) mView.findViewById(R.id.monterbox_imgEvolution);

		mBtnEditTeam.setOnClickListener(BtnEditTeam);
		mBtnPowerUp.setOnClickListener(BtnPowerUp);
		mBtnEvolution.setOnClickListener(BtnEvolution);
		mBtnRoom.setOnClickListener(BtnRoom);
		mBtnBook.setOnClickListener(BtnBook);
		mBtnFragment.setOnClickListener(BtnFragment);
		
		Utils.setFontlayout(mView, mContext.getAssets());
		Utils.googleAnalyticsScreen(mView, "6_1_1 [Monster] Top");
		// Before the tutorial is done, only the power-up arrow is shown and animated here. The
		// power-up button is also the only listener that responds without the tutorial check.
		if (!MonterActivity.mTutorial) {
			mImgPowerUp.setVisibility(View.VISIBLE);
			DialogTutorial mDialogTutorial = new DialogTutorial(mContext,mContext.getString(R.string.monstermenu_tuto_descrep),280);
			mDialogTutorial.setGravityBottom();
			mDialogTutorial.show();
			Utils.animationMove(mImgPowerUp,30);
		}
		
	}

	public View getView() {
		return mView;
	}

	/**
	 * This listener and the book, room, evolution and fragment listeners do nothing until
	 * MonterActivity.mTutorial is true. The power-up listener acts in either state.
	 */
	public View.OnClickListener BtnEditTeam = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (MonterActivity.mTutorial) {
				tapIndex = 1;
				backBtn(tapIndex);
			}
		}
	};
	public View.OnClickListener BtnPowerUp = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			tapIndex = 2;
			backBtn(tapIndex);
		}
	};
	public View.OnClickListener BtnEvolution = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (MonterActivity.mTutorial) {
				tapIndex = 3;
				backBtn(tapIndex);
			}
		}
	};
	public View.OnClickListener BtnBook = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (MonterActivity.mTutorial) {
				tapIndex = 4;
				backBtn(tapIndex);
			}
		}
	};
	public View.OnClickListener BtnRoom = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (MonterActivity.mTutorial) {
				tapIndex = 5;
				backBtn(tapIndex);
			}
		}
	};
	public View.OnClickListener BtnFragment = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (MonterActivity.mTutorial) {
				tapIndex = 6;
				backBtn(tapIndex);
			}
		}
	};

	/**
	 * Static, so every instance shares the last tapped index.
	 */
	private static int tapIndex = 0;
	LinearLayout mLine;

	/**
	 * Index 1 to 6 selects edit team, power-up, evolution, book, room or fragment. The menu tap is
	 * reset to 0 and indexView is set to 11 before the switch runs, so this happens even when the
	 * index matches no case. Cases 3 to 5 cast mContext to MonterActivity and throw
	 * ClassCastException for any other Context.
	 */
	public void backBtn(int index) {
		MonterActivity.setMenuTap(0);
		MonterActivity.indexView = 11;
		switch (index) {
		case 1:
			// Edit team
			AddTeam addTeam = new AddTeam(mContext, 0, 0);
			// Cases 1 to 3 attach their screen with addViewHideTop. Cases 4 and 5 use addView
			// instead.
			MonterActivity.addViewHideTop(addTeam.getView(),
					mContext);
			break;
		case 2:
			// power up
			mMonterPowerUpView = new MonterPowerUpView(mMonsterActivity,
					mContext, 1);
			MonterActivity.addViewHideTop(mMonterPowerUpView.getView(),
					mContext);
			break;
		case 3:
			// Evolution
			mMonsterProgressView = new MonsterProgressView(
					(MonterActivity) mContext, mContext, 1);
			MonterActivity.addViewHideTop(mMonsterProgressView.getView(),
					mContext);
			break;
		case 4:
			// Book
			mMonsterBooksView = new MonsterBooksView((MonterActivity) mContext, 
					mContext);
			MonterActivity.addView(mMonsterBooksView.getView(), mContext);
			break;
		case 5:
			mMonterBoxView = new MonterBoxView(((MonterActivity) mContext),
					mContext,1);
			MonterActivity.addView(mMonterBoxView.getView(),
					mContext);
			
			break;
		case 6:
			// This case only builds the FragmentView and keeps it in the public field. It does not
			// pass a view to MonterActivity as the other cases do.
			fragmentView = new FragmentView(mContext);
			break;

		default:
			break;
		}

	}
}
