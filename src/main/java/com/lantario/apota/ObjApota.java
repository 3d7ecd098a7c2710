package com.lantario.apota;

/**
 * One entry of the Apota list: a title and its content.
 */
public class ObjApota {

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
