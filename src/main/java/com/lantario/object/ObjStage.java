/*
 * Holds one stage's data: id, name, level, stamina and coin values, bonus fragment, experience and
 * category, plus four parallel sets of monster fields (id, open flag, level, element, avatar
 * string) numbered 1 to 4. Most methods just read or write one field. The exceptions are the
 * avatar bitmap getters, which pass the stored avatar string to Utils.getMonsterImage on every
 * call, and compareTo, which sorts stages by level. Nothing ties the four sets together, so each
 * slot's fields must be set one by one.
 */
package com.lantario.object;

import android.graphics.Bitmap;

import com.lantario.utils.Utils;

public class ObjStage implements Comparable<ObjStage> {
	private int mStageId;
	private String mStageName;
	private int mLevel;
	private int mStageStamina;
	private int mStageCoin;
	private int mBonusFragmentId;
	private int mStageExp;
	private int mStageCatId;

	/**
	 * Slot N's id, open flag, level, element and avatar string live in separate fields; filling
	 * slot 2 means calling every setter for slot 2, since no method copies one value into another.
	 */
	private int mAvataMonterId_1;
	private int mAvataMonterId_2;
	private int mAvataMonterId_3;
	private int mAvataMonterId_4;

	private boolean mAvataMonterId1Open;
	private boolean mAvataMonterId2Open;
	private boolean mAvataMonterId3Open;
	private boolean mAvataMonterId4Open;

	private int monster1Lv;
	private int monster2Lv;
	private int monster3Lv;
	private int monster4Lv;

	private int monster1Elemen;
	private int monster2Elemen;
	private int monster3Elemen;
	private int monster4Elemen;

	/**
	 * Starts false by Java default; only setClear changes it.
	 */
	private boolean clear;
	/**
	 * These two are public and written directly by callers; the name starts null and the id starts
	 * 0.
	 */
	public int mBonusFragmentMonsterId;
	public String mBonusFragmentIdName = null;

	private String avatar_1 = null;
	private String avatar_2 = null;
	private String avatar_3 = null;
	private String avatar_4 = null;

	/**
	 * These assignments match the Java defaults; every field not listed here is still 0, false or
	 * null after construction.
	 */
	public ObjStage() {
		this.mStageId = 0;
		this.mLevel = 0;
		this.mStageStamina = 0;
		this.mStageCoin = 0;
		this.mBonusFragmentId = 0;
		this.mStageName = null;
	}

	/**
	 * Only delegates to the superclass; the avatar bitmaps are never stored here, so there is
	 * nothing to release.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public boolean isClear() {
		return clear;
	}

	public void setClear(boolean clear) {
		this.clear = clear;
	}

	// Avatar images are loaded on demand from avatar_N; the bitmap setters keep nothing.
	public Bitmap getmAvataMonterId1() {
		// Nothing is cached, so each call runs Utils.getMonsterImage again with whatever avatar_1
		// holds at that moment.
		return Utils.getMonsterImage(avatar_1);
	}

	/**
	 * The argument is ignored; to change the image this getter returns, call setAvatar_1 with a
	 * new string.
	 */
	public void setmAvataMonterId1(Bitmap mAvataMonterId1) {
	}

	public Bitmap getmAvataMonterId2() {
		return Utils.getMonsterImage(avatar_2);
	}

	public void setmAvataMonterId2(Bitmap mAvataMonterId2) {
	}

	public Bitmap getmAvataMonterId3() {
		return Utils.getMonsterImage(avatar_3);
	}

	public void setmAvataMonterId3(Bitmap mAvataMonterId3) {
	}

	public Bitmap getmAvataMonterId4() {
		return Utils.getMonsterImage(avatar_4);
	}

	public void setmAvataMonterId4(Bitmap mAvataMonterId4) {
	}

	public int getmStageCatId() {
		return mStageCatId;
	}

	public void setmStageCatId(int mStageCatId) {
		this.mStageCatId = mStageCatId;
	}

	public int getmStageId() {
		return mStageId;
	}

	public void setmStageId(int mStageId) {
		this.mStageId = mStageId;
	}

	public int getmLevel() {
		return mLevel;
	}

	public void setmLevel(int mLevel) {
		this.mLevel = mLevel;
	}

	public String getmStageName() {
		return mStageName;
	}

	public void setmStageName(String mStageName) {

		this.mStageName = mStageName;
	}

	public int getmStageStamina() {
		return mStageStamina;
	}

	public void setmStageStamina(int mStageStamina) {
		this.mStageStamina = mStageStamina;
	}

	public int getmStageCoin() {
		return mStageCoin;
	}

	public void setmStageCoin(int mStageCoin) {
		this.mStageCoin = mStageCoin;
	}

	public int getmBonusFragmentId() {
		return mBonusFragmentId;
	}

	public void setmBonusFragmentId(int mBonusFragmentId) {
		this.mBonusFragmentId = mBonusFragmentId;
	}

	public int getmStageExp() {
		return mStageExp;
	}

	public void setmStageExp(int mStageExp) {
		this.mStageExp = mStageExp;
	}

	/**
	 * This int id is separate from avatar_1, so changing it does not change the bitmap that
	 * getmAvataMonterId1 returns.
	 */
	public int getmAvataMonterId_1() {
		return mAvataMonterId_1;
	}

	public void setmAvataMonterId_1(int mAvataMonterId_1) {
		this.mAvataMonterId_1 = mAvataMonterId_1;
	}

	public int getmAvataMonterId_2() {

		return mAvataMonterId_2;
	}

	public void setmAvataMonterId_2(int mAvataMonterId_2) {
		this.mAvataMonterId_2 = mAvataMonterId_2;
	}

	public int getmAvataMonterId_3() {
		return mAvataMonterId_3;
	}

	public void setmAvataMonterId_3(int mAvataMonterId_3) {
		this.mAvataMonterId_3 = mAvataMonterId_3;
	}

	public int getmAvataMonterId_4() {
		return mAvataMonterId_4;
	}

	public void setmAvataMonterId_4(int mAvataMonterId_4) {
		this.mAvataMonterId_4 = mAvataMonterId_4;
	}

	public boolean ismAvataMonterId1Open() {
		return mAvataMonterId1Open;
	}

	public void setmAvataMonterId1Open(boolean mAvataMonterId1Open) {
		this.mAvataMonterId1Open = mAvataMonterId1Open;
	}

	public boolean ismAvataMonterId2Open() {
		return mAvataMonterId2Open;
	}

	public void setmAvataMonterId2Open(boolean mAvataMonterId2Open) {
		this.mAvataMonterId2Open = mAvataMonterId2Open;
	}

	public boolean ismAvataMonterId3Open() {
		return mAvataMonterId3Open;
	}

	public void setmAvataMonterId3Open(boolean mAvataMonterId3Open) {
		this.mAvataMonterId3Open = mAvataMonterId3Open;
	}

	public boolean ismAvataMonterId4Open() {
		return mAvataMonterId4Open;
	}

	public void setmAvataMonterId4Open(boolean mAvataMonterId4Open) {
		this.mAvataMonterId4Open = mAvataMonterId4Open;
	}

	public int getMonster1Lv() {
		return monster1Lv;
	}

	public void setMonster1Lv(int monster1Lv) {
		this.monster1Lv = monster1Lv;
	}

	public int getMonster2Lv() {
		return monster2Lv;
	}

	public void setMonster2Lv(int monster2Lv) {
		this.monster2Lv = monster2Lv;
	}

	public int getMonster3Lv() {
		return monster3Lv;
	}

	public void setMonster3Lv(int monster3Lv) {
		this.monster3Lv = monster3Lv;
	}

	public int getMonster4Lv() {
		return monster4Lv;
	}

	public void setMonster4Lv(int monster4Lv) {
		this.monster4Lv = monster4Lv;
	}

	public int getMonster1Elemen() {
		return monster1Elemen;
	}

	public void setMonster1Elemen(int monster1Elemen) {
		this.monster1Elemen = monster1Elemen;
	}

	public int getMonster2Elemen() {
		return monster2Elemen;
	}

	public void setMonster2Elemen(int monster2Elemen) {
		this.monster2Elemen = monster2Elemen;
	}

	public int getMonster3Elemen() {
		return monster3Elemen;
	}

	public void setMonster3Elemen(int monster3Elemen) {
		this.monster3Elemen = monster3Elemen;
	}

	public int getMonster4Elemen() {
		return monster4Elemen;
	}

	public void setMonster4Elemen(int monster4Elemen) {
		this.monster4Elemen = monster4Elemen;
	}

	// Orders stages by level, highest first.
	@Override
	public int compareTo(ObjStage another) {
		// Example: this level 5 and another level 3 gives -1, so this stage sorts ahead; swapping
		// them gives 1.
		if (another.getmLevel() < this.mLevel) {
			return -1;
		} else if (another.getmLevel() > this.mLevel) {
			return 1;
		} else {
			// Equal levels compare as 0, so a stable sort keeps those stages in their input order.
			return 0;
		}
	}

	/**
	 * This string is what getmAvataMonterId1 passes to Utils.getMonsterImage; it stays null until
	 * set.
	 */
	public String getAvatar_1() {
		return avatar_1;
	}

	public void setAvatar_1(String avatar_1) {
		this.avatar_1 = avatar_1;
	}

	public String getAvatar_2() {
		return avatar_2;
	}

	public void setAvatar_2(String avatar_2) {
		this.avatar_2 = avatar_2;
	}

	public String getAvatar_3() {
		return avatar_3;
	}

	public void setAvatar_3(String avatar_3) {
		this.avatar_3 = avatar_3;
	}

	public String getAvatar_4() {
		return avatar_4;
	}

	public void setAvatar_4(String avatar_4) {
		this.avatar_4 = avatar_4;
	}

}
