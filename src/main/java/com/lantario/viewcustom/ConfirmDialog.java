/*
 * Builds a confirmation dialog from one inflated layout that shows a title, a message and either a
 * single OK button or a Yes/Cancel pair, plus optional change and monster fields that callers fill
 * through public views. Init does the setup for every constructor. It looks up the views first
 * because setTitle and setContent write to them. It then applies the title before the content,
 * since a title over 50 characters is carried into the content text instead. OK and Cancel only
 * dismiss; Yes gets no listener here, and because btnYes is public a caller can attach one.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.battle.PuzzeActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;

/**
 * 
 * カスタムConfirmDialog <br>
 * 
 */
public class ConfirmDialog extends Dialog {
	Context mContext;
	TextView confirmMessageTitle;
	TextView confirmMessageContent;
	public LinearLayout background;
	View customLayout;
	LayoutInflater layoutInflater;
	int type;
	/**
	 * Holds a long title plus a newline until setContent prepends it; nothing clears it, so a
	 * later short title still leaves it in front of later content.
	 */
	String titleExtractedContent = "";

	// button
	public Button btnYes, btnCancel, btnOk;
	/**
	 * Set only by the PuzzeActivity constructor; every other constructor leaves it null.
	 */
	PuzzeActivity mAc;

	public ConfirmDialog(PuzzeActivity ac, int type) {
		super(ac);
		mAc = ac;
		Init(mAc, type, "", "");
	}

	public ConfirmDialog(Context c, int type) {
		super(c);
		Init(c, type, "", "");
	}

	public ConfirmDialog(Context c, int type, String title, String content) {
		super(c);
		Init(c, type, title, content);
	}

	public ConfirmDialog(Context c, int type, Boolean isCancelable) {
		// Passes false as the cancelable flag and no cancel listener to Dialog.
		super(c, false, (DialogInterface.OnCancelListener) null);
		Init(c, type, "", "");
	}

	private void Init(Context context, int type, String title, String content) {
		System.gc();
		mContext = context;

		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		customLayout = layoutInflater.inflate(R.layout.dialog_custom, null);
		// Typeface
		Utils.setFontlayout(customLayout, context.getAssets());

		tvOrangeValue = (TextView) customLayout
				.findViewById(R.id.dialog_content_orange_value);
		tvOrangeValueUnit = (TextView) customLayout
				.findViewById(R.id.dialog_content_orange_value_unit);
		tvContentChange1 = (TextView) customLayout
				.findViewById(R.id.dialog_title_change_1);
		tvContentChange2 = (TextView) customLayout
				.findViewById(R.id.dialog_title_change_2);
		tvValueChange1 = (TextView) customLayout
				.findViewById(R.id.dialog_value_change_1);
		tvValueChange2 = (TextView) customLayout
				.findViewById(R.id.dialog_value_change_2);

		confirmMessageTitle = (TextView) customLayout
				.findViewById(R.id.dialog_title);
		confirmMessageContent = (TextView) customLayout
				.findViewById(R.id.dialog_content);
		background = (LinearLayout) customLayout
				.findViewById(R.id.dialog_custom_background);
		btnOk = (Button) customLayout.findViewById(R.id.dialog_btn_ok);
		btnYes = (Button) customLayout.findViewById(R.id.dialog_btn_yes);
		btnCancel = (Button) customLayout.findViewById(R.id.dialog_btn_cancel);
		llMonsterField = (LinearLayout) customLayout
				.findViewById(R.id.dialog_custom_monster_field);
		llMonsterAvatar = (LinearLayout) customLayout
				.findViewById(R.id.dialog_custom_monster_avatar);
		tvMonsterName = (TextView) customLayout
				.findViewById(R.id.dialog_custom_monster_name);
		tvMonsterLevel = (TextView) customLayout
				.findViewById(R.id.dialog_custom_monster_lv);
		tvMonsterHP = (TextView) customLayout
				.findViewById(R.id.dialog_custom_monster_hp);
		tvMonsterAttack = (TextView) customLayout
				.findViewById(R.id.dialog_custom_monster_attack);
		tvMonsterMagic = (TextView) customLayout
				.findViewById(R.id.dialog_custom_monster_magic);
		// Set dialog type: 1 shows only OK, others show Yes/Cancel
		if (type == 1) {
			btnOk.setVisibility(View.VISIBLE);
		} else {
			btnCancel.setVisibility(View.VISIBLE);
			btnYes.setVisibility(View.VISIBLE);
		}
		btnOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
		// set title & content
		setTitle(title);
		setContent(content);
		// The inflated view becomes the content only after its texts are set, and the window
		// background is then made transparent so only the layout's own background shows.
		setContentView(customLayout);
		// set Dialog background transparent
		Window dialogWindow = getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

	}

	/**
	 * For example, a 60-character title leaves the title view's text unchanged, stores title +
	 * "\n", and still makes the title view visible because it is not blank. A title of "", " " or
	 * "\n" leaves visibility as it was. A null title throws at length(). After Init, a long title
	 * only reaches the screen on the next setContent call.
	 */
	public void setTitle(String title) {
		// long titles are moved into the content text
		if (title.length() > 50) {
			titleExtractedContent = title + "\n";
		} else {
			confirmMessageTitle.setText(title);
		}
		if (!title.equals("") && !title.equals(" ") && !title.equals("\n")) {
			confirmMessageTitle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setTitle(int titleId) {
		String title = mContext.getResources().getString(titleId);
		if (title.length() > 50) {
			titleExtractedContent = title + "\n";
		} else {
			confirmMessageTitle.setText(title);
		}
		if (!title.equals("") && !title.equals(" ") && !title.equals("\n")) {
			confirmMessageTitle.setVisibility(View.VISIBLE);
		}
	}

	public void setContent(String content) {
		// Whatever setTitle stored comes first: a stored "Long title\n" with content "Body" shows
		// "Long title\nBody", and with nothing stored the content appears alone.
		String msg = titleExtractedContent + content;
		confirmMessageContent.setText(msg);
	}

	public void setContent(int contentId) {
		String content = titleExtractedContent
				+ mContext.getResources().getString(contentId);
		confirmMessageContent.setText(content);
	}

	public void setContentChange1(String contentChange1) {
		// This guard and the ones in the three setters below skip layouts where findViewById
		// returned null; the view is made visible only when text is set on it.
		if (tvContentChange1 != null) {
			tvContentChange1.setVisibility(View.VISIBLE);
			tvContentChange1.setText(contentChange1);
		}
	}

	public void setContentChange2(String contentChange2) {
		if (tvContentChange2 != null) {
			tvContentChange2.setVisibility(View.VISIBLE);
			tvContentChange2.setText(contentChange2);
		}
	}

	public void setValueChange1(String valueChange1) {
		if (tvValueChange1 != null) {
			tvValueChange1.setVisibility(View.VISIBLE);
			tvValueChange1.setText(valueChange1);
		}
	}

	public void setValueChange2(String valueChange2) {
		if (tvValueChange2 != null) {
			tvValueChange2.setVisibility(View.VISIBLE);
			tvValueChange2.setText(valueChange2);
		}
	}

	public void setTitleColor(int colorCode) {
		confirmMessageTitle.setTextColor(colorCode);
	}

	public void setContentColor(int colorCode) {
		confirmMessageContent.setTextColor(colorCode);
	}

	public void setBtnYesText(String btnText) {
		btnYes.setText(btnText);
	}

	public void setBtnYesText(int btnTextId) {
		btnYes.setText(btnTextId);
	}

	public void setBtnCancelText(String btnText) {
		btnCancel.setText(btnText);
	}

	public void setBtnCancelText(int btnTextId) {
		btnCancel.setText(btnTextId);
	}

	public void setBtnOkText(String btnText) {
		btnOk.setText(btnText);
	}

	public void setBtnOkText(int btnTextId) {
		btnOk.setText(btnTextId);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	/**
	 * Public so callers can fill these extra rows directly; Init looks them all up, and the change
	 * setters make their rows visible as they set them.
	 */
	public TextView tvContentChange1, tvContentChange2, tvValueChange1,
			tvValueChange2, tvOrangeValue;

	public LinearLayout llMonsterField, llMonsterAvatar;
	public TextView tvMonsterName, tvMonsterLevel, tvMonsterHP,
			tvMonsterAttack, tvMonsterMagic, tvOrangeValueUnit;
}
