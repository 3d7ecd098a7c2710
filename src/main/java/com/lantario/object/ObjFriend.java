/*
 * A data holder for a friend's monster and its owner, with stats, skills, ranking and avatar image
 * names. Level, number, HP, attack, magic and rank number are kept as strings through CheckUser
 * conversions but read and written as ints. Avatar bitmaps are not stored: each getter resolves
 * the current image name through Utils. It also computes a friend cap from mRank and sorts a
 * friend list with FriendComparator.
 */
package com.lantario.object;

import android.graphics.Bitmap;

import com.lantario.sqllite.CheckUser;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class ObjFriend {

	public String baseHp;
	public String baseAttack;
	public String baseMagic;
	
	/**
	 * Uses integer division on mRank, so rank 0 gives 20, rank 7 gives 20 + 2 = 22, and rank 9
	 * gives 23. A negative rank such as -4 gives 20 + (-1) = 19.
	 */
	public int getmaxFriend() {
		return 20+ (mRank/3);
	}
	
	private int mFriendId;
	private String mStrAvata = null;
	private String mStrAvataFull = null;
	/**
	 * Stored as a String though its accessors take and return int. setmNum writes it via
	 * CheckUser.convertStr and getmNum reads it via CheckUser.convertInt, so values round-trip
	 * through that pair. mLv, mHp, mAttack, mMagic and mRankNum follow the same scheme.
	 */
	private String mNum;
	private int mRate;
	private String mLv;
	private int mElement;
	private String mHp;
	private String mAttack;
	private String mMagic;
	private boolean mFavorite;
	private String mUserName = null;
	private String mMobamonName = null;
	private String mSkillName1 = null;
	private String mSkillName2 = null;
	private String mSkillName3 = null;
	private String mLeaderSkillName = null;
	private String mSkill1 = null;
	private String mSkill2 = null;
	private String mSkill3 = null;
	private String mLeaderSkill = null;
	private int mPrice;
	
	private String comment;
	private int mRank;
	private int mRanking;
	private String mRankNum;
	private int mUserId;
	private int mFromUserId;
	private int userMobamonId;
	private int status;
	/**
	 * The three skill slots and the leader skill each have parallel value, type, turn and effect
	 * fields. A change to one slot's setter leaves the others untouched, so callers fill every
	 * field they need.
	 */
	private double skillId1Value;
	private double skillId2Value;
	private double skillId3Value;
	private double leaderSkillValue;
	
	private int skillId1Type;
	private int skillId2Type;
	private int skillId3Type;
	private int leaderSkillType;
	
	private int skillTurn1;
	private int skillTurn2;
	private int skillTurn3;
	private int leaderSkillTurn;
	
	private int skillEffect1;
	private int skillEffect2;
	private int skillEffect3;	
	/**
	 * Pairs with leaderSkillTurn as the leader skill's counterpart to skillEffect1 through
	 * skillEffect3.
	 */
	private int leaderEffectTurn;
	
	private int userMobamonLeaderId; 
	
	/**
	 * Stored and returned as given; this class does no parsing of it.
	 */
	private String mlastVist = null;
	
	public int getUserMobamonLeaderId() {
		return userMobamonLeaderId;
	}
	public void setUserMobamonLeaderId(int userMobamonLeaderId) {
		this.userMobamonLeaderId = userMobamonLeaderId;
	}
	public int getmFriendId() {
		return mFriendId;
	}
	public void setmFriendId(int mFriendId) {
		this.mFriendId = mFriendId;
	}
	public String getMlastVist() {
		return mlastVist;
	}
	public void setMlastVist(String mlastVist) {
		this.mlastVist = mlastVist;
	}

	/**
	 * @return the mStrAvata
	 */
	public String getmStrAvata() {
		return mStrAvata;
	}

	/**
	 * @param mStrAvata
	 *            the mStrAvata to set
	 */
	public void setmStrAvata(String mStrAvata) {
		this.mStrAvata = mStrAvata;
	}

	/**
	 * @return the mStrAvataFull
	 */
	public String getmStrAvataFull() {
		return mStrAvataFull;
	}

	/**
	 * @param mStrAvataFull
	 *            the mStrAvataFull to set
	 */
	public void setmStrAvataFull(String mStrAvataFull) {
		this.mStrAvataFull = mStrAvataFull;
	}
	/**
	 * @return the mNum
	 */
	public int getmNum() {
		// Returns whatever CheckUser.convertInt yields for the stored string. Before any setmNum
		// call, the field is null and that is what gets passed.
		return CheckUser.convertInt(mNum);
	}

	/**
	 * @param mNum
	 *            the mNum to set
	 */
	public void setmNum(int mNum) {
		this.mNum = CheckUser.convertStr(mNum);
	}

	/**
	 * @return the mRate
	 */
	public int getmRate() {
		return mRate;
	}

	/**
	 * @param mRate
	 *            the mRate to set
	 */
	public void setmRate(int mRate) {
		this.mRate = mRate;
	}

	/**
	 * @return the mLv
	 */
	public int getmLv() {
		// Reads the level back from its string form via CheckUser.convertInt. A fresh object
		// passes null, because mLv has no initial value.
		return CheckUser.convertInt(mLv);
	}

	/**
	 * @param mLv
	 *            the mLv to set
	 */
	public void setmLv(int mLv) {
		this.mLv = CheckUser.convertStr(mLv);
	}

	/**
	 * @return the avatar image loaded from mStrAvata
	 */
	public Bitmap getmAvata() {
		// Loads through Utils.getMonsterImage on every call, so changing mStrAvata changes the
		// next result and repeated calls repeat the load.
		return Utils.getMonsterImage(mStrAvata);
	}

	// no-op: the image is always loaded from mStrAvata
	public void setmAvata(Bitmap mAvata) {
	}

	/**
	 * @return the full avatar image loaded from mStrAvataFull
	 */
	public Bitmap getmAvataFull() {
		// Same on-demand loading as getmAvata, but uses Utils.getMonsterImageFull with the
		// separate full-size image name.
		return Utils.getMonsterImageFull(mStrAvataFull);
	}

	// no-op: the image is always loaded from mStrAvataFull
	public void setmAvataFull(Bitmap mAvataFull) {
	}

	/**
	 * @return the mElement
	 */
	public int getmElement() {
		return mElement;
	}

	/**
	 * @param mElement
	 *            the mElement to set
	 */
	public void setmElement(int mElement) {
		this.mElement = mElement;
	}

	/**
	 * @return the mHp
	 */
	public int getmHp() {
		// HP, attack and magic are all int views of string fields, converted on each get and set
		// with the same CheckUser pair as mNum.
		return CheckUser.convertInt(mHp);
	}

	/**
	 * @param mHp
	 *            the mHp to set
	 */
	public void setmHp(int mHp) {
		this.mHp = CheckUser.convertStr(mHp);
	}

	/**
	 * @return the mAttack
	 */
	public int getmAttack() {
		return CheckUser.convertInt(mAttack);
	}

	/**
	 * @param mAttack
	 *            the mAttack to set
	 */
	public void setmAttack(int mAttack) {
		this.mAttack = CheckUser.convertStr(mAttack);
	}

	/**
	 * @return the mMagic
	 */
	public int getmMagic() {
		return CheckUser.convertInt(mMagic);
	}

	/**
	 * @param mMagic
	 *            the mMagic to set
	 */
	public void setmMagic(int mMagic) {
		this.mMagic = CheckUser.convertStr(mMagic);
	}

	/**
	 * @return the mFavorite
	 */
	public boolean ismFavorite() {
		return mFavorite;
	}

	/**
	 * @param mFavorite
	 *            the mFavorite to set
	 */
	public void setmFavorite(boolean mFavorite) {
		this.mFavorite = mFavorite;
	}

	/**
	 * @return the mUserName
	 */
	public String getmUserName() {
		return mUserName;
	}

	/**
	 * @param mUserName
	 *            the mUserName to set
	 */
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	/**
	 * @return the mMobamonName
	 */
	public String getmMobamonName() {
		return mMobamonName;
	}

	/**
	 * @param mMobamonName
	 *            the mMobamonName to set
	 */
	public void setmMobamonName(String mMobamonName) {
		this.mMobamonName = mMobamonName;
	}

	/**
	 * @return the mSkill1
	 */
	public String getmSkill1() {
		return mSkill1;
	}

	/**
	 * @param mSkill1
	 *            the mSkill1 to set
	 */
	public void setmSkill1(String mSkill1) {
		this.mSkill1 = mSkill1;
	}
	public String getmSkill2() {
		return mSkill2;
	}

	/**
	 * @param mSkill2
	 *            the mSkill2 to set
	 */
	public void setmSkill2(String mSkill2) {
		this.mSkill2 = mSkill2;
	}
	
	public String getmSkill3() {
		return mSkill3;
	}

	/**
	 * @param mSkill3
	 *            the mSkill3 to set
	 */
	public void setmSkill3(String mSkill3) {
		this.mSkill3 = mSkill3;
	}
	
	public String getmLeaderSkill() {
		return mLeaderSkill;
	}

	/**
	 * @param mLeaderSkill
	 *            the mLeaderSkill to set
	 */
	public void setmLeaderSkill(String mLeaderSkill) {
		this.mLeaderSkill = mLeaderSkill;
	}
	
	/**
	 * @return the mSkillName1
	 */
	public String getmSkillName1() {
		return mSkillName1;
	}

	/**
	 * @param mSkillName1
	 *            the mSkillName1 to set
	 */
	public void setmSkillName1(String mSkillName1) {
		this.mSkillName1 = mSkillName1;
	}
	public String getmSkillName2() {
		return mSkillName2;
	}

	/**
	 * @param mSkillName2
	 *            the mSkillName2 to set
	 */
	public void setmSkillName2(String mSkillName2) {
		this.mSkillName2 = mSkillName2;
	}
	
	public String getmSkillName3() {
		return mSkillName3;
	}

	/**
	 * @param mSkillName3
	 *            the mSkillName3 to set
	 */
	public void setmSkillName3(String mSkillName3) {
		this.mSkillName3 = mSkillName3;
	}
	
	public String getmLeaderSkillName() {
		return mLeaderSkillName;
	}

	/**
	 * @param mLeaderSkillName
	 *            the mLeaderSkillName to set
	 */
	public void setmLeaderSkillName(String mLeaderSkillName) {
		this.mLeaderSkillName = mLeaderSkillName;
	}
	
	
	
	/**
	 * @return the mPrice
	 */
	public int getmPrice() {
		return mPrice;
	}

	/**
	 * @param mPrice
	 *            the mPrice to set
	 */
	public void setmPrice(int mPrice) {
		this.mPrice = mPrice;
	}


	// sort friend
	public void sortListFriend(ArrayList<ObjFriend> listFriend, int sort,
			int sortType) {
		// Builds a fresh comparator from the two criteria on each call and uses no field of this
		// object, so it can be called on any instance.
		FriendComparator friendComparator = new FriendComparator(sort, sortType);
		// Sorts the given list in place; Collections.sort is stable, so friends that compare equal
		// keep their previous relative order.
		Collections.sort(listFriend, friendComparator);

	}

	public int getUserMobamonId() {
		return userMobamonId;
	}

	public void setUserMobamonId(int userMobamonId) {
		this.userMobamonId = userMobamonId;
	}

	public int getmUserId() {
		return mUserId;
	}

	public void setmUserId(int mUserId) {
		this.mUserId = mUserId;
	}

	public int getmFromUserId() {
		return mFromUserId;
	}

	public void setmFromUserId(int mFromUserId) {
		this.mFromUserId = mFromUserId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	

	public double getSkillId1Value() {
		return skillId1Value;
	}

	public void setSkillId1Value(double skillId1Value) {
		this.skillId1Value = skillId1Value;
	}

	public double getSkillId2Value() {
		return skillId2Value;
	}

	public void setSkillId2Value(double skillId2Value) {
		this.skillId2Value = skillId2Value;
	}

	public double getSkillId3Value() {
		return skillId3Value;
	}

	public void setSkillId3Value(double skillId3Value) {
		this.skillId3Value = skillId3Value;
	}

	public double getLeaderSkillValue() {
		return leaderSkillValue;
	}

	public void setLeaderSkillValue(double leaderSkillValue) {
		this.leaderSkillValue = leaderSkillValue;
	}

	public int getSkillId1Type() {
		return skillId1Type;
	}

	public void setSkillId1Type(int skillId1Type) {
		this.skillId1Type = skillId1Type;
	}

	public int getSkillId2Type() {
		return skillId2Type;
	}

	public void setSkillId2Type(int skillId2Type) {
		this.skillId2Type = skillId2Type;
	}

	public int getSkillId3Type() {
		return skillId3Type;
	}

	public void setSkillId3Type(int skillId3Type) {
		this.skillId3Type = skillId3Type;
	}

	public int getLeaderSkillType() {
		return leaderSkillType;
	}

	public void setLeaderSkillType(int leaderSkillType) {
		this.leaderSkillType = leaderSkillType;
	}

	public int getSkillTurn1() {
		return skillTurn1;
	}

	public void setSkillTurn1(int skillTurn1) {
		this.skillTurn1 = skillTurn1;
	}

	public int getSkillTurn2() {
		return skillTurn2;
	}

	public void setSkillTurn2(int skillTurn2) {
		this.skillTurn2 = skillTurn2;
	}

	public int getSkillTurn3() {
		return skillTurn3;
	}

	public void setSkillTurn3(int skillTurn3) {
		this.skillTurn3 = skillTurn3;
	}

	public int getLeaderSkillTurn() {
		return leaderSkillTurn;
	}

	public void setLeaderSkillTurn(int leaderSkillTurn) {
		this.leaderSkillTurn = leaderSkillTurn;
	}
	public int getSkillEffect1() {
		return skillEffect1;
	}

	public void setSkillEffect1(int skillEffect1) {
		this.skillEffect1 = skillEffect1;
	}

	public int getSkillEffect2() {
		return skillEffect2;
	}

	public void setSkillEffect2(int skillEffect2) {
		this.skillEffect2 = skillEffect2;
	}
	
	public int getSkillEffect3() {
		return skillEffect3;
	}

	public void setSkillEffect3(int skillEffect3) {
		this.skillEffect3 = skillEffect3;
	}
	
	public int getLeaderEffectTurn() {
		return leaderEffectTurn;
	}

	public void setLeaderEffectTurn(int leaderEffectTurn) {
		this.leaderEffectTurn = leaderEffectTurn;
	}
	
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// After the superclass finalizer runs, every String field that starts as null is reset to
		// null. The base stats, comment, mNum and the other numeric-string fields are left as they
		// are.
		mUserName = null;
		mMobamonName = null;
		mSkillName1 = null;
		mSkillName2 = null;
		mSkillName3 = null;
		mLeaderSkillName = null;
		mSkill1 = null;
		mSkill2 = null;
		mSkill3 = null;
		mLeaderSkill = null;
		mlastVist = null;
		mStrAvata = null;
		mStrAvataFull = null;
	}
	
	public int getmRank() {
		return mRank;
	}

	public void setmRank(int mRank) {
		this.mRank = mRank;
	}
	
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
	
	public int getmRanking() {
		return mRanking;
	}

	public void setmRanking(int mRanking) {
		this.mRanking = mRanking;
	}
	
	public int getmRankNum() {
		// Converted back to int via CheckUser on each call, like the other string-backed stats.
		// mRanking, by contrast, is a plain int.
		return CheckUser.convertInt(mRankNum);
	}

	public void setmRankNum(int mRankNum) {
		// The rank number is passed through CheckUser.convertStr before storage, so getmRankNum
		// returns the CheckUser round-trip of this value.
		this.mRankNum = CheckUser.convertStr(mRankNum);
	}
}
