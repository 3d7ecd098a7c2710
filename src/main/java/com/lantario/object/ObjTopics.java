/*
 * Holds a topic's title, content, banner bitmap, type, public flag, id and creation date string.
 * Unlike the other classes' images, the banner is kept as a Bitmap object. When the object is
 * finalized, the banner is passed to Utils.clearBitmap after the superclass finalizer returns.
 */
package com.lantario.object;

import android.graphics.Bitmap;

import com.lantario.utils.Utils;

public class ObjTopics {
	private String topicTitle = null;
	private String topicContent = null;
	
	private Bitmap topicBanner = null;
	private int topicType;
	
	/**
	 * A boxed Boolean that stays null until set; unboxing the getter's null result into a boolean
	 * throws NullPointerException.
	 */
	private Boolean topicIsPublic;
	private int topicID;
	private String createDate;

	/**
	 * Only the three reference fields are reset; topicType and topicID keep 0 and createDate stays
	 * null.
	 */
	public ObjTopics() {
		super();
		this.topicTitle = null;
		this.topicContent = null;
		this.topicBanner = null;
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Utils.clearBitmap(this.topicBanner);
	}
	
	public String getTopicTitle() {
		return topicTitle;
	}
	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}
	public String getTopicContent() {
		return topicContent;
	}
	public void setTopicContent(String topicContent) {
		this.topicContent = topicContent;
	}
	public Bitmap getTopicBanner() {
		return topicBanner;
	}
	/**
	 * The reference is stored as given, so finalize passes whatever bitmap is held at that time to
	 * Utils.clearBitmap, even one that other code still uses.
	 */
	public void setTopicBanner(Bitmap topicBanner) {
		this.topicBanner = topicBanner;
	}
	public int getTopicType() {
		return topicType;
	}
	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}
	
	public Boolean getTopicIsPublic() {
		return topicIsPublic;
	}
	public void setTopicIsPublic(Boolean topicIsPublic) {
		this.topicIsPublic = topicIsPublic;
	}
	
	public int getTopicID() {
		return topicID;
	}
	public void setTopicID(int topicID) {
		this.topicID = topicID;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	
}
