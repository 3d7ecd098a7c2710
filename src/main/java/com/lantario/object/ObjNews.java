/*
 * Holds one news item with its read, seen and present state, plus per-user id lists kept as
 * strings. compareTo orders items for display: first by the seen flag, then by whether the local
 * user's id appears in the read list. That second step calls MonterActivity.getLocalUserId during
 * every comparison.
 */
package com.lantario.object;

import com.lantario.monter.MonterActivity;

public class ObjNews implements Comparable<ObjNews>{
    
	private int news_type;
	private int news_id;
	private String news_title = null;
	private Boolean news_is_read;
	/**
	 * Only this flag starts non-null; news_is_read and news_present_received start null. compareTo
	 * unboxes the flag on both items, so it must not be set to null before sorting.
	 */
	private Boolean news_is_see = false;
	private String news_date = null;
	private String news_updatedDate = null;
	private String news_content = null;
	private int news_present;
	private int news_present_content;
	private Boolean news_present_received;
	
	/**
	 * compareTo searches this list for the id wrapped in "n" on both sides. It starts null and
	 * must be set on every item before sorting, since it is dereferenced without a check.
	 */
	private String userid_read_list = null;
	private String userid_seen_list = null;
	private String userid_present_received_list = null;
	
    public int getNews_type() {
		return news_type;
	}
	public void setNews_type(int news_type) {
		this.news_type = news_type;
	}
	public int getNews_id() {
		return news_id;
	}
	public void setNews_id(int news_id) {
		this.news_id = news_id;
	}
	public String getNews_title() {
		return news_title;
	}
	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}
	public Boolean getNews_is_read() {
		return news_is_read;
	}
	public void setNews_is_read(Boolean news_is_read) {
		this.news_is_read = news_is_read;
	}
	public Boolean getNews_is_see() {
		return news_is_see;
	}
	public void setNews_is_see(Boolean news_is_see) {
		this.news_is_see = news_is_see;
	}
	public String getNews_date() {
		return news_date;
	}
	public void setNews_date(String news_date) {
		this.news_date = news_date;
	}
	public String getNews_content() {
		return news_content;
	}
	public void setNews_content(String news_content) {
		this.news_content = news_content;
	}
	public int getNews_present() {
		return news_present;
	}
	public void setNews_present(int news_present) {
		this.news_present = news_present;
	}
	public int getNews_present_content() {
		return news_present_content;
	}
	public void setNews_present_content(int news_present_content) {
		this.news_present_content = news_present_content;
	}
	public Boolean getNews_present_received() {
		return news_present_received;
	}
	public void setNews_present_received(Boolean news_present_received) {
		this.news_present_received = news_present_received;
	}
	public String getUserid_read_list() {
		return userid_read_list;
	}
	public void setUserid_read_list(String userid_read_list) {
		this.userid_read_list = userid_read_list;
	}
	public String getUserid_seen_list() {
		return userid_seen_list;
	}
	public void setUserid_seen_list(String userid_seen_list) {
		this.userid_seen_list = userid_seen_list;
	}
	public String getUserid_present_received_list() {
		return userid_present_received_list;
	}
	public void setUserid_present_received_list(
			String userid_present_received_list) {
		this.userid_present_received_list = userid_present_received_list;
	}
	public String getNews_updatedDate() {
		return news_updatedDate;
	}
	public void setNews_updatedDate(String news_updatedDate) {
		this.news_updatedDate = news_updatedDate;
	}
	@Override
	public int compareTo(ObjNews other) {
		String userId=String.valueOf(MonterActivity.getLocalUserId());
		// Unseen maps to -1 and seen to 1, so an ascending sort puts unseen news first.
		int mine = news_is_see?1:-1;
		int compare= other.getNews_is_see()?1:-1;
		if(mine < compare) {
            return -1;
        }else if(mine > compare){
        	return 1;
        }else{
        	// 既読リストに自分のIDが含まれるかで比較
			mine = userid_read_list.indexOf("n"+userId+"n")==-1?-1:1;
			compare= other.userid_read_list.indexOf("n"+userId+"n")==-1?-1:1;
			if(mine < compare) {
	            return -1;
	        }else if(mine > compare){
	        	return 1;
	        }else{
	        	// Items equal on both keys compare as 0; titles, dates and ids are never
	        	// consulted.
	        	return 0;
	        }
        }
	}
}
