/*
 * Holds one candidate opponent from a friend-fragment search, and the nested SearchStagment
 * fetches a page of such candidates from a game server. The SearchStagment constructor calls
 * initData, which builds a JsonAnalysis request with user, fragment and page parameters and
 * executes it with handlerLoadData as the callback. That handler checks the "searchresult" status.
 * On result 1 it rebuilds listFragment from the "friendfragment" list and publishes it into
 * FragmentListSearch's static list and adapter. Whenever the bundle's total is not negative, it
 * then messages handlerLoadOk with "OK" true; on the failure branch this comes right after the
 * server-error dialog is shown with handleRetry.
 */
package com.lantario.object;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lantario.adapter.FragmentSearchAdapter;
import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.FragmentListSearch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ObjFragmentFriend  {
	
	private int Id;
	private int rank;      	// Hạng trong game
	private int level;     	// Cấp độ trong game
	private int token;
	
	private int element;
	public int getElement() {
		return element;
	}
	public void setElement(int element) {
		this.element = element;
	}




	/**
	 * Only the image name is stored; getAvata resolves it through Utils on each call, so this
	 * object keeps no Bitmap.
	 */
	private String strAvata = null;
	
	public Bitmap getAvata() {
		return Utils.getMonsterImage(strAvata);
	}

	
	private String name = null;		//Tên người chơi

	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	


	public int getToken() {
		return token;
	}
	public void setToken(int token) {
		this.token = token;
	}

	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Filled from the "ranking", "rankingnum" and "sum_user" keys of each search result row.
	 */
	private int ranking;
	private int rankingNum;
	private int sumUser;

	public int getRanking() {
		return ranking;
	}
	public void setRanking(int ranking) {
		this.ranking = ranking;
	}
	public int getRankingNum() {
		return rankingNum;
	}
	public void setRankingNum(int rankingNum) {
		this.rankingNum = rankingNum;
	}
	public int getSumUser() {
		return sumUser;
	}
	public void setSumUser(int sumUser) {
		this.sumUser = sumUser;
	}
	

	public String getStrAvata() {
		return strAvata;
	}
	public void setStrAvata(String strAvata) {
		this.strAvata = strAvata;
	}


	/**
	 * Runs one search request per initData call and collects the parsed rows into listFragment. It
	 * relies on MonterActivity.mUserData being set, both for the token check and for the team
	 * refresh.
	 */
	public static class SearchStagment{

		public int userId=0;
		public int fragmentFragmentId=0;
		public int page=0;
		/**
		 * Replaced by a new instance on every initData that passes the token check. handleRetry
		 * and the error dialog use whichever instance is current.
		 */
		JsonAnalysis jsonAnalysis;
		
		public ArrayList<ObjFragmentFriend> listFragment = new ArrayList<ObjFragmentFriend>();

		Context mContext;

		/**
		 * The request is sent from inside the constructor, so handlerLoadOk and mContext must be
		 * assigned before initData runs, as done here.
		 */
		public SearchStagment(int userId,int  fragmentFragmentId, Handler handlerLoadOk,Context mContext) {		
			this.userId=userId;
			this.fragmentFragmentId=fragmentFragmentId;
			this.mContext=mContext;
			
			this.handlerLoadOk=handlerLoadOk;
			this.listFragment=new ArrayList<ObjFragmentFriend>();
			this.initData();
		}
		
		Handler handlerLoadData = new Handler() {
			public void handleMessage(Message msg) { 
			
				// Bundle.getInt returns 0 for a missing key, so a message without "total" still
				// passes the total >= 0 test.
				int total=msg.getData().getInt("total");
				
				String data =msg.getData().getString("data");
				boolean exeption =msg.getData().getBoolean("exeption");

				Logger.error("", "data=" + data);
				
				if(total >= 0)
				{
					// Parsing only proceeds when the "exeption" flag is true and data is present;
					// any other combination goes to the server-error dialog.
					if (exeption && data!=null) {
					
						jsonAnalysis.setAnalysisData(data);
						jsonAnalysis.AnalysisData("searchresult");
						
						String strResult = jsonAnalysis.getData(0, "result");
						jsonAnalysis.getData(0, "err");
						
						// The "result" string from the first "searchresult" row is converted with
						// Utils.getInt; only the value 1 rebuilds the list.
						int result=Utils.getInt(strResult);
						
						Logger.error("", "result=" + result);
						if(result==1)
						{
						
							// Rows from the previous page are dropped before parsing, so
							// listFragment only ever holds the latest page.
							listFragment.clear();

							jsonAnalysis.setAnalysisData(data);
							jsonAnalysis.AnalysisData("friendfragment");
							
							List<JSONObject> mListJsonObj =jsonAnalysis.getListData(null);
							if (mListJsonObj != null) {
							
								ObjFragmentFriend fragmentFriend;
								JSONObject jSONObject = null;
								// refresh the user's monster team from the same response
								MonterActivity.mUserData.jsonAnalysis.setAnalysisData(data);
								MonterActivity.mUserData.getUpdateMonsterTeam();
								
								// Iteration starts at index 1, so the first object of the
								// "friendfragment" list never becomes a row; a list of size 1
								// yields no rows.
								for (int i = 1; i < mListJsonObj.size(); i++) {
									fragmentFriend = new ObjFragmentFriend();
									jSONObject = mListJsonObj.get(i);
									
									String avataName=Utils.getValue(mListJsonObj, jSONObject, Utils.getMonterAvataType());
									fragmentFriend.setStrAvata(avataName);

									fragmentFriend.setLevel(Utils.getValueInt(mListJsonObj, jSONObject, "level")) ;		   
									fragmentFriend.setName(Utils.getValue(mListJsonObj, jSONObject, "user_name"));
									fragmentFriend.setRank(Utils.getValueInt(mListJsonObj, jSONObject, "rank"));
									fragmentFriend.setToken(Utils.getValueInt(mListJsonObj, jSONObject, "token"));
									fragmentFriend.setId(Utils.getValueInt(mListJsonObj, jSONObject, "user_id"));
																				
									fragmentFriend.setElement(Utils.getValueInt(mListJsonObj, jSONObject, "element"));
									
									fragmentFriend.setRanking(Utils.getValueInt(mListJsonObj, jSONObject, "ranking"));
									fragmentFriend.setRankingNum(Utils.getValueInt(mListJsonObj, jSONObject, "rankingnum"));
									fragmentFriend.setSumUser(Utils.getValueInt(mListJsonObj, jSONObject, "sum_user"));
									
									listFragment.add(fragmentFriend);
								}
								
								// FragmentListSearch's static list and adapter are replaced only
								// when at least one row was parsed; an empty page leaves the
								// previous ones in place.
								if (listFragment.size()>0)
								{	
									FragmentListSearch.mListObjFramentFriend	=listFragment;	
									FragmentListSearch.adapter=new FragmentSearchAdapter(mContext, FragmentListSearch.mListObjFramentFriend);
									  
								}
							}
							// Frees the user data's parser after the team refresh. It runs for any
							// result of 1, even when mListJsonObj is null.
							MonterActivity.mUserData.jsonAnalysis.free();	
							 
							if (mListJsonObj != null){
								mListJsonObj.clear();
							} 

						}
						
						jsonAnalysis.free();
						
					}else{

						Utils.showDialogServerError(jsonAnalysis.mContext, handleRetry);
					}
				    
					// Sent on both the success and the error branch, so the listener cannot use it
					// alone to tell that data arrived.
					Message msg2 = handlerLoadOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("OK", true);
					msg2.setData(b);
					handlerLoadOk.sendMessage(msg2);
				}
				
				
			}
			
		};
		
		/**
		 * Re-executes the current jsonAnalysis with handlerLoadData, so a retry resends the same
		 * page and point parameters without incrementing page again.
		 */
		Handler handleRetry = new Handler() {
			public void handleMessage(Message msg) {
				
				jsonAnalysis.Execute("data", handlerLoadData);
			}
		};

		public void initData() {
			ObjUser objUser = MonterActivity.mUserData.getUserInfo();

			// pages after the first cost 5 tokens
			if (objUser.getToken() < 5 && page >= 1) {

				String errMessage = mContext.getResources().getString(R.string.monter_search_friend_batle_err);

				Utils.ShowDialogErr(mContext, errMessage);

			} else {
				// page starts at 0, so the first call sends page 1 with point "0", and the next
				// allowed call sends page 2 with point "5". When the check above fails, page stays
				// unchanged and no request is sent.
				page++;

				String _Url = "http://g.game.example/mmdus/monter/searchFriendToAttck/";

				jsonAnalysis = new JsonAnalysis(_Url, mContext);

				jsonAnalysis.addParam("user_id", String.valueOf(this.userId));
				jsonAnalysis.addParam("fragment_fragment_id",	String.valueOf(this.fragmentFragmentId));
				jsonAnalysis.addParam("page", String.valueOf(this.page));

				if (page > 1)
					jsonAnalysis.addParam("point", "5");
				else
					jsonAnalysis.addParam("point", "0");

				jsonAnalysis.Execute("data", handlerLoadData);
			}
		}

		
		Handler handlerLoadOk;
		
		public ArrayList<ObjFragmentFriend> getListFragment() {
			return listFragment;
		}
		public void setListFragment(ArrayList<ObjFragmentFriend> listFragment) 
		{
			this.listFragment = listFragment;
		}
		
	}
	
}
