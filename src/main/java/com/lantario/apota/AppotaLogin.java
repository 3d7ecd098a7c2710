/*
 * Runs a Google Play in-app purchase for one game item and reports it. A call to logInAppota
 * records the item type, the encrypted amount and the caller's handler. It then sets up the
 * IabHelper shared through MonterActivity if needed and launches the purchase flow. The finish
 * listener checks the payload and SKU, logs analytics, consumes the purchase and saves the signed
 * receipt to the server, whose reply goes to the handler or to a dialog. A failed purchase queries
 * and consumes owned copies of the SKU, then relaunches the purchase once per instance.
 */
package com.lantario.apota;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.payment.IabHelper;
import com.lantario.payment.IabResult;
import com.lantario.payment.Inventory;
import com.lantario.payment.Purchase;
import com.lantario.utils.Logger;
import com.lantario.utils.MCrypt;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.ConfirmDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;

public class AppotaLogin{

	/**
	 * Item kind code read by every switch here: 1 picks a tier from the amount, while 5, 7 and 8
	 * are fixed items. Any other value yields an empty SKU, no analytics event and product code 0.
	 */
	private int type;																		
	private Context mContext;								
	public static final int BUY_BY_SMS = 1;
	public static final int BUY_BY_CARD = 2;
	private Handler resultHandle;
	/**
	 * Set only as a side effect of getItemName and read by the purchase listener for analytics.
	 */
	private double price = 0.0;
	private final static String T_ID = "YOUR_APPOTA_T_ID";
	/**
	 * Counts finished consume-all cycles and is never reset, so on a given instance only the first
	 * cycle relaunches the purchase.
	 */
	private int tryBuy = 0;
	
	// for in app billing
	private String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	// (arbitrary) request code for the purchase flow
	private static final int RC_REQUEST = 10001;
	/**
	 * Random value generated by each buyItem launch; the finish listener accepts a purchase only
	 * if its developer payload equals this.
	 */
	private String payload = null;
	/**
	 * The amount is held only in MCrypt-encrypted form and is decrypted with decryptTextToint
	 * wherever a number is needed.
	 */
	private String buyItemAmount;
	
	/*************************************************************************************
	* Starts a Google Play purchase; lostTym is ignored
	* @param handlerLoad :: (Handler) :: result handle NULL: show default program ::  
	* @param type :: (int) :: Type of item to buy ::  
	* @param buyItemAmount :: (int) :: number of items to buy ::  
	*************************************************************************************/
	public void logInAppota(Context mContext,Handler handlerLoad,int type, int buyItemAmount,int lostTym){
		logInAppota(mContext,handlerLoad,type,buyItemAmount);
	}
	/*************************************************************************************
	* Starts a Google Play purchase
	* @param handlerLoad :: (Handler) :: result handle NULL: show default program ::  
	* @param type :: (int) :: Type of item to buy ::  
	* @param buyItemAmount :: (int) :: number of items to buy ::  
	*************************************************************************************/
	public void logInAppota(Context mContext,Handler handlerLoad,int type, int buyItemAmount){
		// resultHandle may be null: a successful save then shows showMessage's dialog, and a
		// failed save reports nothing.
		resultHandle = handlerLoad;
		this.buyItemAmount = MCrypt.encryptText(String.valueOf(buyItemAmount));
		this.type = type;
		
		// mContext must be an Activity, because buyItem casts it for launchPurchaseFlow.
		this.mContext = mContext;
		buyByGoogleWallet();
	}
	
    /**
     * Never assigned anywhere in this class, so it stays 0; showMessage copies it into type.
     */
    private int nowType = 0;
	/**
	 * Checks run in order: result failure, then developer payload, then SKU. Only a purchase that
	 * passes all three is reported, consumed and saved. A failed result instead starts
	 * consumeAsyncAllItem, which leads to the single retry.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			int nowItemBuyAmount = MCrypt.decryptTextToint(buyItemAmount);
			long user_id = MonterActivity.getLocalUserInfo().getUserId();
	        if (result.isFailure()) {
	        	complain(R.string.billing_not_supported_message);
	        	consumeAsyncAllItem();
	        	return;
	        }
	        else {
	        	String itemId = purchase.getSku();
	        	purchase.getPurchaseState();
	        	String nowItemId = getItemId();
	        	// getItemName also sets price, which sendAnalyticsInAppBilling reads below, so
	        	// this call must stay ahead of that one.
	        	String nowItemName = getItemName();
	        	String oderId = purchase.getOrderId();
	        	//Check Payload Of Buy Action
	        	if (!verifyDeveloperPayload(purchase)) {
	                 complain(R.string.billing_not_supported_title,"\nPayload Error Check!");
	                 // With payload cleared, no later result can match until buyItem generates a
	                 // new one.
	                 payload = null;
	                 purchase_error_report_to_Google_Analytics("Buy Finish With Payload Error",nowItemBuyAmount);
	                 return;
	             }
	        	else if( !itemId.equals(nowItemId)){ //check if id Item invalid on client-side
	        		 complain(R.string.billing_not_supported_title,"\nInvalid Item ID Error Check!");
	        		 purchase_error_report_to_Google_Analytics("Buy Finish With ItemID Error",nowItemBuyAmount);
	        	return;
	             }
	        	else {
		        	purchase_report_to_Google_Analytics(nowItemBuyAmount,String.valueOf(user_id),oderId);
		        	
		        	sendAnalyticsInAppBilling(String.valueOf(user_id),mContext,oderId,price,itemId,"Buy Item",nowItemName,nowItemBuyAmount);
		        	
		        	// Consumption is asynchronous; saving the receipt below does not wait for it.
		        	MonterActivity.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
	    			String signed_value= purchase.getSignature();
	    			String  signed_data = purchase.getOriginalJson();
	    			// The signature, original JSON and amount go to the server; its reply arrives
	    			// at onSaveServerGoogleWalletIsOk.
	    			saveBuyItem(signed_value,signed_data,nowItemBuyAmount);
	        	}
	        }
	     } 
	};
	
	
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
	    public void onConsumeFinished(Purchase purchase, IabResult result) {

	        if  ((result.isSuccess())){
	            // A successful consume is only logged; a failed consume is ignored.
	            Logger.error("", purchase.getPackageName()+"/"+purchase.getSku()+"/"+purchase.getToken());
	        }
	    }
	};
	
	/****************************************************************************************
	 * Save data from Google wallet and handle open popup if success
	 ****************************************************************************************/
	private Handler onSaveServerGoogleWalletIsOk = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Expects a Bundle with boolean "ok" and string "data". On ok, the data is parsed into
			// the user data, user info is refreshed, the parser is freed, and then the caller gets
			// isOK 1. On failure the caller gets isOK 2.
			boolean isOk = msg.getData().getBoolean("ok");
			String data = msg.getData().getString("data");
			if(isOk){
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				MonterActivity.mUserData.getUpdateUserInfo();
				MonterActivity.mUserData.jsonAnalysis.free();
				
				if(resultHandle != null){
					Message msgOk = resultHandle.obtainMessage();
			        Bundle b = new Bundle();
			        b.putInt("isOK", 1);
			        msgOk.setData(b);
			        resultHandle.sendMessage(msgOk);
				}else{
					showMessage();
				}
			}else if(resultHandle != null){
				Message msgOk = resultHandle.obtainMessage();
		        Bundle b = new Bundle();
		        b.putInt("isOK", 2);
		        msgOk.setData(b);
		        resultHandle.sendMessage(msgOk);
			} 
		}
	};
	
	// Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mqueryItemInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        // Collects owned purchases of the current SKU and consumes them together; the
        // multi-consume callback then decides whether to relaunch.
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            Logger.error("billing icon changer", "Result to query inventory: " + result.getResponse());

            if (result.isFailure()) {
                // handle error here
            	Logger.error("billing icon changer", "Failed to query inventory: "+result);
            	complain(R.string.billing_not_supported_title);
            }
            else {
            	try{
            		ArrayList<String> skuList = getListItemId();
                    List<Purchase> purchases = new ArrayList<Purchase>();
                    for(String itemId : skuList){
                    	// getPurchase gives null for an SKU that is not owned, and that SKU is
                    	// skipped, so an empty list can still be passed to consumeAsync.
                    	Purchase itemPurchase = inv.getPurchase(itemId);
                        if(itemPurchase != null){
                        	purchases.add(itemPurchase);
                        }
                    }
                    MonterActivity.mHelper.consumeAsync(purchases, consumeMultiFinishedListener);
                       
            	} catch(Exception ex){
            		complain(R.string.billing_not_supported_title);
            	}    
            }
        }
    };
    
    private IabHelper.OnConsumeMultiFinishedListener consumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener(){
		@Override
		public void onConsumeMultiFinished(List<Purchase> purchases,List<IabResult> results) {
			
			// The per-purchase results are not examined. On the first pass tryBuy becomes 1 and
			// the purchase is relaunched. On the second pass it becomes 2, and the error dialog
			// and market-unavailable event follow instead.
			tryBuy++;
			if(tryBuy < 2){
				String nowItemBuyId = getItemId();
	            buyItem(nowItemBuyId);
			}else{
				int nowItemBuyAmount = MCrypt.decryptTextToint(buyItemAmount);
				complain(R.string.billing_not_supported_message);
				purchase_error_report_to_Google_Analytics("Market Not Available Error",nowItemBuyAmount);
			}
			return;
		}
    };
    
	/**
	 * Creates and starts the shared helper only when none exists. Setup is asynchronous, so in
	 * that case the purchase launches from the setup callback. The helper stays assigned even
	 * after a failed setup, so the next call skips setup and goes straight to buyItem.
	 */
	private void buyByGoogleWallet(){
		if (MonterActivity.mHelper == null){
			final long user_id = MonterActivity.getLocalUserInfo().getUserId();
			MonterActivity.mHelper = new IabHelper(mContext, base64EncodedPublicKey);
			MonterActivity.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
			{
				public void onIabSetupFinished(IabResult result) {
					if (!result.isSuccess()) {
						complain(R.string.billing_not_supported_title);
						Utils.googleAnalyticsEvent(mContext,"Cannot Support Billing", "Buy Support", "Cannot Setting Billing Support Buying",user_id);
					}else{
						String nowItemBuyId = getItemId();
			            buyItem(nowItemBuyId);
					}
				}
			});
		}
		else{
			String nowItemBuyId = getItemId();
            buyItem(nowItemBuyId);
		}
	}
	
    /** Verifies the developer payload of a purchase. */
	private boolean verifyDeveloperPayload(Purchase p) {
		// Matches only the payload from the most recent buyItem call.
		String payloadReturn = p.getDeveloperPayload();
		return payloadReturn.equals(payload);
	}
	
    /**
     * Shows the resource string in an error dialog; the overload below appends extra text to it.
     */
    private void complain(int resId) {
    	String message = mContext.getString(resId);
    	Utils.ShowDialogErr(mContext, message);
    }
    
    private void complain(int resId,String strExtra) {
    	String message = mContext.getString(resId) + strExtra;
    	Utils.ShowDialogErr(mContext, message);
    }
	
    private void buyItem(String nowItemBuyId) {
	    	// Guards run in order: subscription support on the helper, then any async operation
	    	// already running. Either guard shows a message and launches nothing.
	    	if(!MonterActivity.mHelper.subscriptionsSupported()){
	    		complain(R.string.cannot_connect_message);
	    	} 
			else if(MonterActivity.mHelper.mAsyncInProgress){
				complain(R.string.billing_in_process_message);
			}
	    	else
	    	{
	    		// A fresh 30-character payload is made for every launch, so a result carrying an
	    		// older one is rejected.
	    		payload = Utils.getRandomString(30);
	        	MonterActivity.mHelper.launchPurchaseFlow((Activity) mContext, nowItemBuyId, "inapp",RC_REQUEST, mPurchaseFinishedListener, payload);
	    	}
    }
    
    /**
     * Sends an event only for types 1, 5, 7 and 8, with the label built as user id and order id
     * joined by an underscore. Type 1 puts the amount in the action, so 10 gives "Buy 10 Crystal".
     */
    public void purchase_report_to_Google_Analytics(int numUnit,String user_id,String orderId){
    	switch (this.type)
		{
			case 1:Utils.googleAnalyticsEvent(mContext, "User Buy Item", "Buy " + numUnit + " Crystal", user_id + "_" + orderId, 1L);
			break;
			case 5:Utils.googleAnalyticsEvent(mContext, "User Buy Item", "Buy 3 Stamina items", user_id + "_" + orderId, 1L);
			break;
			case 7:Utils.googleAnalyticsEvent(mContext, "User Buy Item", "Buy 3 HP items", user_id + "_" + orderId, 1L);
			break;
			case 8:Utils.googleAnalyticsEvent(mContext, "User Buy Item", "Buy 5 Chain Breaker items", user_id + "_" + orderId, 1L);
			break;
		}
    }
    
    /**
     * Matches the label against four known strings, then picks the event by item type; any other
     * label or type sends nothing. The parameter type shadows the field, which is why the switches
     * read this.type.
     */
    public void purchase_error_report_to_Google_Analytics(String type,int numUnit){
    	if(type.equals("Market Not Available Error")){
	    	switch (this.type)
			{
				case 1:Utils.googleAnalyticsEvent(mContext,"Market Not Available Error", "Buy Crystal Error", "Buy " + numUnit + " Crystal",1L);
				break;
				case 5:Utils.googleAnalyticsEvent(mContext,"Market Not Available Error", "Buy Stamina Error", "Buy 3 Stamina items", 1L);
				break;
				case 7:Utils.googleAnalyticsEvent(mContext,"Market Not Available Error", "Buy HP Error", "Buy 3 HP items", 1L);
				break;
				case 8:Utils.googleAnalyticsEvent(mContext,"Market Not Available Error", "Buy Chain Breaker Error", "Buy 5 Chain Breaker items", 1L);
				break;
			}
    	}
    	else if(type.equals("Buy Finish With Payload Error")){
    		switch (this.type)
			{
				case 1:Utils.googleAnalyticsEvent(mContext,"Buy Finish With Payload Error", "Buy Crystal Finish with Error", "Buy " + numUnit + " Crystal",1L);
				break;
				case 5:Utils.googleAnalyticsEvent(mContext,"Buy Finish With Payload Error", "Buy Stamina Finish with Error", "Buy 3 Stamina items", 1L);
				break;
				case 7:Utils.googleAnalyticsEvent(mContext,"Buy Finish With Payload Error", "Buy HP Finish with Error", "Buy 3 HP items", 1L);
				break;
				case 8:Utils.googleAnalyticsEvent(mContext,"Buy Finish With Payload Error", "Buy Chain Breaker Finish with Error", "Buy 5 Chain Breaker items", 1L);
				break;
			}
    	}
    	else if(type.equals("Buy Finish With ItemID Error")){
    		switch (this.type)
			{
				case 1:Utils.googleAnalyticsEvent(mContext,"Buy Finish With ItemID Error", "Buy Crystal Finish with Error", "Buy " + numUnit + " Crystal",1L);
				break;
				case 5:Utils.googleAnalyticsEvent(mContext,"Buy Finish With ItemID Error", "Buy Stamina Finish with Error", "Buy 3 Stamina items", 1L);
				break;
				case 7:Utils.googleAnalyticsEvent(mContext,"Buy Finish With ItemID Error", "Buy HP Finish with Error", "Buy 3 HP items", 1L);
				break;
				case 8:Utils.googleAnalyticsEvent(mContext,"Buy Finish With ItemID Error", "Buy Chain Breaker Finish with Error", "Buy 5 Chain Breaker items", 1L);
				break;
			}
    	}
    	else if(type.equals("Illegal Buy Method!")){
    		switch (this.type)
    		{
    			case 1:Utils.googleAnalyticsEvent(mContext,"Illegal Buy Method!", "Buy Crystal Finish with Error", "Buy " + numUnit + " Crystal",1L);
				break;
				case 5:Utils.googleAnalyticsEvent(mContext,"Illegal Buy Method!", "Buy Stamina Finish with Error", "Buy 3 Stamina items", 1L);
				break;
				case 7:Utils.googleAnalyticsEvent(mContext,"Illegal Buy Method!", "Buy HP Finish with Error", "Buy 3 HP items", 1L);
				break;
				case 8:Utils.googleAnalyticsEvent(mContext,"Illegal Buy Method!", "Buy Chain Breaker Finish with Error", "Buy 5 Chain Breaker items", 1L);
				break;
    		}
    	}
    }
    /**
     * Maps the type and decrypted amount to an SKU: type 1 with amount 10 gives tier_10, and
     * amount 30 gives tier_25. Amounts other than 1, 5, 10, 30 and 50 fall back to tier_1, and
     * unknown types give an empty string.
     */
    private String getItemId(){
    	String nowItemBuyId = "";
    	int nowItemBuyAmount = 0;
    	switch (this.type)
		{
			case 1:nowItemBuyAmount = MCrypt.decryptTextToint(buyItemAmount);
				if(nowItemBuyAmount == 1){
					nowItemBuyId = "tier_1";
				}else if(nowItemBuyAmount == 5){
					nowItemBuyId = "tier_5";
				}else if(nowItemBuyAmount == 10){
					nowItemBuyId = "tier_10";
				}else if(nowItemBuyAmount == 30){
					nowItemBuyId = "tier_25";
				}else if(nowItemBuyAmount == 50){
					nowItemBuyId = "tier_42";
				}else{
					nowItemBuyId = "tier_1";
				}
			break;

			case 5:nowItemBuyId = "sp_potion";
			break;
			
			case 7:nowItemBuyId = "hp_potion";
			break;
			
			case 8:nowItemBuyId = "chain_breaker";
			break;
		}
    	return nowItemBuyId;
    }
    
    /**
     * Translates type into the server's product code: type 1 to 1, 8 to 2, 7 to 3, 5 to 4, and
     * anything else to 0.
     */
    private void saveBuyItem(String signed_value,String signed_data,int numUnit)
    {
    	int product_type = 0;
    	switch (this.type)
    	{
			case 1:product_type = 1;
			break;
			case 5:product_type = 4;
			break;
			case 7:product_type = 3;
			break;
			case 8:product_type = 2;
			break;
		}
    	
		Utils.updateBuyItemAppotaOK(signed_value,signed_data, numUnit, product_type, mContext,onSaveServerGoogleWalletIsOk);
    }
    
    
    /**
     * Sends a transaction hit and one item hit that share the id userId_transactionId, in JPY. Tax
     * is 10% of price and shipping is zero, so 891.0 gives 89.1 tax.
     */
    public void sendAnalyticsInAppBilling(String userId,Context mContext,String transactionId,double price,String strSku,String strCategory,String ItemName,long countItem){
    	EasyTracker tracker = EasyTracker.getInstance(mContext);
        if (tracker != null) {
            tracker.send(MapBuilder.createTransaction(String.valueOf(userId) + "_" +transactionId, "In-app Store", price, price * 0.1, 0.0, "JPY").build());
            tracker.send(MapBuilder.createItem(String.valueOf(userId) + "_" +transactionId, ItemName, strSku, strCategory, price, countItem, "JPY").build());
        }
    }
    
    /**
     * Returns the item name and also sets price. Type 1 with amount 10 gives stone_10 at 891.0,
     * and an unknown amount falls back to stone_1 at 99.0. Other types outside 1, 5, 7 and 8 leave
     * price unchanged and return an empty name.
     */
    private String getItemName(){
    	String ItemName = "";
    	int nowItemBuyAmount = 0;
    	switch (this.type)
		{
			case 1:nowItemBuyAmount = MCrypt.decryptTextToint(buyItemAmount);
				if(nowItemBuyAmount == 1){
					ItemName = "stone_1";
					price = 99.0;
				}else if(nowItemBuyAmount == 5){
					ItemName = "stone_5";
					price = 495.0;
				}else if(nowItemBuyAmount == 10){
					ItemName = "stone_10";
					price = 891.0;
				}else if(nowItemBuyAmount == 30){
					ItemName = "stone_25";
					price = 2475.0;
				}else if(nowItemBuyAmount == 50){
					ItemName = "stone_42";
					price = 4158.0;
				}else{
					ItemName = "stone_1";
					price = 99.0;
				}
			break;

			case 5:ItemName = "sp_potion";
				price = 99.0;
			break;
			
			case 7:ItemName = "hp_potion";
				price = 99.0;
			break;
			
			case 8:ItemName = "chain_breaker";
				price = 99.0;
			break;
		}
    	return ItemName;
    }
	
	/**
	 * A pending async flag is cleared first so the inventory query can start. The query's result
	 * goes to mqueryItemInventoryFinishedListener, and a failure to start it is logged and shown
	 * as an error.
	 */
	private void consumeAsyncAllItem(){
		ArrayList<String> skuList = getListItemId();
		if (MonterActivity.mHelper.mAsyncInProgress) {
			MonterActivity.mHelper.flagEndAsync();
        }
        try {
        	MonterActivity.mHelper.queryInventoryAsync(true, skuList, mqueryItemInventoryFinishedListener);
        } catch (Exception ex) {
        	Logger.error(" exception get detail item ", "item " + skuList.toString() + " /" + ex.getMessage());
        	complain(R.string.billing_not_supported_title);
        }
 	}
	
	/**
	 * Returns a one-element list holding the SKU chosen by getItemId.
	 */
	private ArrayList<String> getListItemId(){
		ArrayList<String> skuList = new ArrayList<String>();
		String nowItemBuyId = getItemId();
    	skuList.add(nowItemBuyId);
    	return skuList;
	}
	
	/**
	 * Shows the completion dialog, then sets type to nowType (0). Later SKU and name lookups on
	 * this instance therefore return empty strings until logInAppota sets type again.
	 */
	private void showMessage() {
		ConfirmDialog confirmDialog = new ConfirmDialog(mContext,1);
		confirmDialog.show();
		confirmDialog.setTitle(R.string.shop_trade_crystal_completed_title);
		
		String valueChanges = mContext.getString(R.string.user_page_update_comment_success);
		
		confirmDialog.setContent(valueChanges);

		type=nowType;

	}

}
