/*
 * Wraps one list of battles, held by reference and null until set, so changes made through the
 * returned list show up here.
 */
package com.lantario.object;

import java.util.ArrayList;

public class ObjStageBattleList {
	private ArrayList<ObjStageBattle> mListMonsterTarget = null;

	public ArrayList<ObjStageBattle> getmListMonsterTarget() {
		return mListMonsterTarget;
	}

	public void setmListMonsterTarget(
			ArrayList<ObjStageBattle> mListMonsterTarget) {
		this.mListMonsterTarget = mListMonsterTarget;
	}

}
