/*
 * Shows a full-screen dialog with the reward from a redeemed code. The constructor stores the
 * type, quantity, monster and content, then inflates the layout and fills it according to the
 * type. Types 2 to 8 show a fixed icon with "X" plus the quantity. Types 1 and 9 can show a
 * monster avatar and a detail button that opens DialogMonster. The OK button only dismisses.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

public class PresentRedemptionResult extends Dialog {

	private Context mContext;
	private LayoutInflater inflator;

	private TextView	mtvPresentType;
	private TextView	mtvPresentQuantity;
	private ImageView	mivPresentImage;
	private LinearLayout mllPresentRedemptionBg;
	
	private Button		mbPresentDetail;
	private Button 		mbOK;

	private int mType;
	private int mQuantity;
	int finalUserCoin;
	private ObjMonter mMonster;
	private String mContent;
	
	public PresentRedemptionResult(Context context, int type, int quantity, ObjMonter monster, String content) {
		// The full-screen theme is applied here; the window background is made transparent later
		// in initView.
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		
		mContext = context;
		inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mType = type;
		mQuantity = quantity;
		mMonster = monster;
		mContent = content;
		// initView must run before initData, because initData writes to the views that initView
		// looks up.
		initView();
		initData();
		
	}

	private void initView() {
		View presentRedemptionResultView = inflator.inflate(R.layout.present_redemption_result, null);
		setContentView(presentRedemptionResultView);
		
		mtvPresentType			= (TextView) findViewById(R.id.present_redemption_result_type);
		mtvPresentQuantity		= (TextView) findViewById(R.id.present_redemption_result_quantity);
		mivPresentImage			= (ImageView) findViewById(R.id.present_redemption_result_image);
		mbPresentDetail			= (Button) findViewById(R.id.present_redemption_result_detail);
		mllPresentRedemptionBg	= (LinearLayout)findViewById(R.id.present_redemption_result_background);
		mbOK					= (Button) findViewById(R.id.present_redemption_result_ok);
		
		Utils.setFontlayout(presentRedemptionResultView, mContext.getAssets());
		// A transparent window background lets only the layout's own background show around the
		// content.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	}

	private void initData() {
		mbOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		switch (mType) {
		// Type 1 calls getmAvataFull without a null check, so it needs a non-null monster.
		case 1:
			mtvPresentType.setText(R.string.battle_raking_bonus_2);
			mivPresentImage.setImageBitmap(mMonster.getmAvataFull());
			mbPresentDetail.setVisibility(View.VISIBLE);
			mbPresentDetail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showMonsterInfo(mMonster);
					// Here the detail button opens the monster dialog and then closes this result.
					// The type 9 button at the end of the switch leaves the result open.
					dismiss();
				}
			});
			mllPresentRedemptionBg.setBackgroundResource(R.drawable.rnk_paper_short);
			break;
		case 2:
			mtvPresentType.setText(R.string.battle_raking_bonus_7);
			mivPresentImage.setImageResource(R.drawable.bn_coin);
			// A quantity of 500, for example, displays as "X500".
			mtvPresentQuantity.setText("X"+mQuantity);
			break;
		case 3:
			mtvPresentType.setText(R.string.battle_raking_bonus_1);
			mivPresentImage.setImageResource(R.drawable.shop_crystal);
			mtvPresentQuantity.setText("X"+mQuantity);
			break;
		case 4:
			mtvPresentType.setText(R.string.battle_raking_bonus_5);
			mivPresentImage.setImageResource(R.drawable.phabang);
			mtvPresentQuantity.setText("X"+mQuantity);
			break;
		case 5:
			mtvPresentType.setText(R.string.battle_raking_bonus_4);
			mivPresentImage.setImageResource(R.drawable.itm_life);
			mtvPresentQuantity.setText("X"+mQuantity);
			break;
		case 6:
			mtvPresentType.setText(R.string.battle_raking_bonus_3);
			mivPresentImage.setImageResource(R.drawable.itm_stamina);
			mtvPresentQuantity.setText("X"+mQuantity);
			break;
			
		case 7:
			mtvPresentType.setText(R.string.battle_raking_bonus_6);
			mivPresentImage.setImageResource(R.drawable.friend);
			mtvPresentQuantity.setText("X"+mQuantity);
			break;
		case 8:
			mtvPresentType.setText("Fake Card");
			mivPresentImage.setImageResource(R.drawable.win_fragment);
			mtvPresentQuantity.setText("X"+mQuantity);
			break;
		case 9:
			mtvPresentType.setText("Multi_Present");
			// With no monster, type 9 shows the launcher icon and hides the detail button.
			if (mMonster != null){
				mivPresentImage.setImageBitmap(mMonster.getmAvataFull());
				mbPresentDetail.setVisibility(View.VISIBLE);
				mbPresentDetail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showMonsterInfo(mMonster);
					}
				});
			} else {
				mivPresentImage.setImageResource(R.drawable.ic_launcher);
			}
			// The quantity field shows the free-form content string here instead of a number.
			mtvPresentQuantity.setText(mContent);			
			mllPresentRedemptionBg.setBackgroundResource(R.drawable.rnk_paper_short);
			break;
		}
	}

	/**
	 * Opens DialogMonster in mode 3. Its title comes from gacha_result_title with the
	 * "_monsterName" placeholder replaced by the monster's name, and it is set after show.
	 */
	protected void showMonsterInfo(ObjMonter monster) {
		DialogMonster monsterDetail = new DialogMonster(mContext,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, monster,
				3);
		monsterDetail.show();
		
		String title = mContext.getString(R.string.gacha_result_title);
		title = title.replace("_monsterName", monster.getmMobamonName());
		monsterDetail.setTitle(title);
	}
}
