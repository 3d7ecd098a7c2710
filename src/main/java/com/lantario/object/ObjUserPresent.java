/*
 * Holds one user present as public fields read and written directly: an index, six type and amount
 * pairs, a reason and a receive value.
 */
package com.lantario.object;

//	ユーザプレゼント
public class ObjUserPresent {
	public int presentIndex;
	public int presentType_1;
	public int presentAmount_1;
	public int presentType_2;
	public int presentAmount_2;
	public int presentType_3;
	public int presentAmount_3;
	public int presentType_4;
	public int presentAmount_4;
	public int presentType_5;
	public int presentAmount_5;
	public int presentType_6;
	public int presentAmount_6;
	public int presentReason;
	public int presentReceive;
	
	/**
	 * presentReceive starts at 0, the same as the int default.
	 */
	public ObjUserPresent(){
		presentReceive = 0;		
	}
}
