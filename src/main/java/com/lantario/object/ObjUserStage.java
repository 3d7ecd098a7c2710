/*
 * Records one user's state on a stage: a user id, a stage category id, a stage id, a status int
 * and four avatar flags, each with a getter and a setter.
 */
package com.lantario.object;

public class ObjUserStage {
	/**
	 * The fields use an m prefix and the accessors keep it, so the names read getmUserId,
	 * ismStageAvata1 and so on.
	 */
	private int mUserId;
	private int mStageCatId;
	private boolean mStageAvata1;
	private boolean mStageAvata2;
	private boolean mStageAvata3;
	private boolean mStageAvata4;
	private int mStageId;
	private int mStatus;
	
	/**
	 * Clears the four avatar flags, which boolean fields already start as, so a new object reports
	 * all four as false.
	 */
	public ObjUserStage() {
		mStageAvata1 = false;
		mStageAvata2 = false;
		mStageAvata3 = false;
		mStageAvata4 = false;
	}
	
	public int getmUserId() {
		return mUserId;
	}

	public void setmUserId(int mUserId) {
		this.mUserId = mUserId;
	}

	public int getmStageCatId() {
		return mStageCatId;
	}
	public void setmStageCatId(int mStageCatId) {
		this.mStageCatId = mStageCatId;
	}
	public boolean ismStageAvata1() {
		return mStageAvata1;
	}
	public void setmStageAvata1(boolean mStageAvata1) {
		this.mStageAvata1 = mStageAvata1;
	}
	public boolean ismStageAvata2() {
		return mStageAvata2;
	}
	public void setmStageAvata2(boolean mStageAvata2) {
		this.mStageAvata2 = mStageAvata2;
	}
	public boolean ismStageAvata3() {
		return mStageAvata3;
	}
	public void setmStageAvata3(boolean mStageAvata3) {
		this.mStageAvata3 = mStageAvata3;
	}
	public boolean ismStageAvata4() {
		return mStageAvata4;
	}
	public void setmStageAvata4(boolean mStageAvata4) {
		this.mStageAvata4 = mStageAvata4;
	}
	public int getmStageId() {
		return mStageId;
	}
	public void setmStageId(int mStageId) {
		this.mStageId = mStageId;
	}
	public int getmStatus() {
		return mStatus;
	}
	public void setmStatus(int mStatus) {
		this.mStatus = mStatus;
	}
}
