/*
 * Holds a server path, a local path and a minimum file size for one item; the server path lives in
 * the field key and the local path in the field value.
 */
package com.lantario.entitty;

public class DataObj {
	private String key ;
	private String value ;
	private int minFileSize;
	public String getServerPath() {
		return key;
	}
	public void setServerPath(String server_Path) {
		this.key = server_Path;
	}
	public String getLocalPath() {
		return value;
	}
	public void setLocalPath(String local_Path) {
		this.value = local_Path;
	}
	public int getMinFileSize() {
		return minFileSize;
	}
	public void setMinFileSize(int minFileSize) {
		this.minFileSize = minFileSize;
	}
}
