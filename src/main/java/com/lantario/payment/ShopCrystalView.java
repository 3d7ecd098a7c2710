/*
 * Builds the crystal shop screen from an inflated layout, animates its top bar and menu rows, and
 * wires five tier rows to one click handler. Construction also requests sale information when
 * CheckWifi reports a connection. The background thread posts its reply to handlerLoadData, which
 * parses it with getListObjFunny and shows a percentage badge on three tiers for the first active
 * sale of type 1. A tier click records the stone count, picks the tier values and passes the
 * purchase to AppotaLogin with onBillingSuccess as the callback. That handler shows the stone
 * count before and after, then stores the new count; callers take the screen from getView.
 */
package com.lantario.payment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.apota.AppotaLogin;
import com.lantario.monter.HorzScrollWithListMenu;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjSale;
import com.lantario.utils.CheckWifi;
import com.lantario.utils.ThreadCustom;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.ConfirmDialog;
import com.lantario.viewcustom.ShopView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCrystalView extends Activity implements View.OnClickListener {
	Context mContext;
	private LayoutInflater layoutInflater;
	private View mView;
	private LinearLayout shopTier1, shopTier5, shopTier9, shopTier25,
			shopTier42;
	 /**
	  * Stone count read when a tier is clicked; onBillingSuccess shows it as the value before the
	  * purchase and then overwrites it with the new count.
	  */
	 int currentNumStones;
	ConfirmDialog shopCompletedMessage;
	String shopMessageTitle, shopMessageContent, shopCompletedTitle,
			shopCompletedContent;
	/**
	 * Elapsed-realtime of the last accepted tier click, used by onClick to drop repeated taps.
	 */
	private long mLastClickTime = 0;
	String itemId;
	/**
	 * Tier number passed to logInAppota, kept apart from the shared MonterActivity.tierQuantity.
	 */
	private int item;
	LinearLayout topBar, shopMenu;
	private ImageView viewSale3, viewSale4, viewSale5;
	private TextView txtSale5, txtSale4,txtSale3;
	public ShopCrystalView(Context context) {
		mContext = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so layout params are settled by whoever adds the returned
		// view.
		mView = layoutInflater.inflate(R.layout.shop_crystal_view, null);
		Utils.googleAnalyticsScreen(mView, "13_2_1 [Shop] Crystal");
		topBar = (LinearLayout) mView.findViewById(R.id.shop_topBar);
		shopMenu = (LinearLayout) mView.findViewById(R.id.shopMenu);
		viewSale3 = (ImageView)mView.findViewById(R.id.sale3);
		viewSale4 = (ImageView)mView.findViewById(R.id.sale4);
		viewSale5 = (ImageView)mView.findViewById(R.id.sale5);
		txtSale5 = (TextView)mView.findViewById(R.id.txtSale5);
		txtSale4 = (TextView)mView.findViewById(R.id.txtSale4);
		txtSale3 = (TextView)mView.findViewById(R.id.txtSale3);
		mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext, R.anim.slide_left);
		topBar.startAnimation(mAnimationSlideLeft);
		// Each menu child fades from 0.2 to full opacity after a 200 ms offset while sliding in
		// from one own width to the right over 150 ms.
		AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(150);
        animation.setStartOffset(200);
        set.addAnimation(animation);
        animation = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(150);
        set.addAnimation(animation);
        LayoutAnimationController controller =
            new LayoutAnimationController(set, 0.25f);
        shopMenu.setLayoutAnimation(controller);
        Utils.setFontlayout(mView, mContext.getAssets());
		// setup runs before initData, so the tier rows already have their listener before any sale
		// reply can arrive.
		setup();
		initData();
	}
	public void initData(){
		String _Url = "http://sales.example/mmdus/monter/checkSalesInformation/";
		CheckWifi checkWifi = new CheckWifi();
		// A result of -1 is taken as no connection; no request is sent and the badges keep their
		// layout visibility.
		if(checkWifi.check(mContext) != -1){
			ThreadCustom thread = new ThreadCustom(handlerLoadData,_Url,mContext);
			thread.start();
		}
	}
	/**
	 * Runs on the thread that built this object; reads "total" and "data" from the message bundle
	 * and parses only when total is zero or more.
	 */
	Handler handlerLoadData = new Handler(){
		public void handleMessage(android.os.Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if (total >= 0){
				try {
					listSale = getListObjFunny(data);
					// Stops at the first sale with flag 1 and type 1 and writes its one percentage
					// to all three badges, so a percent of 20 shows "20%" on each.
					for(int i=0;i<listSale.size();i++){
						if (listSale.get(i).getSale_flag() ==1){
							if(listSale.get(i).getSale_type() == 1){
								viewSale3.setVisibility(View.VISIBLE);
								viewSale4.setVisibility(View.VISIBLE);
								viewSale5.setVisibility(View.VISIBLE);
								txtSale5.setVisibility(View.VISIBLE);
								txtSale4.setVisibility(View.VISIBLE);
								txtSale3.setVisibility(View.VISIBLE);
								txtSale3.setText(Integer.toString(listSale.get(i).getSale_percent())+"%");
								txtSale4.setText(Integer.toString(listSale.get(i).getSale_percent())+"%");
								txtSale5.setText(Integer.toString(listSale.get(i).getSale_percent())+"%");
								break;
							}
							
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	ArrayList<ObjSale> listSale = new ArrayList<ObjSale>();
	
	/**
	 * The root object's "data" object holds "salesList" as a string, which is parsed again as an
	 * array; each entry's keys i0 to i6 fill the sale fields, and numeric ones go through toString
	 * and parseInt, so numbers and numeric strings both work.
	 */
	public ArrayList<ObjSale> getListObjFunny(String dataString)
			throws JSONException, UnsupportedEncodingException {
		// Local list shadowing the field; the field changes only through the caller's assignment.
		ArrayList<ObjSale> listSale = new ArrayList<ObjSale>();
		
		JSONObject jsonObj = new JSONObject(dataString);
		String dataSale = jsonObj.getJSONObject("data").getString("salesList");
		
		JSONArray jsonArray = new JSONArray(dataSale);
		int size = jsonArray.length();
		
		// Entries are read from index 1 onward.
		for (int i = 1; i < size; i++) {
			ObjSale temp = new ObjSale();
			
			int id = Integer.parseInt(jsonArray.getJSONObject(i).get("i0").toString());
			temp.setSale_id(id);
			temp.setEndDate(jsonArray.getJSONObject(i).get("i6").toString());
			temp.setStartDate(jsonArray.getJSONObject(i).get("i5").toString());
			temp.setRegion(Integer.parseInt(jsonArray.getJSONObject(i).get("i1").toString()));
			temp.setSale_type(Integer.parseInt(jsonArray.getJSONObject(i).get("i2").toString()));
			temp.setSale_percent(Integer.parseInt(jsonArray.getJSONObject(i).get("i4").toString()));
			temp.setSale_flag(Integer.parseInt(jsonArray.getJSONObject(i).get("i3").toString()));
			listSale.add(temp);
		}
		return listSale;
	}
	public void setup() {

		// One dialog created up front and reused; its OK button only dismisses it.
		shopCompletedMessage = new ConfirmDialog(mContext, 1);

		// set default for dialog

		shopCompletedMessage.setTitle(R.string.shop_completed_title);

		topBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the top bar opens ShopView through MonterActivity.addView.
				ShopView shop = new ShopView(mContext);
				MonterActivity.addView(shop.getView(), mContext);
			}
		});

		shopCompletedMessage.btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shopCompletedMessage.dismiss();
			}

		});

		shopTier1 = (LinearLayout) mView.findViewById(R.id.shop_view_tier1);
		shopTier1.setOnClickListener(this);
		shopTier5 = (LinearLayout) mView.findViewById(R.id.shop_view_tier5);
		shopTier5.setOnClickListener(this);
		shopTier9 = (LinearLayout) mView.findViewById(R.id.shop_view_tier9);
		shopTier9.setOnClickListener(this);
		shopTier25 = (LinearLayout) mView.findViewById(R.id.shop_view_tier25);
		shopTier25.setOnClickListener(this);
		shopTier42 = (LinearLayout) mView.findViewById(R.id.shop_view_tier42);
		shopTier42.setOnClickListener(this);

	}



	private AppotaLogin mALogin = new AppotaLogin();
	final Handler onBillingSuccess = new Handler() {
		public void handleMessage(Message msg) {
			// Only a value of 1 shows the result dialog; any other value is ignored.
			int isOk = msg.getData().getInt("isOK");
			
			switch (isOk) {
			case 1:
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1);			
				confirmDialog.show();
				int finalNumCrystal = MonterActivity.getLocalUserInfo().getStone();
				confirmDialog.setTitle(R.string.dialog_title_confirm);
				String valueChanges = mContext.getString(R.string.value_changes);
				// Every letter a in the template becomes the old count and every letter b the new
				// count, in that order.
				valueChanges = valueChanges.replace("a", currentNumStones
						+ "");
				valueChanges = valueChanges.replace("b", finalNumCrystal
						+ "");
				confirmDialog
						.setContent(mContext
								.getString(R.string.shop_completed_title));
				confirmDialog.setContentChange1(mContext
						.getString(R.string.news_gift_crystalText) + ": ");
				confirmDialog.setValueChange1(valueChanges);
				// Refreshed so that a later success compares against this count.
				currentNumStones = MonterActivity.getLocalUserInfo().getStone();
				MonterActivity.resetViewCouter();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Drops any click within 2000 ms of the last accepted one; with the last at 10000 ms, a
		// click at 11500 ms returns here and one at 12100 ms goes on.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		/* Get current crystalNum */
		currentNumStones = MonterActivity.getLocalUserInfo().getStone();
		long user_id = MonterActivity.getLocalUserInfo().getUserId();
		// Reset first, so a view other than the five tiers sends quantity 0, while itemId and item
		// keep their earlier values.
		MonterActivity.tierQuantity = 0;
		

		// Each branch sets itemId, the shared quantity and item, and logs one analytics event
		// naming the crystal amount.
		if (v == shopTier1) {
			itemId = "tier_1";
			MonterActivity.tierQuantity = 1;
			item = 1;
			Utils.googleAnalyticsEvent(v, "Buy Crystal", "Button Pressed", "Buy 1 Crystal", user_id);
		} else if (v == shopTier5) {
			itemId = "tier_5";
			MonterActivity.tierQuantity = 5;
			item = 5;
			Utils.googleAnalyticsEvent(v, "Buy Crystal", "Button Pressed", "Buy 5 Crystal", user_id);
		} else if (v == shopTier9) {
			itemId = "tier_9";
			MonterActivity.tierQuantity = 10;
			item = 9;
			Utils.googleAnalyticsEvent(v, "Buy Crystal", "Button Pressed", "Buy 10 Crystal", user_id);
		} else if (v == shopTier25) {
			itemId = "tier_25";
			MonterActivity.tierQuantity = 30;
			item = 25;
			Utils.googleAnalyticsEvent(v, "Buy Crystal", "Button Pressed", "Buy 30 Crystal", user_id);
		} else if (v == shopTier42) {
			itemId = "tier_42";
			MonterActivity.tierQuantity = 50;
			item = 42;
			Utils.googleAnalyticsEvent(v, "Buy Crystal", "Button Pressed", "Buy 50 Crystal", user_id);
		}
		// go to top of scrollview
		if (HorzScrollWithListMenu.ClickListenerForScrolling.menuOut == true) {
			MonterActivity.scrollView.smoothScrollTo(0, 0);
			HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
		}

		// The purchase result comes back through onBillingSuccess; itemId is not part of this
		// call.
		mALogin.logInAppota(mContext, onBillingSuccess, 1, MonterActivity.tierQuantity, item);
		
	}

	/**
	 * Returns the inflated root; callers add it themselves, as the top bar listener does with
	 * ShopView.
	 */
	public View getView() {
		return mView;
	}

	/**
	 * Assigned in the constructor before topBar starts it.
	 */
	private Animation mAnimationSlideLeft;
}
