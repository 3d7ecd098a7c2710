/*
 * Describes a stage category: id, rate, name, image and background strings, a date string, five
 * start/end time windows and its stages. isView asks Utils.differenceStrDays about each window
 * against mStrDate and keeps the first non-null answer in viewTime. getDatePlay returns that kept
 * text, so isView must run first for it to be current. compareTo orders categories by rate and id,
 * and the avatar bitmap comes from Utils.getStageImage on each get.
 */
package com.lantario.object;

import android.graphics.Bitmap;

import com.lantario.utils.Utils;

import java.util.ArrayList;

public class ObjStageCategory implements Comparable<ObjStageCategory> {
	private int idCategory;
	private int mRate;
	private String mName = null;
	private String mStrBitmapAvata = null;
	private String mStrBitmapBackground = null;
	/**
	 * Stored with every '-' replaced by '/', as setmStrDate does.
	 */
	private String mStrDate = null;
	private boolean mCLear;
	private int type;
	private int StagecatId;
	private int countStage;
	public String mStrLink = null;

	/**
	 * Each window starts at -1 and is passed unchanged to Utils.differenceStrDays in isView.
	 */
	private long startTime = -1;
	private long endTime = -1;

	private long startTime2 = -1;
	private long endTime2 = -1;
	private long startTime3 = -1;
	private long endTime3 = -1;

	private long startTime4 = -1;
	private long endTime4 = -1;

	private long startTime5 = -1;
	private long endTime5 = -1;

	/**
	 * Public and null until a caller assigns it; no method here reads it.
	 */
	public ArrayList<ObjStage> objStages = null;

    /**
     * Null until isView runs; each call overwrites it, back to null when no window gives an
     * answer.
     */
    private String viewTime = null;

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	// Checks the five time windows in order; the first match sets viewTime.
	public boolean isView() {
        // Stays true unless all five windows return null; the nesting means later windows are
        // asked only when every earlier one returned null.
        boolean isView = true;
        viewTime = Utils.differenceStrDays(mStrDate, startTime, endTime);
        if (viewTime == null) {
            viewTime = Utils.differenceStrDays(mStrDate, startTime2, endTime2);
            if (viewTime == null) {
                viewTime = Utils.differenceStrDays(mStrDate, startTime3, endTime3);
                if (viewTime == null) {
                    viewTime = Utils.differenceStrDays(mStrDate, startTime4, endTime4);
                    if (viewTime == null) {
                        viewTime = Utils.differenceStrDays(mStrDate, startTime5, endTime5);
                        if (viewTime == null) {
                            isView = false;
                        }
                    }
                }
            }
        }
        return isView;
	}

    /**
     * Returns an empty string when mStrDate is null or empty; otherwise returns viewTime as isView
     * last left it, which is null if isView has not run or found no window.
     */
    public String getDatePlay() {
        String date = "";
        if (mStrDate != null && !mStrDate.isEmpty()) {
            date = viewTime;
        }
        return date;
    }

	public String getmStrDate() {
		return mStrDate;
	}

	public void setmStrDate(String mStrDate) {
		// For example a-b-c becomes a/b/c. A null argument throws NullPointerException, so
		// mStrDate is null only while never set.
		this.mStrDate = mStrDate.replace("-", "/");
	}

	public int getIdCategory() {
		return idCategory;
	}

	public void setIdCategory(int idCategory) {
		this.idCategory = idCategory;
	}

	public int getmRate() {
		return mRate;
	}

	public void setmRate(int mRate) {
		this.mRate = mRate;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	// The image is loaded on demand from mStrBitmapAvata; the setter keeps nothing.
	public Bitmap getmBitmapAvata() {
		// Nothing is cached; every call passes the current mStrBitmapAvata to Utils.getStageImage,
		// and setmBitmapAvata ignores its argument.
		return Utils.getStageImage(mStrBitmapAvata);
	}

	public void setmBitmapAvata(Bitmap mBitmapAvata) {
	}

	public boolean ismCLear() {
		return mCLear;
	}

	public void setmCLear(boolean mCLear) {
		this.mCLear = mCLear;
	}

	// Orders by rate, then by category id, both descending.
	@Override
	public int compareTo(ObjStageCategory another) {
		// Example: both rates 10, this id 7 and another id 4; the rate checks fall through, 4 < 7
		// returns -1, so this category sorts first.
		if (another.getmRate() < this.getmRate()) {
			return -1;
		} else if (another.getmRate() > this.getmRate()) {
			return 1;
		} else if (another.getIdCategory() < this.getIdCategory()) {
			return -1;
		} else if (another.getIdCategory() > this.getIdCategory()) {
			return 1;
		} else {
			// Only equal rate and equal id give 0.
			return 0;
		}
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStagecatId() {
		return StagecatId;
	}

	public void setStagecatId(int stagecatId) {
		// The field name starts with a capital S, so the lowercase parameter does not shadow it
		// and no this is needed.
		StagecatId = stagecatId;
	}

	public int getCountStage() {
		return countStage;
	}

	public void setCountStage(int countStage) {
		this.countStage = countStage;
	}

	public String getmStrBitmapAvata() {
		return mStrBitmapAvata;
	}

	public void setmStrBitmapAvata(String mStrBitmapAvata) {
		this.mStrBitmapAvata = mStrBitmapAvata;
	}

	public String getmStrBitmapBackground() {
		return mStrBitmapBackground;
	}

	public void setmStrBitmapBackground(String mStrBitmapBackground) {
		this.mStrBitmapBackground = mStrBitmapBackground;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getStartTime2() {
		return startTime2;
	}

	public void setStartTime2(long startTime2) {
		this.startTime2 = startTime2;
	}

	public long getEndTime2() {
		return endTime2;
	}

	public void setEndTime2(long endTime2) {
		this.endTime2 = endTime2;
	}

	public long getStartTime3() {
		return startTime3;
	}

	public void setStartTime3(long startTime3) {
		this.startTime3 = startTime3;
	}

	public long getEndTime3() {
		return endTime3;
	}

	public void setEndTime3(long endTime3) {
		this.endTime3 = endTime3;
	}

	public long getStartTime4() {
		return startTime4;
	}

	public void setStartTime4(long startTime4) {
		this.startTime4 = startTime4;
	}

	public long getEndTime4() {
		return endTime4;
	}

	public void setEndTime4(long endTime4) {
		this.endTime4 = endTime4;
	}

	public long getStartTime5() {
		return startTime5;
	}

	public void setStartTime5(long startTime5) {
		this.startTime5 = startTime5;
	}

	public long getEndTime5() {
		return endTime5;
	}

	public void setEndTime5(long endTime5) {
		this.endTime5 = endTime5;
	}
}
