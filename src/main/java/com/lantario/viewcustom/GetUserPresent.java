/*
 * Shows the detail of one entry in MonterActivity.mMasterdata.objUserPresents and lets the user
 * claim it. The constructor picks the entry by position. setupView then fills up to six type and
 * amount rows and a heading, or hides every row when the position is out of range. The gift button
 * posts the present index and user id through JsonAnalysis; handlerLoadData gets the reply on the
 * main looper, and getPresent turns the server's result code into an error dialog or, on code 4,
 * merges the returned user data and monsters and hides the button.
 */
package com.lantario.viewcustom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjUserPresent;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

public class GetUserPresent {
	private View mView = null;
	/**
	 * Stays null when the position is out of range; the gift button then gets no click listener
	 * and every row is hidden.
	 */
	private ObjUserPresent objUserPresent = null;
	private LayoutInflater layoutInflater;
	private TextView presentTitle,presentTitle1,presentTitle2,presentTitle3,presentTitle4,presentTitle5,presentTitle6;
	private TextView presentValue1,presentValue2,presentValue3,presentValue4,presentValue5,presentValue6;
	private Button giftBtn;
	private ProgressDialog progressDialogLoading;
	private JsonAnalysis jsonAnalysis;
	Context mContext;
	private int index;

	public GetUserPresent(Context context,int pos) {
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		mContext = context;
		index = pos;
		Logger.error("","index="+index+"===");
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.user_present_detail, null);
		Utils.setFontlayout(mView, mContext.getAssets());
		giftBtn = (Button)mView.findViewById(R.id.getGiftBtn);
		
		presentTitle=(TextView)mView.findViewById(R.id.present_title);
		presentTitle1=(TextView)mView.findViewById(R.id.present_title_1);
		presentTitle2=(TextView)mView.findViewById(R.id.present_title_2);
		presentTitle3=(TextView)mView.findViewById(R.id.present_title_3);
		presentTitle4=(TextView)mView.findViewById(R.id.present_title_4);
		presentTitle5=(TextView)mView.findViewById(R.id.present_title_5);
		presentTitle6=(TextView)mView.findViewById(R.id.present_title_6);
		presentValue1=(TextView)mView.findViewById(R.id.present_amount_1);
		presentValue2=(TextView)mView.findViewById(R.id.present_amount_2);
		presentValue3=(TextView)mView.findViewById(R.id.present_amount_3);
		presentValue4=(TextView)mView.findViewById(R.id.present_amount_4);
		presentValue5=(TextView)mView.findViewById(R.id.present_amount_5);
		presentValue6=(TextView)mView.findViewById(R.id.present_amount_6);
		
		if(index >= 0 && index < MonterActivity.mMasterdata.objUserPresents.size()){
			objUserPresent = MonterActivity.mMasterdata.objUserPresents.get(index);
			giftBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// A present already marked received shows the already-used error without
					// sending any request.
					if(objUserPresent.presentReceive==1){
						Utils.ShowDialogErr(mContext, mContext.getString(R.string.present_redemption_error_used_already));
					}else{
						updatePresentStatus(objUserPresent.presentIndex);
					}
				}
			});
		}
		setupView();
	}
	/**
	 * Hides both views of one row, despite the method's general name.
	 */
	private void setVisibility(TextView textViewTitle, TextView textViewValue){
		textViewTitle.setVisibility(View.GONE);
		textViewValue.setVisibility(View.GONE);
	}
	private void setViewText(TextView textViewTitle, TextView textViewValue, int typePresent, int Value){
		Logger.error("","typePresent="+typePresent+"==="+Value);
		// Type 0 or a negative amount hides the row; an amount of 0 is still shown as "x0".
		if(typePresent == 0 || Value < 0){
			textViewTitle.setVisibility(View.GONE);
			textViewValue.setVisibility(View.GONE);
			return;
		}
		// An unknown type leaves the layout's default title text in place but still shows the
		// amount.
		switch (typePresent) {
		case 1:
			textViewTitle.setText(R.string.news_gift_monsterText);
			break;
		case 2:
			textViewTitle.setText(R.string.news_gift_coinText);
			break;
		case 3:
			textViewTitle.setText(R.string.news_gift_crystalText);
			break;
		case 4:
			textViewTitle.setText(R.string.shop_items_chainBreaker_title);
			break;
		case 5:
			textViewTitle.setText(R.string.shop_items_hp_title);
			break;
		case 6:
			textViewTitle.setText(R.string.shop_items_sp_title);
			break;
		case 7:
			textViewTitle.setText(R.string.monter_back_button);
			break;
		default:
			break;
		}
		textViewValue.setText("x"+Value);
	}
	/**
	 * Only reasons 1, 2 and 3 change the heading; any other value leaves the layout's text.
	 */
	private void setTitleView(int typePresent){
		Logger.error("","typePresent="+typePresent);
		switch (typePresent) {
		case 1:
			presentTitle.setText(R.string.user_present_invite_1);
			break;
		case 2:
			presentTitle.setText(R.string.user_present_invite_3);
			break;
		case 3:
			presentTitle.setText(R.string.user_present_invite_5);
			break;

		default:
			break;
		}
	}
	private void setupView(){
		// The top bar doubles as the back control and rebuilds the stage list.
		LinearLayout backBtn = (LinearLayout)mView.findViewById(R.id.newsDetail_topBar);
		backBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				MonterActivity.mLLMain.removeAllViews();
				StageListViewCustom listStage = new StageListViewCustom(v.getContext());
				MonterActivity.addView(listStage.getView(), mContext);
			}
		});
		if(objUserPresent != null){
			setViewText(presentTitle1, presentValue1, objUserPresent.presentType_1, objUserPresent.presentAmount_1);
			setViewText(presentTitle2, presentValue2, objUserPresent.presentType_2, objUserPresent.presentAmount_2);
			setViewText(presentTitle3, presentValue3, objUserPresent.presentType_3, objUserPresent.presentAmount_3);
			setViewText(presentTitle4, presentValue4, objUserPresent.presentType_4, objUserPresent.presentAmount_4);
			setViewText(presentTitle5, presentValue5, objUserPresent.presentType_5, objUserPresent.presentAmount_5);
			setViewText(presentTitle6, presentValue6, objUserPresent.presentType_6, objUserPresent.presentAmount_6);
			setTitleView(objUserPresent.presentReason);
		}else{
			setVisibility(presentTitle1, presentValue1);
			setVisibility(presentTitle2, presentValue2);
			setVisibility(presentTitle3, presentValue3);
			setVisibility(presentTitle4, presentValue4);
			setVisibility(presentTitle5, presentValue5);
			setVisibility(presentTitle6, presentValue6);
		}
		// A received present gets no gift button, whichever way the rows were filled.
		if(objUserPresent != null && objUserPresent.presentReceive==1){
			giftBtn.setVisibility(View.GONE);
		}
	}
	
	private void updatePresentStatus(int presentId){

		String _Url = "http://game.example/mmdus/monter/sendPresent/";
		// The dialog is created here and dismissed when the reply arrives in handlerLoadData.
		progressDialogLoading = new ProgressDialog(mContext);
		progressDialogLoading.setMessage("Loading...");
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		jsonAnalysis.addParam("present_index",presentId+"");
		jsonAnalysis.addParam("user_id", MonterActivity.getLocalUserId() + "");
		// The reply arrives as a Message on handlerLoadData, which then calls getPresent.
		jsonAnalysis.Execute("data", handlerLoadData);
	}
	
	Handler handlerLoadData = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The bundle carries total, exeption and data; a negative total is ignored entirely, a
			// true exeption sends the data to getPresent, and false shows the server error dialog.
			int total = msg.getData().getInt("total");
			boolean exeption = msg.getData().getBoolean("exeption");
			String data = msg.getData().getString("data");
			if (total >= 0) {
				progressDialogLoading.dismiss();
				if(exeption){
					getPresent(data);
				}else{
					Utils.showDialogServerError(mContext,null);
				}
			}
		}
	};
	private void getPresent(String data) {
		jsonAnalysis.setAnalysisData(data);
		// The reply is parsed under the "sendPresent" key, and the result code comes from the
		// first row.
		jsonAnalysis.AnalysisData("sendPresent");
		// JSON PARSE
		int result = Utils.getInt(jsonAnalysis.getData(0, "result"));
		// Codes map as 0 system error, 1 and 3 not found, 2 already used and 4 success; any other
		// value shows the server error message.
		switch (result) 
		{
			case 0:
				Utils.ShowDialogErr(mContext, mContext.getString(R.string.system_error));
				break;
			case 1:
				Utils.ShowDialogErr(mContext, mContext.getString(R.string.present_redemption_error_not_exist));
				break;
			case 2:
				Utils.ShowDialogErr(mContext, mContext.getString(R.string.present_redemption_error_used_already));
				break;
			case 3:
				Utils.ShowDialogErr(mContext, mContext.getString(R.string.present_redemption_error_not_exist));
				break;
			case 4:
				// On success the same reply is parsed again by the shared user data: user info is
				// updated, the "usermobamon" list is added as monsters and the parser is freed.
				// Marking the entry received makes a later tap show the already-used error without
				// a request.
				MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
				MonterActivity.mUserData.getUpdateUserInfo();
				MonterActivity.mUserData.jsonAnalysis.AnalysisData("usermobamon");
				MonterActivity.mUserData.addMonsterFromPresent(MonterActivity.mUserData.jsonAnalysis.getListData(null));
				MonterActivity.mUserData.jsonAnalysis.free();
				MonterActivity.resetViewCouter();
				objUserPresent.presentReceive = 1;
				giftBtn.setVisibility(View.GONE);
				break;
			default:
				Utils.ShowDialogErr(mContext, mContext.getString(R.string.present_redemption_error_server_error));
		}
	}
	
	public View getView(){
		return mView;
	}
}
