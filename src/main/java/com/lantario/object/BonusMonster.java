/*
 * Bundles the rewards shown after a fight: exp and coin amounts, a list of ObjMonter entries, the
 * current and next level, and whether a fragment was earned, with its monster name and index.
 * Apart from finalization the members are plain getters and setters, so callers fill the object
 * field by field.
 */
package com.lantario.object;

import com.lantario.utils.Utils;

import java.util.ArrayList;

import org.andengine.util.IDisposable;

public class BonusMonster implements IDisposable {
	private int exp;
	private int coin;
	private ArrayList<ObjMonter> objMonters = new ArrayList<ObjMonter>();
	private int nowLv;
	private int nextLv;
	private boolean fragment;
	private String fragmentMonsterName = null;
	private int fragmentIndex;

	/**
	 * Finalization passes the held monster list to Utils.clearMonster before the superclass
	 * finalizer runs, so entries still in that list are cleared once this object is collected.
	 */
	@Override
	protected void finalize() throws Throwable {
		Utils.clearMonster(objMonters);
		super.finalize();
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public ArrayList<ObjMonter> getObjMonters() {
		return objMonters;
	}

	/**
	 * Stores the caller's list reference without copying it, so that same list is the one cleared
	 * at finalization.
	 */
	public void setObjMonters(ArrayList<ObjMonter> objMonters) {
		this.objMonters = objMonters;
	}

	public int getNowLv() {
		return nowLv;
	}

	public void setNowLv(int nowLv) {
		this.nowLv = nowLv;
	}

	public int getNextLv() {
		return nextLv;
	}

	public void setNextLv(int nextLv) {
		this.nextLv = nextLv;
	}

	public boolean isFragment() {
		return fragment;
	}

	public void setFragment(boolean fragment) {
		this.fragment = fragment;
	}

	public String getFragmentMonsterName() {
		return fragmentMonsterName;
	}

	public void setFragmentMonsterName(String fragmentMonsterName) {
		this.fragmentMonsterName = fragmentMonsterName;
	}

	public int getFragmentIndex() {
		return fragmentIndex;
	}

	public void setFragmentIndex(int fragmentIndex) {
		this.fragmentIndex = fragmentIndex;
	}

	@Override
	public void dispose() throws AlreadyDisposedException {

	}

	@Override
	public boolean isDisposed() {
		return false;
	}
}
