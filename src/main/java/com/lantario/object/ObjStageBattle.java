/*
 * Groups one battle's monster list, stage id, type and background file name, all held as set with
 * no checks. When the object is finalized, the monster list, which may still be null, is passed to
 * Utils.clearMonster before the superclass finalizer runs.
 */
package com.lantario.object;

import com.lantario.utils.Utils;

import java.util.ArrayList;

public class ObjStageBattle {
	private ArrayList<ObjMonter> objMonters = null;
	public int stage_id;
	private int type;
	private String strBackgroundFile = null;

	public ArrayList<ObjMonter> getObjMonters() {
		return objMonters;
	}

	public void setObjMonters(ArrayList<ObjMonter> objMonters) {
		this.objMonters = objMonters;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStrBackgroundFile() {
		return strBackgroundFile;
	}

	public void setStrBackgroundFile(String strBackgroundFile) {
		this.strBackgroundFile = strBackgroundFile;
	}

	@Override
	protected void finalize() throws Throwable {
		Utils.clearMonster(this.objMonters);
		super.finalize();
	}

}
