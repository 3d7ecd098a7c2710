/*
 * Shows a detail card for one of the player's own monsters, using the same dialog_view_monster
 * layout as the friend card. The monster and button mode are kept per instance. onCreate sets the
 * content view, initView looks up the views and labels the button pair by type, and initData fills
 * in stats, skills, price and avatar. Unlike the friend card, it shows level and experience
 * against their maxima and needs a non-null monster.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantario.apota.AppotaLogin;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

public class DialogMonster extends Dialog {
	private TextView mElement, mTxtNo, mTxtMonsterName, mTxtLevel, mTxtLife,
			mTxtAttack, mTxtMagic, mTxtSkillName1, mTxtSkill1,
			mTxtSkillName2, mTxtSkill2, mTxtSkillName3, mTxtSkill3,
			mTxtPassiveSkillName1, mTxtPassiveSkill1, mTxtPrice,
			mTxtMonsterExp;
	private LinearLayout mTxtSkillField2, mTxtSkillField3;
	private ImageView mAura;

	/**
	 * Public so callers can attach listeners. onCreate gives mBtnCustomOk a dismiss listener and
	 * leaves mBtnCustomNo to the caller.
	 */
	public Button mBtnOk, mBtnCustomNo, mBtnCustomOk;
	private Button mBtnClose;
	private TextView mTitle;
	private View mTitleField;
	private ImageView mImageViewAvatar;
	private RatingBar mLLRate;
	AppotaLogin mLogin = new AppotaLogin();
	private Context context;
	/**
	 * Read only in initData. It must be non-null, because initData dereferences it without a
	 * check.
	 */
	ObjMonter monster;
	/**
	 * A value of 1 shows the yes/no pair, 2 the set-leader/OK pair, and any other value just the
	 * single OK button.
	 */
	private int type;

	public DialogMonster(Context outerContext, int theme, ObjMonter mobamon,
			int typeNum) {
		super(outerContext, theme);
		context = outerContext;
		monster = mobamon;
		type = typeNum;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set from the resource id, so the views are found through the dialog's own findViewById.
		this.setContentView(R.layout.dialog_view_monster);
		initView();
		initData();
		// Registered after initView so the button reference exists. It only closes the dialog,
		// whatever label the type gave it.
		mBtnCustomOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Utils.setFontlayout(getWindow().getDecorView().findViewById(R.id.LinearLayout00), getContext().getAssets());

	}

	public void initView() {
		mTitleField = (LinearLayout) findViewById(R.id.dialog_monster_title_field);
		mTitle = (TextView) findViewById(R.id.dialog_monster_title_txt);

		mBtnOk = (Button) findViewById(R.id.dialog_view_monster_btn_ok1);
		// mBtnCustomNo holds the view with id dialog_view_monster_btn_ok, and mBtnCustomOk holds
		// the one with id dialog_view_monster_btn_no. The labels below and the listener in
		// onCreate go by the field, not the id.
		mBtnCustomNo = (Button) findViewById(R.id.dialog_view_monster_btn_ok);
		mBtnClose = (Button) findViewById(R.id.dialog_monster_btn_close);
		mBtnCustomOk = (Button) findViewById(R.id.dialog_view_monster_btn_no);
		mTxtNo = (TextView) findViewById(R.id.dialog_view_monster_txtNumber);
		mTxtMonsterName = (TextView) findViewById(R.id.dialog_view_monster_txtName);
		mImageViewAvatar = (ImageView) findViewById(R.id.dialog_view_monster_imageVAvatar);
		mAura = (ImageView) findViewById(R.id.dialog_view_monster_aura);
		mLLRate = (RatingBar) findViewById(R.id.dialog_view_monster_llRate);
		mElement = (TextView) findViewById(R.id.dialog_view_monster_element);
		mTxtLevel = (TextView) findViewById(R.id.dialog_view_monster_level);
		mTxtMonsterExp = (TextView) findViewById(R.id.dialog_view_monster_exp);
		mTxtLife = (TextView) findViewById(R.id.dialog_view_monster_txtLife);
		mTxtAttack = (TextView) findViewById(R.id.dialog_view_monster_txtAttack);
		mTxtMagic = (TextView) findViewById(R.id.dialog_view_monster_txtMagic);
		mTxtSkillName1 = (TextView) findViewById(R.id.dialog_view_monster_txtSkillName1);
		mTxtSkillName2 = (TextView) findViewById(R.id.dialog_view_monster_txtSkillName2);
		mTxtSkillName3 = (TextView) findViewById(R.id.dialog_view_monster_txtSkillName3);

		mTxtSkill1 = (TextView) findViewById(R.id.dialog_view_monster_txtSkill1);
		mTxtSkill2 = (TextView) findViewById(R.id.dialog_view_monster_txtSkill2);
		mTxtSkill3 = (TextView) findViewById(R.id.dialog_view_monster_txtSkill3);
		mTxtSkillField2 = (LinearLayout) findViewById(R.id.dialog_view_monster_txtSkillField2);
		mTxtSkillField3 = (LinearLayout) findViewById(R.id.dialog_view_monster_txtSkillField3);

		mTxtPassiveSkillName1 = (TextView) findViewById(R.id.dialog_view_monster_txtPassiveSkillName);
		mTxtPassiveSkill1 = (TextView) findViewById(R.id.dialog_view_monster_txtPassiveSkill);
		mTxtPrice = (TextView) findViewById(R.id.dialog_view_monster_txtPrice);

		mBtnCustomNo.setVisibility(View.INVISIBLE);
		mBtnCustomOk.setVisibility(View.INVISIBLE);
		// For type 1, mBtnCustomNo gets the yes label and mBtnCustomOk the no label. Type 2 gives
		// them the set-leader and OK labels instead.
		if (type == 1) {
			setViewBtnCustom();
			mBtnCustomNo.setText(R.string.monter_box_btn_yes);
			mBtnCustomOk.setText(R.string.monter_box_btn_no);
		} else if (type == 2) {
			setViewBtnCustom();
			mBtnCustomNo.setText(R.string.btn_set_leader_title);
			mBtnCustomOk.setText(R.string.gacha_result_button_ok);
		}
	}

	public void initData() {
		mBtnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mBtnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});

		mTxtNo.setText("No." + monster.getmNum());
		mTxtMonsterName.setText(" " + monster.getmMobamonName());
		// Clamped to at least one star: a rate of 0 shows 1 star, and 3 stays 3.
		int rating = monster.getmRate();
		if (rating < 1) {
			rating = 1;
		}
		mLLRate.setNumStars(rating);

		int element = monster.getmElement();
		// Codes 1 to 5 set the element label, colour and aura. Other codes leave the layout's
		// defaults.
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
		// The alpha is on a 0 to 255 scale, so 100 gives a faint aura behind the avatar.
		mAura.setAlpha(100);
		Animation auraSpinAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate_right);
		auraSpinAnimation.setInterpolator(new LinearInterpolator());
		mAura.setAnimation(auraSpinAnimation);
		// Level and experience read as current over maximum; level 12 of 50 shows as 12/50.
		mTxtLevel.setText(monster.getmLv() + "/" + monster.getMaxLv());
		mTxtMonsterExp.setText(monster.getExperience() + "/"
				+ monster.getMaxExp());
		mTxtLife.setText(monster.getmHp() + "");
		mTxtAttack.setText(monster.getmAttack() + "");
		mTxtMagic.setText(monster.getmMagic() + "");
		// A null or empty name means no skill. Slot 1 keeps its name row with the no-skill text
		// and hides only the description.
		if ("".equals(monster.getmSkillName1())
				|| monster.getmSkillName1() == null) {
			mTxtSkillName1.setText(R.string.monster_dialog_skill_noskill);
			mTxtSkill1.setVisibility(View.GONE);
		} else {
			mTxtSkillName1.setText(monster.getmSkillName1());
			mTxtSkill1.setText(monster.getmSkill1());
		}
		// Slots 2 and 3 drop their entire row when unnamed.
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
		// The leader skill goes into the passive skill views, with the same fallback as slot 1.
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

		// The price label gains ": ", the amount, a space and the coin word, so 300 reads as the
		// label followed by ": 300 " and the coin word.
		mTxtPrice.append(": " + monster.getmPrice() + " "
				+ context.getString(R.string.login_bonus_coin_text));

		mImageViewAvatar.setImageBitmap(monster.getmAvataFull());
	}

	/**
	 * INVISIBLE keeps the space of the single OK button, so the layout does not shift when the
	 * pair appears.
	 */
	private void setViewBtnCustom() {
		mBtnCustomNo.setVisibility(View.VISIBLE);
		mBtnCustomOk.setVisibility(View.VISIBLE);
		mBtnOk.setVisibility(View.INVISIBLE);

	}

	/**
	 * Valid only after onCreate; this replaces the labels initView set for the type.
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

	public void setTitle(String text) {
		mTitle.setText(text);
	}

	/**
	 * Overrides Dialog.setTitle so a resource id goes into the layout's title text instead of the
	 * window title.
	 */
	@Override
	public void setTitle(int text) {
		mTitle.setText(text);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
