/*
 * Holds one help entry as a plain bean filled through its setters; getHelpCategoryId ties it to a
 * HelpCategory through that category's id.
 */
package com.lantario.object;

/**
 * A help entry of a category: title and HTML content.
 */
public class HelpContent {

	private int helpId;
	private int helpCategoryId;
	private String helpTitle;
	/**
	 * Kept as HTML text, so rendering it is left to whoever reads it.
	 */
	private String helpContent;

	public void setHelpId(int helpId) {
		this.helpId = helpId;
	}
	public int getHelpCategoryId() {
		return helpCategoryId;
	}
	public void setHelpCategoryId(int helpCategoryId) {
		this.helpCategoryId = helpCategoryId;
	}
	public String getHelpTitle() {
		return helpTitle;
	}
	public void setHelpTitle(String helpTitle) {
		this.helpTitle = helpTitle;
	}
	public String getHelpContent() {
		return helpContent;
	}
	public void setHelpContent(String helpContent) {
		this.helpContent = helpContent;
	}
}
