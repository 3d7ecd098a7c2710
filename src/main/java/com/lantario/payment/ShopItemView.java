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
import com.lantario.object.ObjUser;
import com.lantario.utils.CheckWifi;
import com.lantario.utils.Logger;
import com.lantario.utils.ThreadCustom;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.ConfirmDialog;
import com.lantario.viewcustom.ShopView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shop screen for HP, stamina and chain-breaker items, built from an inflated layout rather than
 * started as an activity: it is constructed with a Context and its content is obtained through
 * getView. Each item can be bought with crystals through a confirm dialog, or with money through
 * the in-app purchase flow started in onClick.
 */
public class ShopItemView extends Activity implements View.OnClickListener{
	/**
	 * Elapsed-realtime timestamp of the last accepted Yes press in the crystal dialog; presses
	 * within 2000 ms of it are ignored.
	 */
	private long mLastClickTime;

	private static final String TAG = "SHOPPING";
	LinearLayout shopMenu;
	/**
	 * Static, so one login helper is shared by every instance; onClick uses it to start the money
	 * purchase.
	 */
	private static AppotaLogin mALogin = new AppotaLogin();
	private LayoutInflater layoutInflater;
	private View mView;
	private Animation mAnimationSlideLeft;
	private TextView shopItemHpTradeCrystalText;
	private TextView shopItemHpTradeMoneyText;
	private LinearLayout shopItemHpTradeCrystal;
	private LinearLayout shopItemHpTradeMoney;
	private LinearLayout shopItemSpTradeCrystal;
	private TextView shopItemSpTradeCrystalText;
	private LinearLayout shopItemSpTradeMoney;
	private TextView shopItemSpTradeMoneyText;
	private LinearLayout shopItemChainbreakerTradeCrystal;
	private TextView shopItemChainbreakerTradeCrystalText;
	private LinearLayout shopItemChainbreakerTradeMoney;
	private TextView shopItemChainbreakerTradeMoneyText;
	LinearLayout topBar;
	
	private ImageView viewSaleBreak;
	private ImageView viewSaleHp;
	private ImageView viewSaleStaminar;
	private TextView txtSaleHp;
	private TextView txtSaleStarminar;
	private TextView txtSaleBreak;
	
	
	ConfirmDialog shopByCrystalMessage;
	String shopMessageTitle;
	String shopMessageContent;
	String shopCompletedTitle;
	String shopCompletedContent;
	ConfirmDialog shopCompletedMessage;
	/**
	 * Static and reassigned by each constructor call, so the context from the most recently built
	 * instance is the one all instances and their handlers use.
	 */
	private static Context mContext;

	/**
	 * Set in onClick and read by onBillingSuccess to fill the purchase-completed message.
	 */
	String purchasedItem = "";
	int purchasedQuantity = 0;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public ShopItemView(Context context) {
		// The context must be stored first, because inflation and every init step below read it.
		mContext = context;

		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout params take effect only once the view is
		// added somewhere.
		mView = layoutInflater.inflate(R.layout.shop_item_view, null);
		// Analytics
		Utils.googleAnalyticsScreen(mView, "13_3_1 [Shop] Item");
		
		// Order matters: initData rewrites texts that initView has just looked up, and initData's
		// crystal check needs those views too. setup creates the dialog that the crystal listeners
		// open, which is fine because it runs before any click can happen.
		initView();
		initData();
		initDataSale();
		setup();
	}

	private void initView() {
		topBar = (LinearLayout) mView.findViewById(R.id.shop_topBar);
		shopMenu = (LinearLayout) mView.findViewById(R.id.shopMenu);

		// Create the animation for slide_left
		mAnimationSlideLeft = AnimationUtils.loadAnimation(mContext,
				R.anim.slide_left);
		// Start the animation on top bar
		topBar.startAnimation(mAnimationSlideLeft);

		// create a fade in and slide from right to left animation for
		// the menu layout
				
		//set animation to set
		AnimationSet set = new AnimationSet(true);
		// Fade in the whole list 
		Animation fadeIn = new AlphaAnimation(0.2f, 1.0f);
		// Fades from 20% to full opacity over 150 ms, starting 200 ms after the child's animation
		// begins.
		fadeIn.setDuration(150);
		fadeIn.setStartOffset(200);
			
		set.addAnimation(fadeIn);
				
		 // Starts one full width of the child to its right and ends at its normal place, so each
		 // menu row slides in from the right.
		 Animation move = new TranslateAnimation(
			        Animation.RELATIVE_TO_SELF, 1,   Animation.RELATIVE_TO_SELF,
			        0.0f,Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF,0.0f);
		 move.setDuration(150);
		 set.addAnimation(move);
		 
		 // Each successive child of shopMenu starts a quarter of the animation's duration after
		 // the previous one.
		 LayoutAnimationController controller = new LayoutAnimationController(
	                    set, 0.25f);
		 shopMenu.setLayoutAnimation(controller);

		// get layout items
		this.shopItemHpTradeCrystal = (LinearLayout) this.mView
				.findViewById(R.id.shop_items_hp_tradeCrystal);
		this.shopItemHpTradeMoney = (LinearLayout) this.mView
				.findViewById(R.id.shop_items_hp_tradeMoney);
		this.shopItemSpTradeCrystal = (LinearLayout) this.mView
				.findViewById(R.id.shop_items_sp_tradeCrystal);
		this.shopItemSpTradeMoney = (LinearLayout) this.mView
				.findViewById(R.id.shop_items_sp_tradeMoney);
		this.shopItemChainbreakerTradeCrystal = (LinearLayout) this.mView
				.findViewById(R.id.shop_items_chainBreaker_tradeCrystal);
		this.shopItemChainbreakerTradeMoney = (LinearLayout) this.mView
				.findViewById(R.id.shop_items_chainBreaker_tradeMoney);

		shopItemHpTradeCrystalText = (TextView) this.mView
				.findViewById(R.id.shop_item_life_trade_crystal_text);
		shopItemHpTradeMoneyText = (TextView) this.mView
				.findViewById(R.id.shop_item_life_trade_money_text);
		shopItemSpTradeCrystalText = (TextView) this.mView
				.findViewById(R.id.shop_item_sp_trade_crystal_text);
		shopItemSpTradeMoneyText = (TextView) this.mView
				.findViewById(R.id.shop_item_sp_trade_money_text);
		shopItemChainbreakerTradeCrystalText = (TextView) this.mView
				.findViewById(R.id.shop_item_unlock_trade_crystal_text);
		shopItemChainbreakerTradeMoneyText = (TextView) this.mView
				.findViewById(R.id.shop_item_unlock_trade_money_text);

		// sale badges
		viewSaleBreak = (ImageView) this.mView.findViewById(R.id.saleBreake);
		txtSaleBreak =(TextView) this.mView.findViewById(R.id.txtSaleBreak);
		viewSaleStaminar =(ImageView) this.mView.findViewById(R.id.saleStamina);
		txtSaleStarminar=(TextView) this.mView.findViewById(R.id.txtSaleStamina);
		viewSaleHp =(ImageView) this.mView.findViewById(R.id.saleHp);
		txtSaleHp =(TextView) this.mView.findViewById(R.id.txtSaleHp);
		
		Utils.setFontlayout(mView, mContext.getAssets());
	}
	
	/**
	 * A sale check runs only when CheckWifi.check returns something other than -1. The result
	 * arrives later through handlerLoadData. Without a connection the sale badges stay as the
	 * layout defines them.
	 */
	public void initDataSale(){
		
		String _Url = "http://api.shop.example/mmdus/monter/checkSalesInformation/";
		CheckWifi checkWifi = new CheckWifi();
		if(checkWifi.check(mContext)!=-1){
			ThreadCustom thread = new ThreadCustom(handlerLoadData,_Url,mContext);
			thread.start();
		}
	}
	
	/**
	 * A Handler built with no Looper argument is bound to the thread that creates this object, so
	 * the badge updates run on that thread. The reply bundle carries "total" and "data". Only a
	 * non-negative total is parsed.
	 */
	Handler handlerLoadData = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");

			if (total >= 0) {

				try {
					// Replaces the listSale field with the freshly parsed list.
					listSale = getListObjFunny(data); 
					// Each entry with sale_flag 1 reveals one badge: type 2 is HP, 3 is stamina
					// and 4 is chain breaker. The text is the percent plus "%", so a percent of 20
					// shows "20%". If two active entries share a type, the later one's percent
					// stays. Badges are only ever shown here, never hidden.
					for(int i =0;i<listSale.size();i++){
						if(listSale.get(i).getSale_flag() ==1&&listSale.get(i).getSale_type()==2){
							viewSaleHp.setVisibility(View.VISIBLE);
							txtSaleHp.setVisibility(View.VISIBLE);
							txtSaleHp.setText(Integer.toString(listSale.get(i).getSale_percent())+"%");
						}
						if(listSale.get(i).getSale_flag() ==1&&listSale.get(i).getSale_type()==3){
							viewSaleStaminar.setVisibility(View.VISIBLE);
							txtSaleStarminar.setVisibility(View.VISIBLE);
							txtSaleStarminar.setText(Integer.toString(listSale.get(i).getSale_percent())+"%");
						}
						if(listSale.get(i).getSale_flag() ==1&&listSale.get(i).getSale_type()==4){
							viewSaleBreak.setVisibility(View.VISIBLE);
							txtSaleBreak.setVisibility(View.VISIBLE);
							txtSaleBreak.setText(Integer.toString(listSale.get(i).getSale_percent())+"%");
						}
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				} 
			}
		}
	};

	/**
	 * Fills the "_numItem" placeholder in the layout texts: 3 for the HP and stamina rows, 5 for
	 * the chain-breaker rows. The cast requires these texts to be plain Strings.
	 */
	private void initData() {
		String tmp = (String) shopItemHpTradeCrystalText.getText();
		tmp = tmp.replace("_numItem", "3");
		shopItemHpTradeCrystalText.setText(tmp);

		tmp = (String) shopItemHpTradeMoneyText.getText();
		tmp = tmp.replace("_numItem", "3");
		shopItemHpTradeMoneyText.setText(tmp);

		tmp = (String) shopItemSpTradeCrystalText.getText();
		tmp = tmp.replace("_numItem", "3");
		shopItemSpTradeCrystalText.setText(tmp);

		tmp = (String) shopItemSpTradeMoneyText.getText();
		tmp = tmp.replace("_numItem", "3");
		shopItemSpTradeMoneyText.setText(tmp);

		tmp = (String) shopItemChainbreakerTradeCrystalText.getText();
		tmp = tmp.replace("_numItem", "5");
		shopItemChainbreakerTradeCrystalText.setText(tmp);

		tmp = (String) shopItemChainbreakerTradeMoneyText.getText();
		tmp = tmp.replace("_numItem", "5");
		shopItemChainbreakerTradeMoneyText.setText(tmp);

		// set on click listener
		shopItemChainbreakerTradeMoney.setOnClickListener(this);
		shopItemHpTradeMoney.setOnClickListener(this);
		shopItemSpTradeMoney.setOnClickListener(this);

		checkCrystal();
	}

	/**
	 * Check number of Crystal
	 */
	private void checkCrystal() {
		// Runs once, at construction. With a stone count below 1 (zero or negative), every crystal
		// row shows the not-enough text in opaque orange and sends the user to the crystal shop.
		// Stone changes made later do not rewire these rows.
		if (MonterActivity.getmUserData().getUserInfo().getStone() < 1) {
			// not enough crystal
			String tmp = mContext.getResources().getString(
					R.string.shop_items_not_enough_crystal);
			shopItemHpTradeCrystalText.setText(tmp);
			shopItemHpTradeCrystalText.setTextColor(0xffE69D29);

			shopItemSpTradeCrystalText.setText(tmp);
			shopItemSpTradeCrystalText.setTextColor(0xffE69D29);

			shopItemChainbreakerTradeCrystalText.setText(tmp);
			shopItemChainbreakerTradeCrystalText.setTextColor(0xffE69D29);

			shopItemHpTradeCrystal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoCrystalShop();
				}
			});
			shopItemSpTradeCrystal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoCrystalShop();
				}
			});
			shopItemChainbreakerTradeCrystal
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							gotoCrystalShop();
						}
					});
		} else {
			// With at least one stone, each crystal row fills "_numItems" in its message (3, 3 or
			// 5), stores its trade code in tradingItem and opens the shared confirm dialog. The
			// Yes handler in setup reads that code.
			shopItemHpTradeCrystal
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String tmp = mContext
									.getResources()
									.getString(
											R.string.shop_items_message_tradeHP_title);
							tmp = tmp.replace("_numItems", "3");
							shopByCrystalMessage.setContent(tmp);
							
							// Code 7 is the HP trade; the same code is used by the money path in
							// onClick.
							tradingItem = 7;
							shopByCrystalMessage.show();
						}
					});

			shopItemSpTradeCrystal
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String tmp = mContext
									.getResources()
									.getString(
											R.string.shop_items_message_tradeSP_title);
							tmp = tmp.replace("_numItems", "3");
							shopByCrystalMessage.setContent(tmp);
						
							tradingItem = 5;
							shopByCrystalMessage.show();
						}
					});
			shopItemChainbreakerTradeCrystal
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							String tmp = mContext
									.getResources()
									.getString(
											R.string.shop_items_message_tradeCB_title);
							tmp = tmp.replace("_numItems", "5");
							shopByCrystalMessage.setContent(tmp);
							
							tradingItem = 8;
							shopByCrystalMessage.show();
						}
					});
		}
	}

	private void setup() {
		// The dialog starts with empty content, and each crystal-row click fills it before showing
		// it.
		shopByCrystalMessage = new ConfirmDialog(mContext, 2, mContext.getString(R.string.dialog_title_confirm), "");
		shopByCrystalMessage.btnYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//avoid double click
						if(SystemClock.elapsedRealtime() - mLastClickTime < 2000)
							return;
						mLastClickTime = SystemClock.elapsedRealtime();
						
						// subtract crystal, add items and send user data to server
						shopByCrystalMessage.dismiss();

						int num = 0;
						int type = 0;
						// The shared user object is changed in place before the server update is
						// sent, so local counts change immediately.
						ObjUser objUser = MonterActivity.mUserData.getUserInfo();
						 // each crystal in exchange item
						switch (tradingItem) {
						case 7:
							num = 3;
							// update user data
							objUser.setStone(objUser.getStone()-1);
							objUser.setItemHp(objUser.getItemHp()+3);
							type = 2;
							break;
						case 5:
							num = 3;
							type = 3;
							objUser.setStone(objUser.getStone()-1);
							objUser.setItemStaminar(objUser.getItemStaminar()+3);

							break;
						case 8:
							num = 5;
							type = 4;
							objUser.setStone(objUser.getStone()-1);
							objUser.setItemCount(objUser.getItemCount()+5);
							break;
							
						}
						Logger.error("", "num="+num);
						
						// onShoppingSuccess receives the outcome of this update.
						Utils.updateUserToServer(objUser, mContext, onShoppingSuccess, type);
					}
				});

		// go back to shop view
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Create instance of ShopView and adds its view to the
				// activity.
				ShopView shopView = new ShopView(mContext);
				MonterActivity.addView(shopView.getView(), mContext);
			}
		});
		
		
	}

	/**
	 * Go to crystal shop
	 */
	private void gotoCrystalShop() {
		// Builds a fresh crystal shop screen and shows it the same way the top bar shows ShopView.
		ShopCrystalView shopCrystalView = new ShopCrystalView(mContext);
		MonterActivity.addView(shopCrystalView.getView(), mContext);
	}

	/**
	 * Trade code shared by the crystal listeners, onClick and the Yes handler: 7 is HP, 5 is
	 * stamina and 8 is chain breaker.
	 */
	private int tradingItem;
	/**
	 * Purchase result handler passed to logInAppota. Only isOK 1 reacts, showing a dialog whose
	 * text fills "_numItem" and "_itemName" from the fields set in onClick, for example 3 and the
	 * HP potion name. Any other value is ignored.
	 */
	final Handler onBillingSuccess = new Handler() {
		public void handleMessage(Message message) {

			// get result
			int isOk = message.getData().getInt("isOK");
			switch (isOk) {
			case 1:
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1);
				// show confirm dialog
				confirmDialog.show();
				String title = mContext.getResources().getString(
						R.string.shop_buy_items_completed_title);
				title = title.replace("_numItem", purchasedQuantity + "");
				title = title.replace("_itemName", purchasedItem);
				confirmDialog.setTitle(R.string.dialog_title_confirm);
				confirmDialog.setContent(title);
				break;
			default:

				break;
			}

		}
	};
	
	/**
	 * Server result handler for crystal trades. When "ok" is true, it refreshes the stone counter
	 * from the user data, which the Yes handler has already decremented, shows a completion dialog
	 * and resets the counters on the list. When "ok" is false, nothing happens.
	 */
	final Handler onShoppingSuccess = new Handler() {
		public void handleMessage(Message message) {

			// get result
			boolean rs = message.getData().getBoolean("ok");
			
			// shopping successful
			if (rs) {
				// update number of crystal
				MonterActivity.mTxtStone.setText(String
						.valueOf(MonterActivity.getmUserData()
								.getUserInfo().getStone()));
				// show Shopping completed dialog
				ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1);
				// show confirm dialog
				confirmDialog.show();
				confirmDialog.setContent(R.string.shop_trade_crystal_completed_title);
				confirmDialog.setTitle(R.string.dialog_title_confirm);
				//update number on list
				MonterActivity.resetViewCouter();
			}
		}
	};

	/**
	 * Overriden onClick method
	 */
	@Override
	public void onClick(View v) {
		//Analytics
		long user_id = MonterActivity.getLocalUserInfo().getUserId();
		
		// Each money row sets the trade code, the purchase type MonterActivity expects (3 for HP,
		// 4 for stamina, 2 for chain breaker), and the item name and quantity for the completion
		// message.
		if (v == shopItemHpTradeMoney) {
			tradingItem = 7;
			MonterActivity.purchasingItemType = 3;
			purchasedItem = mContext.getResources().getString(R.string.login_bonus_hp_potion_text);
			purchasedQuantity = 3;
			//Google Analytics
			Utils.googleAnalyticsEvent(v, "Buy HP", "Button Pressed", "Buy 3 HP Item", user_id);
		} else if (v == shopItemSpTradeMoney) {
			tradingItem = 5;
			MonterActivity.purchasingItemType = 4;
			purchasedItem = mContext.getResources().getString(R.string.login_bonus_sp_text);
			purchasedQuantity = 3;
			// Google Analytics
			Utils.googleAnalyticsEvent(v, "Buy Stamina", "Button Pressed", "Buy 3 Stamina Item", user_id);
		} else if (v == shopItemChainbreakerTradeMoney) {
			tradingItem = 8;
			MonterActivity.purchasingItemType = 2;
			purchasedItem = mContext.getResources().getString(R.string.item_chain_breaker);
			purchasedQuantity = 5;
			// Google Analytics
			Utils.googleAnalyticsEvent(v, "Buy Chain Breaker", "Button Pressed", "Buy 5 Chain Breaker Item", user_id);
		}

		// Quantity per trade code: 3 for HP and stamina, 5 for chain breaker; it is passed to
		// logInAppota with the code.
		int num = 0;
		Logger.error("", "tradingItem="+tradingItem);
		switch (tradingItem) {
		case 7:
			num = 3;
			break;
		case 5:
			num = 3;
			break;
		case 8:
			num = 5;
			break;
		}

		// Call logInAppota() to make in-app purchases
		mALogin.logInAppota(mContext, onBillingSuccess, tradingItem, num, 1);

		// close side menu
		if (HorzScrollWithListMenu.ClickListenerForScrolling.menuOut) {
			MonterActivity.scrollView.smoothScrollTo(0, 0);
			HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
		}
	}

	public View getView() {
		return mView;
	}

	/**
	 * Holds the latest parsed sales, replaced on each successful load.
	 */
	ArrayList<ObjSale> listSale=new ArrayList<ObjSale>();
	/**
	 * Expects an object whose "data" object has a "salesList" value; that value is read as text
	 * and parsed again as a JSON array. Conversion starts at index 1, so an array of length 4
	 * yields 3 sales.
	 */
	public ArrayList<ObjSale> getListObjFunny(String data)throws JSONException, UnsupportedEncodingException{
		ArrayList<ObjSale> listSale =new ArrayList<ObjSale>();
      	JSONObject jsonObj = new JSONObject (data);
        JSONObject error = jsonObj.getJSONObject("data");
        String dataSale = error.getString("salesList");
        JSONArray  jsonArray = new JSONArray(dataSale);
        int size = jsonArray.length();
       
        for (int i=1; i< size; i ++){
        	ObjSale temp = new ObjSale();
     	 
     	 // Numeric fields go through toString and parseInt, so both numbers and numeric strings
     	 // are accepted; any other text throws NumberFormatException.
     	 int id = Integer.parseInt(jsonArray.getJSONObject(i).get("i0").toString());
     	 temp.setSale_id(id);
     	 // The start and end dates are kept as the raw strings from the reply.
     	 temp.setEndDate(jsonArray.getJSONObject(i).get("i6").toString());//i6
     	 temp.setStartDate(jsonArray.getJSONObject(i).get("i5").toString());//i5
     	 temp.setRegion(Integer.parseInt(jsonArray.getJSONObject(i).get("i1").toString()));//i1
     	 temp.setSale_type(Integer.parseInt(jsonArray.getJSONObject(i).get("i2").toString()));//i2
     	 temp.setSale_percent(Integer.parseInt(jsonArray.getJSONObject(i).get("i4").toString()));//i4
     	 temp.setSale_flag(Integer.parseInt(jsonArray.getJSONObject(i).get("i3").toString()));//i3
     	
    	 	listSale.add(temp);
        }
        return listSale;
	}

}
