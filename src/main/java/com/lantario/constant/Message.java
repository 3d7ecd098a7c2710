/*
 * Holds one shared static array of six label strings, including "LV" and "HP".
 */
package com.lantario.constant;

public class Message {
	public static String[] ELEMENT_STR = {"\ufffdU\ufffd\ufffd", "LV", "HP", "\ufffd\ufffd\ufffd@", "\ufffdl\ufffdi",
			"\ufffd\ufffd"};
}
