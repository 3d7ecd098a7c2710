/*
 * Holds one bbs entry: its id and type, owner and target user ids, memo and text ids as strings, a
 * delete flag and a status. It also holds the poster's rank, name, element and avatar, the
 * registration date string and a comment count. Most members are plain accessors. The avatar
 * bitmap is loaded lazily from avatarFile and handed to a clear helper at finalization.
 */
package com.lantario.object;

import android.graphics.Bitmap;

import com.lantario.utils.Utils;

public class ObjBbs {

	private int bbsId;
	private int bbsType;
	private int bbsOwnerUserId;
	private String bbsMemoListId = null;
	private String bbsTextDataId = null;
	private int bbsDeleteFlag;
	private int rank;
	private String userName = null;
	private String avatarFile = null;
	/**
	 * Cache for the decoded avatar; it stays null until getAvatar first loads it.
	 */
	private Bitmap avatar = null;
	private String bbsRegistDate = null;
	private int commenntCount;
	private int element;
	
	private int bbstoUserId;
	private int status;
	
	/**
	 * Finalization hands the cached avatar, possibly still null, to Utils.clearBitmap after the
	 * superclass finalizer runs.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		Utils.clearBitmap(avatar);
	}

	public int getBbsId() {
		return bbsId;
	}

	public void setBbsId(int bbsId) {
		this.bbsId = bbsId;
	}

	public int getBbsType() {
		return bbsType;
	}

	public void setBbsType(int bbsType) {
		this.bbsType = bbsType;
	}

	public int getBbsOwnerUserId() {
		return bbsOwnerUserId;
	}

	public void setBbsOwnerUserId(int bbsOwnerUserId) {
		this.bbsOwnerUserId = bbsOwnerUserId;
	}

	public String getBbsMemoListId() {
		return bbsMemoListId;
	}

	public void setBbsMemoListId(String bbsMemoListId) {
		this.bbsMemoListId = bbsMemoListId;
	}

	public String getBbsTextDataId() {
		return bbsTextDataId;
	}

	public void setBbsTextDataId(String bbsTextDataId) {
		this.bbsTextDataId = bbsTextDataId;
	}

	public int getBbsDeleteFlag() {
		return bbsDeleteFlag;
	}

	public void setBbsDeleteFlag(int bbsDeleteFlag) {
		this.bbsDeleteFlag = bbsDeleteFlag;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatarFile() {
		return avatarFile;
	}

	public void setAvatarFile(String avatarFile) {
		this.avatarFile = avatarFile;
	}

	/**
	 * Loads the image from avatarFile through Utils.getMonsterImage on the first call and returns
	 * the cached bitmap after that. If the load yields null, the next call tries again.
	 * setAvatarFile does not reset the cache, so changing the file after a load keeps the old
	 * bitmap.
	 */
	public Bitmap getAvatar() {
		if(this.avatar != null)
		{
			return this.avatar;
		}
		else
		{
			this.avatar = Utils.getMonsterImage(this.avatarFile);
			return this.avatar;
		}
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getBbsRegistDate() {
		return bbsRegistDate;
	}

	public void setBbsRegistDate(String bbsRegistDate) {
		this.bbsRegistDate = bbsRegistDate;
	}

	public int getCommenntCount() {
		return commenntCount;
	}

	public void setCommenntCount(int commenntCount) {
		this.commenntCount = commenntCount;
	}

	public int getElement() {
		return element;
	}

	public void setElement(int element) {
		this.element = element;
	}

	public int getBbstoUserId() {
		return bbstoUserId;
	}

	public void setBbstoUserId(int bbstoUserId) {
		this.bbstoUserId = bbstoUserId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
}
