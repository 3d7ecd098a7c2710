/*
 * Keeps one player's server data (profile, owned monsters, monster book, friends, friend requests
 * and fragments) as raw JSON row lists and turns them into ObjUser and ObjMonter objects only when
 * first asked for. A refresh starts in updateUser, which stores a section code in type and sends
 * the request; handlerLoadData receives the reply, runs getAlldata to load the chosen sections,
 * then notifies the caller's handler. The getUpdate* methods read further sections from a
 * JsonAnalysis that has already been parsed. Raw lists are released once converted, so a non-null
 * raw field means fresh rows not yet converted. Many values are shared through static fields on
 * MonterActivity.
 */
package com.lantario.entitty;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.object.ObjFragment;
import com.lantario.object.ObjFriend;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjUser;
import com.lantario.utils.Utils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserData {

	/**
	 * Appended to the service base path in updateUser to form the request URL.
	 */
	private static String USER_FUNCTION_NAME = "getUserData/";
	/**
	 * Reused list that getUserTeamMonter rebuilds each time; getUserMonterBox reads it to mark
	 * which owned monsters are on the team.
	 */
	private ArrayList<ObjMonter> teamMonster;
	/**
	 * Cached profile built by getUserInfo(); it stays usable after mUserInfo has been released.
	 */
	private ObjUser mObjUser;
	public Context mContext;
	/**
	 * Replaced by every updateUser call; the getUpdate* methods read sections from whatever reply
	 * this object last parsed.
	 */
	public JsonAnalysis jsonAnalysis;
	/**
	 * Raw fragment rows; getUserFragment sets this to null after converting them, so a non-null
	 * value means rows not yet turned into fragments.
	 */
	private List<JSONObject> mListUserFragment;
	/**
	 * Raw owned-monster rows; getMonsterBox converts them into mUserMonterBox and then nulls this
	 * field.
	 */
	private List<JSONObject> mListUserMobamon;
	/**
	 * Master list of owned monsters. getUserMonster and getUserMonterBox hand out these same
	 * instances, so setters called on team or box entries change the objects held here.
	 */
	private ArrayList<ObjMonter> mUserMonterBox;
	/**
	 * Monsters converted by the latest addNewMonster or addMonsterFromPresent call.
	 */
	public ArrayList<ObjMonter> mAddUserMonterBox;
	/**
	 * Pending raw profile rows; getUserInfo() converts them into mObjUser and then sets this to
	 * null.
	 */
	private List<JSONObject> mUserInfo;
	public List<JSONObject> mFriendRequest;
	private List<JSONObject> mFriend;
	/**
	 * -1 means no user is set, and updateUser then sends nothing.
	 */
	private int mUserId = -1;
	/**
	 * Count of master-list ids found in the owned-id string during the last monster book build.
	 */
	private int userMonterCount = 0;
	/**
	 * Section selector: 0 means all sections, 1 monsters, 2 profile, 3 friend requests (the friend
	 * list is refreshed too), 4 friend list, 5 fragments. getAlldata sets it back to 0.
	 */
	private int type = 0;
	/**
	 * Count of monsters with status 5. getListUserMonter adds to it in mode 1 and never resets it;
	 * getTradeCounter sets it to 0 and recounts.
	 */
	private int tradeCounter = 0;
	private int tradeEndCounter = 0;
	/**
	 * Rows whose row 1 holds the "listid" string of owned monster ids that exitsMonster searches.
	 */
	private List<JSONObject> listMonsterId;
	private ArrayList<ObjFragment.MonterFragment> userFragment;
	private ArrayList<ObjMonter> mUserMonterBooks;
	/**
	 * The listid string most recently taken from listMonsterId; it remains in use for book
	 * rebuilds after listMonsterId has been released.
	 */
	private String oldListMonsterId;
	/**
	 * Queue of image downloads. getImage appends to it on every refresh, and only free() empties
	 * it.
	 */
	public List<DataObj> urlDownloadImage = new ArrayList<DataObj>();

	/**
	 * Sent by the server-error dialog; it runs the same request again on the existing
	 * jsonAnalysis, with the same parameters and the same reply handler.
	 */
	final Handler handleRetry = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			jsonAnalysis.Execute("data", handlerLoadData);
		}
	};
	/**
	 * Reads the "total", "data" and "exeption" keys from the reply bundle. The branch taken when
	 * the flag is true and data is non-null is the one that loads data and reports "ok" to the
	 * caller.
	 */
	Handler handlerLoadData = new Handler() {

		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			// A negative total ends handling with no data load, no dialog and no callback.
			if (total >= 0) {
				if (exeption == true && data != null) {
					// getAlldata reads its sections through AnalysisData, so the reply must be
					// handed to jsonAnalysis before the call; free() then drops the parsed reply.
					jsonAnalysis.setAnalysisData(data);
					getAlldata();
					jsonAnalysis.free();
					// With no handler given, the data is refreshed and no one is notified.
					if(UpdateOk != null){
						Message msgOk = UpdateOk.obtainMessage();
						Bundle b = new Bundle();
						b.putBoolean("ok", exeption);
						msgOk.setData(b);
						UpdateOk.sendMessage(msgOk);
					}
					
				} else {
					// Data is null or the flag is false: shows the error dialog, whose retry goes
					// through handleRetry.
					Utils.showDialogServerError(jsonAnalysis.mContext, handleRetry);
				}
			}
		};
	};
	private Handler UpdateOk;

	/**
	 * Only stores the id and context; no data exists until one of the update methods has
	 * completed.
	 */
	public UserData(int mUserId, Context mContext) {
		this.mContext = mContext;
		this.mUserId = mUserId;
	}
	@Override
	protected void finalize() throws Throwable {
		free();
		super.finalize();
	}
	/**
	 * Empties lists in place but leaves the fields non-null. For example, userFragment becomes an
	 * empty list rather than null, so getUserFragment returns that empty cache instead of
	 * rebuilding it.
	 */
	public void free(){
		freeJson(mListUserMobamon);
		freeJson(mListUserFragment);
		freeJson(mUserInfo);
		freeJson(mFriendRequest);
		freeJson(listMonsterId);
		free(userFragment);
		free(mUserMonterBooks);
		free(mAddUserMonterBox);
		free(urlDownloadImage);
	}
	/**
	 * Calls the JsonAnalysis helper on the rows before emptying the list; a null list is skipped.
	 */
	private <E> void freeJson(List<JSONObject> list){
		if(list != null){
			JsonAnalysis.jsonObjectClearList(list);
			list.clear();
		}
		
	}
	private <E> void free(List<E> list){
		
		if(list != null){
			list.clear();
		}
		
	}
	


	/**
	 * Sends nothing unless the static monster, fragment and friend ids on MonterActivity are all
	 * positive; in that case handlerIsOk gets no message.
	 */
	public void AttackToGetFragmentWin(Handler handlerIsOk, boolean result, int addSumItem) {
		if (MonterActivity.monsterId > 0 && MonterActivity.fragmentId > 0 && MonterActivity.friendId > 0) {
			Utils.AttackFriendWin(mUserId, MonterActivity.friendId, MonterActivity.fragmentId, mContext, result,
					addSumItem, handlerIsOk);
		}
	}

	/**
	 * Needs only a positive friend id; otherwise nothing is sent and handlerIsOk is never called.
	 */
	public void AttackToGetRanking(Handler handlerIsOk, boolean result, int addSumItem) {
		if (MonterActivity.friendId > 0) {
			Utils.AttackFriendGetRanking(mUserId, MonterActivity.friendId, mContext, result, addSumItem, handlerIsOk);
		}
	}

	/**
	 * Goes through getUserInfo(), so any pending profile rows are converted before the count is
	 * read.
	 */
	public int getItemCount() {
		return getUserInfo().getItemCount();
	}

	public int getItemStaminar() {
		return getUserInfo().getItemStaminar();
	}

	public int getItemHp() {
		return getUserInfo().getItemHp();
	}


	/**
	 * Looks up each of the up to five required monster ids in the master data and returns the ones
	 * found, in order 1 to 5, each with its select flag cleared. The master JSON array is parsed
	 * again on every call.
	 */
	public ArrayList<ObjMonter> getRequestProgressMonster(ObjMonter selectObjMonster,
			MasterData masterData) {
		ArrayList<ObjMonter> monters = new ArrayList<ObjMonter>();
		String requestMobId1 = String.valueOf(selectObjMonster.getSynthesisRequestMobId1());
		String requestMobId2 = String.valueOf(selectObjMonster.getSynthesisRequestMobId2());
		String requestMobId3 = String.valueOf(selectObjMonster.getSynthesisRequestMobId3());
		String requestMobId4 = String.valueOf(selectObjMonster.getSynthesisRequestMobId4());
		String requestMobId5 = String.valueOf(selectObjMonster.getSynthesisRequestMobId5());
		JSONArray mListMobamon = Utils.getJsonArray(masterData.getStrMobamon(), "mobamon");

		ObjMonter monter = getObjMonsterId(requestMobId1, masterData, mListMobamon);
		if (monter != null)
			monters.add(monter);

		ObjMonter monter2 = getObjMonsterId(requestMobId2, masterData, mListMobamon);
		if (monter2 != null)
			monters.add(monter2);

		ObjMonter monter3 = getObjMonsterId(requestMobId3, masterData, mListMobamon);
		if (monter3 != null)
			monters.add(monter3);

		ObjMonter monter4 = getObjMonsterId(requestMobId4, masterData, mListMobamon);
		if (monter4 != null)
			monters.add(monter4);
		

		ObjMonter monter5 = getObjMonsterId(requestMobId5, masterData, mListMobamon);
		if (monter5 != null)
			monters.add(monter5);
		// The parsed array is needed only for the five lookups and is released here.
		JsonAnalysis.jsonObjectClearArray(mListMobamon);

		int count = monters.size();
		for (int i = 0; i < count; i++) {
			monters.get(i).setSelect(false);
		}

		return monters;
	}

	/**
	 * The labelled block works as an early exit that leaves the result null. For example, a
	 * required id of 0 gives the string "0", which parses to 0; that fails the check against 1, so
	 * no lookup is made.
	 */
	private ObjMonter getObjMonsterId(String monsterId, 
			MasterData masterData, JSONArray mListMobamon) {
		ObjMonter objMonster = null;
FinishLoop:
		{
			if (monsterId == null || monsterId.length() < 1)
				break FinishLoop;
			int MonsterId = Utils.getInt(monsterId);
			if (MonsterId < 1)
				break FinishLoop;
			objMonster = masterData.getMonterAttachDispute(MonsterId, 1, mListMobamon, true);
		}
		return objMonster;
	}

	/**
	 * Scans the raw rows from index 1 and returns the first row whose user_mobamon_id matches and
	 * whose mobamon_status is 1, or -1. Once getMonsterBox has converted and nulled
	 * mListUserMobamon, the count is 0 and this always returns -1.
	 */
	public int getIndexUserMobamon(int userMobamonId) {
		int iD;
		int intStatus;
		int result = -1;
		int count = getUserMobamonCount();
		for (int i = 1; i < count; i++) {
			String mobamonId = getUserMobamon(i, "user_mobamon_id");
			String status = getUserMobamon(i, "mobamon_status");
			 iD = Utils.getInt(mobamonId);
			 intStatus = Utils.getInt(status);
			if (iD == userMobamonId && intStatus == 1) {
				result = i;
				break;
			}
		}

		return result;
	}

	/**
	 * Linear search by user mobamon id. It returns the box's own instance, so changes made by the
	 * caller show up in mUserMonterBox.
	 */
	private ObjMonter getUserMonster(int userMonterId) {
		if (mUserMonterBox != null) {
			for (int i = 0; i < mUserMonterBox.size(); i++) {
				if (mUserMonterBox.get(i).getUserMobamonId() == userMonterId) {
					return mUserMonterBox.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Builds the team from the slot ids and positions held in the profile. Team member codes are 1
	 * for the leader, 2 and 3 for the user's own slots and 4 for a friend's monster. A slot whose
	 * monster cannot be found is left out, so the list can have fewer than four entries.
	 */
	public ArrayList<ObjMonter> getUserTeamMonter(MasterData masterData) {
		if(teamMonster == null){
			teamMonster = new ArrayList<ObjMonter>();
		}else
			teamMonster.clear();
		
		
		// Called for its side effect: it makes sure mObjUser exists and holds any pending profile
		// rows before the slots are read.
		getUserInfo();
		int userMonterId = mObjUser.getTeamLeaderMonsterId();
		int pos = mObjUser.getTeamLeaderPos();
		// Positions must be from 1 to 6; for example, a stored position of 0 or 7 drops the slot.
		if (userMonterId > 0 && pos > 0 && pos < 7) {
			ObjMonter monter = getUserMonster(userMonterId);
			if (monter != null) {
				monter.setTeamMember(1);
				monter.setTeamPos(pos);
				teamMonster.add(monter);
			}
		}

		 userMonterId = mObjUser.getTeamMonterId1();
		 pos = mObjUser.getTeamMonterPos1();
		if (userMonterId > 0 && pos > 0 && pos < 7) {
			ObjMonter monter = getUserMonster(userMonterId);
			if (monter != null) {
				monter.setTeamMember(2);
				monter.setTeamPos(pos);
				teamMonster.add(monter);
			}
		}

		 userMonterId = mObjUser.getTeamMonterId2();
		 pos = mObjUser.getTeamMonterPos2();
		if (userMonterId > 0 && pos > 0 && pos < 7) {
			ObjMonter monter = getUserMonster(userMonterId);
			if (monter != null) {
				monter.setTeamMember(3);
				monter.setTeamPos(pos);
				teamMonster.add(monter);
			}
		}

		// The fourth team slot is filled from a friend's monster
		 userMonterId = mObjUser.getTeamMonterId3();
		 pos = mObjUser.getTeamMonterPos3();
		// The match is against the friends MasterData lists for the local user. The friend's stats
		// are copied into a new ObjMonter, so this team member is not an instance taken from
		// mUserMonterBox.
		if (userMonterId > 0 && pos > 0 && pos < 7) {
			ArrayList<ObjFriend> mListPlay = MonterActivity.getmMasterdata()
					.getListFriendWidthPlay(MonterActivity.getLocalUserId());
			for (int i = 0; i < mListPlay.size(); i++) {
				if (mListPlay.get(i).getUserMobamonId() == userMonterId) {
					ObjFriend objFriend = mListPlay.get(i);

					ObjMonter objMonster = new ObjMonter();
					ObjFriend friend = objFriend;
					objMonster.setmUserName(friend.getmUserName());
					objMonster.setmUserId(friend.getmUserId());
					objMonster.setmRank(friend.getmRank());
					objMonster.setmRanking(friend.getmRanking());
					objMonster.setmRankNum(friend.getmRankNum());
					objMonster.setmAttack(friend.getmAttack());
					objMonster.setmElement(friend.getmElement());
					objMonster.setmHp(friend.getmHp());
					objMonster.setmLeaderSkill(friend.getmLeaderSkill());
					objMonster.setmLeaderSkillName(friend.getmLeaderSkillName());
					objMonster.setLeaderSkillType(friend.getLeaderSkillType());
					objMonster.setLeaderEffectTurn(friend.getLeaderEffectTurn());
					objMonster.setLeaderSkillTurn(friend.getLeaderSkillTurn());
					objMonster.setLeaderSkillValue(friend.getLeaderSkillValue());
					objMonster.setmLv(friend.getmLv());
					objMonster.setmMagic(friend.getmMagic());
					objMonster.setmMobamonName(friend.getmMobamonName());
					objMonster.setmNum(friend.getmNum());
					objMonster.setmPrice(friend.getmPrice());
					objMonster.setmRate(friend.getmRate());
					objMonster.setmSkill1(friend.getmSkill1());
					objMonster.setmSkill2(friend.getmSkill2());
					objMonster.setmSkill3(friend.getmSkill3());
					objMonster.setmSkillName1(friend.getmSkillName1());
					objMonster.setmSkillName2(friend.getmSkillName2());
					objMonster.setmSkillName3(friend.getmSkillName3());
					objMonster.setmStrAvata(friend.getmStrAvata());
					objMonster.setmStrAvataFull(friend.getmStrAvataFull());
					objMonster.setSkillEffect1(friend.getSkillEffect1());
					objMonster.setSkillEffect2(friend.getSkillEffect2());
					objMonster.setSkillEffect3(friend.getSkillEffect3());
					objMonster.setSkillId1Type(friend.getSkillId1Type());
					objMonster.setSkillId1Value(friend.getSkillId1Value());
					objMonster.setSkillId2Type(friend.getSkillId2Type());
					objMonster.setSkillId2Value(friend.getSkillId2Value());
					objMonster.setSkillId3Type(friend.getSkillId3Type());
					objMonster.setSkillId3Value(friend.getSkillId3Value());
					objMonster.setSkillTurn1(friend.getSkillTurn1());
					objMonster.setSkillTurn2(friend.getSkillTurn2());
					objMonster.setSkillTurn3(friend.getSkillTurn3());

					objMonster.setUserMobamonId(friend.getUserMobamonId());
					// Both user id setters get the friend's user id, so either getter identifies
					// the owner.
					objMonster.setUserId(friend.getmUserId());
					objMonster.setTeamMember(4);
					objMonster.setTeamPos(pos);
					teamMonster.add(objMonster);
					break;
				}
			}
			
		}
		
		
		return teamMonster;
	}


	/**
	 * Built once and cached until some refresh nulls userFragment. It first adds every owned
	 * monster whose mobamonFragment is 1. It then adds one entry per distinct mobamon_id among raw
	 * fragment rows from index 1 whose ids are positive. For example, rows with mobamon_id 12, 12
	 * and 7 add two entries.
	 */
	public ArrayList<ObjFragment.MonterFragment> getUserFragment(MasterData masterData) {
		if (userFragment == null) {
			userFragment = new ArrayList<ObjFragment.MonterFragment>();
			// getUserMonterBox also rebuilds the team and resets each monster's check, select and
			// view flags.
			List<ObjMonter> listMonter = getUserMonterBox(masterData);
			int countMonter = listMonter.size();
			
			for(int i=0; i < countMonter; i++){
				
				if(listMonter.get(i).getMobamonFragment() == 1){
					ObjFragment.MonterFragment monterFragment =  new ObjFragment.MonterFragment(listMonter.get(i));
					userFragment.add(monterFragment);
				}
			}	
			
			int monter;
			int userid;
			int count = getUserFragmentCount();
			ArrayList<Integer> arrayListId = new ArrayList<Integer>();
			
			for (int i = 1; i < count; i++) {
				 monter = Utils.getInt(getUserFragment(i, "mobamon_id"));
				 userid = Utils.getInt(getUserFragment(i, "fragment_user_id"));
				
				if(userid > 0 && monter > 0){
					if(!arrayListId.contains(monter)){
						arrayListId.add(monter);
						ObjFragment.MonterFragment monterFragment =  new ObjFragment.MonterFragment(monter, this, masterData);
						userFragment.add(monterFragment);
					}
				}
				
			}
			// Raw rows are released and nulled after conversion, so getUserFragmentCount reports 0
			// until a refresh loads new rows.
			if (mListUserFragment != null){
				JsonAnalysis.jsonObjectClearList(mListUserFragment);
				mListUserFragment.clear();
			}
			
			mListUserFragment = null;
		}
		return userFragment;
	}




	/**
	 * Returns the cache when there are no pending rows. Otherwise it fills the cached object
	 * (creating it if needed) from row 1 of mUserInfo and releases the rows. If both are null, it
	 * fills the object from the empty strings getData returns for a null list.
	 */
	public ObjUser getUserInfo() {
		if (mUserInfo == null && mObjUser != null) {
			return mObjUser;
		} else {
			if (mObjUser == null)
				mObjUser = new ObjUser();
			int rank = Utils.getInt(getUserInfo("rank"));
			// A negative rank is treated as rank 1. The experience cap uses the next rank; for
			// example, rank 5 takes its cap from getExperience(6) and its stamina cap from
			// getStamina(5).
			if (rank < 0) {
				rank = 1;
			}
			mObjUser.setCoin(Utils.getInt(getUserInfo("coin")));
			mObjUser.setFaceCounter(Utils.getInt(getUserInfo("fake_counter")));
			// The stamina and token timers are set to fixed starting values here, not read from
			// the reply.
			mObjUser.setCountStaminaTime(0);
			mObjUser.setCountTokenTime(0);
			mObjUser.setExp(Utils.getInt(getUserInfo("user_exp")));
			mObjUser.setRanking(Utils.getInt(getUserInfo("ranking")));
			mObjUser.setRankNum(Utils.getInt(getUserInfo("rankingnum")));
			mObjUser.setSumUser(Utils.getInt(getUserInfo("sum_user")));
			mObjUser.setExpMax(Utils.getExperience(rank + 1));
			mObjUser.setRank(rank);
			mObjUser.setStaminaMax(Utils.getStamina(rank));
			mObjUser.setStone(Utils.getInt(getUserInfo("stone")));
			mObjUser.setTokenMax(Utils.getTokenMax(rank));
			mObjUser.setTokenTime("0000/00/00");
			mObjUser.setUserId(Utils.getInt(getUserInfo("user_id")));
			mObjUser.setItemCount(Utils.getInt(getUserInfo("item_count")));
			mObjUser.setItemHp(Utils.getInt(getUserInfo("item_hp")));
			mObjUser.setItemStaminar(Utils.getInt(getUserInfo("item_staminar")));
			mObjUser.setLastVisit(getUserInfo("last_visit"));
			mObjUser.setMobamonMax(Utils.getInt(getUserInfo("mobamon_max")));
			mObjUser.setPoint(Utils.getInt(getUserInfo("point")));
			mObjUser.setRegistDate(getUserInfo("regist_date"));
			// The name arrives URL-encoded; the one-argument URLDecoder.decode uses the platform's
			// default charset.
			mObjUser.setUserName(URLDecoder.decode(getUserInfo("user_name")));
			mObjUser.setStaminaTime("0000");
			mObjUser.setTeamLeaderPos(Utils.getInt(getUserInfo("team_leader_pos")));
			mObjUser.setTeamLeaderMonsterId(Utils.getInt(getUserInfo("team_leader_monster_id")));
			mObjUser.setTeamMonterId1(Utils.getInt(getUserInfo("team_monter_id_1")));
			mObjUser.setTeamMonterId2(Utils.getInt(getUserInfo("team_monter_id_2")));
			mObjUser.setTeamMonterId3(Utils.getInt(getUserInfo("team_monter_id_3")));
			mObjUser.setTeamMonterPos1(Utils.getInt(getUserInfo("team_monter_pos_1")));
			mObjUser.setTeamMonterPos2(Utils.getInt(getUserInfo("team_monter_pos_2")));
			mObjUser.setTeamMonterPos3(Utils.getInt(getUserInfo("team_monter_pos_3")));
			mObjUser.setTeamMonterPos4(Utils.getInt(getUserInfo("team_monter_pos_4")));
			mObjUser.setInvitePeopleNum(Utils.getInt(getUserInfo("invite_num")));
			mObjUser.setUserCode(getUserInfo("user_code"));
			mObjUser.setComment(getUserInfo("comment"));
			mObjUser.setReceptMessage(getUserInfo("recept_message"));
			mObjUser.setMoney(Utils.getInt(getUserInfo("money")));
			mObjUser.setMail(getUserInfo("user_mail"));
			mObjUser.setLang(Utils.getInt(getUserInfo("user_lang")));
			mObjUser.setTutorial(Utils.getInt(getUserInfo("tutorial")));
			mObjUser.setStamina(Utils.getInt(getUserInfo("stamina")));
			mObjUser.setToken(Utils.getInt(getUserInfo("token")));
			// The global tutorial flag is changed only when this profile belongs to the player in
			// mCheckUser, so loading a friend's data leaves it alone.
			if(mObjUser.getUserId() == MonterActivity.mCheckUser.getIdPlayer()){
				if (mObjUser.getTutorial() == 1)
					MonterActivity.mTutorial = true;
				else
					MonterActivity.mTutorial = false;
			}

			// Nulling the rows makes later calls return the cache until new rows are stored.
			if (mUserInfo != null) {
				JsonAnalysis.jsonObjectClearList(mUserInfo);
				mUserInfo.clear();
				mUserInfo = null;

			}

			return mObjUser;
		}
	}



	/**
	 * The list holds null placeholders for monsters the user does not own, which this loop skips;
	 * owned entries get check set and select cleared on each call.
	 */
	public ArrayList<ObjMonter> getUserMonterBooks(MasterData masterData) {
		if (mUserMonterBooks == null) {
			getUserMonsterBooks(masterData);
		}
		for (int i = 0; i < mUserMonterBooks.size(); i++) {
			if (mUserMonterBooks.get(i) != null) {
				mUserMonterBooks.get(i).setCheck(true);
				mUserMonterBooks.get(i).setSelect(false);
			}
		}
		return mUserMonterBooks;
	}

	/**
	 * Adds one entry per master row from index 1, so entry i-1 matches master row i. The entry is
	 * the monster when its id is in the owned-id string, otherwise null. userMonterCount grows for
	 * every id found, even when checkMonter returns null.
	 */
	private void getUserMonsterBooks(MasterData masterData) {
		String mobamonId;

		if (mUserMonterBooks != null) {
			mUserMonterBooks.clear();
		} else
			mUserMonterBooks = new ArrayList<ObjMonter>();
		int Id;
		int count = masterData.getListMobamonCount();
		ObjMonter monster;
		userMonterCount = 0;
		JSONArray mListMobamon = Utils.getJsonArray(masterData.getStrMobamon(), "mobamon");
		// Takes the listid string from fresh rows when there are any; otherwise the previous
		// oldListMonsterId is used again.
		if (listMonsterId != null) {
			if (listMonsterId.size() > 0)
				oldListMonsterId = getData(listMonsterId, 1, "listid");
		}
		for (int i = 1; i < count; i++) {
			monster = null;
			mobamonId = masterData.getMobamon(mListMobamon, i, "mobamon_id");
			Id = Utils.getInt(mobamonId);
			if (exitsMonster(mobamonId, oldListMonsterId)) {
				monster = masterData.checkMonter(Id, 1, mListMobamon);
				userMonterCount++;
			}
			if (monster != null) {
				monster.setmNum(Id);
				mUserMonterBooks.add(monster);
			} else {
				mUserMonterBooks.add(null);
			}
		}
		// The id rows are released after use, so later rebuilds depend on oldListMonsterId.
		if (listMonsterId != null) {
			JsonAnalysis.jsonObjectClearList(listMonsterId);
			listMonsterId.clear();
			listMonsterId = null;
		}
		JsonAnalysis.jsonObjectClearArray(mListMobamon);
		// Only a hint to the VM after releasing the large master array.
		System.gc();
	}

	// listId is a comma-separated list of monster ids
	public boolean exitsMonster(String monsterId, String listId) {
		boolean result = false;
		if (listId == null)
			return result;
		// A comma is put in front so the first id can match, and the id must be followed by a
		// comma. For example, listId "3,15,27," with id "15" becomes ",3,15,27," and contains
		// ",15,", so the result is true. With listId "3,15,27", id "27" gives false because no
		// comma follows it.
		if (("," + listId).indexOf("," + monsterId + ",") != -1) {
			result = true;
		}

		return result;

	}

	/**
	 * Builds the box if needed, rebuilds the team, then resets check, select and view flags on
	 * every owned monster. Each monster gets the team member code from the team, or -1. The new
	 * list returned holds the same instances, except monsters with status 6.
	 */
	public ArrayList<ObjMonter> getUserMonterBox(MasterData masterData) {
		if (mUserMonterBox == null) {
			getMonsterBox(masterData);
		}
		getUserTeamMonter(masterData);
		ArrayList<ObjMonter> localList = new ArrayList<ObjMonter>();
		for (int i = 0; i < mUserMonterBox.size(); i++) {
			mUserMonterBox.get(i).setCheck(true);
			mUserMonterBox.get(i).setSelect(false);
			mUserMonterBox.get(i).setViewTextType(0);
			boolean bTeam = false;
			if(teamMonster != null){
				for(int j=0; j < teamMonster.size(); j++){
					if(teamMonster.get(j).getUserMobamonId() == mUserMonterBox.get(i).getUserMobamonId()){
						mUserMonterBox.get(i).setTeamMember(teamMonster.get(j).getTeamMember());
						bTeam = true;
						break;
					}
				}
			}
				
			if(bTeam == false)
				mUserMonterBox.get(i).setTeamMember(-1);
			// Status 6 monsters are left out here; getListTradeSuccess is where they are
			// collected.
			if(mUserMonterBox.get(i).getStatus() != 6){
				localList.add(mUserMonterBox.get(i));	
			}	
			
		}
		
		return localList;
	}

	/**
	 * The empty list created first is replaced at once by the converted one. A null raw list
	 * converts to an empty box.
	 */
	private void getMonsterBox(MasterData masterData) {
		if (mUserMonterBox == null) {
			mUserMonterBox = new ArrayList<ObjMonter>();

			mUserMonterBox = getListUserMonter(masterData, mListUserMobamon, 1);
			// Once the raw rows are dropped, getUserMobamon, searchUserMobamon,
			// getIndexUserMobamon and getImage no longer see owned-monster rows.
			if(mListUserMobamon != null){
				mListUserMobamon.clear();
				mListUserMobamon = null;
			}
			
		}
	}

	/**
	 * Each wrapper passes the section code that getAlldata and the getUpdate* methods check;
	 * update() passes 0 for every section.
	 */
	public void updateUserMonter(Handler UpdateOk) {
		updateUser(1, UpdateOk);
	}

	public void updateUserInfo(Handler UpdateOk) {
		updateUser(2, UpdateOk);
	}

	public void updateUserFriendRequest(Handler UpdateOk) {
		updateUser(3, UpdateOk);
	}

	public void updateUserFriend(Handler UpdateOk) {
		updateUser(4, UpdateOk);
	}
	public void updateUserFragment(Handler UpdateOk) {
		updateUser(5, UpdateOk);
	}
	
	public void update(Handler UpdateOk) {
		updateUser(0, UpdateOk);
	}
	/**
	 * Reads the usermobamontrade section of the already-parsed reply and converts it in mode 1,
	 * which also raises the trade counters. The stats of each converted monster are copied onto
	 * the matching box entry; rows with no match in the box change nothing.
	 */
	public void updateMonsterTrade(){
	
		jsonAnalysis.AnalysisData("usermobamontrade");
		List<JSONObject> userMobamon = jsonAnalysis.getListData(null);
		if(userMobamon != null){
			ArrayList<ObjMonter> userMonterBox = getListUserMonter(MonterActivity.mMasterdata, userMobamon, 1);
			if(userMonterBox != null && userMonterBox.size() > 0){
				for(int i=0; i < userMonterBox.size(); i++){
					updateMonster(userMonterBox.get(i));
				}
			}
			JsonAnalysis.jsonObjectClearList(userMobamon);
		}
		
	}

	/**
	 * The profile is converted before new monsters are added, because getListUserMonter stamps
	 * each monster with getUserInfo().getUserName(). The book is rebuilt from oldListMonsterId,
	 * since this reply's owned-id list is not read here.
	 */
	public void getUpdateFragment() {
		jsonAnalysis.AnalysisData("userinfo");
		mUserInfo = jsonAnalysis.getListData(mUserInfo);
		MonterActivity.sObjUser = getUserInfo();
		jsonAnalysis.AnalysisData("usermobamon");
		addNewMonster(jsonAnalysis.getListData(null));
		getUserMonsterBooks(MonterActivity.mMasterdata);
		jsonAnalysis.AnalysisData("userfragment");
		JsonAnalysis.jsonObjectClearList(mListUserFragment);
		freeJson(mListUserFragment);
		mListUserFragment = jsonAnalysis.getListData(null);
		// Nulling the cached fragments makes the next getUserFragment call rebuild from the new
		// rows.
		if(userFragment != null){
			userFragment.clear();
			userFragment = null;
		}
		
	}

	/**
	 * Respects the section code. With type 0 or 5 the fragment list is rebuilt at once, which also
	 * consumes and nulls the new raw rows.
	 */
	public void getUpdateSetFace() {
		if (type == 0 || type == 2) {
			jsonAnalysis.AnalysisData("userinfo");
			mUserInfo = jsonAnalysis.getListData(mUserInfo);
			MonterActivity.sObjUser = getUserInfo();
		}
		if (type == 0 || type == 5) {
			jsonAnalysis.AnalysisData("userfragment");
			freeJson(mListUserFragment);
			mListUserFragment = jsonAnalysis.getListData(null);
			if(userFragment != null){
				userFragment.clear();
				userFragment = null;
			}
			
			getUserFragment(MonterActivity.mMasterdata);
			freeJson(mListUserFragment);
			
		}

	}
	/**
	 * The current listid string is saved before listMonsterId is replaced, so getOldListMonsterId
	 * returns the list as it was before this reply. That lasts only until the book is rebuilt,
	 * because getUserMonsterBooks overwrites it from the new rows.
	 */
	public void getUpdateBattleWin() {
		jsonAnalysis.AnalysisData("userinfo");
		mUserInfo = jsonAnalysis.getListData(mUserInfo);
		MonterActivity.sObjUser = getUserInfo();
		jsonAnalysis.AnalysisData("usermobamon");
		addNewMonster(jsonAnalysis.getListData(null));
		if(listMonsterId != null)
			oldListMonsterId = getData(listMonsterId, 1, "listid");
		jsonAnalysis.AnalysisData("usermobamonlist");
		listMonsterId = jsonAnalysis.getListData(listMonsterId);
		// The book is nulled so that getUserMonterBooks rebuilds it from the new id rows on its
		// next call.
		if(listMonsterId != null){
			mUserMonterBooks = null;
		}
		jsonAnalysis.AnalysisData("userfragment");
		freeJson(mListUserFragment);
		mListUserFragment = jsonAnalysis.getListData(null);
		if(userFragment != null){
			userFragment.clear();
			userFragment = null;
		}
		
	}


	/**
	 * Team slots live in the profile, so after this getUserTeamMonter picks up the new team.
	 */
	public void getUpdateMonsterTeam(){
		if (type == 0 || type == 2) {
			jsonAnalysis.AnalysisData("userinfo");
			mUserInfo = jsonAnalysis.getListData(mUserInfo);
			MonterActivity.sObjUser = getUserInfo();
		}
		
	}

	public void getUpdateMonster() {
		if (type == 0 || type == 1) {
			jsonAnalysis.AnalysisData("usermobamon");
			addNewMonster(jsonAnalysis.getListData(null));
			jsonAnalysis.AnalysisData("usermobamonlist");
			listMonsterId = jsonAnalysis.getListData(listMonsterId);
			mUserMonterBooks = null;
			getUserMonsterBooks(MonterActivity.mMasterdata);

		}

	}

	/**
	 * Both friend lists are replaced, and MasterData's derived friend list is set to null so it no
	 * longer holds objects built from the old rows.
	 */
	public void getUpdateFriend() {
		jsonAnalysis.AnalysisData("friendrequest");
		freeJson(mFriendRequest);
		freeJson(mFriend);
		mFriendRequest = jsonAnalysis.getListData(null);
		jsonAnalysis.AnalysisData("friendlist");
		mFriend = jsonAnalysis.getListData(null);
		MonterActivity.mMasterdata.sListObjFriend = null;

	}

	/**
	 * Same section rules as the no-argument form, but each section is cut from a raw reply string
	 * with Utils helpers. Here the book and fragment lists are only nulled for lazy rebuild, and
	 * the profile rows wait for the next getUserInfo() call to be converted.
	 */
	public void getAlldata(String data, MasterData masterData) {
	
		if (type == 0 || type == 1) {
			String strBuf = Utils.getStringBlogJson(data, "usermobamon");
			List<JSONObject> Data = Utils.getJsonList(strBuf, "usermobamon");
			addNewMonster(Data);
			listMonsterId = Utils.getJsonList(Utils.getStringBlogJson(data, "usermobamonlist"),
					"usermobamonlist");
			mUserMonterBooks = null;
		}
		
		if (type == 0 || type == 2) {
			mUserInfo = Utils.getJsonList(Utils.getStringBlogJson(data, "userinfo"), "userinfo");
		}
		String strBuf;
		if (type == 0 || type == 3) {
			strBuf = Utils.getStringBlogJson(data, "friendrequest");
			freeJson(mFriendRequest);
			mFriendRequest = Utils.getJsonList(strBuf, "friendrequest");
		}
		if (type == 0 || type == 4 || type == 3) {
			strBuf = Utils.getStringBlogJson(data, "friendlist");
			freeJson(mFriend);
			mFriend = Utils.getJsonList(strBuf, "friendlist");
			MonterActivity.mMasterdata.sListObjFriend = null;
		}
		if (type == 0 || type == 5) {
			strBuf = Utils.getStringBlogJson(data, "userfragment");
			freeJson(mListUserFragment);
			mListUserFragment = Utils.getJsonList(strBuf, "userfragment");
			if(userFragment != null){
				userFragment.clear();
				userFragment = null;
			}
			
		}
		getImage();
		type = 0;

	}
	/**
	 * Reads sections from the reply parsed in handlerLoadData. Monsters are converted before the
	 * new profile rows are stored, so the user name on new monsters comes from the profile already
	 * held. The book and fragment list are rebuilt at once.
	 */
	public void getAlldata() {
		
		if (type == 0 || type == 1) {
			jsonAnalysis.AnalysisData("usermobamon");
			addNewMonster(jsonAnalysis.getListData(null));
			jsonAnalysis.AnalysisData("usermobamonlist");
			listMonsterId = jsonAnalysis.getListData(listMonsterId);
			mUserMonterBooks = null;
			getUserMonsterBooks(MonterActivity.mMasterdata);
		}
		
		if (type == 0 || type == 2) {
			jsonAnalysis.AnalysisData("userinfo");
			mUserInfo = jsonAnalysis.getListData(mUserInfo);
		}
		if (type == 0 || type == 3) {
			jsonAnalysis.AnalysisData("friendrequest");
			freeJson(mFriendRequest);
			mFriendRequest = jsonAnalysis.getListData(null);
		}
		if (type == 0 || type == 4 || type == 3) {
			jsonAnalysis.AnalysisData("friendlist");
			freeJson(mFriend);
			mFriend = jsonAnalysis.getListData(null);
			MonterActivity.mMasterdata.sListObjFriend = null;
		}
		if (type == 0 || type == 5) {
			jsonAnalysis.AnalysisData("userfragment");
			freeJson(mListUserFragment);
			mListUserFragment = jsonAnalysis.getListData(null);
			if(userFragment != null){
				userFragment.clear();
				userFragment = null;
			}
			getUserFragment(MonterActivity.mMasterdata);
			
		} 
			jsonAnalysis.free();
		// Download requests are queued from whatever raw lists are still held. The reset to 0
		// makes later type checks in the getUpdate* methods treat every section as wanted.
		getImage();
		type = 0;

	}

	/**
	 * The handler is stored before the id check, so with mUserId of -1 it is kept but never
	 * called, and type stays unchanged. Each request makes a new JsonAnalysis, replacing the one
	 * the getUpdate* methods read from; the reply arrives later through handlerLoadData.
	 */
	private void updateUser(int type, Handler UpdateOk) {
		this.UpdateOk = UpdateOk;
		if(mUserId != -1){
			String _Url = "";
			this.type = type;
			_Url = "http://game.example/mmdus/monter/" + USER_FUNCTION_NAME;
			jsonAnalysis = new JsonAnalysis(_Url, mContext);
			jsonAnalysis.addParam("user_id", String.valueOf(mUserId));
			jsonAnalysis.addParam("type", String.valueOf(type));
			jsonAnalysis.Execute("data", handlerLoadData);
		}
		
	}

	public List<JSONObject> getmUserInfo() {
		return mUserInfo;
	}

	/**
	 * Releases the previous rows before taking the new list, so a caller must not keep using the
	 * old list.
	 */
	public void setmUserInfo(List<JSONObject> mLisstUser) {
		freeJson(mUserInfo);
		this.mUserInfo = mLisstUser;
	}

	public List<JSONObject> getmFriendRequest() {

		return mFriendRequest;
	}

	public void setmFriendRequest(List<JSONObject> mListFriendRequest) {
		freeJson(mFriendRequest);
		this.mFriendRequest = mListFriendRequest;
	}

	public List<JSONObject> getmFriend() {
		return mFriend;
	}

	public void setmFriend(List<JSONObject> mListUorrFriendId) {
		freeJson(mFriend);
		this.mFriend = mListUorrFriendId;
	}

	public List<JSONObject> getListUserFragment() {
		return mListUserFragment;
	}

	/**
	 * Queues one download for each row, from index 0, of the owned-monster, friend and
	 * friend-request lists. The server path and local path are both built from the avatar column
	 * chosen by Utils. Entries are appended without removing repeats.
	 */
	private void getImage() {
		String serverPath;
		String path;

		int i;
		String PartnerName;
		if (mListUserMobamon != null) {
			for (i = 0; i < mListUserMobamon.size(); i++) {
				PartnerName = getUserMobamon(i, Utils.getMonterAvataType());
				path = "mnt/sdcard/app/tmp/.monster/monster/" + PartnerName;
				serverPath = "http://game.example/mmdus/downloadImage/getMonsterImage/name/" + PartnerName
						+ "/screen_type/" + Utils.ScreenType;
				DataObj dataObj = new DataObj();
				dataObj.setServerPath(serverPath);
				dataObj.setLocalPath(path);
				urlDownloadImage.add(dataObj);
			}
		}

		if (mFriend != null) {
			for (i = 0; i < mFriend.size(); i++) {
				PartnerName = getFriend(i, Utils.getMonterAvataType());
				path = "mnt/sdcard/app/tmp/.monster/monster/" + PartnerName;
				serverPath = "http://game.example/mmdus/downloadImage/getMonsterImage/name/" + PartnerName
						+ "/screen_type/" + Utils.ScreenType;
				DataObj dataObj = new DataObj();
				dataObj.setServerPath(serverPath);
				dataObj.setLocalPath(path);
				urlDownloadImage.add(dataObj);

			}
		}

		if (mFriendRequest != null) {
			for (i = 0; i < mFriendRequest.size(); i++) {
				PartnerName = getFriendRequest(i, Utils.getMonterAvataType());
				path = "mnt/sdcard/app/tmp/.monster/monster/" + PartnerName;
				serverPath = "http://game.example/mmdus/downloadImage/getMonsterImage/name/" + PartnerName
						+ "/screen_type/" + Utils.ScreenType;
				DataObj dataObj = new DataObj();
				dataObj.setServerPath(serverPath);
				dataObj.setLocalPath(path);
				urlDownloadImage.add(dataObj);

			}
		}
	}

	/**
	 * Counts every row, including row 0, which the fragment loops skip.
	 */
	public int getUserFragmentCount() {
		return (mListUserFragment != null) ? (mListUserFragment.size()) : 0;
	}

	/**
	 * Asks MasterData to derive the friend list from the shared MonterActivity.mUserData, which
	 * need not be this object, and counts the result.
	 */
	public int getFriendCount() {
		MonterActivity.mMasterdata.getFriendList(MonterActivity.mUserData);
		return (MonterActivity.mMasterdata.sListObjFriend != null) ? (MonterActivity.mMasterdata.sListObjFriend.size())
				: 0;
	}

	/**
	 * Subtracts one so that row 0 is not counted; for example, 4 rows give 3. When the field is
	 * null it falls back to MasterData's list size, with no subtraction. An empty list gives -1.
	 */
	public int getFriendRequestCount() {

		return (mFriendRequest != null) ? (mFriendRequest.size() - 1)
				: (MonterActivity.mMasterdata.mListFriendRequest != null) ? (MonterActivity.mMasterdata.mListFriendRequest
						.size()) : 0;
	}

	public int getUserMobamonCount() {
		return (mListUserMobamon != null) ? (mListUserMobamon.size()) : 0;
	}

	public int getUserMobamonCountList() {
		return (mUserMonterBox != null) ? (mUserMonterBox.size()) : 0;
	}

	public String getFriendRequest(int rowNumber, String ItemName) {
		return getData(mFriendRequest, rowNumber, ItemName);
	}

	public String getFriend(int rowNumber, String ItemName) {
		return getData(mFriend, rowNumber, ItemName);
	}

	public String getUserFragment(int rowNumber, String ItemName) {
		return getData(mListUserFragment, rowNumber, ItemName);
	}

	public String getUserMobamon(int rowNumber, String ItemName) {
		return getData(mListUserMobamon, rowNumber, ItemName);
	}

	/**
	 * Profile values are always read from row 1.
	 */
	private String getUserInfo(String ItemName) {
		return getData(mUserInfo, 1, ItemName);
	}

	/**
	 * Returns the empty string for a negative row, an empty name, a null or empty list, a row past
	 * the end, a missing key or a JSONException. The key is resolved by Utils.getIdofItem from the
	 * list and the name; ItemName must not be null. For example, with 3 rows, row 3 returns "".
	 */
	private String getData(List<JSONObject> List1, int rowNumber, String ItemName) {
		String result = "";
		JSONObject jObj;
		String idofItem;
		if (rowNumber < 0 || ItemName.length() < 1) {
			return result;
		}
		if (List1 == null)
			return result;
		try {
			idofItem = Utils.getIdofItem(List1, ItemName);

			if (List1.size() <= 0)
				return result;
			if (List1.size() > (rowNumber)) {
				jObj = List1.get(rowNumber);
				if (jObj.has(idofItem)) {
					result = jObj.getString(idofItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public JSONObject searchUserFragment(String key, String value) {

		return searchKey(mListUserFragment, key, value);
	}

	public JSONObject searchFriendRequest(String key, String value) {

		return searchKey(mFriendRequest, key, value);
	}

	public JSONObject searchFriend(String key, String value) {
		return searchKey(mFriend, key, value);
	}

	public JSONObject searchUserMobamon(String key, String value) {
		return searchKey(mListUserMobamon, key, value);
	}

	public int getmUserId() {
		return mUserId;
	}

	public void setmUserId(int mUserId) {
		this.mUserId = mUserId;
	}

	public void setmListUserMobamon(List<JSONObject> mLisstUserMobamon) {
		freeJson(mListUserMobamon);
		this.mListUserMobamon = mLisstUserMobamon;
	}

	public List<JSONObject> getmListUser() {
		return mUserInfo;
	}

	public void setmListUser(List<JSONObject> mListUser) {
		this.mUserInfo = mListUser;
	}

	/**
	 * Never returns null: with no match or no list it returns a new empty JSONObject. The loop
	 * does not stop at the first match, so when several rows hold the value the last one is
	 * returned.
	 */
	private JSONObject searchKey(List<JSONObject> List1, String key, String value) {
		String idofItem;
		JSONObject jsonResult = new JSONObject();
		if (List1 == null)
			return jsonResult;
		idofItem = Utils.getIdofItem(List1, key);
		try {
			if (List1.size() > 0) {
				for (JSONObject jsonObject : List1) {
					if (jsonObject.has(idofItem)) {
						if (jsonObject.getString(idofItem).equals(value)) {
							jsonResult = jsonObject;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonResult;
	}

	public int getUserMonterCount() {
		return userMonterCount;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Sets the sections the next getAlldata or getUpdate* call handles; updateUser overwrites it.
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Converts rows from index 1 into new ObjMonter objects, skipping rows whose user_mobamon_id
	 * is not positive. In mode 1 each status 5 or 6 monster raises tradeCounter or
	 * tradeEndCounter, which add up across calls. A null list returns an empty list.
	 */
	public ArrayList<ObjMonter> getListUserMonter(MasterData masterData, List<JSONObject> mListMobamon, int mode) {
		ArrayList<ObjMonter> monters = new ArrayList<ObjMonter>();
		if (mListMobamon == null)
			return monters;
		int count = mListMobamon.size();
		for (int i = 1; i < count; i++) {
		
			String userMobamonId = getData(mListMobamon, i, "user_mobamon_id");
			int iD = Utils.getInt(userMobamonId);
			if (iD > 0) {
				ObjMonter monter = new ObjMonter();
				monter.setStatus(Utils.getInt(getData(mListMobamon, i, "mobamon_status")));
				monter.setMobamonFragment(Utils.getInt(getData(mListMobamon, i, "mobamon_fragment")));
				monter.setSelect(false);
				monter.setCreateDate(getData(mListMobamon, i, "create_date"));
				monter.setmAttack(Utils.getInt(getData(mListMobamon, i, "attack")));
				monter.setmElement(Utils.getInt(getData(mListMobamon, i, "element")));
				// Any positive value marks the monster as a favourite.
				int fafou = Utils.getInt(getData(mListMobamon, i, "mobamon_favou"));
				boolean bfavou = false;
				if (fafou > 0)
					bfavou = true;
				monter.setmUserId(Utils.getInt(getData(mListMobamon, i, "user_id")));
				monter.setmFavorite(bfavou);
				monter.setCheck(true);
				monter.setSynthesisCost(Utils.getInt(getData(mListMobamon, i, "synthesis_cost")));
				monter.setSynthesisRequestCoin(Utils.getInt(getData(mListMobamon, i, "synthesis_request_coin")));
				monter.setSynthesisResultMonterId(Utils.getInt(getData(mListMobamon, i, "synthesis_result_monter_id")));
				monter.setSynthesisRequestMobId1(Utils.getInt(getData(mListMobamon, i, "synthesis_request_mob_id1")));
				monter.setSynthesisRequestMobId2(Utils.getInt(getData(mListMobamon, i, "synthesis_request_mob_id2")));
				monter.setSynthesisRequestMobId3(Utils.getInt(getData(mListMobamon, i, "synthesis_request_mob_id3")));
				monter.setSynthesisRequestMobId4(Utils.getInt(getData(mListMobamon, i, "synthesis_request_mob_id4")));
				monter.setSynthesisRequestMobId5(Utils.getInt(getData(mListMobamon, i, "synthesis_request_mob_id5")));
				monter.setExperience(Utils.getInt(getData(mListMobamon, i, "experience")));
				monter.setmPrice(Utils.getInt(getData(mListMobamon, i, "price")));
				monter.setUserMobamonId(iD);
				monter.setTeamMember(-1);
				String mobamonId = getData(mListMobamon, i, "mobamon_id");
				monter.setmNum(Utils.getInt(mobamonId));
				monter.setMaxLv(Utils.getInt(getData(mListMobamon, i, "max_level")));
				monter.setAddAttack(Utils.getInt(getData(mListMobamon, i, "growth_attack")));
				monter.setAddHp(Utils.getInt(getData(mListMobamon, i, "growth_hp")));
				monter.setAddMagic(Utils.getInt(getData(mListMobamon, i, "growth_magic")));
				monter.setTakenExp(Utils.getInt(getData(mListMobamon, i, "taken_exp")));
				// The power-up cost takes the same column as the synthesis cost.
				monter.setPowerUpRequestCost(Utils.getInt(getData(mListMobamon, i, "synthesis_cost")));
				monter.setCounterSpeed(Utils.getInt(getData(mListMobamon, i, "counter_attack")));
				monter.setmHp(Utils.getInt(getData(mListMobamon, i, "hp")));
				monter.setmLv(Utils.getInt(getData(mListMobamon, i, "level")));
				monter.setmMagic(Utils.getInt(getData(mListMobamon, i, "magic")));
				monter.setmAttack(Utils.getInt(getData(mListMobamon, i, "attack")));
				monter.setmMobamonName(getData(mListMobamon, i, "mobamon_name"));
				monter.setmNum(Utils.getInt(getData(mListMobamon, i, "mobamon_id")));
				monter.setmRate(Utils.getInt(getData(mListMobamon, i, "extend_rate")));
				// Calls getUserInfo() for every row, so pending profile rows are converted while
				// the first row is handled.
				monter.setmUserName(getUserInfo().getUserName());
				double dFect = Utils.getValueDouble(mListMobamon, mListMobamon.get(i), "mobamon_exp_type");
				monter.setExpType(dFect);
				int skillType1;
				int skillType2;
				int skillType3;
				int passSkil;
				String avataName;
				String fullAvataName;
				int itemHp;
				int itemLock;
				int itemSta;
				// Skill fields are filled only when the skill type is positive; otherwise the
				// ObjMonter keeps its defaults for that slot.
				skillType1 = Utils.getInt(getData(mListMobamon, i, "sk1_type"));
				if (skillType1 > 0) {
					monter.setmSkill1(getData(mListMobamon, i, "sk1_desc"));
					monter.setmSkillName1(getData(mListMobamon, i, "sk1_name"));
					monter.setSkillId1Type(skillType1);
					monter.setSkillId1Value(Utils.getDoubleItem(getData(mListMobamon, i, "sk1_value")));
					monter.setSkillTurn1(Utils.getInt(getData(mListMobamon, i, "sk1_turn")));
					monter.setSkillEffect1(Utils.getInt(getData(mListMobamon, i, "sk1_effect")));

				}

				skillType2 = Utils.getInt(getData(mListMobamon, i, "sk2_type"));
				if (skillType2 > 0) {
					monter.setmSkill2(getData(mListMobamon, i, "sk2_desc"));
					monter.setmSkillName2(getData(mListMobamon, i, "sk2_name"));
					monter.setSkillId2Type(skillType2);
					monter.setSkillId2Value(Utils.getDoubleItem(getData(mListMobamon, i, "sk2_value")));
					monter.setSkillTurn2(Utils.getInt(getData(mListMobamon, i, "sk2_turn")));
					monter.setSkillEffect2(Utils.getInt(getData(mListMobamon, i, "sk2_effect")));
				}

				skillType3 = Utils.getInt(getData(mListMobamon, i, "sk3_type"));
				if (skillType3 > 0) {
					monter.setmSkill3(getData(mListMobamon, i, "sk3_desc"));
					monter.setmSkillName3(getData(mListMobamon, i, "sk3_name"));
					monter.setSkillId3Type(skillType3);
					monter.setSkillId3Value(Utils.getDoubleItem(getData(mListMobamon, i, "sk3_value")));
					monter.setSkillTurn3(Utils.getInt(getData(mListMobamon, i, "sk3_turn")));
					monter.setSkillEffect3(Utils.getInt(getData(mListMobamon, i, "sk3_effect")));
				}

				passSkil = Utils.getInt(getData(mListMobamon, i, "sk_type"));
				int effect = Utils.getInt(getData(mListMobamon, i, "sk_effect"));
				if (passSkil > 0) {
					monter.setmLeaderSkill(getData(mListMobamon, i, "sk_desc"));
					monter.setmLeaderSkillName(getData(mListMobamon, i, "sk_name"));
					monter.setLeaderSkillType(passSkil);
					monter.setLeaderSkillValue(Utils.getDoubleItem(getData(mListMobamon, i, "sk_value")));
					monter.setLeaderSkillTurn(Utils.getInt(getData(mListMobamon, i, "sk_turn")));
					monter.setLeaderEffectTurn(effect);
				}
				avataName = getData(mListMobamon, i, Utils.getMonterAvataType());
				fullAvataName = getData(mListMobamon, i, Utils.getMonterAvataFullType());
				// The literal text "null" from the server is replaced by a placeholder file name;
				// an actual null value is kept as it is.
				if (avataName != null && avataName.equals("null"))
					avataName = "unknow.png";
				if (fullAvataName != null && fullAvataName.equals("null"))
					fullAvataName = "unknow.png";

				monter.setmStrAvata(avataName);
				monter.setmStrAvataFull(fullAvataName);
				// Images are loaded here from the file names, so conversion also does image
				// loading for each row.
				monter.setmAvata(Utils.getMonsterImage(avataName));
				monter.setmAvataFull(Utils.getMonsterImageFull(fullAvataName));
				itemHp = Utils.getInt(getData(mListMobamon, i, "item_hp"));
				itemLock = Utils.getInt(getData(mListMobamon, i, "item_count"));
				itemSta = Utils.getInt(getData(mListMobamon, i, "item_staminar"));
				monter.setHpItem(itemHp);
				monter.setLockItem(itemLock);
				monter.setStatminarItem(itemSta);
				monter.setTradeDate(getData(mListMobamon, i, "trade_date"));
				if(mode == 1){
					if(monter.getStatus() == 5){
						tradeCounter++;
					}else if(monter.getStatus() == 6){
						tradeEndCounter++;
					}
				}
				monters.add(monter);
			}

		}
		
		return monters;
	}

	/**
	 * Appends the converted monsters without checking for ids already in the box. The old added
	 * list is cleared before being replaced, so any caller still holding it sees it empty. Null
	 * input adds nothing.
	 */
	public void addNewMonster(List<JSONObject> mUserMobamon) {
		if (mUserMonterBox == null) 
			mUserMonterBox = new ArrayList<ObjMonter>();
		if(mAddUserMonterBox != null)
			mAddUserMonterBox.clear();
			mAddUserMonterBox = getListUserMonter(MonterActivity.mMasterdata, mUserMobamon, 1);
			mUserMonterBox.addAll(mAddUserMonterBox);
		
	}
	/**
	 * Null or empty input leaves everything as it was; otherwise the box is replaced and holds
	 * only these monsters.
	 */
	public void addMonsterFromPresent(List<JSONObject> mUserMobamon){
		if(mUserMobamon == null)
			return ;
		if(mUserMobamon.size() < 1)
			return ;
		
		mUserMonterBox = new ArrayList<ObjMonter>();
		if(mAddUserMonterBox != null)
			mAddUserMonterBox.clear();
			mAddUserMonterBox = getListUserMonter(MonterActivity.mMasterdata, mUserMobamon, 1);
			mUserMonterBox.addAll(mAddUserMonterBox);
	}


	/**
	 * Removes the first box entry with each listed id; ids not in the box are ignored. listMonter
	 * must not be null when the box exists.
	 */
	public void deleteMonster(ArrayList<ObjMonter> listMonter) {
		if(mUserMonterBox != null){
			int Id;
			for (int i = 0; i < listMonter.size(); i++) {
				Id = listMonter.get(i).getUserMobamonId();
				for (int j = 0; j < mUserMonterBox.size(); j++) {
					if (Id == mUserMonterBox.get(j).getUserMobamonId()) {
						mUserMonterBox.remove(j);
						break;
					}
				}
			}
		}
		
	}

	/**
	 * Copies stats, favourite, status and fragment flag onto the first box entry with the same id,
	 * and does nothing if none matches. mUserMonterBox must not be null.
	 */
	public void updateMonster(ObjMonter monter) {
		for (int j = 0; j < mUserMonterBox.size(); j++) {
			if (monter.getUserMobamonId() == mUserMonterBox.get(j).getUserMobamonId()) {
				mUserMonterBox.get(j).setmAttack(monter.getmAttack());
				mUserMonterBox.get(j).setmHp(monter.getmHp());
				mUserMonterBox.get(j).setmMagic(monter.getmMagic());
				mUserMonterBox.get(j).setmLv(monter.getmLv());
				mUserMonterBox.get(j).setExperience(monter.getExperience());
				mUserMonterBox.get(j).setmFavorite(monter.ismFavorite());
				mUserMonterBox.get(j).setStatus(monter.getStatus());
				mUserMonterBox.get(j).setMobamonFragment(monter.getMobamonFragment());
				
				break;
			}
		}
	}

	/**
	 * Applies a power-up reply: refreshes the profile, updates the base monster in place and
	 * removes the material monsters from the box.
	 */
	public void getUpdatePowerUp(ObjMonter baseMonster, ArrayList<ObjMonter> listMonters) {
		jsonAnalysis.AnalysisData("userinfo");
		mUserInfo = jsonAnalysis.getListData(mUserInfo);
		MonterActivity.sObjUser = getUserInfo();
		updateMonster(baseMonster);
		deleteMonster(listMonters);
		jsonAnalysis.free();
	}
	/**
	 * The traded monster is removed from the box by its user mobamon id.
	 */
	public void getUpdateTrade(ObjMonter tradeMonster) {
		jsonAnalysis.AnalysisData("userinfo");
		mUserInfo = jsonAnalysis.getListData(mUserInfo);
		MonterActivity.sObjUser = getUserInfo();
		ArrayList<ObjMonter> listMonters = new ArrayList<ObjMonter>();
		listMonters.add(tradeMonster);
		deleteMonster(listMonters);
		jsonAnalysis.free();
	}

	/**
	 * Removes the consumed monsters, appends the new ones, then rebuilds the book from the new
	 * owned-id rows.
	 */
	public void getUpdateMonsterProgress(ArrayList<ObjMonter> listMonters) {
		jsonAnalysis.AnalysisData("userinfo");
		mUserInfo = jsonAnalysis.getListData(mUserInfo);
		MonterActivity.sObjUser = getUserInfo();
		deleteMonster(listMonters);
		jsonAnalysis.AnalysisData("usermobamon");
		addNewMonster(jsonAnalysis.getListData(null));
		jsonAnalysis.AnalysisData("usermobamonlist");
		listMonsterId = jsonAnalysis.getListData(listMonsterId);
		mUserMonterBooks = null;
		getUserMonsterBooks(MonterActivity.mMasterdata);
		jsonAnalysis.free();
		
	}
	public void getUpdatesaleMonster(ArrayList<ObjMonter> listMonters) {
		jsonAnalysis.AnalysisData("userinfo");
		mUserInfo = jsonAnalysis.getListData(mUserInfo);
		MonterActivity.sObjUser = getUserInfo();
		deleteMonster(listMonters);
		jsonAnalysis.free();
		
	}
	public void getUpdateUserInfo() {
		jsonAnalysis.AnalysisData("userinfo");
		mUserInfo = jsonAnalysis.getListData(mUserInfo);
		MonterActivity.sObjUser = getUserInfo();
		jsonAnalysis.free();
		
	}
	/**
	 * The book is only nulled, so getUserMonterBooks rebuilds it on its next call.
	 */
	public void getUpdateMonsterGacha() {
		jsonAnalysis.AnalysisData("userinfo");
		mUserInfo = jsonAnalysis.getListData(mUserInfo);
		MonterActivity.sObjUser = getUserInfo();
		jsonAnalysis.AnalysisData("usermobamon");
		addNewMonster(jsonAnalysis.getListData(null));
		jsonAnalysis.AnalysisData("usermobamonlist");
		listMonsterId = jsonAnalysis.getListData(listMonsterId);
		mUserMonterBooks = null;
		jsonAnalysis.free();
		
	}

	/**
	 * Resets only tradeCounter, then counts status 5 monsters in the shared
	 * MonterActivity.mUserData box. That call also rebuilds the team and resets flags;
	 * getTradeEndCounter recomputes its own value separately.
	 */
	public int getTradeCounter() {
		tradeCounter = 0;
		ArrayList<ObjMonter> listMonter = MonterActivity.mUserData.getUserMonterBox(MonterActivity.mMasterdata);
		if(listMonter != null){
			int count = listMonter.size();
			for(int i=0; i < count; i++){
				if(listMonter.get(i).getStatus() == 5){
					tradeCounter++;
				}else if(listMonter.get(i).getStatus() == 6)
					tradeEndCounter++;
			}
		}
		
		return tradeCounter;
		
	}
	/**
	 * The count comes from getListTradeSuccess, which also resets check, select and view flags on
	 * every box monster.
	 */
	public int getTradeEndCounter() {
		ArrayList<ObjMonter> arrayList = getListTradeSuccess();
		tradeEndCounter = arrayList.size();
		return tradeEndCounter;
	}

	public void setTradeCounter(int tradeCounter) {
		this.tradeCounter = tradeCounter;
	}
	
	public void setTradeEndCounter(int tradeEndCounter) {
		this.tradeEndCounter = tradeEndCounter;
	}

	/**
	 * Lighter conversion for trade listings. It starts at row 0, fills skill names and
	 * descriptions without types or values, and leaves the trade counters and the profile alone.
	 */
	public ArrayList<ObjMonter> getListTradeInfo(List<JSONObject> mListMobamon) {
		ArrayList<ObjMonter> monters = new ArrayList<ObjMonter>();
		if (mListMobamon == null)
			return monters;
		int count = mListMobamon.size();
		String mobamonId;
		ObjMonter monter;
		int iD;
		int itemHp;
		int itemLock;
		int itemSta;
		String fullAvataName;
		String avataName;
		for (int i = 0; i < count; i++) {
			String userMobamonId = getData(mListMobamon, i, "user_mobamon_id");
			iD = Utils.getInt(userMobamonId);
			if (iD > 0) {
				monter = new ObjMonter();
				monter.setStatus(Utils.getInt(getData(mListMobamon, i, "mobamon_status")));
				monter.setMobamonFragment(Utils.getInt(getData(mListMobamon, i, "mobamon_fragment")));
				monter.setSelect(false);
				monter.setCreateDate(getData(mListMobamon, i, "create_date"));
				monter.setmAttack(Utils.getInt(getData(mListMobamon, i, "attack")));
				monter.setmElement(Utils.getInt(getData(mListMobamon, i, "element")));
				
				monter.setExperience(Utils.getInt(getData(mListMobamon, i, "experience")));
				monter.setmPrice(Utils.getInt(getData(mListMobamon, i, "price")));
				monter.setUserMobamonId(iD);
				monter.setTeamMember(-1);
				mobamonId = getData(mListMobamon, i, "mobamon_id");
				monter.setmNum(Utils.getInt(mobamonId));
				monter.setmUserId(Utils.getInt(getData(mListMobamon, i, "user_id")));
				monter.setmHp(Utils.getInt(getData(mListMobamon, i, "hp")));
				monter.setmLv(Utils.getInt(getData(mListMobamon, i, "level")));
				monter.setmMagic(Utils.getInt(getData(mListMobamon, i, "magic")));
				monter.setmAttack(Utils.getInt(getData(mListMobamon, i, "attack")));
				monter.setmMobamonName(getData(mListMobamon, i, "mobamon_name"));
				monter.setmNum(Utils.getInt(getData(mListMobamon, i, "mobamon_id")));
				monter.setmRate(Utils.getInt(getData(mListMobamon, i, "extend_rate")));
				monter.setmSkill1(getData(mListMobamon, i, "sk1_desc"));
				monter.setmSkillName1(getData(mListMobamon, i, "sk1_name"));
				monter.setmSkill2(getData(mListMobamon, i, "sk2_desc"));
				monter.setmSkillName2(getData(mListMobamon, i, "sk2_name"));
				monter.setmSkill3(getData(mListMobamon, i, "sk3_desc"));
				monter.setmSkillName3(getData(mListMobamon, i, "sk3_name"));
				monter.setmLeaderSkill(getData(mListMobamon, i, "sk_desc"));
				monter.setmLeaderSkillName(getData(mListMobamon, i, "sk_name"));
				avataName = getData(mListMobamon, i, Utils.getMonterAvataType());
				fullAvataName = getData(mListMobamon, i, Utils.getMonterAvataFullType());
				if (avataName != null && avataName.equals("null"))
					avataName = "unknow.png";
				if (fullAvataName != null && fullAvataName.equals("null"))
					fullAvataName = "unknow.png";
				Utils.getMonsterImage(avataName);
				Utils.getMonsterImageFull(fullAvataName);

				monter.setmStrAvata(avataName);
				monter.setmStrAvataFull(fullAvataName);

				itemHp = Utils.getInt(getData(mListMobamon, i, "item_hp"));
				itemLock = Utils.getInt(getData(mListMobamon, i, "item_count"));
				itemSta = Utils.getInt(getData(mListMobamon, i, "item_staminar"));
				monter.setHpItem(itemHp);
				monter.setLockItem(itemLock);
				monter.setStatminarItem(itemSta);
				monter.setTradeDate(getData(mListMobamon, i, "trade_date"));
				monters.add(monter);
			}

		}

		return monters;
	}

	
	/**
	 * Returns status 5 monsters and, as a side effect, resets check, select and view flags on
	 * every monster in the box.
	 */
	public ArrayList<ObjMonter> getListTradeing() {
		ArrayList<ObjMonter> monters = new ArrayList<ObjMonter>();

		if (mUserMonterBox == null)
			return monters;

		for (int i = 0; i < mUserMonterBox.size(); i++) {
			mUserMonterBox.get(i).setCheck(true);
			mUserMonterBox.get(i).setSelect(false);
			mUserMonterBox.get(i).setViewTextType(0);
			if (mUserMonterBox.get(i).getStatus() == 5) {
				monters.add(mUserMonterBox.get(i));
			}
		}

		return monters;
	}
	public ArrayList<ObjMonter> getListTradeSuccess() {
		ArrayList<ObjMonter> monters = new ArrayList<ObjMonter>();

		if (mUserMonterBox == null)
			return monters;

		for (int i = 0; i < mUserMonterBox.size(); i++) {
			mUserMonterBox.get(i).setCheck(true);
			mUserMonterBox.get(i).setSelect(false);
			mUserMonterBox.get(i).setViewTextType(0);
			if (mUserMonterBox.get(i).getStatus() == 6) {
				monters.add(mUserMonterBox.get(i));
			}
		}

		return monters;
	}

	public String getOldListMonsterId() {
		return oldListMonsterId;
	}
	/**
	 * Builds the profile only when no cache exists; with a cache, pending rows are not converted
	 * and the cached token and stamina values are passed on. The timer updates run after the
	 * counts, so they use the new values.
	 */
	public void refreshTokenStaminar(){
		if(mObjUser == null){
			getUserInfo();
		}
		MonterActivity.mCheckUser.addToken(mObjUser.getToken());
		MonterActivity.mCheckUser.addStaminar(mObjUser.getStamina());
		MonterActivity.getTimeStaminar();		
		MonterActivity.getTimeToken();
	}
}
