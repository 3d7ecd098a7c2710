/*
 * Holds one message entry: ids, text, delete flag, and the author's name, rank, element and
 * avatar, all filled through setters. The avatar bitmap is resolved from avatarFile when
 * requested, and finalize hands it to Utils.clearBitmap.
 */
package com.lantario.object;

import android.graphics.Bitmap;

import com.lantario.utils.Utils;

//--------------------------------------
//  伝言メモ
//--------------------------------------
public class ObjMsg{
	private int messageId;
	private int messageBbsId;
	private int messageCreateUserId;
	private int messageToUserId;
	private String messageText = null;
	private int messageDelFlag;
	private String userName = null;
	private String avatarFile = null;
	private int element;
	private int rank;
	/**
	 * Starts null and no setter assigns it, so getAvatar takes the avatarFile path.
	 */
	private Bitmap avatar = null;
	
    public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
    
    public int getMessageBbsId() {
		return messageBbsId;
	}
	public void setMessageBbsId(int messageBbsId) {
		this.messageBbsId = messageBbsId;
	}
	
    public int getMessageCreateUserId() {
		return messageCreateUserId;
	}
	public void setMessageCreateUserId(int messageCreateUserId) {
		this.messageCreateUserId = messageCreateUserId;
	}
	
	public String getMessageText() {
		return messageText;
	}
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}
	
	public int getMessageDelFlag() {
		return messageDelFlag;
	}
	public void setMessageDelFlag(int messageDelFlag) {
		this.messageDelFlag = messageDelFlag;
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
	
	public Bitmap getAvatar() {
		Bitmap bitmap = null;
		// A cached bitmap is preferred. Otherwise the image is loaded from avatarFile and returned
		// without being stored, so each such call repeats the load.
		if(avatar!=null){
			bitmap = avatar;
		}else{
			bitmap = Utils.getMonsterImage(this.avatarFile);
		}
		return bitmap;
	}

	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Hands avatar to Utils.clearBitmap after the superclass finalizer has run.
		Utils.clearBitmap(avatar);
	}
	public int getMessageToUserId() {
		return messageToUserId;
	}
	public void setMessageToUserId(int messageToUserId) {
		this.messageToUserId = messageToUserId;
	}
	public int getElement() {
		return element;
	}
	public void setElement(int element) {
		this.element = element;
	}

	
}
