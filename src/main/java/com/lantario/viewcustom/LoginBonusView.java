/*
 * Builds a full-screen login-bonus dialog with a consecutive-login calendar and a five-slot strip
 * of total-login milestones, plus reward text and share buttons for the current day. The
 * constructor passes the two counts and two shared flags to initialize, which reads and updates
 * the static MonterActivity.mSetting. initialize then calls initView to inflate and bind views,
 * then initData to fill texts and icons and wire the buttons. initData uses setContiBonusTexts for
 * the consecutive text and setNormalBonusIcons for the strip; the latter calls
 * setSingleNormalBonusIcon and setTotalBonusTexts. The chosen bonus type and quantity stay in
 * fields so the share click handlers can pass a rounded one-and-a-half-times quantity to
 * SharePage.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;

import java.util.ArrayList;

/**
 * A Dialog shown with a full-screen no-title theme and a transparent window background, so only
 * the inflated layout is visible. All of its texts, icons and listeners are set once during
 * construction; nothing in this class refreshes them while the dialog is showing.
 */
public class LoginBonusView extends Dialog {

	/**
	 * Taken from the context's layout inflater service in initialize and used once, by initView,
	 * to inflate the dialog layout.
	 */
	private LayoutInflater inflator;
	
	/**
	 * Drawable resource ids for the strip icons. initData assigns them before it calls
	 * setNormalBonusIcons, which passes them on to setSingleNormalBonusIcon, so that order must be
	 * kept.
	 */
	private int bonusCoinId;
	private int bonusFriendPointId;
	private int bonusCrystalId;
	/**
	 * Suffix appended to each strip label. It starts with a space, so "5" + dayNumber yields "5"
	 * followed by a space and the localized day text.
	 */
	private String dayNumber;
	
	/**
	 * Counts passed in by the caller. mContiLoginCount picks the consecutive reward and the number
	 * of calendar checks. mTotalLoginCount picks the strip tier and the milestone reward.
	 */
	private int mContiLoginCount;
	private int mTotalLoginCount;
	/**
	 * Set in initialize to true when the stored total count equals the incoming one. When true,
	 * the dialog shows the already-received text in place of both reward sections.
	 */
	private Boolean mIsBonusReceived = false;
	/**
	 * Boxed flags that the if tests in initialize and initData unbox, so callers must pass
	 * non-null values. They are copied from the constructor arguments and are not changed when
	 * initialize resets the stored flags in mSetting.
	 */
	private Boolean mIsContiShared;
	private Boolean mIsTotalShared;
	
	/**
	 * Written by the two share click handlers just before they build a SharePage. They hold the
	 * last values sent, whichever button was pressed.
	 */
	private int mSharedBonusType;
	private int mSharedBonusQuantity;
	/**
	 * The bonus that was shared last time, read from mSetting only when the matching shared flag
	 * is true; otherwise they stay 0. initData turns them into the after-shared message.
	 */
	private int mLastContiSharedBonus;
	private int mLastContiSharedBonusType;
	private int mLastTotalSharedBonus;
	private int mLastTotalSharedBonusType;
	/**
	 * Type codes used here and passed to SharePage: 1 maps to the coin text resources, 2 to friend
	 * point, 3 to crystal, 4 to hp potion, 5 to sp, and 6 marks the fixed combined reward for more
	 * than 20 days.
	 */
	private int contiBonusType;
	private int contiBonusQuantity;
	/**
	 * Set only by setNormalBonusIcons for counts under 10 and for exact milestone counts. For
	 * other counts they keep their default 0, and a total share would then send quantity 0.
	 */
	private int totalBonusType;
	private int totalBonusQuantity;
	
	/**
	 * Twenty check images filled in initData in order, so index i is the mark for consecutive day
	 * i + 1.
	 */
	private ArrayList<ImageView> loginBonusDailyCheckList;
	
	/**
	 * The five slots of the total-login strip, each with a frame, background, icon, day label,
	 * quantity text and cover check. In most tiers slot 3 is highlighted as today, slots 1 and 2
	 * are past days and slots 4 and 5 are upcoming.
	 */
	private FrameLayout loginBonusTotalCountLayout1, loginBonusTotalCountLayout2, loginBonusTotalCountLayout3, loginBonusTotalCountLayout4, loginBonusTotalCountLayout5;
	private LinearLayout loginBonusTotalCountBg1, loginBonusTotalCountBg2, loginBonusTotalCountBg3, loginBonusTotalCountBg4, loginBonusTotalCountBg5;
	private ImageView loginBonusTotalCountIcon1, loginBonusTotalCountIcon2, loginBonusTotalCountIcon3, loginBonusTotalCountIcon4, loginBonusTotalCountIcon5;
	private TextView loginBonusTotalCountNumDays1, loginBonusTotalCountNumDays2, loginBonusTotalCountNumDays3, loginBonusTotalCountNumDays4, loginBonusTotalCountNumDays5;
	private TextView loginBonusTotalCountQuantity1, loginBonusTotalCountQuantity2, loginBonusTotalCountQuantity3, loginBonusTotalCountQuantity4, loginBonusTotalCountQuantity5;
	private ImageView loginBonusTotalCountChecked1, loginBonusTotalCountChecked2, loginBonusTotalCountChecked3, loginBonusTotalCountChecked4, loginBonusTotalCountChecked5;
	
	/**
	 * The context the dialog was built with. It is used for resources, strings, assets, display
	 * metrics and to create SharePage instances.
	 */
	private Context mContext;
	
    /**
     * background drawable
     */
	private BitmapDrawable loginBonusDayBackground;

    /**
     * các button và các button bổ sung.
     */
    private Button closeButton;
    private LinearLayout loginBonusCalendar;
    private ImageView loginBonusTitle1;
    /**
     * Consecutive-section texts: the mark line with the day, the get line with the reward, and the
     * share line whose text is replaced once a share has been made.
     */
    private TextView loginBonusContiMark, loginBonusContiGet, loginBonusContiShare;
    private Button loginBonusContiShareBtn;
    private TextView loginBonusTotalMark, loginBonusTotalGet, loginBonusTotalShare;
    private Button loginBonusTotalShareBtn;
    /**
     * Row holding the consecutive share text and button. It is hidden for consecutive counts up to
     * 20 that have no reward.
     */
    private LinearLayout loginBonusContiShareField;
    private LinearLayout loginBonusTotalShareField;
    /**
     * Hidden by setNormalBonusIcons when the total count lies inside a tier but is not that tier's
     * milestone, which happens from 11 onward.
     */
    private LinearLayout loginBonusTotalLoginField;

	/**
	 * Expects non-null shared flags. Counts may be any int: a consecutive count of 0 or below
	 * hides the consecutive reward, and a total count below 2 is shown as day 1.
	 */
	public LoginBonusView(Context context, int contiLoginCount, int totalLoginCount, Boolean isContiShared, Boolean isTotalShared)
	{
		// A full-screen theme without a title bar. initView later clears the window background so
		// only the inflated layout is drawn.
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		initialize(context, contiLoginCount, totalLoginCount, isContiShared, isTotalShared);
	}

	private void initialize(Context context, int contiLoginCount, int totalLoginCount, Boolean isContiShared, Boolean isTotalShared) {

		// Must be set first, because every later step reads resources, assets or display metrics
		// through it.
		mContext = context;

		inflator = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContiLoginCount = contiLoginCount;
		mTotalLoginCount = totalLoginCount;
		// Created here and filled in initData; it must exist before initData adds the twenty check
		// views.
		loginBonusDailyCheckList = new ArrayList<ImageView>();
		mIsContiShared = isContiShared;
		mIsTotalShared = isTotalShared;
		/*
		 * Get last shared info.
		 */
		if (mIsContiShared) {
			// Last shared values are read before the resets below. The flags tested are the
			// caller's arguments, not the stored ones, so the reset does not hide a share message
			// on this showing.
			mLastContiSharedBonus = MonterActivity.mSetting.lastContiBonus;
			mLastContiSharedBonusType = MonterActivity.mSetting.lastContiBonusType;
		}
		if (mIsTotalShared) {
			mLastTotalSharedBonus = MonterActivity.mSetting.lastTotalBonus;
			mLastTotalSharedBonusType = MonterActivity.mSetting.lastTotalBonusType;
		}
		/*
		 * Reset the shared flags when the stored login counts changed.
		 */
		if (MonterActivity.mSetting.contiLoginCount != mContiLoginCount) {
			// A change in the consecutive count clears the stored conti shared flag and saves the
			// new count, so the share button can show again on a later opening with the same
			// count.
			MonterActivity.mSetting.isContiShared = false;
			MonterActivity.mSetting.contiLoginCount = mContiLoginCount;
			MonterActivity.mSetting.saveSettings();
		}
		// This comparison also decides mIsBonusReceived. On the first opening with a new total
		// count the stored values differ, so the count is saved and the bonus is shown as new. Any
		// later opening with the same count finds them equal and shows the already-received state.
		if (MonterActivity.mSetting.totalLoginCount != mTotalLoginCount) {
			MonterActivity.mSetting.isTotalShared = false;
			MonterActivity.mSetting.totalLoginCount = mTotalLoginCount;
			MonterActivity.mSetting.saveSettings();
			mIsBonusReceived = false;
		} else {
			// Only the total count is compared here. A changed consecutive count with an unchanged
			// total still counts as already received.
			mIsBonusReceived = true;
		}
		/*
		 * initialize view
		 */
	    initView();
	    /*
	     * initialize data
	     */
	    initData();
		/*
		 * Set define text if bonus received already.
		 */
		if (mIsBonusReceived) {
			// This block runs after initView and initData on purpose. setContiBonusTexts and
			// setTotalBonusTexts write the mark texts, so running it earlier would let them
			// overwrite the already-received text. It also hides the get, share text and share
			// button of both sections.
			loginBonusContiMark.setText(mContext.getResources().getString(
					R.string.login_bonus_received_already));
			loginBonusContiGet.setVisibility(View.GONE);
			loginBonusContiShare.setVisibility(View.GONE);
			loginBonusContiShareBtn.setVisibility(View.GONE);

			loginBonusTotalMark.setText(mContext.getResources().getString(
					R.string.login_bonus_received_already));
			loginBonusTotalGet.setVisibility(View.GONE);
			loginBonusTotalShare.setVisibility(View.GONE);
			loginBonusTotalShareBtn.setVisibility(View.GONE);

			// Both marks get the same ARGB color, which is passed to setTextColor as a 32-bit int
			// with the alpha byte first.
			loginBonusContiMark.setTextColor(0xFF00BD32);
			loginBonusTotalMark.setTextColor(0xFF00BD32);
		}

	}

	/**
	 * Inflates the layout, makes it the dialog content and binds every view field. Margins are
	 * sized from the display metrics in pixels. It must run before initData, which relies on these
	 * fields being bound, and before the already-received block in initialize.
	 */
	private void initView()
	{
		// inflate chọn layout từ các xml định nghĩa
		View loginBonusView = inflator.inflate(R.layout.login_bonus_view, null);
		
		// gán view của dialog
		setContentView(loginBonusView);
		
        // tìm và gán các button
		 closeButton = (Button)findViewById(R.id.login_bonus_btn_ok);
		 // findViewById on the Dialog searches the content set just above, so these lookups depend
		 // on setContentView having run first.
		 loginBonusCalendar = (LinearLayout)findViewById(R.id.login_bonus_calendar);
		 loginBonusTitle1 = (ImageView)findViewById(R.id.login_bonus_title_1);
		 loginBonusContiMark = (TextView)findViewById(R.id.login_bonus_conti_mark_text);
		 loginBonusContiGet = (TextView)findViewById(R.id.login_bonus_conti_get_text);
		 loginBonusContiShare = (TextView)findViewById(R.id.login_bonus_conti_share_text);
		 loginBonusContiShareBtn = (Button)findViewById(R.id.login_bonus_conti_share_btn);
		 
		 loginBonusTotalMark = (TextView)findViewById(R.id.login_bonus_total_mark_text);
		 loginBonusTotalGet = (TextView)findViewById(R.id.login_bonus_total_get_text);
		 loginBonusTotalShare = (TextView)findViewById(R.id.login_bonus_total_share_text);
		 loginBonusTotalShareBtn = (Button)findViewById(R.id.login_bonus_total_share_btn);

		 // Strip slot 1 binds the layout views whose ids end in _5, slot 2 those ending in _4, and
		 // slot 3 those ending in _3, so slot numbers count down against the layout's id
		 // numbering.
		 loginBonusTotalCountLayout1 = (FrameLayout)findViewById(R.id.login_bonus_total_count_5);
		 loginBonusTotalCountBg1 = (LinearLayout)findViewById(R.id.login_bonus_total_count_background_5);
		 loginBonusTotalCountIcon1 = (ImageView)findViewById(R.id.login_bonus_total_count_icon_5);
		 loginBonusTotalCountNumDays1 = (TextView)findViewById(R.id.login_bonus_total_count_numDays_5);
		 loginBonusTotalCountQuantity1 = (TextView)findViewById(R.id.login_bonus_total_count_quantity_5);
		 loginBonusTotalCountChecked1 = (ImageView)findViewById(R.id.login_bonus_total_count_cover_5);

		 loginBonusTotalCountLayout2 = (FrameLayout)findViewById(R.id.login_bonus_total_count_4);
		 loginBonusTotalCountBg2 = (LinearLayout)findViewById(R.id.login_bonus_total_count_background_4);
		 loginBonusTotalCountIcon2 = (ImageView)findViewById(R.id.login_bonus_total_count_icon_4);
		 loginBonusTotalCountNumDays2 = (TextView)findViewById(R.id.login_bonus_total_count_numDays_4);
		 loginBonusTotalCountQuantity2 = (TextView)findViewById(R.id.login_bonus_total_count_quantity_4);
		 loginBonusTotalCountChecked2 = (ImageView)findViewById(R.id.login_bonus_total_count_cover_4);
		 
		 loginBonusTotalCountLayout3 = (FrameLayout)findViewById(R.id.login_bonus_total_count_3);
		 loginBonusTotalCountBg3 = (LinearLayout)findViewById(R.id.login_bonus_total_count_background_3);
		 loginBonusTotalCountIcon3 = (ImageView)findViewById(R.id.login_bonus_total_count_icon_3);
		 loginBonusTotalCountNumDays3 = (TextView)findViewById(R.id.login_bonus_total_count_numDays_3);
		 loginBonusTotalCountQuantity3 = (TextView)findViewById(R.id.login_bonus_total_count_quantity_3);
		 loginBonusTotalCountChecked3= (ImageView)findViewById(R.id.login_bonus_total_count_cover_3);
		 
		 loginBonusTotalCountLayout4 = (FrameLayout)findViewById(R.id.login_bonus_total_count_4);
		 loginBonusTotalCountBg4 = (LinearLayout)findViewById(R.id.login_bonus_total_count_background_2);
		 loginBonusTotalCountIcon4 = (ImageView)findViewById(R.id.login_bonus_total_count_icon_2);
		 loginBonusTotalCountNumDays4 = (TextView)findViewById(R.id.login_bonus_total_count_numDays_2);
		 loginBonusTotalCountQuantity4 = (TextView)findViewById(R.id.login_bonus_total_count_quantity_2);
		 loginBonusTotalCountChecked4 = (ImageView)findViewById(R.id.login_bonus_total_count_cover_2);
		 
		 loginBonusTotalCountLayout5 = (FrameLayout)findViewById(R.id.login_bonus_total_count_5);
		 loginBonusTotalCountBg5 = (LinearLayout)findViewById(R.id.login_bonus_total_count_background_1);
		 loginBonusTotalCountIcon5 = (ImageView)findViewById(R.id.login_bonus_total_count_icon_1);
		 loginBonusTotalCountNumDays5 = (TextView)findViewById(R.id.login_bonus_total_count_numDays_1);
		 loginBonusTotalCountQuantity5 = (TextView)findViewById(R.id.login_bonus_total_count_quantity_1);
		 loginBonusTotalCountChecked5 = (ImageView)findViewById(R.id.login_bonus_total_count_cover_1);

		 loginBonusContiShareField = (LinearLayout)findViewById(R.id.login_bonus_conti_share_field);
		 loginBonusTotalShareField = (LinearLayout)findViewById(R.id.login_bonus_total_share_field);
		 loginBonusTotalLoginField = (LinearLayout)findViewById(R.id.login_bonus_total_login_title);
		 
		 // Title top margin scales with screen height. With the full-HD flag the ratio is 0.8, so
		 // (int)(90 * 0.8f) is 72, and a 1920-pixel-high screen gives 1920 * 72 / 800 = 172 pixels
		 // after integer division. Otherwise the factor is 90, giving 216 pixels on the same
		 // screen.
		 LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		 float ratio = Utils.ScreenTypeFullHd ? 0.8f : 1.0f;
		 param.topMargin 	= mContext.getResources().getDisplayMetrics().heightPixels * (int)(90.0f * ratio) / 800;
		 param.gravity 	= Gravity.CENTER;
		 loginBonusTitle1.setLayoutParams(param);
		 // Margins for the mark and get lines scale by integer division. Width 1080 gives 1080 *
		 // 10 / 480 = 22 pixels on the left, and height 1920 gives 1920 * 10 / 800 = 24 pixels
		 // above and below.
		 param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		 param.leftMargin 	= mContext.getResources().getDisplayMetrics().widthPixels * 10 / 480;
		 param.topMargin 	= mContext.getResources().getDisplayMetrics().heightPixels * 10 / 800;
		 param.bottomMargin = mContext.getResources().getDisplayMetrics().heightPixels * 10 / 800;
		 param.gravity 		= Gravity.LEFT;
		 // Weight 1 lets the share text take the row's free width, with the share button beside it
		 // sized to its content.
		 LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		 param1.leftMargin 		= mContext.getResources().getDisplayMetrics().widthPixels * 10 / 480;
		 param1.rightMargin 	= mContext.getResources().getDisplayMetrics().widthPixels * 10 / 480;
		 // Gives the share button a right margin on the same width scale, so it keeps the same gap
		 // from the edge as the text's left margin.
		 LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		 param2.rightMargin = mContext.getResources().getDisplayMetrics().widthPixels * 10 / 480;
		 // One LayoutParams object is shared by the mark and get views of both sections, so
		 // changing param later would affect all four views.
		 loginBonusContiMark.setLayoutParams(param);
		 loginBonusContiGet.setLayoutParams(param);
		 loginBonusContiShare.setLayoutParams(param1);
		 loginBonusContiShareBtn.setLayoutParams(param2);
		 loginBonusTotalMark.setLayoutParams(param);
		 loginBonusTotalGet.setLayoutParams(param);
		 loginBonusTotalShare.setLayoutParams(param1);
		 loginBonusTotalShareBtn.setLayoutParams(param2);
		 

	    // thiết lập các font của các thành phần của view
	    Utils.setFontlayout(loginBonusView, mContext.getAssets());

		// Clears the theme's window background so transparent areas of the layout show what lies
		// beneath the dialog.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		 
	}
	
	/**
	 * Fills all dynamic content in this order: after-shared messages, icon ids and day suffix,
	 * calendar checks, the consecutive reward, the total strip, then the three click listeners. It
	 * must run after initView. setNormalBonusIcons needs bonusCoinId and dayNumber, which are
	 * assigned earlier in this method.
	 */
	private void initData(){
		
		// A template with _quantity, _type and _unit placeholders. String.replace swaps every
		// occurrence of each one in turn.
		String currentSharedMark = mContext.getResources().getString(R.string.login_bonus_after_shared);
		String currentSharedType;
		
		if (mIsContiShared){
			// The stored type picks the name and unit resources. For example, type 2 with a stored
			// quantity of 150 puts "150", the friend point text and its unit into the template.
			switch (mLastContiSharedBonusType){
			case 1:
				currentSharedType = mContext.getString(R.string.login_bonus_coin_text);
				currentSharedMark = currentSharedMark.replace("_quantity", mLastContiSharedBonus + "").replace("_type", currentSharedType);
				currentSharedMark = currentSharedMark.replace("_unit", mContext.getString(R.string.login_bonus_coin_unit));
				break;
			case 2:
				currentSharedType = mContext.getString(R.string.login_bonus_friend_point_text);
				currentSharedMark = currentSharedMark.replace("_quantity", mLastContiSharedBonus + "").replace("_type", currentSharedType);
				currentSharedMark = currentSharedMark.replace("_unit", mContext.getString(R.string.login_bonus_friend_point_unit));
				break;
			case 3:
				currentSharedType = mContext.getString(R.string.login_bonus_crystal_text);
				currentSharedMark = currentSharedMark.replace("_quantity", mLastContiSharedBonus + "").replace("_type", currentSharedType);
				currentSharedMark = currentSharedMark.replace("_unit", mContext.getString(R.string.login_bonus_crystal_unit));
				break;
			case 4:
				currentSharedType = mContext.getString(R.string.login_bonus_hp_potion_text);
				currentSharedMark = currentSharedMark.replace("_quantity", mLastContiSharedBonus + "").replace("_type", currentSharedType);
				currentSharedMark = currentSharedMark.replace("_unit", mContext.getString(R.string.login_bonus_hp_potion_unit));
				break;
			case 5:
				currentSharedType = mContext.getString(R.string.login_bonus_sp_text);
				currentSharedMark = currentSharedMark.replace("_quantity", mLastContiSharedBonus + "").replace("_type", currentSharedType);
				currentSharedMark = currentSharedMark.replace("_unit", mContext.getString(R.string.login_bonus_sp_unit));
				break;
			// Type 6 is set for consecutive counts over 20. The whole reward phrase, with fixed
			// amounts, goes into _quantity, and _type and _unit are replaced with empty strings.
			case 6:
				currentSharedType = mContext.getString(R.string.login_bonus_coin_text);
				String bonusQuantityText = "100" + " " + mContext.getString(R.string.login_bonus_friend_point_text)
						+ " & " + "500" + " " + mContext.getString(R.string.login_bonus_coin_text);
				currentSharedMark = currentSharedMark.replace("_quantity", bonusQuantityText).replace("_type", "")
						.replace("_unit", "");
				break;
			// An unlisted type, such as the 0 left when nothing was stored, leaves the template's
			// placeholders untouched.
			default:
				break;
			}
			loginBonusContiShare.setText(currentSharedMark);
			loginBonusContiShare.setTextColor(0xFFF5ED0C);
			// Once shared, the button is hidden and the share line shows the after-shared message
			// instead.
			loginBonusContiShareBtn.setVisibility(View.GONE);
			// Utils.setFontlayout is applied again to the relabelled share view after its text and
			// color change.
			Utils.setFontlayout(loginBonusContiShare, mContext.getAssets());
		}
		if (mIsTotalShared){
			// Reloaded because the consecutive branch above may already have replaced the
			// placeholders in currentSharedMark.
			currentSharedMark = mContext.getResources().getString(R.string.login_bonus_after_shared);
			// Same type mapping as the consecutive branch but without case 6. Total bonuses in
			// this class only use types 1, 2 and 3.
			switch(mLastTotalSharedBonusType){
			case 1:
				currentSharedType = mContext.getString(R.string.login_bonus_coin_text);
				currentSharedMark = currentSharedMark.replace("_quantity", mLastTotalSharedBonus + "").replace("_type", currentSharedType);
				currentSharedMark = currentSharedMark.replace("_unit", mContext.getString(R.string.login_bonus_coin_unit));
				break;
			case 2:
				currentSharedType = mContext.getString(R.string.login_bonus_friend_point_text);
				currentSharedMark = currentSharedMark.replace("_quantity", mLastTotalSharedBonus + "").replace("_type", currentSharedType);
				currentSharedMark = currentSharedMark.replace("_unit", mContext.getString(R.string.login_bonus_friend_point_unit));
				break;
			case 3:
				currentSharedType = mContext.getString(R.string.login_bonus_crystal_text);
				currentSharedMark = currentSharedMark.replace("_quantity", mLastTotalSharedBonus + "").replace("_type", currentSharedType);
				currentSharedMark = currentSharedMark.replace("_unit", mContext.getString(R.string.login_bonus_crystal_unit));
				break;
			case 4:
				currentSharedType = mContext.getString(R.string.login_bonus_hp_potion_text);
				currentSharedMark = currentSharedMark.replace("_quantity", mLastTotalSharedBonus + "").replace("_type", currentSharedType);
				currentSharedMark = currentSharedMark.replace("_unit", mContext.getString(R.string.login_bonus_hp_potion_unit));
				break;
			case 5:
				currentSharedType = mContext.getString(R.string.login_bonus_sp_text);
				currentSharedMark = currentSharedMark.replace("_quantity", mLastTotalSharedBonus + "").replace("_type", currentSharedType);
				currentSharedMark = currentSharedMark.replace("_unit", mContext.getString(R.string.login_bonus_sp_unit));
				break;
			default:
				break;
			}
	        loginBonusTotalShare.setText(currentSharedMark);
	        loginBonusTotalShare.setTextColor(0xFFF5ED0C);
	        loginBonusTotalShareBtn.setVisibility(View.GONE);
			Utils.setFontlayout(loginBonusTotalShare, mContext.getAssets());
		}
		
		// Built once here and used by every strip label in setNormalBonusIcons, which is why this
		// line must come before that call.
		dayNumber = " " + mContext.getResources().getString(R.string.login_bonus_day_number);
        
		// IDs
		bonusCoinId 		= R.drawable.coin;
		// Must be set before setNormalBonusIcons, which passes these ids straight to
		// setImageResource.
		bonusFriendPointId 	= R.drawable.friend;
		bonusCrystalId 		= R.drawable.crystal;

		// checks
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked1));
		// Order matters: the loop below makes entries visible by index, so checked1 must stay
		// first and checked20 last.
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked2));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked3));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked4));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked5));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked6));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked7));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked8));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked9));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked10));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked11));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked12));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked13));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked14));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked15));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked16));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked17));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked18));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked19));
		loginBonusDailyCheckList.add((ImageView)findViewById(R.id.login_bonus_single_day_checked20));
		
		// conti mark
		for (int i = 0; i < mContiLoginCount; i++){
			// The size guard caps the marks at twenty. A count of 25 runs i from 0 to 24 but shows
			// only indices 0 to 19. A count of 0 or below shows none.
			if (i < loginBonusDailyCheckList.size())
				loginBonusDailyCheckList.get(i).setVisibility(View.VISIBLE);
		}
		// Only counts 1, 3, 5, 6, 8, 10, 11, 13, 15, 16, 18 and 20 carry a consecutive reward.
		// Each sets the texts and stores the same quantity and type in the fields used by the
		// share button.
		String bonusType, bonusUnit;
		switch (mContiLoginCount){
		// Example: a count of 1 writes day 1 into the mark and "50" with the coin name and unit
		// into the get line. It stores quantity 50 and type 1, so sharing sends Math.round(75.0f)
		// = 75.
		case 1:
			bonusType = mContext.getResources().getString(R.string.login_bonus_coin_text);
			bonusUnit = mContext.getResources().getString(R.string.login_bonus_coin_unit);
			setContiBonusTexts(1, 50, bonusType, bonusUnit);
			contiBonusQuantity = 50;
			contiBonusType = 1;
			break;
		case 3:
			bonusType = mContext.getResources().getString(R.string.login_bonus_friend_point_text);
			bonusUnit = mContext.getResources().getString(R.string.login_bonus_friend_point_unit);
			setContiBonusTexts(3, 100, bonusType, bonusUnit);
			contiBonusQuantity = 100;
			contiBonusType = 2;
			break;
		// Type 4 is used only here, so a day-5 share sends Math.round(3 * 1.5f) = Math.round(4.5f)
		// = 5.
		case 5:
			bonusType = mContext.getResources().getString(R.string.login_bonus_hp_potion_text);
			bonusUnit = mContext.getResources().getString(R.string.login_bonus_hp_potion_unit);
			setContiBonusTexts(5, 3, bonusType, bonusUnit);
			contiBonusQuantity = 3;
			contiBonusType = 4;
			break;
		case 6:
			bonusType = mContext.getResources().getString(R.string.login_bonus_coin_text);
			bonusUnit = mContext.getResources().getString(R.string.login_bonus_coin_unit);
			setContiBonusTexts(6, 250, bonusType, bonusUnit);
			contiBonusQuantity = 250;
			contiBonusType = 1;
			break;
		case 8:
			bonusType = mContext.getResources().getString(R.string.login_bonus_friend_point_text);
			bonusUnit = mContext.getResources().getString(R.string.login_bonus_friend_point_unit);
			setContiBonusTexts(8, 200, bonusType, bonusUnit);
			contiBonusQuantity = 200;
			contiBonusType = 2;
			break;
		case 10:
			bonusType = mContext.getResources().getString(R.string.login_bonus_sp_text);
			bonusUnit = mContext.getResources().getString(R.string.login_bonus_sp_unit);
			setContiBonusTexts(10, 5, bonusType, bonusUnit);
			contiBonusQuantity = 5;
			contiBonusType = 5;
			break;
		case 11:
			bonusType = mContext.getResources().getString(R.string.login_bonus_coin_text);
			bonusUnit = mContext.getResources().getString(R.string.login_bonus_coin_unit);
			setContiBonusTexts(11, 1000, bonusType, bonusUnit);
			contiBonusQuantity = 1000;
			contiBonusType = 1;
			break;
		case 13:
			bonusType = mContext.getResources().getString(R.string.login_bonus_friend_point_text);
			bonusUnit = mContext.getResources().getString(R.string.login_bonus_friend_point_unit);
			setContiBonusTexts(13, 500, bonusType, bonusUnit);
			contiBonusQuantity = 500;
			contiBonusType = 2;
			break;
		case 15:
			bonusType = mContext.getResources().getString(R.string.login_bonus_crystal_text);
			bonusUnit = mContext.getResources().getString(R.string.login_bonus_crystal_unit);
			setContiBonusTexts(15, 5, bonusType, bonusUnit);
			contiBonusQuantity = 5;
			contiBonusType = 3;
			break;
		case 16:
			bonusType = mContext.getResources().getString(R.string.login_bonus_coin_text);
			bonusUnit = mContext.getResources().getString(R.string.login_bonus_coin_unit);
			setContiBonusTexts(16, 5000, bonusType, bonusUnit);
			contiBonusQuantity = 5000;
			contiBonusType = 1;
			break;
		case 18:
			bonusType = mContext.getResources().getString(R.string.login_bonus_friend_point_text);
			bonusUnit = mContext.getResources().getString(R.string.login_bonus_friend_point_unit);
			setContiBonusTexts(18, 1000, bonusType, bonusUnit);
			contiBonusQuantity = 1000;
			contiBonusType = 2;
			break;
		case 20:
			bonusType = mContext.getResources().getString(R.string.login_bonus_crystal_text);
			bonusUnit = mContext.getResources().getString(R.string.login_bonus_crystal_unit);
			setContiBonusTexts(20, 10, bonusType, bonusUnit);
			contiBonusQuantity = 10;
			contiBonusType = 3;
			break;
		default:
			// Above 20, setContiBonusTexts takes its after-20 branch with count 21. Passing
			// quantity 0 and empty strings only fills the get template. The stored quantity is -1,
			// and Math.round(-1.5f) gives -1 if shared.
			if (mContiLoginCount > 20) {
				setContiBonusTexts(21, 0, "", "");
				contiBonusQuantity = -1;
				contiBonusType = 6;
			} else {
				// Counts of 20 or less without a reward, including 0 and negatives, hide the mark,
				// get line and share row.
				loginBonusContiMark.setVisibility(View.GONE);
				loginBonusContiGet.setVisibility(View.GONE);
				loginBonusContiShareField.setVisibility(View.GONE);
			}
			break;
		}

		// check totals
		setNormalBonusIcons(mTotalLoginCount);
		
		// OK button
		closeButton.setOnClickListener(new View.OnClickListener() {
			// Only dismisses this dialog; the handler writes no settings.
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// Reads the current contiBonusQuantity and contiBonusType when clicked, not when the
		// listener is attached. Passes 1 as SharePage's first argument, against 2 for the total
		// button.
		loginBonusContiShareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Math.round on the float product rounds half up. For example, 5 * 1.5f = 7.5
				// gives 8, and 1000 gives 1500.
				mSharedBonusQuantity = Math.round(contiBonusQuantity * 1.5f);
				mSharedBonusType = contiBonusType;
				SharePage contiSharingPage = new SharePage(mContext, 1
						, mContiLoginCount, mSharedBonusType, mSharedBonusQuantity);
				contiSharingPage.show();
			}
		});
		
		// Mirrors the consecutive handler with 2 and the total count. For a total of 3 it sends
		// type 2 and Math.round(150 * 1.5f) = 225.
		loginBonusTotalShareBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSharedBonusQuantity = Math.round(totalBonusQuantity * 1.5f);
				mSharedBonusType = totalBonusType;
				SharePage totalSharingPage = new SharePage(mContext, 2
						, mTotalLoginCount, mSharedBonusType, mSharedBonusQuantity);
				totalSharingPage.show();
			}
		});
	}

	/**
	 * Writes the consecutive mark and get lines. The parameter names shadow the contiBonusType and
	 * contiBonusQuantity fields, so this method sets neither field; initData assigns them after
	 * calling it.
	 */
	private void setContiBonusTexts(int contiBonusCount, int contiBonusQuantity, String contiBonusType, String contiBonusUnit){

		String contiBonusText = mContext.getResources().getString(R.string.login_bonus_conti_get_text);

		String contiMarkText;
		// Counts up to 20 put the day into the _dayMark placeholder. initData passes 21 for every
		// count over 20, which switches both lines to the after-20 strings.
		if (contiBonusCount < 21) {
			contiMarkText = mContext.getResources().getString(
					R.string.login_bonus_conti_mark_text);
			contiMarkText = contiMarkText.replace("_dayMark", contiBonusCount
					+ "");
		} else {
			contiMarkText = mContext
					.getResources()
					.getString(R.string.login_bonus_conti_after_20_text);
			contiBonusText = mContext
					.getResources()
					.getString(
							R.string.login_bonus_conti_get_after_20_text);
		}
		// The mark text is set before the get template is filled, so the get line uses whichever
		// template the branch above chose.
		loginBonusContiMark.setText(contiMarkText);
		
		// The after-20 get template goes through the same replacements. With initData's arguments
		// its placeholders become "0" and empty strings.
		contiBonusText = contiBonusText.replace("_quantity", contiBonusQuantity + "")
						.replace("_type", contiBonusType).replace("_unit", contiBonusUnit);
		loginBonusContiGet.setText(contiBonusText);
	}
	
	/**
	 * Writes the total mark and get lines. Like the consecutive method, its parameters shadow the
	 * totalBonus fields, so setNormalBonusIcons sets them after each call.
	 */
	private void setTotalBonusTexts(int totalBonusCount, int totalBonusQuantity, String totalBonusType, String totalBonusUnit){
		// The get line uses the same login_bonus_conti_get_text template as the consecutive
		// section, filled with the total reward's quantity, type and unit.
		String totalBonusText = mContext.getResources().getString(R.string.login_bonus_conti_get_text);

		String totalMarkText;
		totalMarkText = mContext.getResources().getString(
				R.string.login_bonus_total_mark_text);
		// Example: a count of 30 puts "30" into _dayMark, and the get line becomes "5" with the
		// crystal text and unit.
		totalMarkText = totalMarkText.replace("_dayMark", totalBonusCount
				+ "");
		loginBonusTotalMark.setText(totalMarkText);
		
		totalBonusText = totalBonusText.replace("_quantity", totalBonusQuantity + "")
						.replace("_type", totalBonusType).replace("_unit", totalBonusUnit);
		loginBonusTotalGet.setText(totalBonusText);
	}
	
	/**
	 * Picks a tier from the total count with ascending thresholds. Each tier sets the five slot
	 * icons, day labels and quantity texts. Counts under 10 always have a reward; from 10 upward
	 * only the milestone counts 10, 15, 30, 60, 100 and every 50 up to 400 do.
	 */
	private void setNormalBonusIcons(int normalBonusCount){
		// Counts below 2, including 0 and negatives, fall here and show day 1. Slots 1 and 2 are
		// made invisible, so the strip starts at slot 3.
		if (normalBonusCount < 2){
			setSingleNormalBonusIcon(1, bonusFriendPointId, bonusCoinId, bonusFriendPointId, bonusCoinId, bonusFriendPointId);
			// Labels run 1, 2, 3 from slot 3 onward. Slots 1 and 2 still get labels 4 and 5, but
			// they are hidden by setSingleNormalBonusIcon.
			loginBonusTotalCountNumDays3.setText("1" + dayNumber);
			loginBonusTotalCountNumDays4.setText("2" + dayNumber);
			loginBonusTotalCountNumDays5.setText("3" + dayNumber);
			loginBonusTotalCountNumDays1.setText("4" + dayNumber);
			loginBonusTotalCountNumDays2.setText("5" + dayNumber);
			loginBonusTotalCountQuantity3.setText("50");
			loginBonusTotalCountQuantity4.setText("100");
			loginBonusTotalCountQuantity5.setText("150");
			loginBonusTotalCountQuantity1.setText("150");
			loginBonusTotalCountQuantity2.setText("200");
			String bonusType = mContext.getResources().getString(R.string.login_bonus_friend_point_text);
			String bonusUnit = mContext.getResources().getString(R.string.login_bonus_friend_point_unit);
			setTotalBonusTexts(1, 50, bonusType, bonusUnit);
			totalBonusQuantity = 50;
			totalBonusType = 2;
		} else if (normalBonusCount <3){
			setSingleNormalBonusIcon(2, bonusCoinId, bonusFriendPointId, bonusCoinId, bonusFriendPointId, bonusCoinId);
			loginBonusTotalCountNumDays2.setText("1" + dayNumber);
			loginBonusTotalCountNumDays3.setText("2" + dayNumber);
			loginBonusTotalCountNumDays4.setText("3" + dayNumber);
			loginBonusTotalCountNumDays5.setText("4" + dayNumber);
			loginBonusTotalCountNumDays1.setText("5" + dayNumber);
			loginBonusTotalCountQuantity2.setText("50");
			loginBonusTotalCountQuantity3.setText("100");
			loginBonusTotalCountQuantity4.setText("150");
			loginBonusTotalCountQuantity5.setText("150");
			loginBonusTotalCountQuantity1.setText("200");
			String bonusType = mContext.getResources().getString(R.string.login_bonus_coin_text);
			String bonusUnit = mContext.getResources().getString(R.string.login_bonus_coin_unit);
			setTotalBonusTexts(2, 100, bonusType, bonusUnit);
			totalBonusQuantity = 100;
			totalBonusType = 1;
		} else if (normalBonusCount <4){
			setSingleNormalBonusIcon(3, bonusFriendPointId, bonusCoinId, bonusFriendPointId, bonusCoinId, bonusFriendPointId);
			loginBonusTotalCountNumDays1.setText("1" + dayNumber);
			loginBonusTotalCountNumDays2.setText("2" + dayNumber);
			loginBonusTotalCountNumDays3.setText("3" + dayNumber);
			loginBonusTotalCountNumDays4.setText("4" + dayNumber);
			loginBonusTotalCountNumDays5.setText("5" + dayNumber);
			loginBonusTotalCountQuantity1.setText("50");
			loginBonusTotalCountQuantity2.setText("100");
			loginBonusTotalCountQuantity3.setText("150");
			loginBonusTotalCountQuantity4.setText("150");
			loginBonusTotalCountQuantity5.setText("200");
			String bonusType = mContext.getResources().getString(R.string.login_bonus_friend_point_text);
			String bonusUnit = mContext.getResources().getString(R.string.login_bonus_friend_point_unit);
			setTotalBonusTexts(3, 150, bonusType, bonusUnit);
			totalBonusQuantity = 150;
			totalBonusType = 2;
		} else if (normalBonusCount <5){
			// The window slides by one per day: count 4 labels days 2 to 6, with slot 3 showing
			// day 4.
			setSingleNormalBonusIcon(4, bonusCoinId, bonusFriendPointId, bonusCoinId, bonusFriendPointId, bonusCoinId);
			loginBonusTotalCountNumDays1.setText("2" + dayNumber);
			loginBonusTotalCountNumDays2.setText("3" + dayNumber);
			loginBonusTotalCountNumDays3.setText("4" + dayNumber);
			loginBonusTotalCountNumDays4.setText("5" + dayNumber);
			loginBonusTotalCountNumDays5.setText("6" + dayNumber);
			loginBonusTotalCountQuantity1.setText("100");
			loginBonusTotalCountQuantity2.setText("150");
			loginBonusTotalCountQuantity3.setText("150");
			loginBonusTotalCountQuantity4.setText("200");
			loginBonusTotalCountQuantity5.setText("200");
			String bonusType = mContext.getResources().getString(R.string.login_bonus_coin_text);
			String bonusUnit = mContext.getResources().getString(R.string.login_bonus_coin_unit);
			setTotalBonusTexts(4, 150, bonusType, bonusUnit);
			totalBonusQuantity = 150;
			totalBonusType = 1;
		} else if (normalBonusCount <6){
			setSingleNormalBonusIcon(5, bonusFriendPointId, bonusCoinId, bonusFriendPointId, bonusCoinId, bonusFriendPointId);
			loginBonusTotalCountNumDays1.setText("3" + dayNumber);
			loginBonusTotalCountNumDays2.setText("4" + dayNumber);
			loginBonusTotalCountNumDays3.setText("5" + dayNumber);
			loginBonusTotalCountNumDays4.setText("6" + dayNumber);
			loginBonusTotalCountNumDays5.setText("7" + dayNumber);
			loginBonusTotalCountQuantity1.setText("150");
			loginBonusTotalCountQuantity2.setText("150");
			loginBonusTotalCountQuantity3.setText("200");
			loginBonusTotalCountQuantity4.setText("200");
			loginBonusTotalCountQuantity5.setText("200");
			String bonusType = mContext.getResources().getString(R.string.login_bonus_friend_point_text);
			String bonusUnit = mContext.getResources().getString(R.string.login_bonus_friend_point_unit);
			setTotalBonusTexts(5, 200, bonusType, bonusUnit);
			totalBonusQuantity = 200;
			totalBonusType = 2;
		} else if (normalBonusCount <7){
			setSingleNormalBonusIcon(6, bonusCoinId, bonusFriendPointId, bonusCoinId, bonusFriendPointId, bonusCoinId);
			loginBonusTotalCountNumDays1.setText("4" + dayNumber);
			loginBonusTotalCountNumDays2.setText("5" + dayNumber);
			loginBonusTotalCountNumDays3.setText("6" + dayNumber);
			loginBonusTotalCountNumDays4.setText("7" + dayNumber);
			loginBonusTotalCountNumDays5.setText("8" + dayNumber);
			loginBonusTotalCountQuantity1.setText("150");
			loginBonusTotalCountQuantity2.setText("200");
			loginBonusTotalCountQuantity3.setText("200");
			loginBonusTotalCountQuantity4.setText("200");
			loginBonusTotalCountQuantity5.setText("300");
			String bonusType = mContext.getResources().getString(R.string.login_bonus_coin_text);
			String bonusUnit = mContext.getResources().getString(R.string.login_bonus_coin_unit);
			setTotalBonusTexts(6, 200, bonusType, bonusUnit);
			totalBonusQuantity = 200;
			totalBonusType = 1;
		} else if (normalBonusCount <8){
			setSingleNormalBonusIcon(7, bonusFriendPointId, bonusCoinId, bonusFriendPointId, bonusCoinId, bonusFriendPointId);
			loginBonusTotalCountNumDays1.setText("5" + dayNumber);
			loginBonusTotalCountNumDays2.setText("6" + dayNumber);
			loginBonusTotalCountNumDays3.setText("7" + dayNumber);
			loginBonusTotalCountNumDays4.setText("8" + dayNumber);
			loginBonusTotalCountNumDays5.setText("9" + dayNumber);
			loginBonusTotalCountQuantity1.setText("200");
			loginBonusTotalCountQuantity2.setText("200");
			loginBonusTotalCountQuantity3.setText("200");
			loginBonusTotalCountQuantity4.setText("300");
			loginBonusTotalCountQuantity5.setText("200");
			String bonusType = mContext.getResources().getString(R.string.login_bonus_friend_point_text);
			String bonusUnit = mContext.getResources().getString(R.string.login_bonus_friend_point_unit);
			setTotalBonusTexts(7, 200, bonusType, bonusUnit);
			totalBonusQuantity = 200;
			totalBonusType = 2;
		} else if (normalBonusCount <9){
			// Slot 5 switches to the crystal icon with quantity "x1", the first crystal reward on
			// day 10.
			setSingleNormalBonusIcon(8, bonusCoinId, bonusFriendPointId, bonusCoinId, bonusFriendPointId, bonusCrystalId);
			loginBonusTotalCountNumDays1.setText("6" + dayNumber);
			loginBonusTotalCountNumDays2.setText("7" + dayNumber);
			loginBonusTotalCountNumDays3.setText("8" + dayNumber);
			loginBonusTotalCountNumDays4.setText("9" + dayNumber);
			loginBonusTotalCountNumDays5.setText("10" + dayNumber);
			loginBonusTotalCountQuantity1.setText("200");
			loginBonusTotalCountQuantity2.setText("200");
			loginBonusTotalCountQuantity3.setText("300");
			loginBonusTotalCountQuantity4.setText("200");
			loginBonusTotalCountQuantity5.setText("x1");
			String bonusType = mContext.getResources().getString(R.string.login_bonus_coin_text);
			String bonusUnit = mContext.getResources().getString(R.string.login_bonus_coin_unit);
			setTotalBonusTexts(8, 300, bonusType, bonusUnit);
			totalBonusQuantity = 300;
			totalBonusType = 1;
		} else if (normalBonusCount <10){
			// Count 9 is the last tier with a reward for every count. After day 10 the labels jump
			// to 15.
			setSingleNormalBonusIcon(9, bonusFriendPointId, bonusCoinId, bonusFriendPointId, bonusCrystalId, bonusCrystalId);
			loginBonusTotalCountNumDays1.setText("7" + dayNumber);
			loginBonusTotalCountNumDays2.setText("8" + dayNumber);
			loginBonusTotalCountNumDays3.setText("9" + dayNumber);
			loginBonusTotalCountNumDays4.setText("10" + dayNumber);
			loginBonusTotalCountNumDays5.setText("15" + dayNumber);
			loginBonusTotalCountQuantity1.setText("200");
			loginBonusTotalCountQuantity2.setText("300");
			loginBonusTotalCountQuantity3.setText("200");
			loginBonusTotalCountQuantity4.setText("x1");
			loginBonusTotalCountQuantity5.setText("x3");
			String bonusType = mContext.getResources().getString(R.string.login_bonus_friend_point_text);
			String bonusUnit = mContext.getResources().getString(R.string.login_bonus_friend_point_unit);
			setTotalBonusTexts(9, 200, bonusType, bonusUnit);
			totalBonusQuantity = 200;
			totalBonusType = 2;
		} else if (normalBonusCount <15){
			setSingleNormalBonusIcon(10, bonusCoinId, bonusFriendPointId, bonusCrystalId, bonusCrystalId, bonusCrystalId);
			loginBonusTotalCountNumDays1.setText("8" + dayNumber);
			loginBonusTotalCountNumDays2.setText("9" + dayNumber);
			loginBonusTotalCountNumDays3.setText("10" + dayNumber);
			loginBonusTotalCountNumDays4.setText("15" + dayNumber);
			loginBonusTotalCountNumDays5.setText("30" + dayNumber);
			loginBonusTotalCountQuantity1.setText("300");
			loginBonusTotalCountQuantity2.setText("200");
			loginBonusTotalCountQuantity3.setText("x1");
			loginBonusTotalCountQuantity4.setText("x3");
			loginBonusTotalCountQuantity5.setText("x5");
			if (normalBonusCount == 10){
				String bonusType = mContext.getResources().getString(R.string.login_bonus_crystal_text);
				String bonusUnit = mContext.getResources().getString(R.string.login_bonus_crystal_unit);
				setTotalBonusTexts(10, 1, bonusType, bonusUnit);
				totalBonusQuantity = 1;
				totalBonusType = 3;
			} else
				loginBonusTotalLoginField.setVisibility(View.GONE);
		} else if (normalBonusCount <30){
			setSingleNormalBonusIcon(11, bonusFriendPointId, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId);
			loginBonusTotalCountNumDays1.setText("9" + dayNumber);
			loginBonusTotalCountNumDays2.setText("10" + dayNumber);
			loginBonusTotalCountNumDays3.setText("15" + dayNumber);
			loginBonusTotalCountNumDays4.setText("30" + dayNumber);
			loginBonusTotalCountNumDays5.setText("60" + dayNumber);
			loginBonusTotalCountQuantity1.setText("200");
			loginBonusTotalCountQuantity2.setText("x1");
			loginBonusTotalCountQuantity3.setText("x3");
			loginBonusTotalCountQuantity4.setText("x5");
			loginBonusTotalCountQuantity5.setText("x5");
			if (normalBonusCount == 15){
				String bonusType = mContext.getResources().getString(R.string.login_bonus_crystal_text);
				String bonusUnit = mContext.getResources().getString(R.string.login_bonus_crystal_unit);
				setTotalBonusTexts(15, 3, bonusType, bonusUnit);
				totalBonusQuantity = 3;
				totalBonusType = 3;
			} else
				loginBonusTotalLoginField.setVisibility(View.GONE);
		} else if (normalBonusCount <60){
			setSingleNormalBonusIcon(12, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId);
			loginBonusTotalCountNumDays1.setText("10" + dayNumber);
			loginBonusTotalCountNumDays2.setText("15" + dayNumber);
			loginBonusTotalCountNumDays3.setText("30" + dayNumber);
			loginBonusTotalCountNumDays4.setText("60" + dayNumber);
			loginBonusTotalCountNumDays5.setText("100" + dayNumber);
			loginBonusTotalCountQuantity1.setText("x1");
			loginBonusTotalCountQuantity2.setText("x3");
			loginBonusTotalCountQuantity3.setText("x5");
			loginBonusTotalCountQuantity4.setText("x5");
			loginBonusTotalCountQuantity5.setText("x10");
			if (normalBonusCount == 30){
				String bonusType = mContext.getResources().getString(R.string.login_bonus_crystal_text);
				String bonusUnit = mContext.getResources().getString(R.string.login_bonus_crystal_unit);
				setTotalBonusTexts(30, 5, bonusType, bonusUnit);
				totalBonusQuantity = 5;
				totalBonusType = 3;
			} else
				loginBonusTotalLoginField.setVisibility(View.GONE);
		} else if (normalBonusCount <100){
			setSingleNormalBonusIcon(13, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId);
			loginBonusTotalCountNumDays1.setText("15" + dayNumber);
			loginBonusTotalCountNumDays2.setText("30" + dayNumber);
			loginBonusTotalCountNumDays3.setText("60" + dayNumber);
			loginBonusTotalCountNumDays4.setText("100" + dayNumber);
			loginBonusTotalCountNumDays5.setText("150" + dayNumber);
			loginBonusTotalCountQuantity1.setText("x3");
			loginBonusTotalCountQuantity2.setText("x5");
			loginBonusTotalCountQuantity3.setText("x5");
			loginBonusTotalCountQuantity4.setText("x10");
			loginBonusTotalCountQuantity5.setText("x10");
			if (normalBonusCount == 60){
				String bonusType = mContext.getResources().getString(R.string.login_bonus_crystal_text);
				String bonusUnit = mContext.getResources().getString(R.string.login_bonus_crystal_unit);
				setTotalBonusTexts(60, 5, bonusType, bonusUnit);
				totalBonusQuantity = 5;
				totalBonusType = 3;
			} else
				loginBonusTotalLoginField.setVisibility(View.GONE);
		} else if (normalBonusCount <150){
			setSingleNormalBonusIcon(14, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId);
			loginBonusTotalCountNumDays1.setText("30" + dayNumber);
			loginBonusTotalCountNumDays2.setText("60" + dayNumber);
			loginBonusTotalCountNumDays3.setText("100" + dayNumber);
			loginBonusTotalCountNumDays4.setText("150" + dayNumber);
			loginBonusTotalCountNumDays5.setText("200" + dayNumber);
			loginBonusTotalCountQuantity1.setText("x5");
			loginBonusTotalCountQuantity2.setText("x5");
			loginBonusTotalCountQuantity3.setText("x10");
			loginBonusTotalCountQuantity4.setText("x10");
			loginBonusTotalCountQuantity5.setText("x10");
			if (normalBonusCount == 100){
				String bonusType = mContext.getResources().getString(R.string.login_bonus_crystal_text);
				String bonusUnit = mContext.getResources().getString(R.string.login_bonus_crystal_unit);
				setTotalBonusTexts(100, 10, bonusType, bonusUnit);
				totalBonusQuantity = 10;
				totalBonusType = 3;
			} else
				loginBonusTotalLoginField.setVisibility(View.GONE);
		} else if (normalBonusCount <200){
			setSingleNormalBonusIcon(15, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId);
			loginBonusTotalCountNumDays1.setText("60" + dayNumber);
			loginBonusTotalCountNumDays2.setText("100" + dayNumber);
			loginBonusTotalCountNumDays3.setText("150" + dayNumber);
			loginBonusTotalCountNumDays4.setText("200" + dayNumber);
			loginBonusTotalCountNumDays5.setText("250" + dayNumber);
			loginBonusTotalCountQuantity1.setText("x5");
			loginBonusTotalCountQuantity2.setText("x10");
			loginBonusTotalCountQuantity3.setText("x10");
			loginBonusTotalCountQuantity4.setText("x10");
			loginBonusTotalCountQuantity5.setText("x10");
			if (normalBonusCount == 150){
				String bonusType = mContext.getResources().getString(R.string.login_bonus_crystal_text);
				String bonusUnit = mContext.getResources().getString(R.string.login_bonus_crystal_unit);
				setTotalBonusTexts(150, 10, bonusType, bonusUnit);
				totalBonusQuantity = 10;
				totalBonusType = 3;
			} else
				loginBonusTotalLoginField.setVisibility(View.GONE);
		} else if (normalBonusCount <250){
			setSingleNormalBonusIcon(16, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId);
			loginBonusTotalCountNumDays1.setText("100" + dayNumber);
			loginBonusTotalCountNumDays2.setText("150" + dayNumber);
			loginBonusTotalCountNumDays3.setText("200" + dayNumber);
			loginBonusTotalCountNumDays4.setText("250" + dayNumber);
			loginBonusTotalCountNumDays5.setText("300" + dayNumber);
			loginBonusTotalCountQuantity1.setText("x10");
			loginBonusTotalCountQuantity2.setText("x10");
			loginBonusTotalCountQuantity3.setText("x10");
			loginBonusTotalCountQuantity4.setText("x10");
			loginBonusTotalCountQuantity5.setText("x10");
			if (normalBonusCount == 200){
				String bonusType = mContext.getResources().getString(R.string.login_bonus_crystal_text);
				String bonusUnit = mContext.getResources().getString(R.string.login_bonus_crystal_unit);
				setTotalBonusTexts(200, 10, bonusType, bonusUnit);
				totalBonusQuantity = 10;
				totalBonusType = 3;
			} else
				loginBonusTotalLoginField.setVisibility(View.GONE);
		} else if (normalBonusCount <300){
			setSingleNormalBonusIcon(17, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId);
			loginBonusTotalCountNumDays1.setText("150" + dayNumber);
			loginBonusTotalCountNumDays2.setText("200" + dayNumber);
			loginBonusTotalCountNumDays3.setText("250" + dayNumber);
			loginBonusTotalCountNumDays4.setText("300" + dayNumber);
			loginBonusTotalCountNumDays5.setText("350" + dayNumber);
			loginBonusTotalCountQuantity1.setText("x10");
			loginBonusTotalCountQuantity2.setText("x10");
			loginBonusTotalCountQuantity3.setText("x10");
			loginBonusTotalCountQuantity4.setText("x10");
			loginBonusTotalCountQuantity5.setText("x10");
			if (normalBonusCount == 250){
				String bonusType = mContext.getResources().getString(R.string.login_bonus_crystal_text);
				String bonusUnit = mContext.getResources().getString(R.string.login_bonus_crystal_unit);
				setTotalBonusTexts(250, 10, bonusType, bonusUnit);
				totalBonusQuantity = 10;
				totalBonusType = 3;
			} else
				loginBonusTotalLoginField.setVisibility(View.GONE);
		} else if (normalBonusCount <350){
			setSingleNormalBonusIcon(18, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId);
			loginBonusTotalCountNumDays1.setText("200" + dayNumber);
			loginBonusTotalCountNumDays2.setText("250" + dayNumber);
			loginBonusTotalCountNumDays3.setText("300" + dayNumber);
			loginBonusTotalCountNumDays4.setText("350" + dayNumber);
			loginBonusTotalCountNumDays5.setText("400" + dayNumber);
			loginBonusTotalCountQuantity1.setText("x10");
			loginBonusTotalCountQuantity2.setText("x10");
			loginBonusTotalCountQuantity3.setText("x10");
			loginBonusTotalCountQuantity4.setText("x10");
			loginBonusTotalCountQuantity5.setText("x10");
			if (normalBonusCount == 300){
				String bonusType = mContext.getResources().getString(R.string.login_bonus_crystal_text);
				String bonusUnit = mContext.getResources().getString(R.string.login_bonus_crystal_unit);
				setTotalBonusTexts(300, 10, bonusType, bonusUnit);
				totalBonusQuantity = 10;
				totalBonusType = 3;
			} else
				loginBonusTotalLoginField.setVisibility(View.GONE);
		} else if (normalBonusCount <400){
			setSingleNormalBonusIcon(19, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId);
			loginBonusTotalCountNumDays1.setText("200" + dayNumber);
			loginBonusTotalCountNumDays2.setText("250" + dayNumber);
			loginBonusTotalCountNumDays3.setText("300" + dayNumber);
			loginBonusTotalCountNumDays4.setText("350" + dayNumber);
			loginBonusTotalCountNumDays5.setText("400" + dayNumber);
			loginBonusTotalCountQuantity1.setText("x10");
			loginBonusTotalCountQuantity2.setText("x10");
			loginBonusTotalCountQuantity3.setText("x10");
			loginBonusTotalCountQuantity4.setText("x10");
			loginBonusTotalCountQuantity5.setText("x10");
			if (normalBonusCount == 350){
				String bonusType = mContext.getResources().getString(R.string.login_bonus_crystal_text);
				String bonusUnit = mContext.getResources().getString(R.string.login_bonus_crystal_unit);
				setTotalBonusTexts(350, 10, bonusType, bonusUnit);
				totalBonusQuantity = 10;
				totalBonusType = 3;
			} else
				loginBonusTotalLoginField.setVisibility(View.GONE);
		} else {
			// Counts of 400 and above show the same labels as the previous tier. Index 20
			// highlights slot 5 with a different drawable.
			setSingleNormalBonusIcon(20, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId);
			loginBonusTotalCountNumDays1.setText("200" + dayNumber);
			loginBonusTotalCountNumDays2.setText("250" + dayNumber);
			loginBonusTotalCountNumDays3.setText("300" + dayNumber);
			loginBonusTotalCountNumDays4.setText("350" + dayNumber);
			loginBonusTotalCountNumDays5.setText("400" + dayNumber);
			loginBonusTotalCountQuantity1.setText("x10");
			loginBonusTotalCountQuantity2.setText("x10");
			loginBonusTotalCountQuantity3.setText("x10");
			loginBonusTotalCountQuantity4.setText("x10");
			loginBonusTotalCountQuantity5.setText("x10");
			// Exactly 400 sets the last milestone reward of 10 crystals.
			if (normalBonusCount == 400){
				String bonusType = mContext.getResources().getString(R.string.login_bonus_crystal_text);
				String bonusUnit = mContext.getResources().getString(R.string.login_bonus_crystal_unit);
				setTotalBonusTexts(400, 10, bonusType, bonusUnit);
				totalBonusQuantity = 10;
				totalBonusType = 3;
			} else{
				// Above 400, setSingleNormalBonusIcon runs a second time with index 21. Every slot
				// is covered with its check on top of the index-20 highlight, and the total mark
				// and get lines are hidden.
				setSingleNormalBonusIcon(21, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId, bonusCrystalId);
				loginBonusTotalMark.setVisibility(View.GONE);
				loginBonusTotalGet.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Sets the five slot icons, then marks past, today and hidden slots by tier index. A -1 id
	 * leaves that slot's current image in place; the shown callers never pass -1. Visibility
	 * changes are only ever made visible or invisible here, never undone, which is fine since the
	 * method runs once per dialog except for the two calls above 400.
	 */
	private void setSingleNormalBonusIcon(int bonusIndex, int firstIconId, int secondIconId, int thirdIconId, int forthIconId, int fifthIconId){
		if (firstIconId != -1){
			loginBonusTotalCountIcon1.setImageResource(firstIconId);
		}
		
		if (secondIconId != -1){
			loginBonusTotalCountIcon2.setImageResource(secondIconId);
		}
		
		if (thirdIconId != -1){
			loginBonusTotalCountIcon3.setImageResource(thirdIconId);
		}
		
		if (forthIconId != -1){
			loginBonusTotalCountIcon4.setImageResource(forthIconId);
		}
		
		if (fifthIconId != -1) {
			loginBonusTotalCountIcon5.setImageResource(fifthIconId);
		}

		// Index 1 hides slots 1 and 2, and index 2 hides slot 1 and checks slot 2. Every other
		// index from 3 to 18 checks slots 1 and 2 and highlights slot 3.
		switch (bonusIndex){
		case 1:
			loginBonusTotalCountLayout1.setVisibility(View.INVISIBLE);
			loginBonusTotalCountLayout2.setVisibility(View.INVISIBLE);
			loginBonusTotalCountBg3.setBackgroundResource(R.drawable.bn_today);
			loginBonusTotalCountNumDays3.setTextColor(0xffffffff);
			break;
		case 2:
			loginBonusTotalCountLayout1.setVisibility(View.INVISIBLE);
			loginBonusTotalCountChecked2.setVisibility(View.VISIBLE);
			loginBonusTotalCountBg3.setBackgroundResource(R.drawable.bn_today);
			loginBonusTotalCountNumDays3.setTextColor(0xffffffff);
			break;
		// Index 19 covers counts 350 to 399 and highlights slot 4, whose label is day 350. Slots 1
		// and 2 are not checked in this case.
		case 19:
			loginBonusTotalCountBg4.setBackgroundResource(R.drawable.bn_today);
			loginBonusTotalCountNumDays4.setTextColor(0xffffffff);
			break;
		// Index 20 highlights slot 5, labelled day 400, with its own drawable in place of
		// bn_today.
		case 20:
			loginBonusTotalCountBg5.setBackgroundResource(R.drawable.bn_days_re_tod);
			loginBonusTotalCountNumDays5.setTextColor(0xffffffff);
			break;
		default:
			// The else branch is reached only by index 21, from counts over 400, and covers all
			// five slots with their checks.
			if (bonusIndex < 21){
				loginBonusTotalCountBg3.setBackgroundResource(R.drawable.bn_today);
				loginBonusTotalCountNumDays3.setTextColor(0xffffffff);
				loginBonusTotalCountChecked1.setVisibility(View.VISIBLE);
				loginBonusTotalCountChecked2.setVisibility(View.VISIBLE);
			} else{
				loginBonusTotalCountChecked1.setVisibility(View.VISIBLE);
				loginBonusTotalCountChecked2.setVisibility(View.VISIBLE);
				loginBonusTotalCountChecked3.setVisibility(View.VISIBLE);
				loginBonusTotalCountChecked4.setVisibility(View.VISIBLE);
				loginBonusTotalCountChecked5.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
