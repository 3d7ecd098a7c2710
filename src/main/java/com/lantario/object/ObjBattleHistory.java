/*
 * Holds one battle-history record: user and companion ids, names and hp/attack/magic stats,
 * fragment ids gained and lost, a fragment position, status flags and a date string. Besides plain
 * accessors, getTimeBefore turns the date into a localized elapsed-time label. It reads strings
 * through the static MonterActivity.scrollView, which must be set before the method is called.
 */
package com.lantario.object;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;

import java.util.Calendar;

public class ObjBattleHistory {
	private int battleHisId;
	private int userId;
	private int monsterId;
	private String monsterName = null;
	private int companionId;
	private String companionName = null;
	private int getFragmentId;
	private int loseFragmentId;
	private int userHp;
	private int userAttack;
	private int userMagic;
	private int companionHp;
	private int companionAttack;
	private int companionMagic;
	private String hisDate = null;
	private int status;
	private int viewStatus;
	private int fragmentPostion;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getCompanionId() {
		return companionId;
	}

	public void setCompanionId(int companionId) {
		this.companionId = companionId;
	}

	public String getCompanionName() {
		return companionName;
	}

	public void setCompanionName(String companionName) {
		this.companionName = companionName;
	}

	public int getViewStatus() {
		return viewStatus;
	}

	public void setViewStatus(int viewStatus) {
		this.viewStatus = viewStatus;
	}

	public int getGetFragmentId() {
		return getFragmentId;
	}

	public void setGetFragmentId(int getFragmentId) {
		this.getFragmentId = getFragmentId;
	}

	public int getLoseFragmentId() {
		return loseFragmentId;
	}

	public void setLoseFragmentId(int loseFragmentId) {
		this.loseFragmentId = loseFragmentId;
	}

	public int getUserHp() {
		return userHp;
	}

	public void setUserHp(int userHp) {
		this.userHp = userHp;
	}

	public int getUserAttack() {
		return userAttack;
	}

	public void setUserAttack(int userAttack) {
		this.userAttack = userAttack;
	}

	public int getUserMagic() {
		return userMagic;
	}

	public void setUserMagic(int userMagic) {
		this.userMagic = userMagic;
	}

	public int getCompanionHp() {
		return companionHp;
	}

	public void setCompanionHp(int companionHp) {
		this.companionHp = companionHp;
	}

	public int getCompanionAttack() {
		return companionAttack;
	}

	public void setCompanionAttack(int companionAttack) {
		this.companionAttack = companionAttack;
	}

	public int getCompanionMagic() {
		return companionMagic;
	}

	public void setCompanionMagic(int companionMagic) {
		this.companionMagic = companionMagic;
	}

	public String getHisDate() {
		return hisDate;
	}

	public void setHisDate(String hisDate) {
		this.hisDate = hisDate;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getBattleHisId() {
		return battleHisId;
	}

	public void setBattleHisId(int battleHisId) {
		this.battleHisId = battleHisId;
	}

	/**
	 * Computes the elapsed minutes and reports only the largest unit that fits, using fixed
	 * lengths: 518400 minutes (360 days of 1440) for a year, 43200 (30 days) for a month and 1440
	 * for a day. Example: 100000 minutes gives year 0, then month 100000/43200 = 2, so the result
	 * is "2" prefixed to the month string.
	 */
	public String getTimeBefore() {
		Calendar c = Calendar.getInstance();
		// Milliseconds divided by 60000 give minutes; the parsed history date is divided by 60 so
		// the two can be subtracted as minute counts.
		long timeNow = (c.getTime().getTime()) / 60000;
		long timeWasCreated = Utils.getStrDateToLong(hisDate) / 60;
		long detal = timeNow - timeWasCreated;

		String title = null;

		long year = detal / 518400;
		long month = 0;
		long day = 0;
		long hour = 0;
		long minute = 0;

		if (year > 0) {
			title = MonterActivity.scrollView.getResources().getString(
					R.string.battle_history_year_title);

			detal -= 518400 * year;
			title = year + title;
		} else {
			month = detal / 43200;
			if (month > 0) {
				title = MonterActivity.scrollView.getResources().getString(
						R.string.battle_history_month_title);
				detal -= 43200 * month;
				title = month + title;
			} else {
				day = detal / 1440;
				if (day > 0) {
					title = MonterActivity.scrollView.getResources().getString(
							R.string.battle_history_day_title);
					detal -= 1440 * day;
					title = day + title;
				} else {
					// Under a day, the minutes split into hours and leftover minutes: 135 gives
					// hour 2 and minute 15.
					hour = detal / 60;
					minute = detal - (60 * hour);
					if (hour > 0) {
						title = MonterActivity.scrollView.getResources().getString(
								R.string.battle_history_hour_title);
						// The hour string carries H and M placeholders, which are replaced by the
						// two numbers instead of being prefixed.
						title = title.replace("H", hour + "");
						title = title.replace("M", minute + "");
					} else {
						// A small negative difference such as -30, from a date later than now,
						// leaves minute at -30, and that is shown as 1.
						if (minute < 0)
							minute = 1;
						title = MonterActivity.scrollView.getResources().getString(
								R.string.battle_history_second_title);
						title = minute + title;
					}
				}
			}
		}

		return title;
	}

	public int getFragmentPostion() {
		return fragmentPostion;
	}

	public void setFragmentPostion(int fragmentPostion) {
		this.fragmentPostion = fragmentPostion;
	}

	public int getMonsterId() {
		return monsterId;
	}

	public void setMonsterId(int monsterId) {
		this.monsterId = monsterId;
	}

	public String getMonsterName() {
		return monsterName;
	}

	public void setMonsterName(String monsterName) {
		this.monsterName = monsterName;
	}
}
