/*
 * Builds the "others" menu from an inflated layout and gives each button a click handler. Most
 * handlers run the same sequence on MonterActivity's static state: play music, hide coverMain,
 * reset the menu tab and scroll position, mark the sliding menu closed, build the chosen screen
 * and add its view, then set indexView and the menu tab. The topics button instead loads battle
 * history through BattleHistorySqllite and opens TopicsView only from handlerBattleHistoryUpdate.
 * Other buttons open a Facebook request dialog, a mail registration dialog or a web page, and
 * stripNonDigits is a standalone string helper.
 */
package com.lantario.viewcustom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.lantario.monter.HorzScrollWithListMenu;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.sqllite.BattleHistorySqllite;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class OtherListView {
	
	private View mView = null;
    private LayoutInflater layoutInflater;
	private String facebookAppID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Static, so it is shared by every instance and holds the context of the most recently built
	 * one; handlerBattleHistoryUpdate reads it through the class name.
	 */
	static Context mContext;
	/**
	 * monterActivity is final so the credits click handler can capture it.
	 */
	public OtherListView(final Context context, final MonterActivity monterActivity) {
		
		mContext = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.others_view, null);
		Utils.setFontlayout(mView, mContext.getAssets(), "#C9FFFE");
		// Each lookup assumes the id exists in others_view; otherwise findViewById returns null
		// and setting the listener throws.
		Button invitesItemShop = (Button)mView.findViewById(R.id.other_item_invites);
		invitesItemShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new Facebook object is built on each click. The dialog callbacks only log, so
				// a completed, failed or cancelled request leaves game state unchanged.
				Facebook facebook = new Facebook(facebookAppID);
				Bundle parameters = new Bundle();
				parameters.putString("message", "Check this out!");
				parameters.putString("frictionless_requests ", "1");
				parameters.putString("app_id", facebookAppID);
				parameters.putString("redirect_uri","https://play.google.com/store/apps/details?id=com.example.app");

				facebook.dialog(v.getContext(), "apprequests", parameters, 
						new Facebook.DialogListener() {

							public void onComplete(Bundle values) {
								Logger.error("","OKk="+values.toString());
							}

							public void onFacebookError(FacebookError e) {
								Logger.error("","Err="+e.getMessage());
							}

							public void onError(DialogError e) {
								Logger.error("","Err1="+e.getMessage());
							}

							public void onCancel() {}
				});
			}
		});
		
		Button otherItemShop = (Button)mView.findViewById(R.id.other_item_shop);
		otherItemShop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Common screen sequence: the tab is reset to 0 and the scroll view moved to the
				// origin before the new view is added, and setMenuTap(6) runs last.
				MonterActivity.onlyPlayMusic();
				MonterActivity.coverMain.setVisibility(View.GONE);
										
				MonterActivity.setMenuTap(0);
				MonterActivity.scrollView.smoothScrollTo(0, 0);
				HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
				ShopView mShopView = new ShopView(v.getContext());
				MonterActivity.addView(mShopView.getView(),mContext);
				MonterActivity.indexView = 51;
				MonterActivity.setMenuTap(6);
			}
		});
		
		Button otherItemNews= (Button)mView.findViewById(R.id.other_item_news);
		otherItemNews.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MonterActivity.onlyPlayMusic();
				MonterActivity.coverMain.setVisibility(View.GONE);
				// Both news position fields are zeroed before NewsView is constructed; the shop
				// handler has no such step.
				MonterActivity.newsIndex = 0;
				MonterActivity.newsTop = 0;
				
				MonterActivity.setMenuTap(0);
				MonterActivity.scrollView.smoothScrollTo(0, 0);
				HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
				NewsView mNewsView = new NewsView(v.getContext());
				MonterActivity.indexView = 51;
				MonterActivity.addView(mNewsView.getView(),mContext);
				MonterActivity.setMenuTap(6);
			}
		});
		
		Button otherItemPresentCode= (Button)mView.findViewById(R.id.other_item_present_code);
		otherItemPresentCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MonterActivity.onlyPlayMusic();
				MonterActivity.coverMain.setVisibility(View.GONE);
				
				MonterActivity.setMenuTap(0);
				MonterActivity.scrollView.smoothScrollTo(0, 0);
				HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
				PresentRedemption mPresentRedemption = new PresentRedemption(v.getContext());
				MonterActivity.indexView = 51;
				MonterActivity.addView(mPresentRedemption.getView(),mContext);
				MonterActivity.setMenuTap(6);
			}
		});
		
		// Only the getView tree of the new OptionView is added; the OptionView object itself is
		// not kept.
		Button otherItemOption = (Button)mView.findViewById(R.id.other_item_options);
		otherItemOption.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MonterActivity.onlyPlayMusic();
				MonterActivity.coverMain.setVisibility(View.GONE);
										
				MonterActivity.setMenuTap(0);
				MonterActivity.scrollView.smoothScrollTo(0, 0);
				HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
				OptionView mOptionView = new OptionView(v.getContext());
				MonterActivity.addView(mOptionView.getView(),mContext);
				MonterActivity.indexView = 51;
				MonterActivity.setMenuTap(6);
			}
		});
		
		Button otherItemCredit = (Button)mView.findViewById(R.id.other_item_credits);
		otherItemCredit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MonterActivity.onlyPlayMusic();
				MonterActivity.coverMain.setVisibility(View.GONE);										
				MonterActivity.setMenuTap(0);
				MonterActivity.scrollView.smoothScrollTo(0, 0);
				HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
				// Credits is the only screen here whose constructor also receives the
				// MonterActivity instance.
				CreditView mCreditView = new CreditView(v.getContext(), monterActivity);
				MonterActivity.addView(mCreditView.getView(),mContext);
				MonterActivity.indexView = 51;
				MonterActivity.setMenuTap(6);
			}
		});
	
		Button otherItemHelp = (Button)mView.findViewById(R.id.other_item_help);
		otherItemHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MonterActivity.onlyPlayMusic();
				MonterActivity.coverMain.setVisibility(View.GONE);
				// Like news, the two help position fields are zeroed before HelpView is
				// constructed.
				MonterActivity.helpMainIndex = 0;
				MonterActivity.helpMainTop = 0;
				
				MonterActivity.setMenuTap(0);
				MonterActivity.scrollView.smoothScrollTo(0, 0);
				HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
				HelpView mHelpView = new HelpView(v.getContext());
				MonterActivity.indexView = 51;
				MonterActivity.addView(mHelpView.getView(),mContext);
				MonterActivity.setMenuTap(6);
			}
		});
		
		Button otherItemInvitation= (Button)mView.findViewById(R.id.other_item_invitation);
		otherItemInvitation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MonterActivity.onlyPlayMusic();
				MonterActivity.coverMain.setVisibility(View.GONE);
										
				MonterActivity.setMenuTap(0);
				MonterActivity.scrollView.smoothScrollTo(0, 0);
				HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
				MonterActivity.indexView = 51;
				InvitationManager mInvitationManager = new InvitationManager(v.getContext());
				MonterActivity.addView(mInvitationManager.getView(),mContext);
				MonterActivity.setMenuTap(6);
			}
		});
		
		Button otherItemTopics = (Button)mView.findViewById(R.id.other_item_topics);
		otherItemTopics.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other screen buttons, this one leaves coverMain and the scroll
				// position alone and builds no view itself. TopicsView is opened from
				// handlerBattleHistoryUpdate, which is passed to updateHistory. indexView and the
				// tab are set here and again in that handler.
				MonterActivity.onlyPlayMusic();
				
				BattleHistorySqllite mBattleHistorySqllite = new BattleHistorySqllite(MonterActivity.sMySql, mContext);
				mBattleHistorySqllite.updateHistory(handlerBattleHistoryUpdate);											
			
				MonterActivity.indexView = 444;
				MonterActivity.setMenuTap(6);
			}
		});
		
		Button otherItemMyPage = (Button)mView.findViewById(R.id.other_item_mypage);
		otherItemMyPage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MonterActivity.onlyPlayMusic();
				MonterActivity.coverMain.setVisibility(View.GONE);
										
				MonterActivity.setMenuTap(0);
				MonterActivity.scrollView.smoothScrollTo(0, 0);
				HorzScrollWithListMenu.ClickListenerForScrolling.menuOut = false;
				// Opens the user page for the local user id with a null third argument; no
				// reference to the dialog is kept.
				new UserPageDialog(v.getContext(),MonterActivity.getLocalUserId(),null);
				MonterActivity.indexView = 51;
				MonterActivity.setMenuTap(6);
			}
		});
		
		Button otherItemRegisMail= (Button)mView.findViewById(R.id.other_item_register_mail);
		otherItemRegisMail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(MonterActivity.getLocalUserInfo().getMail() != null 
						&& MonterActivity.getLocalUserInfo().getMail().length() > 5){
					Utils.ShowDialogErr(mContext,mContext.getString(R.string.option_pass_regitered));
					return;
				}
				DialogRegisterMail dialogRegisterMail = new DialogRegisterMail(v.getContext(), DialogRegisterMail.REGISTER_MAIL, MonterActivity.mCheckUser);
				dialogRegisterMail.show();
			}
		});
		
		Button otherItemFeedback= (Button)mView.findViewById(R.id.other_item_feedback);
		otherItemFeedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// If no installed app can handle the view intent, startActivity throws
				// ActivityNotFoundException, which is caught to show a toast instead of crashing.
				try{
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
					                                .parse("https://www.facebook.com/example-page"));
					mContext.startActivity(myIntent);
				} catch (ActivityNotFoundException e) {
				                Toast.makeText(mContext,
				                                "No application can handle this request, Please install a webbrowser", Toast.LENGTH_LONG).show();
				                e.printStackTrace();
		        }
			}
		});
		
	}
	/**
	 * Ignores the message contents and builds TopicsView from the master data lists. It uses the
	 * static mContext, so the context is that of the latest OtherListView built.
	 */
	Handler handlerBattleHistoryUpdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        	TopicsView mTopicsView = new TopicsView(OtherListView.mContext, MonterActivity.mMasterdata.topicsList, MonterActivity.mMasterdata.shortNewsList);
			mTopicsView.show();
			MonterActivity.indexView = 444;
			MonterActivity.setMenuTap(6);
        }
    };
	/**
	 * Returns the inflated menu layout for the caller to place.
	 */
	public View getView(){
		return mView;
	}
	/**
	 * Keeps ASCII digits (codes 48 to 57) and commas (44), drops everything else, and stops at the
	 * first lowercase 'p'. For "1,234px" it keeps 1, comma, 2, 3 and 4, then breaks at 'p', giving
	 * "1,234". input must not be null, since length() is called on it.
	 */
	public static String stripNonDigits(
	        final CharSequence input){
	    // Capacity is the input length, which is the most the result can hold.
	    final StringBuilder sb = new StringBuilder(
	            input.length());
	    for(int i = 0; i < input.length(); i++){
	        final char c = input.charAt(i);
	        if (c == 'p') break;
	        if((c > 47 && c < 58) || c == 44){
	            sb.append(c);
	        }
	    }
	    return sb.toString();
	}
		
}
