/*
 * Keeps the player's game state in the private shared-preferences file "CheckUserGame" and also
 * holds each value in a field, most of them static. The constructor loads every key with a
 * default, and most setters are static methods that update the field and commit at once. Those
 * setters only work after an instance has been built, because the constructor is what assigns
 * preferences. Stamina and token counts are stored as digit-token strings through convertStr and
 * convertInt, and the player id is held encrypted through MCrypt. Revision values only move in one
 * direction, and a battle result is saved and rebuilt as a group of keys.
 */
package com.lantario.sqllite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.lantario.constant.config;
import com.lantario.object.BattleResult;
import com.lantario.utils.MCrypt;
import com.lantario.utils.Utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CheckUser {
	/**
	 * One hour in milliseconds; setChangeFriendTime and isChangeTeam divide the clock by it, so
	 * changeFriendTime is counted in whole hours.
	 */
	private static long DEFAULT_TIME = 1 * 60 * 60 * 1000;

	/**
	 * Static and assigned only in the constructor, so every static setter needs an instance to
	 * have been constructed first.
	 */
	public static SharedPreferences preferences;
	/**
	 * Holds the MCrypt-encrypted form of the player id, never the plain number; getIdPlayer
	 * decrypts it on each call.
	 */
	private static String Id;
	private int stamina;
	private int token;
	private int timeToken;
	private int timeStamina;
	private static int baseTime;
	private static int oldTime;
	private static int oldTimeToken;
	private int countStamina;
	private int countToken;
	/**
	 * Number of whole hours, measured in DEFAULT_TIME units, that must pass after
	 * setChangeFriendTime before isChangeTeam returns true.
	 */
	private long TIME_RANG = 12;
	private static int giftMonter;
	private static int giftStamina;
	private static int giftBattlePoint;
	private static int invite;
	private static String timeTokenView;
	private static String timeStaminaView;
	private int flag;
	private int tutorial = 0;
	private String staminaString;
	private String tokenString;
	static int bbsRevision;
	static int msgRevision;
	private static int battleRevision;
	private static int bbsOldRevision;
	private static int msgOldRevision;
	/**
	 * Hour count taken from the clock divided by DEFAULT_TIME, not a millisecond timestamp.
	 */
	private static long changeFriendTime;
	private static int replyNum = 0;
	private static int battleHistoryNum = 0;
	public static int lang;
	private static int errId;

	/**
	 * The revision strings keep their last accepted value; their setters compare against it
	 * through comparatorDate.
	 */
	private static String stageRevision = null;
	private static String stageBattleRevision = null;
	private static String skillRevision = null;
	private static String passSkillRevision = null;
	private static boolean deleteImage;
	
	/**
	 * Migration marker: below 1 means the old plain "idUser" value has not yet been moved into the
	 * encrypted "Id" key.
	 */
	private int changeFlag = 0;
	private static int buySmsType = -1;
	private static String idApp = null;
	private static String sendSmsType = null;
	private static String buyCount = null;
	private static boolean mailRegister;

	public CheckUser(Context context) {

		// Every later read and every static setter goes through this preferences object, so it
		// must be assigned before the loads below.
		preferences = context.getSharedPreferences("CheckUserGame",
				Context.MODE_PRIVATE);
		flag = preferences.getInt("flag", 0);
		tutorial = preferences.getInt("tutorial", 0);
		staminaString = preferences.getString("staminaString",
				convertStr(config.staminarStart));
		tokenString = preferences.getString("tokenString",
				convertStr(config.tokenStart));
		baseTime = preferences.getInt("baseTime", 0);
		oldTime = preferences.getInt("oldTime", 0);
		oldTimeToken = preferences.getInt("oldTimeToken", 0);
		timeTokenView = preferences.getString("timeTokenView", "4:00");
		timeStaminaView = preferences.getString("timeStaminaView", "5:00");
		bbsRevision = preferences.getInt("bbsRevision", 1);
		msgRevision = preferences.getInt("msgRevision", 1);
		battleRevision = preferences.getInt("battleRevision", 1);
		bbsOldRevision = preferences.getInt("bbsOldRevision", -1);
		msgOldRevision = preferences.getInt("msgOldRevision", -1);
		timeStamina = preferences.getInt("timeStamina", config.STAMINA_TIME_COUNT);
		timeToken = preferences.getInt("timeToken", config.TOKEN_TIME_COUNT);
		countStamina = preferences.getInt("countstamina", 1);
		countToken = preferences.getInt("counttoken", 1);
		giftMonter = preferences.getInt("giftMonter", 0);
		giftStamina = preferences.getInt("giftStamina", 0);
		giftBattlePoint = preferences.getInt("giftBattlePoint", 0);
		invite = preferences.getInt("invite", 0);
		changeFriendTime = preferences.getLong("changeFriendTime", 0);
		replyNum = preferences.getInt("replyNum", 0);
		battleHistoryNum = preferences.getInt("battleHistoryNum", 0);
		lang = preferences.getInt("lang", 1);
		errId = preferences.getInt("errId", -1);
		
		stageRevision = preferences.getString("stageRevision", "2100-01-01");
		stageBattleRevision = preferences.getString("stageBattleRevision", "2100-01-01");
		skillRevision = preferences.getString("skillRevision", "1970-01-01");
		passSkillRevision = preferences.getString("passSkillRevision", "1970-01-01");
		deleteImage = preferences.getBoolean("deleteImage", false);
	
		changeFlag = preferences.getInt("changeFlag", 0);
		// One-time migration: the old int id is encrypted through addUser and the flag is set to
		// 1, so this block does not run again. The old key is then overwritten with -1.
		if(changeFlag < 1){
			int nameId = preferences.getInt("idUser", -1);
			addUser(nameId);
			setChangeFlag(1);
			preferences.edit().putInt("idUser", -1).commit();
		}
		// Read after the migration so that Id picks up the value addUser has just committed.
		Id = preferences.getString("Id", "-1");
		buySmsType = preferences.getInt("buySmsType", -1);
		sendSmsType = preferences.getString("sendSmsType", "-1");
		idApp = preferences.getString("idApp", null);
		buyCount = preferences.getString("buyCount", null);
		
		mailRegister = preferences.getBoolean("mailRegister", false);
	}

	/**
	 * Restores the revision, gift, counter, language and view defaults without touching stamina,
	 * token or the player id.
	 */
	public static void resetPreference() {
		setFlag(0);
		setOldTime(0);
		setOldTimeToken(0);
		setTimeTokenView("4:00");
		setTimeStaminaView("5:00");
		// The one-way setters only raise these values, so zeroing them first is what allows
		// setBbsRevision(1) and setMsgRevision(1) to store 1 again.
		bbsRevision = 0;
		msgRevision = 0;
		setBbsRevision(1);
		setMsgRevision(1);
		setBattleRevision(1);
		setBbsOldRevision(-1);
		setMsgOldRevision(-1);
		setGiftMonter(0);
		setGiftStamina(0);
		setGiftBattlePoint(0);
		// setReplyNum and setBattleHistoryNum add to the current count, so zeroing first and then
		// adding 0 commits 0 to preferences.
		replyNum = 0;
		battleHistoryNum = 0;
		setReplyNum(0);
		setBattleHistoryNum(0);
		setLang(1);
		
		// Passing true skips the date comparison, so the stage revisions are forced back even if
		// the stored value compares later.
		setStageRevision("2100-01-01", true);
		setStageBattleRevision("2100-01-01", true);
		setSkillRevision("1970-01-01");
		setPassSkillRevision("1970-01-01");
	}

	// Stores a number as comma-separated two-letter tokens, one per digit.
	public static String convertStr(int value) {
		String result = "";
		
		// Negative input is clamped to 0, so the "-" case below is never reached from here; for
		// example 25 becomes "CD,FG," and -7 becomes "AB,".
		String buf = String.valueOf(value < 0 ? 0 : value);
		for (int i = 0; i < buf.length(); i++) {
			char Num = buf.charAt(i);
			switch (Num) {
			case '0':
				result += "AB,";
				break;
			case '1':
				result += "BC,";
				break;
			case '2':
				result += "CD,";
				break;
			case '3':
				result += "DE,";
				break;
			case '4':
				result += "EF,";
				break;
			case '5':
				result += "FG,";
				break;
			case '6':
				result += "GH,";
				break;
			case '7':
				result += "HJ,";
				break;
			case '8':
				result += "JK,";
				break;
			case '9':
				result += "KM,";
				break;
			case '-':
				result += "ML,";
				break;
			}
		}
		return result;
	}

	/**
	 * Reverses convertStr: it maps each token back to a digit or "-", skips unknown tokens, and
	 * hands the joined digits to Utils.getInt.
	 */
	public static int convertInt(String value) {
		String strResult = "";
        // For null or empty input the loop is skipped and an empty string goes to Utils.getInt.
        if(value != null && value.length() > 0) {
        	// split drops the trailing empty piece, so "CD,FG," yields ["CD","FG"], which decodes
        	// to "25".
        	String[] separated = value.split(",");
    		for (int i = 0; i < separated.length; i++) {
    			if (separated[i].equals("AB"))
    				strResult += "0";
    			else if (separated[i].equals("BC"))
    				strResult += "1";
    			else if (separated[i].equals("CD"))
    				strResult += "2";
    			else if (separated[i].equals("DE"))
    				strResult += "3";
    			else if (separated[i].equals("EF"))
    				strResult += "4";
    			else if (separated[i].equals("FG"))
    				strResult += "5";
    			else if (separated[i].equals("GH"))
    				strResult += "6";
    			else if (separated[i].equals("HJ"))
    				strResult += "7";
    			else if (separated[i].equals("JK"))
    				strResult += "8";
    			else if (separated[i].equals("KM"))
    				strResult += "9";
    			else if (separated[i].equals("ML"))
    				strResult += "-";

    		}
        }
		
		return Utils.getInt(strResult);
	}

	public int getGiftMonter() {
		return giftMonter;
	}

	public static void setGiftMonter(int pGiftMonter) {
		giftMonter = pGiftMonter;
		preferences.edit().putInt("giftMonter", pGiftMonter).commit();
	}

	public int getGiftStamina() {
		return giftStamina;
	}

	public static void setGiftStamina(int pGiftStamina) {
		giftStamina = pGiftStamina;
		preferences.edit().putInt("giftStamina", pGiftStamina).commit();
	}

	public int getGiftBattlePoint() {
		return giftBattlePoint;
	}

	public static void setGiftBattlePoint(int pGiftBattlePoint) {
		giftBattlePoint = pGiftBattlePoint;
		preferences.edit().putInt("giftBattlePoint", pGiftBattlePoint).commit();
	}

	public static boolean setFlag(int flag) {
		preferences.edit().putInt("flag", flag).commit();
		return true;
	}

	public int getFlag() {
		return flag;
	}

	public int getTutorial() {
		return tutorial;
	}

	/**
	 * If decryption throws, strId keeps "-1" and that value goes to Utils.getInt.
	 */
	public int getIdPlayer() {
		String strId = "-1";
		try {
			strId = MCrypt.decrypt("YOUR_SECRET_KEY", Id);
		} catch (Exception e) {

			e.printStackTrace();
		}

		return Utils.getInt(strId);
	}

	/**
	 * Encrypts the id, stores the result in the static field and commits it. If encryption throws,
	 * the previous Id value is what gets written.
	 */
	public static boolean addUser(int id) {
		try {
			Id = MCrypt.encrypt("YOUR_SECRET_KEY", String.valueOf(id));
		} catch (Exception e) {

			e.printStackTrace();
		}
		preferences.edit().putString("Id", Id).commit();
		return true;
	}

	public int getTimeStamina() {
		return timeStamina;
	}

	/**
	 * Caps the value at config.TOKEN_TIME_COUNT in memory only; the stored preference is left
	 * unchanged.
	 */
	public int getTimeToken() {
		if (timeToken > config.TOKEN_TIME_COUNT)
			timeToken = config.TOKEN_TIME_COUNT;
		return timeToken;
	}

	/**
	 * Decodes tokenString again on every call, so this always reflects the last addToken or
	 * addStringToken.
	 */
	public int getToken() {
		token = convertInt(tokenString);
		return token;
	}

	public String getStringStamina() {
		return staminaString;
	}

	public String getStringToken() {
		return tokenString;
	}

	public int getStaminar() {
		stamina = convertInt(staminaString);
		return stamina;
	}

	/**
	 * Caps the stored countdown at config.STAMINA_TIME_COUNT; there is no lower bound, so negative
	 * values are saved as given.
	 */
	public boolean addTimeStaminar(int id) {
		timeStamina = id > config.STAMINA_TIME_COUNT ? config.STAMINA_TIME_COUNT : id;
		preferences.edit().putInt("timeStamina", timeStamina).commit();
		return true;
	}

	public boolean addTimeToken(int id) {
		timeToken = id > config.TOKEN_TIME_COUNT ? config.TOKEN_TIME_COUNT : id;
		preferences.edit().putInt("timeToken", timeToken).commit();
		return true;
	}

	public boolean addTutorial(int id) {
		tutorial = id;
		preferences.edit().putInt("tutorial", tutorial).commit();
		return true;
	}

	/**
	 * Stamina is persisted only as its token string; a negative amount is stored as 0.
	 */
	public boolean addStaminar(int id) {
		addStringSta(convertStr(id < 0 ? 0 : id));
		return true;
	}

	public boolean addStringToken(String id) {
		tokenString = id;
		preferences.edit().putString("tokenString", tokenString).commit();
		return true;
	}

	public boolean addStringSta(String id) {
		staminaString = id;
		preferences.edit().putString("staminaString", staminaString).commit();
		return true;
	}

	public boolean addToken(int id) {
		addStringToken(convertStr(id < 0 ? 0 : id));
		return true;
	}

	public int getCountStamina() {
		return countStamina;
	}

	public int getCountToken() {
		return countToken;
	}

	public boolean addCountStamina(int status) {
		countStamina = status;
		preferences.edit().putInt("countstamina", countStamina).commit();
		return true;
	}

	public boolean addcountToken(int status) {
		countToken = status;
		preferences.edit().putInt("counttoken", countToken).commit();
		return true;
	}

	public int getBbsRevision() {
		return bbsRevision;
	}
	
	/**
	 * Only raises the value: an equal or lower revision is ignored and nothing is written.
	 */
	public static void setBbsRevision(int pBbsRevision) {
		if(pBbsRevision > bbsRevision) {
			bbsRevision = pBbsRevision;
			preferences.edit().putInt("bbsRevision", pBbsRevision).commit();
		}
	}
	
	public int getMsgRevision() {
		return msgRevision;
	}
	
	public static void setMsgRevision(int pMsgRevision) {
		if(pMsgRevision > msgRevision) {
			msgRevision = pMsgRevision;
			preferences.edit().putInt("msgRevision", pMsgRevision).commit();
		}
	}
	
	public int getBattleRevision() {
		return battleRevision;
	}
	
	/**
	 * Unlike the bbs and msg setters, this one overwrites the value unconditionally.
	 */
	public static void setBattleRevision(int pBattleRevision) {
		battleRevision = pBattleRevision;
		preferences.edit().putInt("battleRevision", pBattleRevision).commit();
	}

	public int getInvite() {
		return invite;
	}

	public static void setInvite(int pInvite) {
		invite = pInvite;
		preferences.edit().putInt("invite", pInvite).commit();
	}
	
	public int getBbsOldRevision() {
		return bbsOldRevision;
	}
	
	/**
	 * Keeps the lowest revision seen: a new value is accepted only if it is smaller, or if the
	 * stored value is the -1 sentinel.
	 */
	public static void setBbsOldRevision(int pBbsOldRevision) {
		if(pBbsOldRevision < bbsOldRevision || bbsOldRevision == -1) {
			bbsOldRevision = pBbsOldRevision;
			preferences.edit().putInt("bbsOldRevision", pBbsOldRevision).commit();
		}
	}
	
	public int getMsgOldRevision() {
		return msgOldRevision;
	}
	
	public static void setMsgOldRevision(int pMsgOldRevision) {
		if(pMsgOldRevision < msgOldRevision || msgOldRevision == -1) {
			msgOldRevision = pMsgOldRevision;
			preferences.edit().putInt("msgOldRevision", pMsgOldRevision).commit();
		}
	}
	
	public static void setChangeFriendTime() {
		Calendar c = Calendar.getInstance();
		// Stores the current hour number, for example 1000 for the thousandth whole hour since the
		// epoch.
		long now = c.getTimeInMillis() / DEFAULT_TIME;
		changeFriendTime = now;
		preferences.edit().putLong("changeFriendTime", changeFriendTime).commit();
	}
	
	public boolean isChangeTeam() {
		boolean result = false;
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis() / DEFAULT_TIME;
		// Strictly greater than TIME_RANG: with changeFriendTime at 100, hour 112 gives 12 and
		// returns false, while hour 113 returns true.
		if(now - changeFriendTime > TIME_RANG) {
			result  = true;
		}
		
		
		return result;
	}
	
	public int getBaseTime() {
		return baseTime;
	}
	
	public static void setBaseTime(int pBaseTime) {
		baseTime = pBaseTime;
		preferences.edit().putInt("baseTime", pBaseTime).commit();
	}
	
	public int getOldTime() {
		return oldTime;
	}
	
	public static void setOldTime(int pOldTime) {
		oldTime = pOldTime;
		preferences.edit().putInt("oldTime", pOldTime).commit();
	}
	
	public int getOldTimeToken() {
		return oldTimeToken;
	}
	
	public static void setOldTimeToken(int pOldTimeToken) {
		oldTimeToken = pOldTimeToken;
		preferences.edit().putInt("oldTimeToken", pOldTimeToken).commit();
	}
	
	public String getTimeTokenView() {
		return timeTokenView;
	}
	
	public static void setTimeTokenView(String pTimeTokenView) {
		timeTokenView = pTimeTokenView;
		preferences.edit().putString("timeTokenView", pTimeTokenView).commit();
	}
	
	public String getTimeStaminaView() {
		return timeStaminaView;
	}
	
	public static void setTimeStaminaView(String pTimeStaminaView) {
		timeStaminaView = pTimeStaminaView;
		preferences.edit().putString("timeStaminaView", pTimeStaminaView).commit();
	}
	
	public int getReplyNum() {
		return 0;
	}
	
	/**
	 * Adds the argument as a change rather than setting a total, with a floor of zero; for example
	 * 3 plus -5 gives -2, which is stored as 0.
	 */
	public static void setReplyNum(int pReplyNum) {
		replyNum += pReplyNum;
		if(replyNum < 0) {
			replyNum = 0;
		}
		preferences.edit().putInt("replyNum", replyNum).commit();
	}
	
	public int getBattleHistoryNum() {
		return 0;
	}
	
	public static void setBattleHistoryNum(int pBattleHistoryNum) {
		battleHistoryNum += pBattleHistoryNum;
		if(battleHistoryNum < 0) {
			battleHistoryNum = 0;
		}
		preferences.edit().putInt("battleHistoryNum", battleHistoryNum).commit();
	}
	
	public int getLang() {
		return lang;
	}
	
	public static void setLang(int pLang) {
		lang = pLang;
		preferences.edit().putInt("lang", lang).commit();
	}
	
	public int getErrId() {
		return errId;
	}
	
	public static void setErrId(int pErrId) {
		errId = pErrId;
		preferences.edit().putInt("errId", errId).commit();
	}
	
	public String getStageRevision() {
		return "2100-01-01";
	}
	
	/**
	 * Null or empty input is ignored; otherwise the value is stored when check is true or when
	 * comparatorDate finds it later than the current one.
	 */
	public static void setStageRevision(String pStageRevision, boolean check) {
		if(pStageRevision != null && pStageRevision.length() > 0) {
			if(check || comparatorDate(stageRevision, pStageRevision)) {
				stageRevision = pStageRevision;
				preferences.edit().putString("stageRevision", stageRevision).commit();
			}
		}
	}
	
	public String getStageBattleRevision() {
		return "2100-01-01";
	}
	
	public static void setStageBattleRevision(String pStageBattleRevision, boolean check) {
		if(pStageBattleRevision != null && pStageBattleRevision.length() > 0) {
			if(check || comparatorDate(stageBattleRevision, pStageBattleRevision)) {
				stageBattleRevision = pStageBattleRevision;
				preferences.edit().putString("stageBattleRevision", stageBattleRevision).commit();
			}
		}
	}
	
	public String getSkillRevision() {
		return skillRevision;
	}
	
	/**
	 * Stored only when comparatorDate accepts it, with no way to bypass that check, so this value
	 * can only be replaced by one that compares later.
	 */
	public static void setSkillRevision(String pSkillRevision) {
		if(pSkillRevision != null && pSkillRevision.length() > 0) {
			if(comparatorDate(skillRevision, pSkillRevision)) {
				skillRevision = pSkillRevision;
				preferences.edit().putString("skillRevision", skillRevision).commit();
			}
		}
	}
	
	public String getPassSkillRevision() {
		return passSkillRevision;
	}
	
	public static void setPassSkillRevision(String pPassSkillRevision) {
		if(pPassSkillRevision != null && pPassSkillRevision.length() > 0) {
			if(comparatorDate(passSkillRevision, pPassSkillRevision)) {
				passSkillRevision = pPassSkillRevision;
				preferences.edit().putString("passSkillRevision", passSkillRevision).commit();
			}
		}
	}
	
	/**
	 * Returns true when date1 cannot be parsed, or when both parse and date1 is earlier. If only
	 * Date2 fails to parse, or the dates are equal, it returns false.
	 */
	private static boolean comparatorDate(String date1, String Date2) {
		boolean result = false;
		Date mdate = stringToDate(date1, "yyyy-MM-dd HH:mm:ss");
		Date mdate1 = stringToDate(Date2, "yyyy-MM-dd HH:mm:ss");
		// Both dates are parsed with a pattern that includes a time of day, so a date-only value
		// such as "1970-01-01" gives null here and any new value is accepted.
		if(mdate == null) {
			result = true;
		} else {
			if(mdate1 != null) {
				if(mdate.compareTo(mdate1) < 0) {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * The ParsePosition overload of parse returns null on a mismatch instead of throwing, and any
	 * text after the matched part is ignored.
	 */
	@SuppressLint("SimpleDateFormat")
	   private static Date stringToDate(String aDate, String aFormat) {
	      if (aDate == null)
	         return null;
	      ParsePosition pos = new ParsePosition(0);
	      SimpleDateFormat simpledateformat = new SimpleDateFormat(aFormat);
	      Date stringDate = simpledateformat.parse(aDate, pos);
	      return stringDate;
	   }
	
	public boolean isDeleteImage() {
		return deleteImage;
	}
	
	public static void setDeleteImage(boolean pDeleteImage) {
		preferences.edit().putBoolean("deleteImage", pDeleteImage).commit();
		deleteImage = pDeleteImage;
	}
	
	/**
	 * All keys are written through one editor and a single commit, so a saved result is stored as
	 * one group; passing null marks it as absent with type -1.
	 */
	public static void saveBattleResult(BattleResult battleResult) {
		SharedPreferences.Editor editor = preferences.edit();
		if(battleResult == null) {
			editor.putInt("type", -1);
			editor.putInt("result", 0);
			editor.putInt("idStage", 0);
			editor.putInt("addSumItem", 0);
			editor.putInt("addSumItemHp", 0);
			editor.putInt("coinBonusRate", 0);
			editor.putString("listMonsterId", "");
			editor.putString("getMonsterId", "");
		} else {
			editor.putInt("type", battleResult.getType());
			editor.putInt("result", battleResult.getResult());
			editor.putInt("idStage", battleResult.getIdStage());
			editor.putInt("addSumItem", battleResult.getAddSumItem());
			editor.putInt("addSumItemHp", battleResult.getAddSumItemHp());
			editor.putInt("coinBonusRate", battleResult.getCoinBonusRate());
			editor.putString("listMonsterId", battleResult.getListMonsterId());
			editor.putString("getMonsterId", battleResult.getGetMonsterId());
		}
		
		editor.commit();
	}
	
	public BattleResult getBattleResult() {
		int type = preferences.getInt("type", -1);
		BattleResult battleResult;
		// A type of -1, which is both the default and the value written for a null save, means no
		// stored result, so null is returned.
		if(type == -1) {
			battleResult = null;
		} else {
			battleResult = new BattleResult();
			battleResult.setType(type);
			battleResult.setResult(preferences.getInt("result", -1));
			battleResult.setIdStage(preferences.getInt("idStage", 0));
			battleResult.setAddSumItem(preferences.getInt("addSumItem", 0));
			battleResult.setAddSumItemHp(preferences.getInt("addSumItemHp", 0));
			battleResult.setCoinBonusRate(preferences.getInt("coinBonusRate", 0));
			battleResult.setListMonsterId(preferences.getString("listMonsterId", ""));
			battleResult.setGetMonsterId(preferences.getString("getMonsterId", ""));
		}
		return battleResult;
	}
	
	/**
	 * Private because it is used only by the constructor's migration step to record that the step
	 * has run.
	 */
	private void setChangeFlag (int changeFlag) {
		this.changeFlag = changeFlag;
		preferences.edit().putInt("changeFlag", this.changeFlag).commit();
	}
	
	public int getBuySmsType() {
		return buySmsType;
	}
	
	public static void setBuySmsType(int pBuySmsType) {
		buySmsType = pBuySmsType;
		preferences.edit().putInt("buySmsType", buySmsType).commit();
	}
	
	public String getIdApp() {
		return idApp;
	}
	
	public static void setIdApp(String pIdApp) {
		idApp = pIdApp;
		preferences.edit().putString("idApp", idApp).commit();
	}
	
	public String getSendSmsType() {
		return sendSmsType;
	}
	
	public static void setSendSmsType(String sendSms) {
		sendSmsType = sendSms;
		preferences.edit().putString("sendSmsType", sendSmsType).commit();
	}
	
	
	
	public String getBuyCount() {
		return buyCount;
	} 
	
	public static void setBuyCount(String pBuyCount) {
		buyCount = pBuyCount;
		preferences.edit().putString("buyCount", buyCount).commit();
	}
	
	public boolean isMailRegister() {
		return mailRegister;
	}
	
	public static void setMailRegister(boolean pMailRegister) {
		mailRegister = pMailRegister;
		preferences.edit().putBoolean("mailRegister", mailRegister).commit();
	}

}
