/*
 * Shows a read-only detail card for a friend's monster in a dialog built from the
 * dialog_view_monster layout. The constructor stores the friend in a static field, so the most
 * recently constructed dialog decides what every instance's initData reads. onCreate inflates the
 * layout. initView then looks up the views and picks the button set by type, and initData fills
 * them from the friend. The public setters only work after that has run, and dismissing hands the
 * inflated layout to MonterActivity.cleanupView before closing.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjFriend;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

public class DialogFriend extends Dialog {
	/**
	 * Static, so it is shared by all DialogFriend instances. Each constructor call replaces it,
	 * and initData reads it when onCreate runs, not when this dialog was built.
	 */
	public static ObjFriend monster;
	private ImageView mAura;
	private RatingBar mLLRate;
	private ImageView mImageViewAvatar;
	private TextView mElement, mTxtNo, mTxtMonsterName, mTxtLevel, mTxtLife,
			mTxtAttack, mTxtMagic, mTxtSkillName1, mTxtSkill1,
			mTxtSkillName2, mTxtSkill2, mTxtSkillName3, mTxtSkill3,
			mTxtPassiveSkillName1, mTxtPassiveSkill1, mTxtPrice;

	private Button mBtnOk, mBtnClose;
	/**
	 * Public so callers can attach their own click listeners; this class sets their visibility and
	 * text but gives them no listener.
	 */
	public Button mBtnCustomNo, mBtnCustomOk;
	private TextView mTitle;
	private LinearLayout mTitleField, mTxtSkillField2, mTxtSkillField3, mTxtMonsterExpField;

	LayoutInflater layoutInflater;
	/**
	 * The inflated root, kept so initView can search it and dismiss can pass the same tree to
	 * MonterActivity.cleanupView.
	 */
	View customLayout;
	Context mContext;
	/**
	 * A value of 1 switches to the custom button pair in initView; any other value keeps the
	 * single OK button.
	 */
	private int type;

	/**
	 * thme is the theme resource passed to Dialog. No views exist yet, so the setters below must
	 * wait until onCreate has run.
	 */
	public DialogFriend(Context context, int thme, ObjFriend mFriend, int type) {
		super(context, thme);
		monster = mFriend;
		this.type = type;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		System.gc();
		// Inflated with no parent view and kept in customLayout, so later lookups and the cleanup
		// in dismiss use this same tree.
		customLayout = layoutInflater.inflate(R.layout.dialog_view_monster,
				null);

		setContentView(customLayout);
		// The views must be looked up before initData writes into them.
		initView();
		initData();
		// Applied after the data is filled in, over the view tree under LinearLayout00, using the
		// app's assets.
		Utils.setFontlayout(getWindow().getDecorView().findViewById(R.id.LinearLayout00), mContext.getAssets());
	}

	public void initView() {
		mTitleField = (LinearLayout) customLayout
				.findViewById(R.id.dialog_monster_title_field);
		mBtnClose = (Button) customLayout
				.findViewById(R.id.dialog_monster_btn_close);
		mBtnOk = (Button) customLayout
				.findViewById(R.id.dialog_view_monster_btn_ok1);
		mBtnCustomOk = (Button) customLayout
				.findViewById(R.id.dialog_view_monster_btn_ok);
		mBtnCustomNo = (Button) customLayout
				.findViewById(R.id.dialog_view_monster_btn_no);
		// Both custom buttons start hidden; setViewBtnCustom reveals them only for type 1.
		mBtnCustomNo.setVisibility(View.INVISIBLE);
		mBtnCustomOk.setVisibility(View.INVISIBLE);
		mTitle = (TextView) customLayout
				.findViewById(R.id.dialog_monster_title_txt);

		mTxtNo = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_txtNumber);
		mTxtMonsterName = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_txtName);
		mAura = (ImageView) customLayout
				.findViewById(R.id.dialog_view_monster_aura);
		mTxtMonsterExpField = (LinearLayout) customLayout
				.findViewById(R.id.dialog_monster_exp_field);
		mImageViewAvatar = (ImageView) customLayout
				.findViewById(R.id.dialog_view_monster_imageVAvatar);
		mLLRate = (RatingBar) customLayout
				.findViewById(R.id.dialog_view_monster_llRate);
		mElement = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_element);
		mTxtLevel = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_level);
		mTxtLife = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_txtLife);
		mTxtAttack = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_txtAttack);
		mTxtMagic = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_txtMagic);
		mTxtSkillName1 = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_txtSkillName1);
		mTxtSkillName2 = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_txtSkillName2);
		mTxtSkillName3 = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_txtSkillName3);
		mTxtSkill1 = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_txtSkill1);
		mTxtSkill2 = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_txtSkill2);
		mTxtSkill3 = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_txtSkill3);
		mTxtSkillField2 = (LinearLayout) customLayout
				.findViewById(R.id.dialog_view_monster_txtSkillField2);
		mTxtSkillField3 = (LinearLayout) customLayout
				.findViewById(R.id.dialog_view_monster_txtSkillField3);
		mTxtPassiveSkillName1 = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_txtPassiveSkillName);
		mTxtPassiveSkill1 = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_txtPassiveSkill);
		mTxtPrice = (TextView) customLayout
				.findViewById(R.id.dialog_view_monster_txtPrice);
		if (type == 1) {
			setViewBtnCustom();
		}
		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
	}

	public void initData() {
		mBtnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// With no friend set, the dialog closes itself, and dismiss still runs the layout cleanup.
		if (monster == null) {
			this.dismiss();
		} else {

			mTxtNo.setText("No." + monster.getmNum());
			mTxtMonsterName.setText("" + monster.getmMobamonName());
			// Clamped so the rating bar shows at least one star: a rate of 0 or -2 gives 1 star,
			// while 4 stays 4.
			int rating = monster.getmRate();
			if (rating < 1) {
				rating = 1;
			}
			mLLRate.setNumStars(rating);
			int element = monster.getmElement();
			// Element codes 1 to 5 choose the label, text colour and aura image. Any other code
			// leaves the element text and aura as the layout defines them.
			switch (element) {
			case 1:
				mElement.setText(R.string.fire);
				mElement.setTextColor(0xFFFF764D);
				mAura.setImageResource(R.drawable.aura_fire);
				break;
			case 2:
				mElement.setText(R.string.water);
				mElement.setTextColor(0xFF00B3FF);
				mAura.setImageResource(R.drawable.aura_water);
				break;
			case 3:
				mElement.setText(R.string.wind);
				mElement.setTextColor(0xFF66E359);
				mAura.setImageResource(R.drawable.aura_wind);

				break;
			case 4:
				mElement.setText(R.string.light);
				mElement.setTextColor(0xFFEEF279);
				mAura.setImageResource(R.drawable.aura_light);
				break;
			case 5:
				mElement.setText(R.string.dark);
				mElement.setTextColor(0xFFC765BF);
				mAura.setImageResource(R.drawable.aura_dark);
				break;
			default:
				break;
			}
			// ImageView alpha is on a 0 to 255 scale, so 100 is about 39% opaque.
			mAura.setAlpha(100);
			Animation auraSpinAnimation = AnimationUtils.loadAnimation(
					getContext(), R.anim.rotate_right);
			// A linear interpolator keeps the rotation at a constant speed instead of easing in
			// and out on each cycle.
			auraSpinAnimation.setInterpolator(new LinearInterpolator());
			mAura.setAnimation(auraSpinAnimation);
			mTxtLevel.setText(monster.getmLv() + "");
			Logger.error("", "level ===="+monster.getmLv() + "");
			// Friends show the level alone, so the experience row is removed from the layout.
			mTxtMonsterExpField.setVisibility(View.GONE);

			mTxtLife.setText(monster.getmHp() + "");
			mTxtAttack.setText(monster.getmAttack() + "");
			mTxtMagic.setText(monster.getmMagic() + "");
			// An empty name and a null name both count as no skill; the empty check calls equals
			// on the literal, so it is null-safe. The first slot keeps its row with the no-skill
			// text and hides only the description.
			if ("".equals(monster.getmSkillName1())
					|| monster.getmSkillName1() == null) {
				mTxtSkillName1.setText(R.string.monster_dialog_skill_noskill);
				mTxtSkill1.setVisibility(View.GONE);
			} else {
				mTxtSkillName1.setText(monster.getmSkillName1());
				mTxtSkill1.setText(monster.getmSkill1());
			}
			// Slots 2 and 3 hide their whole row when unnamed, unlike slot 1.
			if ("".equals(monster.getmSkillName2())
					|| monster.getmSkillName2() == null) {
				mTxtSkillField2.setVisibility(View.GONE);
			} else {
				mTxtSkillName2.setText(monster.getmSkillName2());
				mTxtSkill2.setText(monster.getmSkill2());
			}
			if ("".equals(monster.getmSkillName3())
					|| monster.getmSkillName3() == null) {
				mTxtSkillField3.setVisibility(View.GONE);
			} else {
				mTxtSkillName3.setText(monster.getmSkillName3());
				mTxtSkill3.setText(monster.getmSkill3());
			}
			// The leader skill fills the passive skill views, with the same no-skill fallback as
			// slot 1.
			if ("".equals(monster.getmLeaderSkillName())
					|| monster.getmLeaderSkillName() == null) {
				mTxtPassiveSkillName1
						.setText(R.string.monster_dialog_skill_noskill);
				mTxtPassiveSkill1.setVisibility(View.GONE);

			} else {
				mTxtPassiveSkillName1.setText(monster.getmLeaderSkillName());
				mTxtPassiveSkill1.setText(monster.getmLeaderSkill());
			}

			mTxtPrice.setText(R.string.monster_price);

			// Appended after the label, so a price of 500 reads as the label, then ": 500 ", then
			// the coin word.
			mTxtPrice.append(": " + monster.getmPrice() + " "+ mContext.getString(R.string.login_bonus_coin_text));

			mImageViewAvatar.setImageBitmap(monster.getmAvataFull());

		}

	}

	/**
	 * Swaps the single OK button for the custom pair. INVISIBLE keeps the hidden button's space in
	 * the layout.
	 */
	private void setViewBtnCustom() {
		mBtnCustomNo.setVisibility(View.VISIBLE);
		mBtnCustomOk.setVisibility(View.VISIBLE);
		mBtnOk.setVisibility(View.INVISIBLE);

	}

	/**
	 * Call only after onCreate, since the buttons are looked up there.
	 */
	public void setTextBtn(String textNo, String textOK) {
		mBtnCustomNo.setText(textNo);
		mBtnCustomOk.setText(textOK);
	}

	public void setPriceInvisible() {
		mTxtPrice.setVisibility(View.GONE);
	}

	public void setTitleFieldInvisible() {
		mTitleField.setVisibility(View.GONE);
	}

	/**
	 * Writes into the layout's own title text, not the window title. It overloads Dialog's
	 * CharSequence version rather than replacing it.
	 */
	public void setTitle(String text) {
		mTitle.setText(text);
	}

	/**
	 * Overrides Dialog.setTitle so that a string resource id also goes to the custom title view.
	 */
	@Override
	public void setTitle(int res) {
		mTitle.setText(res);
	}

	@Override
	public void dismiss() {
		// Runs before super.dismiss on every path that closes the dialog, including the close
		// button, the OK button and the missing friend.
		MonterActivity.cleanupView(customLayout);
		super.dismiss();
	}
}
