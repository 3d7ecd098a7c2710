/*
 * Holds the game's master data from the server and turns it into model objects for stages,
 * monsters, enemy teams, friends, help, topics, news and gifts. getAlldata must run first: it cuts
 * the server JSON into named blocks and keeps each one compressed in a byte array, and later
 * getters decompress a block, walk its rows (many loops start at row 1) and usually clear the
 * parsed array again. Built results stay in fields and LRU caches (stage lists, monster objects,
 * enemy teams, fragment ids), so later calls reuse them until a flag or a null field forces a
 * rebuild. update and getHelpInfo(Handler) send requests through JsonAnalysis and answer through
 * Handlers, and the help getters depend on the help response having arrived. Much of the work
 * reads and writes shared static state in MonterActivity, such as the SQLite helpers, the current
 * user and the settings.
 */
package com.lantario.entitty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.object.BonusMonster;
import com.lantario.object.HelpCategory;
import com.lantario.object.HelpContent;
import com.lantario.object.MonsterGacha;
import com.lantario.object.ObjBattleHistory;
import com.lantario.object.ObjBattleInfo;
import com.lantario.object.ObjFriend;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjNews;
import com.lantario.object.ObjSkill;
import com.lantario.object.ObjStage;
import com.lantario.object.ObjStageBattle;
import com.lantario.object.ObjStageBattleList;
import com.lantario.object.ObjStageCategory;
import com.lantario.object.ObjTopics;
import com.lantario.object.ObjUser;
import com.lantario.object.ObjUserPresent;
import com.lantario.object.ObjUserStage;
import com.lantario.sqllite.BattleHistorySqllite;
import com.lantario.sqllite.CheckUser;
import com.lantario.sqllite.MySQLiteHelper;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.StageListDetailView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.andengine.util.adt.cache.LRUCache;
import org.andengine.util.math.MathUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// -----------------------------------------------
// Class get all data.
// -----------------------------------------------
@SuppressLint("UseSparseArrays")
public class MasterData implements Serializable {

	/**
	 * List of images to fetch, rebuilt by getListUrlDownloadImage; each DataObj pairs a server URL
	 * with a local path and a minimum file size.
	 */
	public List<DataObj> urlDownloadImage;
	/**
	 * Gacha banner names in the order they are read; getListUrlDownloadImage appends five names
	 * per call and never clears the list, so a second call leaves ten entries.
	 */
	public ArrayList<String> listBanner = new ArrayList<String>();
	public ArrayList<ObjNews> newsList;
	public ArrayList<ObjTopics> topicsList;
	public ArrayList<HelpCategory> helpMainList;
	public BonusMonster bonusMonster;
	public ArrayList<ObjMonter> friendTeamMonter;
	/**
	 * Sent back unchanged as "index" in the success message of handlerLoadData.
	 */
	public int index = 0;
	public ArrayList<ObjBattleHistory> shortBattleHistoryList;
	public ArrayList<ObjNews> shortNewsList;
	/**
	 * Replaced with a fresh list by getUserPresent on each getAlldata call.
	 */
	public ArrayList<ObjUserPresent> objUserPresents = null;
	/**
	 * When true, the next getListFriendWidthPlay call rebuilds mListPlay even if it exists; that
	 * call sets the flag back to false.
	 */
	public boolean boldListFriend = true;
	/**
	 * Compressed JSON text of one server block each, made by Utils.compress in getAlldata and
	 * turned back into text by Utils.decompress whenever the block is read, so only the compressed
	 * form is kept between uses.
	 */
	public byte[] mBytetStagecategory;
	public byte[] mBytetStageBattle;
	public byte[] mBytetPassSkill;
	public byte[] mBytetSkill;
	public byte[] mBytetListStage;
	public byte[] mBytetFragment;
	/**
	 * Cache for getFriendList(UserData); it is reused until it is set back to null.
	 */
	public ArrayList<ObjFriend> sListObjFriend = null;
	public ArrayList<ObjFriend> mListFriendRequest = null;
	/**
	 * Created in the constructor; getAlldata hands it the whole server response and
	 * getShortBattleHistoryList reads the history from it.
	 */
	public BattleHistorySqllite historySqllite;
	private static final long serialVersionUID = -5772346711841405471L;
	/**
	 * Null until getCategoryList builds it; after that getCategoryList only refreshes the clear
	 * flags of the entries.
	 */
	private ArrayList<ObjStageCategory> mListCategory = null;
	public Context mContext;
	/**
	 * Set by setFriendTeamMonter and read by handlerLoadFriendData when the friend's data arrives.
	 */
	private UserData friendData;
	private Handler friendDataOk;
	private ArrayList<MonsterGacha> gachas;
	private ArrayList<Integer> mSelectListBattle = new ArrayList<Integer>();
	/**
	 * Current request object; update and getHelpInfo(Handler) each replace it, and the response
	 * handlers parse through whichever one was made last.
	 */
	public JsonAnalysis jsonAnalysis;
	/**
	 * Set through setUserId; sent as the user id of requests and matched against the read and
	 * present flags in getShortNewsList.
	 */
	private int userId;
	private byte[] mBytetShortNewsList;
	private byte[] mBytetTopicsList;
	private byte[] mByteGachaList;
	private static String GET_HELP_INFO = "getHelpCategory/";
	private byte[] mBytetHelpCategory;
	private byte[] mBytetHelpContent;
	private byte[] mBytetListUser;
	private byte[] mBytetMobamon;
	/**
	 * Length of the mobamon array as counted in getAlldata, row 0 included.
	 */
	private int mMonsterCount = 0;
	private List<HelpCategory> helpCategories = null;
	private List<HelpContent> helpContents = null;
	private ArrayList<ObjFriend> mListPlay = null;
	private Handler UpdateOk;
	private Handler getHelpOk;
	private static String FUNCTION_NAME = "getAllData/";
	/**
	 * Per bonus monster id, the fragment ids found in the fragment block and the monster's name;
	 * filled by getBonusInfo so the block is searched only once per monster.
	 */
	private Map<Integer, ArrayList<Integer>> mapListFragmentId = new HashMap<Integer, ArrayList<Integer>>();
	private Map<Integer, String> mapListFragmentName = new HashMap<Integer, String>();
	/**
	 * Stage lists per category id, filled by getStage(JsonAnalysis, String, int); the LRU cache
	 * holds up to 60 categories, and an evicted category reads as not cached again.
	 */
	private LRUCache<Integer, ObjStageCategory> StageList = new LRUCache<Integer, ObjStageCategory>(
			60);
	/**
	 * Monster objects by mobamon id, up to 400, filled by getMonterAttachDispute.
	 */
	private LRUCache<Integer, ObjMonter> mapListMonster = new LRUCache<Integer, ObjMonter>(
			400);

	/**
	 * This method is performed when all data is downloaded server.
	 * 
	 * @param data
	 *            json data is downloaded server.
	 */
	public void getAlldata(String data) {
		// Each block is cut out of the response by key, compressed and kept. The order matters
		// where a later step reads an earlier result: the skill saves below come after their
		// bytes, and getListFriendWidthPlay decompresses the user and monster blocks stored above.
		String mStrStagecategory = Utils.getStringBlogJson(data,
				"stagecategory");
		mBytetStagecategory = Utils.compress(mStrStagecategory);

		String mStrmListStage = Utils
				.getStringBlogJson(data, "stage");
		mBytetListStage = Utils.compress(mStrmListStage);

		String mStrStageBattle = Utils.getStringBlogJson(data,
				"stagebattle");
		mBytetStageBattle = Utils.compress(mStrStageBattle);
		String mStrtMobamon = Utils.getStringBlogJson(data,
				"mobamon");
		mBytetMobamon = Utils.compress(mStrtMobamon);
		// The monster block is parsed here only to count its rows; the parsed array is cleared at
		// once and just the compressed text stays.
		JSONArray mlistMobamon = Utils.getJsonArray(mStrtMobamon,
				"mobamon");
		if (mlistMobamon != null) {
			mMonsterCount = mlistMobamon.length();
			JsonAnalysis.jsonObjectClearArray(mlistMobamon);
		}

		String mStrtSkill = Utils.getStringBlogJson(data,
				"skill");
		mBytetSkill = Utils.compress(mStrtSkill);
		// Runs right after mBytetSkill is assigned and hands over the shared master data object
		// held by MonterActivity.
		MonterActivity.mStageSQL.saveSkill(MonterActivity.mMasterdata);

		String mStrtPassSkill = Utils.getStringBlogJson(data,
				"passskill");
		mBytetPassSkill = Utils.compress(mStrtPassSkill);
		MonterActivity.mStageSQL.savePassSkill(MonterActivity.mMasterdata);

		String mStrListUser = Utils.getStringBlogJson(data,
				"userinfoleader");
		mBytetListUser = null;
		mBytetListUser = Utils.compress(mStrListUser);

		String mStrListFragment = Utils.getStringBlogJson(data,
				"fragment");
		mBytetFragment = Utils.compress(mStrListFragment);

		String mStrTopicsList = Utils.getStringBlogJson(data,
				"topicsList");
		mBytetTopicsList = Utils.compress(mStrTopicsList);
		
		
		String mStrShortNewsList = Utils.getStringBlogJson(data,
				"shortNewsList");
		mBytetShortNewsList = Utils.compress(mStrShortNewsList);		
		
		String mStrGachaList = Utils.getStringBlogJson(data,
				"gachabanner");
		mByteGachaList = Utils.compress(mStrGachaList);
		
		// The battle history store gets the whole response, not a single block.
		historySqllite.updateLocal(data);

		// boldListFriend is true on a fresh object, so this first call builds the play list from
		// the user and monster blocks just stored; later calls get the cached list until the flag
		// is set again.
		getListFriendWidthPlay(MonterActivity.mCheckUser.getIdPlayer());
		String mStrUserPresent = Utils.getStringBlogJson(data,
				"resultpresent");
		// Gifts are parsed straight from the text block and are not kept compressed.
		getUserPresent(mStrUserPresent);
	}

	/**
	 * Get information file url Server and file local path.
	 */
	public void getListUrlDownloadImage() {

		/******** get info 1. Monster Mobamon ********/
		urlDownloadImage = new ArrayList<DataObj>();
		// Each section below decompresses one block, builds a DataObj per image and clears the
		// parsed array. An entry is queued only when isInFolder confirms the file name stays
		// inside the target folder, so a name like "../x.png" is left out.
		JSONArray mListUser = Utils.getJsonArray(
				Utils.decompress(mBytetListUser), "userinfoleader");
		int count;
		String avataName, fullAvataName;
		String path, server;

		if (mListUser != null) {
			count = mListUser.length();
			// Row 0 of the user block is not read; each remaining row gives two images, the small
			// avatar and the full picture, with separate folders and minimum sizes.
			for (int i = 1; i < count; i++) {

				avataName = getUserInfo(mListUser, i,
						Utils.getMonterAvataType());
				path = "mnt/sdcard/app/tmp/.monster/monster/" + avataName;
				// The URL is built from the image name and Utils.ScreenType, so each screen type
				// asks for its own server image.
				server = "http://game-server.example/mmdus/downloadImage/getMonsterImage"
						+ "/name/" + avataName + "/screen_type/"
						+ Utils.ScreenType;
				DataObj dataObj = new DataObj();
				dataObj.setServerPath(server);
				dataObj.setLocalPath(path);
				dataObj.setMinFileSize(Utils.MinMonsterAvatarImageFileSize);
				if (isInFolder("mnt/sdcard/app/tmp/.monster/monster/", avataName)) {
					urlDownloadImage.add(dataObj);
				}
				fullAvataName = getUserInfo(mListUser, i,
						Utils.getMonterAvataFullType());
				path = "mnt/sdcard/app/tmp/.monster/monsterfull/" + fullAvataName;

				server = "http://game-server.example/mmdus/downloadImage/getMonsterImageFull"
						+ "/name/" + fullAvataName + "/screen_type/"
						+ Utils.ScreenType;

				dataObj = new DataObj();
				dataObj.setServerPath(server);
				dataObj.setLocalPath(path);
				dataObj.setMinFileSize(Utils.MinFullMonsterImageFileSize);
				if (isInFolder("mnt/sdcard/app/tmp/.monster/monsterfull/", fullAvataName)) {
					urlDownloadImage.add(dataObj);
				}
			}
		}

		JsonAnalysis.jsonObjectClearArray(mListUser);

		/******** get info 2. Stage Category & Stage Battle ********/
		JSONArray mListStagecategory = Utils.getJsonArray(
				Utils.decompress(mBytetStagecategory),
				"stagecategory");
		if (mListStagecategory != null) {
			count = mListStagecategory.length();
			// Each stage category row from row 1 gives its avatar and its battle background image.
			for (int i = 1; i < count; i++) {
				avataName = Utils.getData(mListStagecategory, i,
						"stage_avata");

				path = "mnt/sdcard/app/tmp/.monster/stages/" + avataName;
				server = "http://game-server.example/mmdus/downloadImage/getStageImage"
						+ "/name/" + avataName + "/screen_type/"
						+ Utils.ScreenType;

				DataObj dataObj1 = new DataObj();

				dataObj1.setServerPath(server);
				dataObj1.setLocalPath(path);
				dataObj1.setMinFileSize(Utils.MinStageAvatarImageFileSize);
				if (isInFolder("mnt/sdcard/app/tmp/.monster/stages/", avataName)) {
					urlDownloadImage.add(dataObj1);
				}

				// Battle background image
				avataName = Utils.getData(mListStagecategory, i,
						"stage_battle_background");

				String pathBackground = "mnt/sdcard/app/tmp/.monster/battle/" + avataName;
				server = "http://game-server.example/mmdus/downloadImage/getBattleImage"
						+ "/name/" + avataName + "/screen_type/"
						+ Utils.ScreenType;
				DataObj dataObj = new DataObj();
				dataObj.setServerPath(server);
				dataObj.setLocalPath(pathBackground);
				dataObj.setMinFileSize(Utils.MinBattleBackGroundImageFileSize);
				if (isInFolder("mnt/sdcard/app/tmp/.monster/battle/", avataName)) {
					urlDownloadImage.add(dataObj);
				}

			}

		}

		JsonAnalysis.jsonObjectClearArray(mListStagecategory);

		/******** get info 3. topics image ********/
		JSONArray mTopicsList = Utils.getJsonArray(
				Utils.decompress(mBytetTopicsList), "topicsList");
		if (mTopicsList != null) {
			count = mTopicsList.length();
			for (int i = 1; i < count; i++) {
				avataName = getTopics(mTopicsList, i,
						"tp_banner");

				// A topic without a banner has the text "null" here and gets no download entry.
				if (!avataName.equals("null")) {
					path = "mnt/sdcard/app/tmp/.monster/topicsBanner/" + avataName;
					// Topic banners also carry the user's language from mCheckUser in the URL.
					server = "http://game-server.example/mmdus/downloadImage/getTopicsImage"
							+ "/name/" + avataName + "/screen_type/"
							+ Utils.ScreenType + "/language/"
							+ MonterActivity.mCheckUser.getLang();
					DataObj dataObj = new DataObj();
					dataObj.setServerPath(server);
					dataObj.setLocalPath(path);
					dataObj.setMinFileSize(Utils.MinTopicImageFileSize);
					if (isInFolder("mnt/sdcard/app/tmp/.monster/topicsBanner/", avataName)) {
						urlDownloadImage.add(dataObj);
					}
				}
			}

		}

		JsonAnalysis.jsonObjectClearArray(mTopicsList);

		// Gacha images come from five fixed columns of row 1 rather than from a loop over rows.
		JSONArray mGachaList = Utils.getJsonArray(
				Utils.decompress(mByteGachaList), "gachabanner");

		/******** get info 4. gacha image ********/
		avataName = Utils.getData(mGachaList, 1, "rare_gacha_1");
		// The name is added to listBanner whether or not the download entry is queued.
		listBanner.add(avataName);
		path = "mnt/sdcard/app/tmp/.monster/gachaAvatar/" + avataName;
		server = "http://game-server.example/mmdus/downloadImage/getGachaBackGroup"
				+ "/name/" + avataName + "/screen_type/" + Utils.ScreenType
				+ "/lang/" + MonterActivity.mCheckUser.getLang();
		DataObj dataObj1 = new DataObj();
		dataObj1.setServerPath(server);
		dataObj1.setLocalPath(path);
		dataObj1.setMinFileSize(Utils.MinGachaImageFileSize);
		if (isInFolder("mnt/sdcard/app/tmp/.monster/gachaAvatar/", avataName)) {
			urlDownloadImage.add(dataObj1);
		}

		avataName = Utils.getData(mGachaList, 1, "rare_gacha_2");
		listBanner.add(avataName);
		path = "mnt/sdcard/app/tmp/.monster/gachaAvatar/" + avataName;
		server = "http://game-server.example/mmdus/downloadImage/getGachaBackGroup"
				+ "/name/" + avataName + "/screen_type/" + Utils.ScreenType
				+ "/lang/" + MonterActivity.mCheckUser.getLang();
		DataObj dataObj2 = new DataObj();
		dataObj2.setServerPath(server);
		dataObj2.setLocalPath(path);
		dataObj2.setMinFileSize(Utils.MinGachaImageFileSize);
		if (isInFolder("mnt/sdcard/app/tmp/.monster/gachaAvatar/", avataName)) {
			urlDownloadImage.add(dataObj2);
		}

		avataName = Utils.getData(mGachaList, 1, "rare_gacha_3");
		listBanner.add(avataName);
		path = "mnt/sdcard/app/tmp/.monster/gachaAvatar/" + avataName;
		server = "http://game-server.example/mmdus/downloadImage/getGachaBackGroup"
				+ "/name/" + avataName + "/screen_type/" + Utils.ScreenType
				+ "/lang/" + MonterActivity.mCheckUser.getLang();
		DataObj dataObj3 = new DataObj();
		dataObj3.setServerPath(server);
		dataObj3.setLocalPath(path);
		dataObj3.setMinFileSize(Utils.MinGachaImageFileSize);
		if (isInFolder("mnt/sdcard/app/tmp/.monster/gachaAvatar/", avataName)) {
			urlDownloadImage.add(dataObj3);
		}

		avataName = Utils.getData(mGachaList, 1, "friend_banner");
		listBanner.add(avataName);
		path = "mnt/sdcard/app/tmp/.monster/gachaAvatar/" + avataName;
		server = "http://game-server.example/mmdus/downloadImage/getGachaBackGroup"
				+ "/name/" + avataName + "/screen_type/" + Utils.ScreenType
				+ "/lang/" + MonterActivity.mCheckUser.getLang();
		DataObj dataObj = new DataObj();
		dataObj.setServerPath(server);
		dataObj.setLocalPath(path);
		dataObj.setMinFileSize(Utils.MinGachaImageFileSize);
		if (isInFolder("mnt/sdcard/app/tmp/.monster/gachaAvatar/", avataName)) {
			urlDownloadImage.add(dataObj);
		}
		avataName = Utils.getData(mGachaList, 1, "gacha11_banner");
		listBanner.add(avataName);
		path = "mnt/sdcard/app/tmp/.monster/gachaAvatar/" + avataName;
		server = "http://game-server.example/mmdus/downloadImage/getGachaBackGroup"
				+ "/name/" + avataName + "/screen_type/" + Utils.ScreenType
				+ "/lang/" + MonterActivity.mCheckUser.getLang();
		DataObj dataObj4 = new DataObj();
		dataObj4.setServerPath(server);
		dataObj4.setLocalPath(path);
		dataObj4.setMinFileSize(Utils.MinGachaImageFileSize);
		if (isInFolder("mnt/sdcard/app/tmp/.monster/gachaAvatar/", avataName)) {
			urlDownloadImage.add(dataObj4);
		}

		JsonAnalysis.jsonObjectClearArray(mGachaList);
	}

	/**
	 * Checks that the file name resolves to a file inside the folder.
	 */
	private static boolean isInFolder(String folder, String name) {
		// Both paths are made canonical so that ".." parts are resolved before the compare, and a
		// name passes only when the result lies strictly below the folder. Example: folder
		// a/stages with "x.png" gives a/stages/x.png and passes; "../x.png" gives a/x.png and
		// fails; "." gives the folder itself and fails because the prefix ends in a separator.
		try {
			File base = new File(folder).getCanonicalFile();
			File target = new File(base, String.valueOf(name))
					.getCanonicalFile();
			return target.getPath().startsWith(
					base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Delete file and directory on Local.
	 * 
	 * @param folderSuggest
	 *            File path need delete.
	 * @return always true.
	 */
	public boolean deleteDirectory(File folderSuggest) {
		// Recurses into subfolders first because File.delete removes only empty directories; each
		// delete result is ignored, so a file that cannot be removed leaves its parent in place
		// without any sign in the return value.
		if (folderSuggest.exists()) {
			File[] files;
			files = folderSuggest.listFiles();
			// listFiles returns null on an I/O error or when the path is not a directory; then
			// only the path itself is deleted.
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
			folderSuggest.delete();
			return true;
		}

		return true;
	}

	/**
	 * Stores the help categories and contents from the loaded data.
	 */
	private void getHelpInfo() {

		// Expects jsonAnalysis to hold the help response already, as handlerLoadHelp sets it; each
		// list is turned back into JSON text under its root key and compressed for getHelpCategory
		// and getHelpContent, and the parsed objects are cleared.
		jsonAnalysis.AnalysisData("helpcategory");
		List<JSONObject> mListHelpCategory = jsonAnalysis.getListData(null);
		String mStrListHelpCategory = Utils.convertStringToJsonFomat(
				mListHelpCategory, "helpcategory");
		mBytetHelpCategory = Utils.compress(mStrListHelpCategory);
		JsonAnalysis.jsonObjectClearList(mListHelpCategory);

		jsonAnalysis.AnalysisData("helpcontent");
		List<JSONObject> mListHelpContent = jsonAnalysis.getListData(null);
		String mStrListHelpContent = Utils.convertStringToJsonFomat(
				mListHelpContent, "helpcontent");
		mBytetHelpContent = Utils.compress(mStrListHelpContent);
		JsonAnalysis.jsonObjectClearList(mListHelpContent);
	}

	/**
	 * Requests all user and stage data from the server.
	 * 
	 * @param UpdateOk
	 *            is Handler return.
	 */
	public void update(Handler UpdateOk) {
		// Stores the handler that handlerLoadData will answer, then makes a new JsonAnalysis for
		// this request.
		this.UpdateOk = UpdateOk;
		String _Url = "https://game-server.example/mmdus/monter/" + FUNCTION_NAME;
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		jsonAnalysis.setBview(false);
		jsonAnalysis.addParam("user_id", String.valueOf(userId));

		// The revision numbers kept in mCheckUser are sent; handlerLoadData writes the stage,
		// stage battle, skill and pass skill revisions of the reply back into mCheckUser.
		jsonAnalysis.addParam("revision",
				String.valueOf(MonterActivity.mCheckUser.getBattleRevision()));
		jsonAnalysis.addParam("stage_revision", String
				.valueOf(MonterActivity.mCheckUser.getStageRevision()));

		jsonAnalysis.addParam("stage_battle_revision", String
				.valueOf(MonterActivity.mCheckUser.getStageBattleRevision()));

		jsonAnalysis.addParam("skill_revision",
				String.valueOf(MonterActivity.mCheckUser.getSkillRevision()));

		jsonAnalysis
				.addParam("pass_skill_revision", String
						.valueOf(MonterActivity.mCheckUser
								.getPassSkillRevision()));

		TimeZone tz = TimeZone.getDefault();
		// Raw UTC offset in whole hours, cut toward zero by integer division: +5:30 gives 19800000
		// / 3600000 = 5 and -3:30 gives -3. Daylight saving time is not in it, since getRawOffset
		// leaves it out.
		int TimeZoneOffset = (tz.getRawOffset() / 3600000);
		jsonAnalysis.addParam("region",
				String.valueOf(TimeZoneOffset));
		String uid = "";
		// If getPackageInfo throws, the catch runs before the device id is read, so the request
		// goes out with version 0 and an empty uid.
		int versionCode = 0;
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			versionCode = pInfo.versionCode;
			TelephonyManager mTelephony = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The telephony device id is preferred; when it is null the Android ID from the secure
			// settings is sent instead.
			if (mTelephony.getDeviceId() != null) {
				uid = mTelephony.getDeviceId();
			} else {
				uid = Settings.Secure.getString(mContext
						.getApplicationContext().getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		jsonAnalysis.addParam("version", String.valueOf(versionCode));
		jsonAnalysis.addParam("uid", uid);
		jsonAnalysis.setBview(false);
		// The reply is delivered to handlerLoadData.
		jsonAnalysis.Execute("data", handlerLoadData);

	}

	/**
	 * Requests the help categories and contents from the server.
	 * 
	 * @param UpdateOk
	 *            is Handler return.
	 */
	public void getHelpInfo(Handler UpdateOk) {
		// Unlike update, this request sets setBview(true) and sends only the user id;
		// handlerLoadHelp gets the reply and reports to the handler stored here.
		getHelpOk = UpdateOk;
		String _Url = "http://game-server.example/mmdus/monter/" + GET_HELP_INFO;
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		jsonAnalysis.addParam("user_id", String.valueOf(userId));
		jsonAnalysis.setBview(true);
		jsonAnalysis.Execute("data", handlerLoadHelp);
	}

	@SuppressLint("HandlerLeak")
	final Handler handlerLoadFriendData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The friend's team is read only when the load succeeded; the same ok flag is then
			// passed to the handler given to setFriendTeamMonter, which gets a message in both
			// cases if it was not null.
			boolean isOk = msg.getData().getBoolean("ok");
			if (isOk) {
				friendTeamMonter = friendData.getUserTeamMonter(MasterData.this);
			}
			if (friendDataOk != null) {
				Message msgOk = friendDataOk.obtainMessage();
				Bundle b = new Bundle();
				b.putBoolean("ok", isOk);
				msgOk.setData(b);
				friendDataOk.sendMessage(msgOk);
			}

		}
	};

	@SuppressLint("HandlerLeak")
	final Handler handleRetryHelp = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Called from the server error dialog; it resends whatever request jsonAnalysis holds
			// at that moment, with its parameters, to handlerLoadHelp.
			jsonAnalysis.Execute("data", handlerLoadHelp);
		}
	};

	/**
	 * Handles the server response of update(): stores the revisions and
	 * reports the result to UpdateOk.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handlerLoadData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			// A negative total makes the handler return without telling UpdateOk, so the caller
			// gets no message for that delivery.
			if (total < 0) {
				return;
			}
			// The exeption flag is treated as success here: when it is false, or the data is null
			// or at most one character long, the raw values go to UpdateOk with ok set to that
			// flag and nothing is parsed.
			if (!exeption || data == null || data.length() <= 1) {
				if (UpdateOk != null) {
					Message msgOk = UpdateOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", exeption);
					b.putString("data", data);
					msgOk.setData(b);
					UpdateOk.sendMessage(msgOk);
				}
				return;
			}

			// Only the "result" block is parsed; its row 0 holds the result code and the message,
			// err and url texts read below.
			String strResultblock = Utils.getStringBlogJson(data,
					"result");
			jsonAnalysis.setAnalysisDataToListJson(strResultblock,
					"result");
			String result = jsonAnalysis.getData(0, "result");
			// Codes 9, -1, 0, 8, 2, 10 and every other value but 1 each end with one message to
			// UpdateOk carrying the code; only -1 adds a url, and 0, 10 and the other codes read
			// their text from err instead of message.
			int intResult = Utils.getInt(result);
			// Results other than 1 are reported to UpdateOk; without a
			// receiver the data below is still read and stored.
			if (intResult == 9) {
				String message = jsonAnalysis.getData(0,
						"message");
				if (UpdateOk != null) {
					Message msgOk = UpdateOk.obtainMessage();
					Bundle b = new Bundle();
					b.putString("message", message);
					b.putBoolean("ok", true);
					b.putInt("intResult", intResult);
					msgOk.setData(b);
					UpdateOk.sendMessage(msgOk);
					return;
				}
			} else if (intResult == -1) {
				String message = jsonAnalysis.getData(0,
						"message");
				String url = jsonAnalysis.getData(0, "url");

				if (UpdateOk != null) {
					Message msgOk = UpdateOk.obtainMessage();
					Bundle b = new Bundle();
					b.putString("message", message);
					b.putString("url", url);
					b.putBoolean("ok", true);
					b.putInt("intResult", intResult);
					msgOk.setData(b);
					UpdateOk.sendMessage(msgOk);
					return;
				}
			} else if (intResult == 0) {
				String message = jsonAnalysis.getData(0,
						"err");
				if (UpdateOk != null) {
					Message msgOk = UpdateOk.obtainMessage();
					Bundle b = new Bundle();
					b.putString("message", message);
					b.putBoolean("ok", true);
					b.putInt("intResult", intResult);
					msgOk.setData(b);
					UpdateOk.sendMessage(msgOk);
					return;
				}
			} else if (intResult == 8) {
				String message = jsonAnalysis.getData(0,
						"message");
				if (UpdateOk != null) {
					Message msgOk = UpdateOk.obtainMessage();
					Bundle b = new Bundle();
					b.putString("message", message);
					b.putBoolean("ok", true);
					b.putInt("intResult", intResult);
					msgOk.setData(b);
					UpdateOk.sendMessage(msgOk);
					return;
				}
			} else if (intResult == 2) {
				String message = jsonAnalysis.getData(0,
						"message");
				if (UpdateOk != null) {
					Message msgOk = UpdateOk.obtainMessage();
					Bundle b = new Bundle();
					b.putString("message", message);
					b.putBoolean("ok", true);
					b.putInt("intResult", intResult);
					msgOk.setData(b);
					UpdateOk.sendMessage(msgOk);
					return;
				}
			} else if (intResult == 10) {
				String message = jsonAnalysis.getData(0,
						"err");
				if (UpdateOk != null) {
					Message msgOk = UpdateOk.obtainMessage();
					Bundle b = new Bundle();
					b.putString("message", message);
					b.putBoolean("ok", true);
					b.putInt("intResult", intResult);
					msgOk.setData(b);
					UpdateOk.sendMessage(msgOk);
					return;
				}
			} else if (intResult != 1) {
				String message = jsonAnalysis.getData(0,
						"err");
				if (UpdateOk != null) {
					Message msgOk = UpdateOk.obtainMessage();
					Bundle b = new Bundle();
					b.putString("message", message);
					b.putBoolean("ok", true);
					b.putInt("intResult", intResult);
					msgOk.setData(b);
					UpdateOk.sendMessage(msgOk);
					return;
				}
			}

			// These values come from row 0 of the result block; Utils.getInt turns each text value
			// into an int for the message below.
			int bonusLogin = Utils.getInt(jsonAnalysis.getData(0,
					"bonusnum"));
			int dayLogingCount = Utils.getInt(jsonAnalysis.getData(0,
					"daylogingcount"));

			int getPoint = Utils.getInt(jsonAnalysis.getData(0,
					"getpoint"));
			int time = Utils.getInt(jsonAnalysis.getData(0, "time"));
			// The revisions are saved before the message is sent, so an update call made by the
			// receiver already sends the new numbers.
			MonterActivity.mCheckUser.setStageRevision(
					jsonAnalysis.getData(0, "stageRevision"),
					false);
			MonterActivity.mCheckUser.setStageBattleRevision(jsonAnalysis
					.getData(0, "stageBattleRevision"), false);
			MonterActivity.mCheckUser.setSkillRevision(jsonAnalysis
					.getData(0, "skillRevision"));
			MonterActivity.mCheckUser.setPassSkillRevision(jsonAnalysis
					.getData(0, "passSkillRevision"));

			if (UpdateOk != null) {
				Message msgOk = UpdateOk.obtainMessage();
				Bundle b = new Bundle();
				// ok is the exeption flag, which is true on this path because the false case
				// returned above; the full response text goes along as "data" for the receiver.
				b.putBoolean("ok", exeption);
				b.putInt("index", index);
				b.putInt("bonusLogin", bonusLogin);
				b.putInt("dayLogingCount", dayLogingCount);
				b.putInt("getPoint", getPoint);
				b.putInt("time", time);
				b.putString("data", data);
				b.putInt("intResult", 1);

				msgOk.setData(b);
				UpdateOk.sendMessage(msgOk);
			}
		}
	};

	/**
	 * Handles the server response of getHelpInfo(Handler).
	 */
	@SuppressLint("HandlerLeak")
	final Handler handlerLoadHelp = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if (total < 0) {
				return;
			}
			// On failure a server error dialog is shown with handleRetryHelp as its handler, and
			// getHelpOk gets no message.
			if (!exeption || data == null) {
				Utils.showDialogServerError(jsonAnalysis.mContext,
						handleRetryHelp);
				return;
			}

			// The whole response is loaded into jsonAnalysis first because the private getHelpInfo
			// reads both help blocks from it; jsonAnalysis.free comes only after both are
			// compressed.
			jsonAnalysis.setAnalysisData(data);

			getHelpInfo();

			jsonAnalysis.free();

			if (getHelpOk != null) {
				Message msgOk = getHelpOk.obtainMessage();
				Bundle b = new Bundle();
				b.putBoolean("ok", exeption);
				msgOk.setData(b);
				getHelpOk.sendMessage(msgOk);
			}
		}
	};

	/**
	 * Constructor MasterData
	 * 
	 * @param context
	 *            Context
	 */
	public MasterData(Context context) {
		// newsList and helpMainList start empty while other lists stay null until their builders
		// run. MonterActivity.sMySql must exist already, since the battle history store is made
		// from it here.
		mContext = context;
		newsList = new ArrayList<ObjNews>();
		helpMainList = new ArrayList<HelpCategory>();
		historySqllite = new BattleHistorySqllite(MonterActivity.sMySql,
				mContext);
	}

	private <E> void clearList(List<E> object) {
		if (object != null)
			object.clear();
	}

	private <E> void clearMap(Map<Object, Object> object) {
		if (object != null)
			object.clear();
	}

	@Override
	protected void finalize() throws Throwable {
		// free runs when the collector finalizes this object, after the superclass finalizer.
		super.finalize();
		free();
	}

	public void free() {
		// Lists are emptied in place, so a caller still holding one sees it empty; handlers, the
		// request object and the bonus are dropped.
		clearList(sListObjFriend);
		clearList(mListFriendRequest);
		clearList(mSelectListBattle);
		clearList(friendTeamMonter);

		clearList(gachas);
		clearList(helpCategories);
		clearList(helpContents);
		clearList(urlDownloadImage);

		clearList(topicsList);
		clearList(shortNewsList);
		clearList(shortBattleHistoryList);
		clearList(newsList);
		clearList(helpMainList);

		jsonAnalysis = null;
		UpdateOk = null;
		getHelpOk = null;
		friendData = null;
		friendDataOk = null;
		bonusMonster = null;

		// StageList is emptied but kept, while the fragment maps and the monster cache are set to
		// null rather than cleared.
		StageList.clear();
		mapListFragmentId = null;
		mapListFragmentName = null;
		mapListMonster = null;
		mMonsterCount = 0;
	}

	/**
	 * Get fragment ID of a part of a monster.
	 * 
	 * @param monsterId
	 *            ID Mobamon.
	 * @param Pos
	 *            Position of the fragment.
	 * @return The ID fragment.
	 */
	public int getFragmentId(int monsterId, int Pos) {
		// DataObj serves here as a field and value pair: the server path holds the column name and
		// the local path the value, so the search looks for the fragment row with both this
		// mobamon_id and this fragment_postion.
		ArrayList<DataObj> arrayList = new ArrayList<DataObj>();

		DataObj dataObj = new DataObj();
		dataObj.setServerPath("mobamon_id");
		dataObj.setLocalPath(monsterId + "");
		arrayList.add(dataObj);

		dataObj = new DataObj();
		dataObj.setServerPath("fragment_postion");
		dataObj.setLocalPath(Pos + "");

		arrayList.add(dataObj);

		JSONArray mListFragment = Utils.getJsonArray(
				Utils.decompress(mBytetFragment), "fragment");
		JSONObject jsonObject = Utils.searchMultyKey(mListFragment, arrayList);
		// The id is read with Utils.getValueInt from whatever row the search returned.
		int result = Utils.getValueInt(mListFragment, jsonObject,
				"fragment_id");
		return result;
	}

	/***
	 * When the user games end, this method is performed to find the bonus
	 * (experience, coins, monster fragment).
	 * 
	 * @param stageId
	 *            ID is the game world stage.
	 * @param status
	 *            true if the battle was won.
	 * @param mMySql
	 *            helpster SQLite library.
	 * @param addSumItem
	 *            total items to add, if any.
	 * @param addSumItemHp
	 *            Total items Hp, if any.
	 * @param handler
	 *            befall Handler executes when having to return.
	 * @param coinBonusRate
	 *            Rate add more money if there.
	 * @param type
	 *            0: normal stage with rewards and saved progress; 1: stone
	 *            reward.
	 * @param listViewMonsterId
	 *            List monster ID has been winning game world port.
	 * @return the bonus, or null when stageId is not positive.
	 */

	@SuppressLint("UseSparseArrays")
	public BonusMonster getBonusInfo(int stageId, Boolean status,
			MySQLiteHelper mMySql, int addSumItem, int addSumItemHp,
			Handler handler, int coinBonusRate, int type,
			String listViewMonsterId) {
		// The current user from MonterActivity.mUserData is needed in both branches; a stageId of
		// 0 or less skips all rewards and only sends the raised item counts to the server.
		ObjUser objUser = MonterActivity.mUserData.getUserInfo();

		if (stageId > 0) {
			ObjUserStage objUserStage = new ObjUserStage();
			bonusMonster = new BonusMonster();
			bonusMonster.setNextLv(objUser.getRank());
			bonusMonster.setNowLv(objUser.getRank());
			List<DataObj> listId = new ArrayList<DataObj>();

			// The -1 defaults stand for no fragment and no stage avatar and stay when no stage was
			// selected.
			int stage_bonus_fragment_id = -1;
			int stage_avata_monter_id_1 = -1;
			int stage_avata_monter_id_2 = -1;
			int stage_avata_monter_id_3 = -1;
			int stage_avata_monter_id_4 = -1;

			int stageCatId = 0;
			int exp = objUser.getExp();
			int nextRank = objUser.getRank();
			int coin = 0;
			int stage_bonus_monster_id = 0;
			int random = -1;

			// Stage details come from the static StageListDetailView.objStageSelect; the avatar
			// ids are read for every type, the rewards below only for type 0.
			if (StageListDetailView.objStageSelect != null) {
				stage_avata_monter_id_1 = StageListDetailView.objStageSelect
						.getmAvataMonterId_1();

				stage_avata_monter_id_2 = StageListDetailView.objStageSelect
						.getmAvataMonterId_2();

				stage_avata_monter_id_3 = StageListDetailView.objStageSelect
						.getmAvataMonterId_3();

				stage_avata_monter_id_4 = StageListDetailView.objStageSelect
						.getmAvataMonterId_4();

			}
			if (type == 0) {
				// Get monster fragment id.
				if (StageListDetailView.objStageSelect != null) {
					// exp becomes the user's new total, while the bonus object gets only the
					// stage's own experience.
					exp = exp
							+ StageListDetailView.objStageSelect.getmStageExp();
					coin = StageListDetailView.objStageSelect.getmStageCoin();
					// The coin bonus is a whole-number percentage cut toward zero: 150 coins at
					// rate 20 add 30 for 180, while 7 coins at rate 10 add 70 / 100 = 0.
					int temp = coin * coinBonusRate / 100; // Get rate
					coin = coin + temp;

					stageCatId = StageListDetailView.objStageSelect
							.getmStageCatId();

					stage_bonus_monster_id = StageListDetailView.objStageSelect.mBonusFragmentMonsterId;
					bonusMonster.setExp(StageListDetailView.objStageSelect
							.getmStageExp());
					bonusMonster.setCoin(coin);

					bonusMonster.setNextLv(objUser.getRank());
					bonusMonster.setNowLv(objUser.getRank());

					// When the new total reaches the threshold of the current rank, the rank rises
					// until the total is below the next threshold, so one battle can raise several
					// ranks. If getExperience gave 100, 250 and 400 for ranks 3, 4 and 5, a total
					// of 260 at rank 3 ends at rank 5.
					if (exp >= Utils.getExperience(nextRank)) {
						
						while (true) {
							nextRank++;
							if (exp < Utils.getExperience(nextRank)) {
								break;
							}
						}
						bonusMonster.setNextLv(nextRank);
					} else {
						bonusMonster.setNextLv(objUser.getRank());
					}
					// The selection is cleared once read, so a later call without a new selection
					// gives no experience or coins.
					StageListDetailView.objStageSelect = null;

				}
				if (stage_bonus_monster_id > 0) {
					ArrayList<Integer> listFragmentId = new ArrayList<Integer>();
					// A bonus monster's fragment ids and name are looked up once and then served
					// from mapListFragmentId and mapListFragmentName.
					if (mapListFragmentId != null
							&& mapListFragmentId
									.containsKey(stage_bonus_monster_id)) {
						listFragmentId = mapListFragmentId
								.get(stage_bonus_monster_id);
						if (mapListFragmentName
								.containsKey(stage_bonus_monster_id)) {
							bonusMonster.setFragmentMonsterName(mapListFragmentName
									.get(stage_bonus_monster_id));
						}

					} else {
						int countFrag = 0;
						int idMonster = 0;

						JSONArray mListFragment = Utils.getJsonArray(
								Utils.decompress(mBytetFragment),
								"fragment");

						if (stage_bonus_monster_id > 0 && type == 0
								&& mListFragment != null) {
							boolean search = false;
							countFrag = mListFragment.length();
							// The scan collects every row of this monster and stops at the first
							// different row after a match, so it takes one run of adjacent rows;
							// rows of the same monster after a gap are not collected.
							for (int j = 0; j < countFrag; j++) {
								String fragmentId = null;
								String fragmentName = null;
								idMonster = Utils.getInt(getListFragment(
										mListFragment, j, "mobamon_id"));
								if (idMonster == stage_bonus_monster_id) {
									fragmentId = getListFragment(mListFragment,
											j, "fragment_id");
									int idfragmentr = Utils.getInt(fragmentId);
									listFragmentId.add(idfragmentr);

									fragmentName = getListFragment(
											mListFragment, j,
											"mobamon_name");
									bonusMonster
											.setFragmentMonsterName(fragmentName);
									search = true;
								} else if (search) {
									break;
								}
							}
						}
						JsonAnalysis.jsonObjectClearArray(mListFragment);

						// The result is cached even when empty, so a monster with no fragment rows
						// is not searched again.
						mapListFragmentId
								.put(stage_bonus_monster_id, listFragmentId);
						mapListFragmentName
								.put(stage_bonus_monster_id,
										bonusMonster.getFragmentMonsterName());
					}

					if (listFragmentId.size() > 0) {
						List<Integer> list = listFragmentId;
						// One of the monster's fragments is drawn at random; MathUtils.random
						// picks an index from 0 to size - 1 and that index plus one is later
						// stored as the fragment index.
						random = MathUtils.random(0, list.size() - 1);
						stage_bonus_fragment_id = listFragmentId.get(random);
					}

				}
			}

			// Avatar unlocks are matched by id inside a semicolon-separated text: in ";12;34;" an
			// avatar id of 34 finds ";34;" while 3 finds nothing, because the semicolons on both
			// sides stop one id from matching inside another.
			if (listViewMonsterId != null) {

				if (listViewMonsterId
						.indexOf(";" + stage_avata_monter_id_1
								+ ";") > -1) {
					objUserStage.setmStageAvata1(true);
				}

				if (listViewMonsterId
						.indexOf(";" + stage_avata_monter_id_2
								+ ";") > -1) {
					objUserStage.setmStageAvata2(true);
				}

				if (listViewMonsterId
						.indexOf(";" + stage_avata_monter_id_3
								+ ";") > -1) {
					objUserStage.setmStageAvata3(true);
				}

				if (listViewMonsterId
						.indexOf(";" + stage_avata_monter_id_4
								+ ";") > -1) {
					objUserStage.setmStageAvata4(true);
				}

			}

			// Only a won normal stage is saved as cleared; a loss or type 1 saves status 0.
			if (status && type == 0) {
				objUserStage.setmStatus(1);
			} else {
				objUserStage.setmStatus(0);
			}
			objUserStage.setmStageCatId(stageCatId);
			objUserStage.setmStageId(stageId);
			objUserStage.setmUserId(MonterActivity.getLocalUserId());
			int Id;
			int numMonster = MonterActivity.listBonusMonster.size();
			int indexId = 1;
			// Each monster in MonterActivity.listBonusMonster becomes a mobamon_id_N pair for the
			// server, numbered from 1 in list order.
			for (int j = 0; j < numMonster; j++) {
				DataObj dataObj = new DataObj();

				dataObj.setServerPath("mobamon_id_" + indexId);
				Id = MonterActivity.listBonusMonster.get(j).getmNum();
				dataObj.setLocalPath(Id + "");
				listId.add(dataObj);
				indexId++;

			}

			// Stage progress goes to local SQLite for type 0 only.
			if (type == 0) {
				mMySql.addUserStage(objUserStage);
			}

			if (status) {
				// stone is -1 for normal stages and 2 for type 1 and is passed unchanged to
				// setBattleSuccess.
				int stone = -1;
				if (type == 1) {
					stone = 2;
				}

				// After a win the server call gets the totals worked out here: experience, coins
				// plus reward, both item counts plus what was gained, the drawn fragment and the
				// new rank.
				Utils.setBattleSuccess(handler, mContext,
						MonterActivity.getLocalUserId(), exp,
						objUser.getCoin() + coin, listId, addSumItem
								+ objUser.getItemCount(), addSumItemHp
								+ objUser.getItemHp(), stage_bonus_fragment_id,
						nextRank, status, stageId, stone);
			} else {
				// After a loss only the item counts are raised on the local user object and sent;
				// experience and coins stay as they were.
				objUser.setItemCount(objUser.getItemCount() + addSumItem);
				objUser.setItemHp(objUser.getItemHp() + addSumItemHp);

				Utils.updateUserToServer(objUser, mContext, handler,
						20);

			}
			// When the category list exists its clear flags are refreshed so a newly cleared stage
			// shows at once.
			if (mListCategory != null && type == 0) {
				getCategoryList(mMySql);
			}

			// The bonus shows a fragment only for type 0 with both a drawn fragment and a bonus
			// monster.
			if (stage_bonus_fragment_id > 0 && stage_bonus_monster_id > 0
					&& type == 0) {
				bonusMonster.setFragment(true);
			} else {
				bonusMonster.setFragment(false);
			}

			// The fragment index is random + 1, so it is 0 when nothing was drawn and from 1 to
			// the fragment count otherwise.
			bonusMonster.setFragmentIndex(random + 1);
			if (listId != null) {
				listId.clear();
			}

			return bonusMonster;

		} else {
			objUser.setItemCount(objUser.getItemCount() + addSumItem);
			objUser.setItemHp(objUser.getItemHp() + addSumItemHp);
			Utils.updateUserToServer(objUser, mContext, handler,
					20);
		}
		return null;

	}

	/**
	 * Get team of friends come play
	 * 
	 * @param friendUserId
	 *            ID user friend
	 * @param handler
	 *            handler Message to Done
	 */

	public void setFriendTeamMonter(int friendUserId, Handler handler) {
		// The team list starts empty and handlerLoadFriendData fills it once the friend's UserData
		// has loaded; the given handler then gets the ok flag.
		friendTeamMonter = new ArrayList<ObjMonter>();
		friendDataOk = handler;
		friendData = new UserData(friendUserId, mContext);
		friendData.update(handlerLoadFriendData);
	}

	private void setMonsterInfoStage(ObjMonter monter,
			ObjMonter battleMonster, int type) {
		// Turns a base monster into a stage enemy at the battle's level. The stored level is one
		// lower than given, or 0 if negative, and attack and magic grow linearly from the base:
		// level 5 with base attack 40 and growth 3 becomes level 4 and attack 4 * 3 + 40 = 52.
		int level = 0;
		level = battleMonster.getmLv();
		// Get Base
		int baseAttack = CheckUser.convertInt(monter.baseAttack);

		int baseMg = CheckUser.convertInt(monter.baseMagic);
		int baseHp = CheckUser.convertInt(monter.baseHp);

		if (level < 0) {
			level = 0;
		} else {
			level--;
		}

		int att = level * monter.getAddAttack();
		int mg = level * monter.getAddMagic();
		int hp = level * monter.getAddHp();
		monter.setmAttack(att + baseAttack);

		monter.setmMagic(mg + baseMg);
		int sumBaseHp = hp + baseHp;
		monter.setTeamMember(battleMonster.getTeamMember());
		monter.setTeamPos(battleMonster.getTeamPos());
		monter.setmLv(level);
		int sumHp = 20;
		// Type 0 adds a small level-based HP bonus: at level 50 with HP 100 after growth, addHp =
		// 5 * 0.002 = 0.01 and the bonus is 100 * 50 * 0.01 = 50, giving 150; at level 4 the bonus
		// is cut down to 0.
		if (type == 0) {
			float addHp = (((float) level) / 10) * 0.002f;

			float a = (float) sumBaseHp * level * addHp;
			sumHp = sumBaseHp + (int) a;
		} else {
			// Other types use ten times the HP plus a larger bonus while the tutorial state is 1:
			// level 10 and HP 100 give addHp = 2 * 0.002 = 0.004, a bonus of 1000 * 10 * 0.004 =
			// 40 and 1040 in all; outside that state the HP is fixed at 20.
			if (MonterActivity.mUserData.getUserInfo().getTutorial() == 1) {

				float addHp = (((float) level) / 5) * 0.002f;
				float a = sumBaseHp * 10.0f * level * addHp;

				sumHp = sumBaseHp * 10 + (int) a;
			} else {
				sumHp = 20;
			}

		}

		monter.setmHp(sumHp);

	}
	/**
	 * Get the monster teams of a stage.
	 * @param stageBattleId ID Infomation battle
	 */
	public ArrayList<ObjStageBattle> getTeamMonterStage(int stageBattleId) {
		// mapBattle is keyed by the stage_id values grouped in getBattleInfo, so this gives null
		// until getBattleMonsterTeam has loaded that stage or after the LRU cache drops it.
		return mapBattle.get(stageBattleId) != null ? mapBattle
				.get(stageBattleId).getmListMonsterTarget() : null;
	}

	/**
	 * Get help content by Category ID.
	 * @param categoryId ID category help.
	 * */
	public List<HelpContent> getHelpContent(int categoryId) {
		// Builds the full content list on first use and returns a new list with only the entries
		// of the category, in their stored order.
		getHelpContent();
		List<HelpContent> contents = new ArrayList<HelpContent>();
		for (int i = 0; i < helpContents.size(); i++) {
			if (helpContents.get(i).getHelpCategoryId() == categoryId) {
				contents.add(helpContents.get(i));
			}
		}
		return contents;
	}

	/**
	 * Get help Content from JSON library.
	 * */
	public List<HelpContent> getHelpContent() {
		// Built once from the compressed help content block; later calls return the same list, so
		// new help data shows only while helpContents is still null.
		if (helpContents == null) {
			helpContents = new ArrayList<HelpContent>();
			int count = 0;
			String data = null;
			int Id = 0;

			JSONArray mListHelpContent = Utils.getJsonArray(
					Utils.decompress(mBytetHelpContent),
					"helpcontent");
			if (mListHelpContent != null) {
				count = mListHelpContent.length();
			}
			for (int i = 0; i < count; i++) {
				data = getData(mListHelpContent, i, "help_id");
				Id = Utils.getInt(data);
				// Rows whose help_id is not positive are left out.
				if (Id > 0) {
					HelpContent content = new HelpContent();

					data = getData(mListHelpContent, i,
							"help_cat");
					int catId = Utils.getInt(data);
					data = getData(mListHelpContent, i, "help_title");
					// The one-argument URLDecoder.decode uses the platform's default encoding; a
					// missing field comes from getData as an empty string.
					String title = URLDecoder.decode(data);
					data = getData(mListHelpContent, i, "help_content");
					String strContent = URLDecoder.decode(data);

					content.setHelpCategoryId(catId);
					content.setHelpId(Id);
					content.setHelpTitle(title);

					content.setHelpContent(strContent);
					helpContents.add(content);
				}
			}

			JsonAnalysis.jsonObjectClearArray(mListHelpContent);
		}
		return helpContents;
	}

	public ByteBuffer str_to_bb(String msg) {
		// Returns null when encoding fails, after printing the stack trace.
		ByteBuffer bb = null;
		try {
			Charset charset = Charset.forName("UTF-8");
			CharsetEncoder encoder = charset.newEncoder();
			bb = encoder.encode(CharBuffer.wrap(msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bb;
	}
/**
 * Encodes the text as UTF-8 and decodes it back.
 * @param charSet text to convert.
 * @return the decoded text.
 * @throws CharacterCodingException
 */
	public String getString(String charSet) throws CharacterCodingException {
		// UTF-8 round trip of the text through str_to_bb and a fresh decoder.
		ByteBuffer bytes = this.str_to_bb(charSet);
		Charset charset = Charset.forName("UTF-8");
		CharsetDecoder decoder = charset.newDecoder();
		CharBuffer output = decoder.decode(bytes);
		return output.toString();

	}

	/**
	 * get help category list.
	 * @return List Category and subject list.
	 */
	public List<HelpCategory> getHelpCategory() {
		// Built once like getHelpContent; only rows with a positive id are kept and each title is
		// URL-decoded as Shift-JIS.
		if (helpCategories == null) {
			helpCategories = new ArrayList<HelpCategory>();
			int count = 0;
			String data = null;
			int Id = 0;
			JSONArray mListHelpCategory = Utils.getJsonArray(
					Utils.decompress(mBytetHelpCategory),
					"helpcategory");
			if (mListHelpCategory != null) {
				count = mListHelpCategory.length();
			}
			for (int i = 0; i < count; i++) {
				data = getData(mListHelpCategory, i, "id");
				Id = Utils.getInt(data);
				if (Id > 0) {
					HelpCategory category = new HelpCategory();
					data = getData(mListHelpCategory, i, "title");
					String title = "";
					try {
						title = URLDecoder
								.decode(data, "Shift-JIS");
					} catch (UnsupportedEncodingException e) {
						// If the charset is not supported the title stays empty.
						e.printStackTrace();
					}

					category.setId(Id);
					category.setTitle(title);

					helpCategories.add(category);
				}

			}
			JsonAnalysis.jsonObjectClearArray(mListHelpCategory);
		}
		return helpCategories;
	}

	/**
	 * Get monster by ID.
	 * @param monterId ID Monster.
	 * @param pos Team position of the monster: 1-6.
	 * @return ObjMonter object is get on list monster.
	 **/
	public ObjMonter checkMonter(int monterId, int pos) {
		// The monster id must be positive and the team position from 1 to 6, or null is returned.
		if (monterId <= 0) {
			return null;
		}
		if (pos <= 0 || pos > 6) {
			return null;
		}

		// A cached monster has attack, magic and HP reset to the base values kept as text and is
		// returned; on a miss the monster block is decompressed and parsed for this one lookup and
		// cleared again.
		if (mapListMonster.get(monterId) != null) {
			mapListMonster.get(monterId).setmAttack(
					CheckUser
							.convertInt(mapListMonster.get(monterId).baseAttack));
			mapListMonster.get(monterId).setmMagic(
					CheckUser
							.convertInt(mapListMonster.get(monterId).baseMagic));
			mapListMonster.get(monterId).setmHp(
					CheckUser.convertInt(mapListMonster.get(monterId).baseHp));
			return mapListMonster.get(monterId);
		} else {
			JSONArray mListMobamon = Utils.getJsonArray(
					Utils.decompress(mBytetMobamon), "mobamon");
			ObjMonter monter = getMonterAttachDispute(monterId, pos,
					mListMobamon, false);
			JsonAnalysis.jsonObjectClearArray(mListMobamon);
			return monter;
		}
	}

	/**
	 * Get monster by ID.
	 * @param monterId ID Monster.
	 * @param pos Position monster.
	 * @param mListMobamon library data used get monster.
	 * @return ObjMonter object is get on list monster.
	 **/
	public ObjMonter checkMonter(int monterId, int pos, JSONArray mListMobamon) {
		// Same checks and cache use as the two-argument version, but reads from the caller's
		// parsed list, so a caller looking up many monsters decompresses the block once; the list
		// is not cleared here.
		ObjMonter monter = null;
		if (monterId <= 0) {
			return null;
		}
		if (pos <= 0 || pos > 6) {
			return null;
		}

		if (mapListMonster.get(monterId) != null) {
			mapListMonster.get(monterId).setmAttack(
					CheckUser
							.convertInt(mapListMonster.get(monterId).baseAttack));
			mapListMonster.get(monterId).setmMagic(
					CheckUser
							.convertInt(mapListMonster.get(monterId).baseMagic));
			mapListMonster.get(monterId).setmHp(
					CheckUser.convertInt(mapListMonster.get(monterId).baseHp));
			monter = mapListMonster.get(monterId);
		} else {

			monter = getMonterAttachDispute(monterId, pos, mListMobamon, false);
		}

		return monter;
	}
	/**
	 * Get monster by ID on List Monster use battle stage.
	 * @param monterId ID Monster.
	 * @param pos Position monster.
	 * @param mListMobamon library data used get monster.
	 * @param bNew  Get monster on library: mListMobamon.
	 * @return ObjMonter object is get on list monster.
	 **/

	public ObjMonter getMonterAttachDispute(int monterId, int pos,
			JSONArray mListMobamon, boolean bNew) {
		// With bNew false a cached monster is reset to base stats and returned. With bNew true the
		// row is parsed into a new object, so SetTeamMonterStage can scale one battle's enemy
		// without touching the cached one.
		if (!bNew) {
			if (mapListMonster.get(monterId) != null) {
				mapListMonster.get(monterId).setmAttack(
						CheckUser.convertInt(mapListMonster.get(monterId).baseAttack));
				mapListMonster.get(monterId).setmMagic(
						CheckUser.convertInt(mapListMonster.get(monterId).baseMagic));
				mapListMonster.get(monterId).setmHp(
						CheckUser.convertInt(mapListMonster.get(monterId).baseHp));
				return mapListMonster.get(monterId);
			}
		}
		
		int count = 0;
		String data = null;

		ObjMonter monter;
		int mobamonID = 0;
		int fafou = 0;
		boolean bfavou = false;
		String avataName = null;
		String fullAvataName = null;

		if (mListMobamon != null) {
			count = mListMobamon.length();
		}
		// Linear search over all rows by mobamon_id; the first matching row is used.
		for (int i = 0; i < count; i++) {
			data = Utils.getData(mListMobamon, i, "mobamon_id");
			mobamonID = Utils.getInt(data);
			if (mobamonID != monterId) {
				continue;
			}

			monter = new ObjMonter();
			monter.setStatus(1);
			monter.setSelect(false);
			monter.setCreateDate(Utils.getData(mListMobamon, i,
					"create_date"));
			// Attack
			monter.setmAttack(Utils.getInt(Utils.getData(mListMobamon, i,
					"attack")));
			// The base stats are kept as text through CheckUser.convertStr beside the working
			// values, so checkMonter and the cache path above can restore them after level
			// scaling.
			monter.baseAttack = CheckUser.convertStr(monter.getmAttack());

			monter.setmElement(Utils.getInt(Utils.getData(mListMobamon, i,
					"element")));

			// bonus_rate is read as a float and only the part before the decimal point is kept:
			// 1.5 prints as "1.5" and becomes 1.
			float bonus = Utils.getFloat(Utils.getData(mListMobamon, i,
					"bonus_rate"));
			String strBonus = String.valueOf(bonus);
			int index = strBonus.indexOf(".");
			if (index < 0) {
				index = strBonus.length();
			}
			
			monter.setBonusRate(Utils.getInt(strBonus.substring(0, index)));
			monter.setmPrice(Utils.getInt(Utils.getData(mListMobamon, i,
					"price")));
			// Is favou or not.
			data = Utils
					.getData(mListMobamon, i, "mobamon_favou");
			fafou = Utils.getInt(data);
			bfavou = false;
			if (fafou > 0) {
				bfavou = true;
			}
 
			monter.setmFavorite(bfavou);
			monter.setmLv(Utils.getInt(Utils.getData(mListMobamon, i,
					"level")));
			monter.setMaxLv(Utils.getInt(Utils.getData(mListMobamon, i,
					"max_level")));
			monter.setmHp(Utils.getInt(Utils.getData(mListMobamon, i,
					"hp")));
			monter.baseHp = CheckUser.convertStr(monter.getmHp());

			monter.setmMagic(Utils.getInt(Utils.getData(mListMobamon, i,
					"magic")));
			monter.baseMagic = CheckUser.convertStr(monter.getmMagic());

			monter.setmMobamonName(Utils.getData(mListMobamon, i,
					"mobamon_name"));
			monter.setmNum(mobamonID);

			monter.setmRate(Utils.getInt(Utils.getData(mListMobamon, i,
					"extend_rate")));

			monter.setCounterSpeed(Utils.getInt(Utils.getData(mListMobamon, i,
					"counter_attack")));

			monter.setAddAttack(Utils.getInt(Utils.getData(mListMobamon, i,
					"growth_attack")));
			monter.setAddHp(Utils.getInt(Utils.getData(mListMobamon, i,
					"growth_hp")));
			monter.setAddMagic(Utils.getInt(Utils.getData(mListMobamon, i,
					"growth_magic")));
			int skillType = Utils.getInt(Utils.getData(mListMobamon, i,
					"sk1_type"));
			// Each of the three active skills and the leader skill is filled only when its type is
			// positive; otherwise its fields keep their defaults.
			if (skillType > 0) {
				monter.setmSkill1(Utils.getData(mListMobamon, i,
						"sk1_desc"));

				monter.setmSkillName1(Utils.getData(mListMobamon, i,
						"sk1_name"));
				monter.setSkillId1Type(skillType);
				monter.setSkillId1Value(Utils.getDoubleItem(Utils.getData(
						mListMobamon, i, "sk1_value")));
				monter.setSkillTurn1(Utils.getInt(Utils.getData(mListMobamon, i,
						"sk1_turn")));

				monter.setSkillEffect1(Utils.getInt(Utils.getData(mListMobamon, i,
						"sk1_effect")));

			}

			skillType = Utils.getInt(Utils.getData(mListMobamon, i,
					"sk2_type"));
			if (skillType > 0) {
				monter.setmSkill2(Utils.getData(mListMobamon, i,
						"sk2_desc"));

				monter.setmSkillName2(Utils.getData(mListMobamon, i,
						"sk2_name"));

				monter.setSkillId2Type(skillType);
				monter.setSkillId2Value(Utils.getDoubleItem(Utils.getData(
						mListMobamon, i, "sk2_value")));
				monter.setSkillTurn2(Utils.getInt(Utils.getData(mListMobamon, i,
						"sk2_turn")));
				
				monter.setSkillEffect2(Utils.getInt(Utils.getData(mListMobamon, i,
						"sk2_effect")));
			}
			skillType = Utils.getInt(Utils.getData(mListMobamon, i,
					"sk3_type"));
			if (skillType > 0) {
				monter.setmSkill3(Utils.getData(mListMobamon, i,
						"sk3_desc"));

				monter.setmSkillName3(Utils.getData(mListMobamon, i,
						"sk3_name"));

				monter.setSkillId3Type(skillType);

				monter.setSkillId3Value(Utils.getDoubleItem(Utils.getData(
						mListMobamon, i, "sk3_value")));

				monter.setSkillTurn3(Utils.getInt(Utils.getData(mListMobamon, i,
						"sk3_turn")));
				
				monter.setSkillEffect3(Utils.getInt(Utils.getData(mListMobamon, i,
						"sk3_effect")));
			}

			int passSkil = Utils.getInt(Utils.getData(mListMobamon, i,
					"sk_type"));
			int effect = Utils.getInt(Utils.getData(mListMobamon, i,
					"sk_effect"));
			
			if (passSkil > 0) {
				monter.setmLeaderSkill(Utils.getData(mListMobamon, i,
						"sk_desc"));

				monter.setmLeaderSkillName(Utils.getData(mListMobamon, i,
						"sk_name"));

				monter.setLeaderSkillType(passSkil);

				monter.setLeaderSkillValue(Utils.getDoubleItem(Utils.getData(
						mListMobamon, i, "sk_value")));
				
				monter.setLeaderSkillTurn(Utils.getInt(Utils.getData(
						mListMobamon, i, "sk_turn")));
				
				monter.setLeaderEffectTurn(effect);
			}

			avataName = Utils.getData(mListMobamon, i,
					Utils.getMonterAvataType());
			fullAvataName = Utils.getData(mListMobamon, i,
					Utils.getMonterAvataFullType());
			// A missing image name has the text "null" and is replaced by the placeholder
			// unknow.png before the images are loaded.
			if (avataName != null && avataName.equals("null")) {
				avataName = "unknow.png";
			}
			if (fullAvataName != null && fullAvataName.equals("null")) {
				if (fullAvataName.equals("null")) {
					fullAvataName = "unknow.png";
				}

			}
			monter.setmAvata(Utils.getMonsterImage(avataName));
			monter.setmAvataFull(Utils.getMonsterImageFull(fullAvataName));
			monter.setmStrAvata(avataName);
			monter.setmStrAvataFull(fullAvataName);
			monter.setTeamPos(pos);
			// Monsters read here get team position pos and team member 2; setMonsterInfoStage
			// overwrites both from the battle entry for stage enemies.
			monter.setTeamMember(2);

			// Only the first object built for an id is cached; later objects built with bNew are
			// returned without replacing it.
			if (mapListMonster.get(monterId) == null) {
				mapListMonster.put(monterId, monter);
			}
			return monter;
		}

		// Null when no row has the id or the list is null.
		return null;
	}

	/**
	 * Builds the stage category list, or refreshes the cleared state of the
	 * existing one.
	 * @param mMySql Library SQLite help get data from local.
	 * @return List Category.
	 * */
	public ArrayList<ObjStageCategory> getCategoryList(MySQLiteHelper mMySql) {
		// Refresh path: each category is marked cleared when its number of cleared stages equals
		// its stage count. The SQLite count is checked first; if it is positive but short and the
		// category's stages are cached, the stages whose clear flag getStage set are counted
		// instead. A category is never unmarked here.
		if (mListCategory != null) {
			int countUserStageCat = 0;
			int countStage = 0;
			int iD = 0;
			int count = mListCategory.size();
			for (int i = 0; i < count; i++) {
				boolean clear = false;
				countStage = mListCategory.get(i).getCountStage();
				iD = mListCategory.get(i).getIdCategory();
				countUserStageCat = mMySql.getCountUserStageCategory(iD);
				if (countStage == countUserStageCat && countUserStageCat > 0) {
					clear = true;
					mListCategory.get(i).setmCLear(true);
				} else {
					if (StageList.get(iD) != null) {
						if (!clear && countUserStageCat > 0) {
							countUserStageCat = 0;

							ArrayList<ObjStage> stage = StageList.get(iD).objStages;
							boolean isClear = false;
							int count1 = 0;
							if (stage != null) {
								count1 = stage.size();
							}
							for (int j = 0; j < count1; j++) {
								isClear = stage.get(j).isClear();
								if (isClear) {
									countUserStageCat++;
								}
							}

							if (countStage == countUserStageCat
									&& countUserStageCat > 0) {
								clear = true;
								mListCategory.get(i).setmCLear(true);
							}

							
						}
					}
				}

			}
			return mListCategory;
		}
		// Build path: runs once, from the compressed stagecategory block, starting at row 1 and
		// leaving out rows whose id is not positive.
		mListCategory = new ArrayList<ObjStageCategory>();
		JSONArray mListStagecategory = Utils.getJsonArray(
				Utils.decompress(mBytetStagecategory),
				"stagecategory");
		int count = 0;
		int countStage = 0;
		int countUserStageCat = 0;
		int category_Type = 0;
		String date = null;

		String categoryId = null;
		int categoryIdint = 0;
		String avataName = null;
		if (mListStagecategory != null) {
			count = mListStagecategory.length();
		}
		for (int i = 1; i < count; i++) { // Build the categories from the server data
			ObjStageCategory category = new ObjStageCategory();
			categoryId = Utils.getData(mListStagecategory, i,
					"stage_cat_id");
			categoryIdint = Utils.getInt(categoryId);
			if (categoryIdint > 0) {
				category.setmName(Utils.getData(mListStagecategory, i,
						"stage_cat_name"));

				category.setmRate(Utils.getInt(Utils.getData(
						mListStagecategory, i, "stage_cat_rate")));
				avataName = Utils.getData(mListStagecategory, i,
						"stage_avata");
				date = Utils.getData(mListStagecategory, i,
						"stage_cat_finish_date");

				String stageBackground = Utils
						.getData(mListStagecategory, i,
								"stage_battle_background");

				category.setmStrDate(date);
				category.setmStrBitmapBackground(stageBackground);
				category.setmStrBitmapAvata(avataName);

				boolean clear = false;
				countStage = Utils.getInt(Utils.getData(mListStagecategory, i,
						"count"));

				countUserStageCat = mMySql
						.getCountUserStageCategory(categoryIdint);

				category.setIdCategory(categoryIdint);
				category.setCountStage(countStage);

				if (countStage == countUserStageCat && countUserStageCat > 0) {
					clear = true;
				}

				// When the SQLite count is positive but short, the per-stage flags from getStage
				// are counted; getStage returns null for a category whose stages are not cached,
				// which leaves the count at 0.
				if (!clear && countUserStageCat > 0) {
					countUserStageCat = 0;
					ArrayList<ObjStage> stage = getStage(categoryIdint,
							MonterActivity.getLocalUserId(), mMySql);
					boolean isClear = false;
					int count1 = 0;
					if (stage != null) {
						count1 = stage.size();
					}
					for (int j = 0; j < count1; j++) {
						isClear = stage.get(j).isClear();
						if (isClear) {
							countUserStageCat++;
						}
					}

					if (countStage == countUserStageCat && countUserStageCat > 0) {
						clear = true;
					}
					
				}
				category_Type = Utils.getInt(Utils.getData(mListStagecategory,
						i, "stage_cat_type"));
				category.setType(category_Type);

				// Types 1 and 3 carry up to five start and end time windows; other types leave
				// them unset.
				if (category_Type == 1 || category_Type == 3) {

					category.setStartTime(Utils.getLong(Utils.getData(
							mListStagecategory, i, "start_time1")));

					category.setEndTime(Utils.getLong(Utils.getData(
							mListStagecategory, i, "end_time1")));

					category.setStartTime2(Utils.getLong(Utils.getData(
							mListStagecategory, i, "start_time2")));

					category.setEndTime2(Utils.getLong(Utils.getData(
							mListStagecategory, i, "end_time2")));

					category.setStartTime3(Utils.getLong(Utils.getData(
							mListStagecategory, i, "start_time3")));

					category.setEndTime3(Utils.getLong(Utils.getData(
							mListStagecategory, i, "end_time3")));

					category.setStartTime4(Utils.getLong(Utils.getData(
							mListStagecategory, i, "start_time4")));

					category.setEndTime4(Utils.getLong(Utils.getData(
							mListStagecategory, i, "end_time4")));

					category.setStartTime5(Utils.getLong(Utils.getData(
							mListStagecategory, i, "start_time5")));

					category.setEndTime5(Utils.getLong(Utils.getData(
							mListStagecategory, i, "end_time5")));
				}

			
				category.setmCLear(clear);
				category.getDatePlay();
			
				mListCategory.add(category);
				
			}

		}

		// Categories are sorted by their own natural order before returning.
		Collections.sort(mListCategory);
		JsonAnalysis.jsonObjectClearArray(mListStagecategory);
		// The compressed block is dropped once the list is built, so the list cannot be built from
		// it again and getListUrlDownloadImage has no category data until getAlldata stores a new
		// block.
		mBytetStagecategory = null;
		return mListCategory;
	}

	public boolean exitDataStage(int StageCat) {
		// True when the stages of the category are in the StageList cache.
		if (StageList.get(StageCat) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the cached stages of a category with their cleared state
	 * from local storage.
	 * @param StageCat ID state category data get up.
	 * @param userId ID user play.
	 * @param mMySql Library SQLite help get data from local.
	 * @return the stages, or null when the category is not cached.
	 * */
	public ArrayList<ObjStage> getStage(int StageCat, int userId,
			MySQLiteHelper mMySql) {
		// Returns null when the category is not cached. For a cached one, the clear flag and the
		// four avatar unlock flags of each stage are set from its local user stage row, changing
		// the cached objects themselves.
		ArrayList<ObjStage> mStage = null;

		if (StageList != null && StageList.get(StageCat) != null) {
			mStage = StageList.get(StageCat).objStages;
		} else {
			return mStage;
		}
		int count = 0;
		if (mStage != null) {
			count = mStage.size();
		}

		ObjUserStage objUserStage = null;
		boolean status = false;
		for (int i = 0; i < count; i++) {
			objUserStage = mMySql.getUserStage(userId, mStage.get(i)
					.getmStageId());
			// The int status goes through its text form into Utils.getBoolean.
			status = Utils.getBoolean(String.valueOf(objUserStage.getmStatus()));
			mStage.get(i).setClear(status);
			mStage.get(i).setmAvataMonterId1Open(
					objUserStage.ismStageAvata1());
			mStage.get(i).setmAvataMonterId2Open(
					objUserStage.ismStageAvata2());
			mStage.get(i).setmAvataMonterId3Open(
					objUserStage.ismStageAvata3());
			mStage.get(i).setmAvataMonterId4Open(
					objUserStage.ismStageAvata4());

		}

		return mStage;
	}

	/**
	 * this method is user to get friend request.
	 * @param mUserData User data holding the friend requests.
	 * @return the list friend of local.
	 * */

	public ArrayList<ObjFriend> getFriendRequest(UserData mUserData) {
		int count = 0;

		ObjFriend friend;
		// The same list object is emptied and refilled, so earlier holders of it see the new
		// content.
		if (mListFriendRequest != null) {
			mListFriendRequest.clear();
		} else {
			mListFriendRequest = new ArrayList<ObjFriend>();
		}
		count = mUserData.getFriendRequestCount();
		// Rows are read from 1 up to the request count: with 3 requests count becomes 4 and the
		// loop reads rows 1, 2 and 3.
		count++;
		int fafou = 0;
		int id = 0;
		boolean bfavou = false;
		String avataName = null;
		String fullAvataName = null;
		String skill1, skill2, skill3, leaderSkill;
		ObjSkill objSkill;
		if (mListFriendRequest != null) {

			for (int i = 1; i < count; i++) {
				friend = new ObjFriend();

				friend.setmAttack(Utils.getInt(mUserData.getFriendRequest(i,
						"attack")));

				friend.setmElement(Utils.getInt(mUserData.getFriendRequest(i,
						"element")));

				fafou = Utils.getInt(mUserData.getFriendRequest(i,
						"mobamon_favou"));

				friend.setmFriendId(Utils.getInt(mUserData.getFriendRequest(i,
						"user_friend_id")));
				friend.setmUserId(Utils.getInt(mUserData.getFriendRequest(i,
						"user_id")));
				friend.setMlastVist(mUserData.getFriendRequest(i,
						"last_visit"));

				bfavou = false;
				if (fafou > 0) {
					bfavou = true;
				}
				friend.setmFavorite(bfavou);
				friend.setmHp(Utils.getInt(mUserData.getFriendRequest(i,
						"hp")));

				friend.setmLv(Utils.getInt(mUserData.getFriendRequest(i,
						"level")));
				friend.setmMagic(Utils.getInt(mUserData.getFriendRequest(i,
						"magic")));
				friend.setmMobamonName(mUserData.getFriendRequest(i,
						"mobamon_name"));
				id = Utils.getInt(mUserData.getFriendRequest(i,
						"mobamon_id"));
				friend.setmNum(id);
				friend.setmRate(Utils.getInt(mUserData.getFriendRequest(i,
						"extend_rate")));

				friend.setmUserName(mUserData.getFriendRequest(i,
						"user_name"));
				skill1 = mUserData.getFriendRequest(i,
						"skill_id_1");

				skill2 = mUserData.getFriendRequest(i,
						"skill_id_2");
				skill3 = mUserData.getFriendRequest(i,
						"skill_id_3");
				leaderSkill = mUserData.getFriendRequest(i,
						"leader_skill_id");

				// Skill texts come from the local skill tables by id; an id with no entry leaves
				// that skill's fields unset.
				objSkill = MonterActivity.mStageSQL.getSkill(Utils
						.getInt(skill1));

				if (objSkill != null) {
					friend.setmSkill1(objSkill.skill_desc);

					friend.setmSkillName1(objSkill.skill_name);

				}

				objSkill = MonterActivity.mStageSQL.getSkill(Utils
						.getInt(skill2));
				if (objSkill != null) {
					friend.setmSkill2(objSkill.skill_desc);

					friend.setmSkillName2(objSkill.skill_name);

				}

				objSkill = MonterActivity.mStageSQL.getSkill(Utils
						.getInt(skill3));
				if (objSkill != null) {
					friend.setmSkill3(objSkill.skill_desc);

					friend.setmSkillName3(objSkill.skill_name);

				}

				objSkill = MonterActivity.mStageSQL.getPassSkill(Utils
						.getInt(leaderSkill));
				if (objSkill != null) {
					friend.setmLeaderSkill(objSkill.skill_desc);
					friend.setmLeaderSkillName(objSkill.skill_name);

				}

				avataName = mUserData.getFriendRequest(i,
						Utils.getMonterAvataType());
				fullAvataName = mUserData.getFriendRequest(i,
						Utils.getMonterAvataFullType());
				if (avataName != null && avataName.equals("null")) {
					avataName = "unknow.png";
				}
				if (fullAvataName != null
						&& fullAvataName.equals("null")) {
					if (fullAvataName.equals("null")) {
						fullAvataName = "unknow.png";
					}

				}

				// The returned images are not stored on the friend; only the names are.
				Utils.getMonsterImage(avataName);
				Utils.getMonsterImageFull(fullAvataName);
				friend.setmStrAvata(avataName);
				friend.setmStrAvataFull(fullAvataName);
				mListFriendRequest.add(friend);
			}
		}

		// The request rows in UserData are released after reading.
		mUserData.mFriendRequest = null;
		return mListFriendRequest;
	}

	/**
	 * This method is used to get friend list.
	 * @param mFriend Friend list.
	 * @param max Friend number get.
	 * @return the list of friend on local.
	 * */
	public ArrayList<ObjFriend> getFriendList(List<JSONObject> mFriend, int max) {
		ArrayList<ObjFriend> sListObjFriend = new ArrayList<ObjFriend>();

		ObjFriend friend;

		int count = 0;

		if (mFriend != null) {
			count = mFriend.size();

			// max 0 means no limit. Because reading starts at row 1, the limit still counts row 0:
			// 10 rows with max 5 give rows 1 to 4 at most.
			if (max != 0 && max < count) {
				count = max;
			}

			int fafou = 0;
			int id = 0;
			boolean bfavou = false;
			String status = null;
			String avataName = null;
			String fullAvataName = null;
			String skill1, skill2, skill3, leaderSkill;
			ObjSkill objSkill;
			// Get friend list.
			String name;
			int rank;
			for (int i = 1; i < count; i++) {
				status = getData(mFriend, i, "user_friend_status")
						.replaceAll(" ", "");

				name = getData(mFriend, i, "user_name");
				rank = Utils.getInt(getData(mFriend, i, "rank"));
				avataName = getData(mFriend, i, Utils.getMonterAvataType());
				// Rows without a user name or avatar, or with a negative rank, are left out.
				if (name == null || name.equals("null") || rank < 0
						|| avataName == null
						|| avataName.equals("null")) {
					continue;
				}

				friend = new ObjFriend();
				int friendStatus = -1;

				// Status text with spaces removed maps "0", "1" and "2" to the same ints; any
				// other text becomes -1.
				if (status != "" && !status.equals("null")) {
					if (status.equals("0")) {
						friendStatus = 0;
					} else if (status.equals("1")) {
						friendStatus = 1;
					} else if (status.equals("2")) {
						friendStatus = 2;
					}

				}

				friend.setStatus(friendStatus);

				friend.setmFriendId(Utils.getInt(getData(mFriend, i,
						"user_friend_id")));
				friend.setmUserId(Utils.getInt(getData(mFriend, i,
						"user_id")));
				friend.setmRank(Utils
						.getInt(getData(mFriend, i, "rank")));

				friend.setmRanking(Utils.getInt(getData(mFriend, i,
						"ranking")));

				friend.setmRankNum(Utils.getInt(getData(mFriend, i,
						"rankingnum")));

				friend.setmAttack(Utils.getInt(getData(mFriend, i,
						"attack")));
				friend.setmElement(Utils.getInt(getData(mFriend, i,
						"element")));

				fafou = Utils.getInt(getData(mFriend, i,
						"mobamon_favou"));
				bfavou = false;
				if (fafou > 0) {
					bfavou = true;
				}

				friend.setmFavorite(bfavou);
				friend.setmHp(Utils.getInt(getData(mFriend, i,
						"hp")));

				friend.setmLv(Utils
						.getInt(getData(mFriend, i, "level")));
				friend.setmPrice(Utils.getInt(getData(mFriend, i,
						"price")));
				friend.setmMagic(Utils.getInt(getData(mFriend, i,
						"magic")));
				friend.setmMobamonName(getData(mFriend, i,
						"mobamon_name"));

				friend.setComment(getData(mFriend, i, "comment"));

				id = Utils.getInt(getData(mFriend, i, "mobamon_id"));
				friend.setmNum(id);
				friend.setmRate(Utils.getInt(getData(mFriend, i,
						"extend_rate")));

				friend.setmUserName(getData(mFriend, i, "user_name"));
				skill1 = getData(mFriend, i, "skill_id_1");

				skill2 = getData(mFriend, i, "skill_id_2");
				skill3 = getData(mFriend, i, "skill_id_3");
				leaderSkill = getData(mFriend, i, "leader_skill_id");

				objSkill = MonterActivity.mStageSQL.getSkill(Utils
						.getInt(skill1));

				if (objSkill != null) {
					friend.setmSkill1(objSkill.skill_desc);
					friend.setmSkillName1(objSkill.skill_name);
				}

				objSkill = MonterActivity.mStageSQL.getSkill(Utils
						.getInt(skill2));
				if (objSkill != null) {
					friend.setmSkill2(objSkill.skill_desc);
					friend.setmSkillName2(objSkill.skill_name);
				}

				objSkill = MonterActivity.mStageSQL.getSkill(Utils
						.getInt(skill3));
				if (objSkill != null) {
					friend.setmSkill3(objSkill.skill_desc);
					friend.setmSkillName3(objSkill.skill_name);
				}

				objSkill = MonterActivity.mStageSQL.getPassSkill(Utils
						.getInt(leaderSkill));
				if (objSkill != null) {
					friend.setmLeaderSkill(objSkill.skill_desc);
					friend.setmLeaderSkillName(objSkill.skill_name);
				}

				fullAvataName = getData(mFriend, i,
						Utils.getMonterAvataFullType());
				if (avataName != null && avataName.equals("null")) {
					avataName = "unknow.png";
				}
				if (fullAvataName != null
						&& fullAvataName.equals("null")) {
					if (fullAvataName.equals("null")) {
						fullAvataName = "unknow.png";
					}
				}

				Utils.getMonsterImage(avataName);
				Utils.getMonsterImageFull(fullAvataName);
				friend.setmStrAvata(avataName);
				friend.setmStrAvataFull(fullAvataName);
				sListObjFriend.add(friend);
			}

		}
		return sListObjFriend;
	}

	/**
	 * This method is used to get friend list.
	 * @param mUserData User data.
	 * @return the list of friend on local.
	 * */
	public ArrayList<ObjFriend> getFriendList(UserData mUserData) {
		// Cached after the first call; the friend rows in UserData are set to null once converted,
		// so the cache is then the only copy.
		if (sListObjFriend != null) {
			return sListObjFriend;
		} else {
			sListObjFriend = new ArrayList<ObjFriend>();
			
			sListObjFriend = getFriendList(mUserData.getmFriend(), 0);
			mUserData.setmFriend(null);
			return sListObjFriend;
		}

	}

	/***
	 * This method is used to get UserPlay.
	 * **/
	public void updateUserPlay() {
		// Replaces the compressed user block only when the new list has more than one row, so a
		// reply with just row 0 keeps the old data; jsonAnalysis must hold the response beforehand
		// and is freed in every case.
		jsonAnalysis.AnalysisData("userinfoleader");
		List<JSONObject> mListUser = jsonAnalysis.getListData(null);
		if (mListUser != null && mListUser.size() > 1) {
			String mStrListUser = Utils.convertStringToJsonFomat(mListUser,
					"userinfoleader");
			mBytetListUser = null;
			mBytetListUser = Utils.compress(mStrListUser);
			JsonAnalysis.jsonObjectClearList(mListUser);
			mListUser.clear();
		}

		jsonAnalysis.free();
	}

	/**
	 * This method is used to get friend can get along.
	 * @param userId ID user play.
	 * @return List friend.
	 * */
	public ArrayList<ObjFriend> getListFriendWidthPlay(int userId) {
		// Reuses mListPlay until boldListFriend is set again; a rebuild resets the flag first and
		// builds a new list.
		if (mListPlay != null && !boldListFriend) {
			return mListPlay;
		} else {
			boldListFriend = false;
		}

		mListPlay = new ArrayList<ObjFriend>();

		int count = 0;
		int id = 0;
		String data = null;
		ObjFriend friend;
		ObjMonter monter;
		String avataName = null;
		String fullAvataName = null;

		JSONArray mListUser = Utils.getJsonArray(
				Utils.decompress(mBytetListUser), "userinfoleader");
		JSONArray mListMobamon = null;
		if (mListUser != null) {
			count = mListUser.length();
			// The monster block is decompressed only when the user block parsed, and the same
			// parsed monster list serves every row.
			mListMobamon = Utils.getJsonArray(
					Utils.decompress(mBytetMobamon), "mobamon");
		}

		for (int i = 1; i < count; i++) {
			data = getUserInfo(mListUser, i, "user_id");
			id = Utils.getInt(data);
			// The player's own row is left out.
			if (id != userId) {
				friend = new ObjFriend();
				friend.setmUserId(id);
				data = getUserInfo(mListUser, i, "user_name");
				friend.setmUserName(data);

				data = getUserInfo(mListUser, i, "rank");

				friend.setmRank(Utils.getInt(data));

				data = getUserInfo(mListUser, i, "user_friend_id");
				friend.setmFriendId(Utils.getInt(data));
				data = getUserInfo(mListUser, i, "user_friend_status");
				friend.setStatus(Utils.getInt(data));

				data = getUserInfo(mListUser, i, "level");
				friend.setmLv(Utils.getInt(data));
				data = getUserInfo(mListUser, i, "magic");
				friend.setmMagic(Utils.getInt(data));
				data = getUserInfo(mListUser, i, "element");
				friend.setmElement(Utils.getInt(data));
				data = getUserInfo(mListUser, i, "attack");
				friend.setmAttack(Utils.getInt(data));
				data = getUserInfo(mListUser, i, "hp");
				friend.setmHp(Utils.getInt(data));
				data = getUserInfo(mListUser, i, "last_visit");
				friend.setMlastVist(data);

				data = getUserInfo(mListUser, i, "user_mobamon_id");
				friend.setUserMobamonId(Utils.getInt(data));

				boolean bfavou = false;
				friend.setmFavorite(bfavou);
				data = getUserInfo(mListUser, i, "mobamon_name");
				friend.setmMobamonName(data);

				data = getUserInfo(mListUser, i, "mobamon_id");
				friend.setmNum(Utils.getInt(data));
				data = getUserInfo(mListUser, i, "user_name");
				friend.setmUserName(data);
				// Skill data is copied from the master monster entry of the friend's monster,
				// looked up at team position 1; if that id is not in the monster block the skill
				// fields stay unset.
				monter = getMonterAttachDispute(friend.getmNum(), 1,
						mListMobamon, false);
				data = getUserInfo(mListUser, i, "extend_rate");
				friend.setmRate(Utils.getInt(data));

				if (monter != null) {
					friend.setmSkill1(monter.getmSkill1());
					friend.setmSkillName1(monter.getmSkillName1());
					friend.setSkillId1Type(monter.getSkillId1Type());
					friend.setSkillId1Value(monter.getSkillId1Value());
					friend.setSkillTurn1(monter.getSkillTurn1());
					friend.setSkillEffect1(monter.getSkillEffect1());
					
					friend.setmSkill2(monter.getmSkill2());
					friend.setmSkillName2(monter.getmSkillName2());
					friend.setSkillId2Type(monter.getSkillId2Type());
					friend.setSkillId2Value(monter.getSkillId2Value());
					friend.setSkillTurn2(monter.getSkillTurn2());
					friend.setSkillEffect2(monter.getSkillEffect2());

					friend.setmSkill3(monter.getmSkill3());
					friend.setmSkillName3(monter.getmSkillName3());
					friend.setSkillId3Type(monter.getSkillId3Type());
					friend.setSkillId3Value(monter.getSkillId3Value());
					friend.setSkillTurn3(monter.getSkillTurn3());
					friend.setSkillEffect3(monter.getSkillEffect3());


					friend.setmLeaderSkill(monter.getmLeaderSkill());

					friend.setmLeaderSkillName(monter.getmLeaderSkillName());
					friend.setLeaderSkillType(monter.getLeaderSkillType());
					friend.setLeaderSkillValue(monter.getLeaderSkillValue());
					friend.setLeaderSkillTurn(monter.getLeaderSkillTurn());
					friend.setLeaderEffectTurn(monter.getLeaderEffectTurn());

				}

				avataName = getUserInfo(mListUser, i,
						Utils.getMonterAvataType());
				fullAvataName = getUserInfo(mListUser, i,
						Utils.getMonterAvataFullType());
				if (avataName != null && avataName.equals("null")) {
					if (avataName.equals("null")) {
						avataName = "unknow.png";
					}

				}
				if (fullAvataName != null
						&& fullAvataName.equals("null")) {
					if (fullAvataName.equals("null")) {
						fullAvataName = "unknow.png";
					}

				}

				friend.setmStrAvata(avataName);
				friend.setmStrAvataFull(fullAvataName);

				Utils.getMonsterImage(avataName);
				Utils.getMonsterImageFull(fullAvataName);
				mListPlay.add(friend);
			}
		}

		JsonAnalysis.jsonObjectClearArray(mListUser);
		return mListPlay;
	}

	/**
	 * Loads the user data and builds the topics, news and battle history
	 * lists.
	 * @param data Data download.
	 * */
	public void getAlldataUser(String data) {

		// UserData parses with this object's current JsonAnalysis; the three lists are built after
		// it, from blocks stored by getAlldata and from the battle history store.
		MonterActivity.mUserData.jsonAnalysis = jsonAnalysis;
		MonterActivity.mUserData.getAlldata(data, this);
		topicsList = getTopicsList();
		shortNewsList = getShortNewsList();
		shortBattleHistoryList = getShortBattleHistoryList();
	}

	/**
	 * Returns an empty string for a negative row, an empty item name, a null list, a row past the
	 * end or a missing key; the key is the one Utils.getIdItem gives for this list and name.
	 */
	private String getData(JSONArray List, int rowNumber, String ItemName) {
		String idofItem = null;
		String result = "";
		JSONObject jObj;
		if (rowNumber < 0 || ItemName.length() < 1 || List == null) {
			return result;
		}

		idofItem = Utils.getIdItem(List, ItemName);
		try {
			if (List.length() > 0 && List.length() > rowNumber) {
				jObj = List.getJSONObject(rowNumber);
				if (jObj.has(idofItem)) {
					result = jObj.getString(idofItem);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Same as the array version for a list of row objects, with the key from Utils.getIdofItem.
	 */
	private String getData(List<JSONObject> List1, int rowNumber, String ItemName) {
		String idofItem = null;
		String result = "";
		JSONObject jObj;
		if (rowNumber < 0 || ItemName.length() < 1 || List1 == null) {
			return result;
		}
		idofItem = Utils.getIdofItem(List1, ItemName);
		try {
			if (List1.size() > 0 && List1.size() > rowNumber) {
				jObj = List1.get(rowNumber);
				if (jObj.has(idofItem)) {
					result = jObj.getString(idofItem);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Searches the monster list for an entry whose field equals the value.
	 * @param mlistMobamon library monster.
	 * @param key Field to search for.
	 * @param value the name field is equal to.
	 * @return the monster once found, or null.
	 */
	public JSONObject searchMobamon(JSONArray mlistMobamon, String key,
			String value) {
		// Linear scan from row 0 comparing the text value of the field; returns the first match,
		// or null when nothing matches or a row is not an object.
		int count = 0;
		if (mlistMobamon != null) {
			count = mlistMobamon.length();
		}

		try {
			String idItem = Utils.getIdItem(mlistMobamon, key);
			JSONObject jsonObject = null;

			for (int i = 0; i < count; i++) {
				jsonObject = mlistMobamon.getJSONObject(i);
				if (jsonObject.has(idItem)) {
					if (jsonObject.getString(idItem).equals(value)) {
						return jsonObject;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Searches the skill list for an entry whose field equals the value.
	 * @param mlistSkill library skill.
	 * @param key Field to search for.
	 * @param value the name field is equal to.
	 * @return the skill once found, or null.
	 */
	public JSONObject searchSkill(JSONArray mlistSkill, String key,
			String value) {
		// Same scan as searchMobamon, over the skill list.
		int count = 0;
		if (mlistSkill != null) {
			count = mlistSkill.length();
		}

		try {
			String idItem = Utils.getIdItem(mlistSkill, key);
			JSONObject jsonObject = null;

			for (int i = 0; i < count; i++) {
				jsonObject = mlistSkill.getJSONObject(i);
				if (jsonObject.has(idItem)) {
					if (jsonObject.getString(idItem).equals(value)) {
						return jsonObject;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Unlike searchMobamon it starts at row 1 and returns an empty JSONObject instead of null when
	 * nothing matches or the list is null.
	 */
	public JSONObject searchKey(JSONArray List, String key, String value) {
		JSONObject jsonResult = new JSONObject();
		if (List == null) {
			return jsonResult;
		}

		String idItem = Utils.getIdItem(List, key);
		int count = 0;
		if (List != null) {
			count = List.length();
		}

		try {
			JSONObject jsonObject = null;
			for (int i = 1; i < count; i++) {
				jsonObject = List.getJSONObject(i);
				if (jsonObject.has(idItem)) {
					if (jsonObject.getString(idItem).equals(value)) {
						jsonResult = jsonObject;
						break;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonResult;
	}

	/**
	 * Removes team members of type 4 and multiplies the HP of the others by
	 * five.
	 * @return List friends.
	 */
	public ArrayList<ObjMonter> getFriendTeamMonter() {
		// Removes entries of team member type 4 in place, stepping the index back after each
		// removal so the next entry is not passed over, and multiplies the HP of the rest by five.
		// Each call multiplies again: HP 100 becomes 500 after one call and 2500 after two.
		int count = 0;
		if (friendTeamMonter != null) {
			count = friendTeamMonter.size();
		}

		int oldHp = 0;
		for (int i = 0; i < count; i++) {
			if (friendTeamMonter.get(i).getTeamMember() == 4) {
				friendTeamMonter.remove(i);
				i--;
				count--;
			} else {
				oldHp = friendTeamMonter.get(i).getmHp();
				friendTeamMonter.get(i).setmHp(oldHp * 5);
			}

		}

		return friendTeamMonter;
	}

	/**
	 * Number of monsters in the master monster list.
	 * */
	public int getListMobamonCount() {
		return mMonsterCount;
	}
	
	/**
	 * Get info monstster by JSONArray local.
	 */
	public String getMobamon(JSONArray arrayMobamon, int rowNumber,
			String ItemName) {
		return Utils.getData(arrayMobamon, rowNumber, ItemName);
	}

	/**
	 * Get info of a user row by JSONArray local.
	 */
	public String getUserInfo(JSONArray mListUser, int rowNumber,
			String ItemName) {
		return Utils.getData(mListUser, rowNumber, ItemName);
	}

	/**
	 * Set user id.
	 * @param userId ID user Play.
	 * */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setFriendTeamMonter(ArrayList<ObjMonter> friendTeamMonter) {
		this.friendTeamMonter = friendTeamMonter;
	}

	/**
	 * This method is used to get stage following the id stage cat.
	 * @param jsonAnalysis library data download from Server conver JSON.
	 * @param stageInfo JSON data with the stage info.
	 * @param StageCat StageCatID.
	 * @return the stages of the category.
	 */
	public ArrayList<ObjStage> getStage(JsonAnalysis jsonAnalysis,
			String stageInfo, int StageCat) {
		// Loads the stage info reply into the given JsonAnalysis, builds one ObjStage per row from
		// row 1, sorts them and caches them in StageList under StageCat, replacing any earlier
		// entry; the result then passes through getStage so the clear and unlock flags come from
		// SQLite.
		jsonAnalysis.setAnalysisData(stageInfo);
		
		jsonAnalysis.AnalysisData("stageinfo");
		List<JSONObject> mListStage = jsonAnalysis.getListData(null);

		int countStage = 0;
		ArrayList<ObjStage> mStage = null;
		if (mListStage != null) {
			countStage = mListStage.size();
			mStage = new ArrayList<ObjStage>();
		}
		JSONObject jsonObjectMonter = null;
		String avataMonter1;
		String Id1 = null;
		int Id = 0;

		// The monster block is decompressed once and parsed for the avatar lookups of all rows.
		JSONArray mlistMobamon = Utils.getJsonArray(getStrMobamon(),
				"mobamon");
		for (int i = 1; i < countStage; i++) {
			// Every stage gets the category id passed in, not one read from its row.
			Id = StageCat;
			ObjStage objStage = new ObjStage();
			objStage.setmAvataMonterId_1(Utils.getInt(Utils.getValue(
					mListStage, mListStage.get(i),
					"stage_avata_monter_id_1")));
			objStage.setmAvataMonterId_2(Utils.getInt(Utils.getValue(
					mListStage, mListStage.get(i),
					"stage_avata_monter_id_2")));
			objStage.setmAvataMonterId_3(Utils.getInt(Utils.getValue(
					mListStage, mListStage.get(i),
					"stage_avata_monter_id_3")));
			objStage.setmAvataMonterId_4(Utils.getInt(Utils.getValue(
					mListStage, mListStage.get(i),
					"stage_avata_monter_id_4")));

			objStage.setmStageCatId(Id);
			objStage.setmLevel(Utils.getInt(Utils.getValue(mListStage,
					mListStage.get(i), "stage_floor")));
			objStage.setmStageCoin(Utils.getInt(Utils.getValue(mListStage,
					mListStage.get(i), "stage_coin")));
			objStage.setmStageExp(Utils.getInt(Utils.getValue(mListStage,
					mListStage.get(i), "stage_exp")));
			objStage.setmStageId(Utils.getInt(Utils.getValue(mListStage,
					mListStage.get(i), "stage_id")));

			objStage.setmStageName(Utils.getValue(mListStage,
					mListStage.get(i), "stage_name"));
			objStage.setmStageStamina(Utils.getInt(Utils.getValue(mListStage,
					mListStage.get(i), "stage_stamina")));

			Id1 = Utils.getValue(mListStage, mListStage.get(i),
					"stage_avata_monter_id_1");
			// The avatar monster is matched by its id text; when no monster row has that id the
			// avatar fields of the slot stay unset.
			jsonObjectMonter = searchMobamon(mlistMobamon, "mobamon_id",
					Id1);
			if (jsonObjectMonter != null) {
				avataMonter1 = Utils.getValue(mlistMobamon, jsonObjectMonter,
						Utils.getMonterAvataType());
				objStage.setMonster1Elemen(Utils.getValueInt(mlistMobamon,
						jsonObjectMonter, "element"));
				objStage.setMonster1Lv(Utils.getValueInt(mlistMobamon,
						jsonObjectMonter, "level"));
				objStage.setAvatar_1(avataMonter1);
				objStage.setmAvataMonterId1(Utils.getMonsterImage(avataMonter1));
			}

			Id1 = Utils.getValue(mListStage, mListStage.get(i),
					"stage_avata_monter_id_2");
			jsonObjectMonter = searchMobamon(mlistMobamon, "mobamon_id",
					Id1);
			if (jsonObjectMonter != null) {
				avataMonter1 = Utils.getValue(mlistMobamon, jsonObjectMonter,
						Utils.getMonterAvataType());
				objStage.setMonster2Elemen(Utils.getValueInt(mlistMobamon,
						jsonObjectMonter, "element"));
				objStage.setMonster2Lv(Utils.getValueInt(mlistMobamon,
						jsonObjectMonter, "level"));
				objStage.setAvatar_2(avataMonter1);
				objStage.setmAvataMonterId2(Utils.getMonsterImage(avataMonter1));
			}

			Id1 = Utils.getValue(mListStage, mListStage.get(i),
					"stage_avata_monter_id_3");
			jsonObjectMonter = searchMobamon(mlistMobamon, "mobamon_id",
					Id1);
			if (jsonObjectMonter != null) {
				avataMonter1 = Utils.getValue(mlistMobamon, jsonObjectMonter,
						Utils.getMonterAvataType());
				objStage.setMonster3Elemen(Utils.getValueInt(mlistMobamon,
						jsonObjectMonter, "element"));
				objStage.setMonster3Lv(Utils.getValueInt(mlistMobamon,
						jsonObjectMonter, "level"));
				objStage.setAvatar_3(avataMonter1);
				objStage.setmAvataMonterId3(Utils.getMonsterImage(avataMonter1));
			}

			Id1 = Utils.getValue(mListStage, mListStage.get(i),
					"stage_avata_monter_id_4");

			jsonObjectMonter = searchMobamon(mlistMobamon, "mobamon_id",
					Id1);
			if (jsonObjectMonter != null) {
				avataMonter1 = Utils.getValue(mlistMobamon, jsonObjectMonter,
						Utils.getMonterAvataType());

				objStage.setMonster4Elemen(Utils.getValueInt(mlistMobamon,
						jsonObjectMonter, "element"));
				objStage.setMonster4Lv(Utils.getValueInt(mlistMobamon,
						jsonObjectMonter, "level"));
				objStage.setAvatar_4(avataMonter1);
				objStage.setmAvataMonterId4(Utils.getMonsterImage(avataMonter1));
			}

			// getBonusInfo later draws a fragment of this monster for the stage.
			objStage.mBonusFragmentMonsterId = Utils.getInt(Utils.getValue(
					mListStage, mListStage.get(i),
					"stage_cat_bonus_fragment_monster_id"));
			mStage.add(objStage);
		}

		JsonAnalysis.jsonObjectClearList(mListStage);

		Collections.sort(mStage);

		JsonAnalysis.jsonObjectClearArray(mlistMobamon);

		// A new category object only holds the stage list here; it is not an entry of
		// mListCategory.
		ObjStageCategory category = new ObjStageCategory();
		category.objStages = mStage;

		StageList.put(StageCat, category);

		return getStage(StageCat, MonterActivity.getLocalUserId(),
				MonterActivity.sMySql);

	}

	/**
	 * Reads the battleinfo block of the given JsonAnalysis from row 1 into one ObjBattleInfo per
	 * row and groups them by stage_id in the returned map, keeping the row order within a stage.
	 */
	public Map<Integer, ArrayList<ObjBattleInfo>> getBattleInfo(
			JsonAnalysis jsonAnalysis) {
		// Get list stage battle on the server return.
		jsonAnalysis.AnalysisData("battleinfo");
		List<JSONObject> mListStagebattle = jsonAnalysis.getListData(null);

		int count = 0;

		int stageId, battleId, monterIdLeader, posLeader, levelMonsterLeader;
		int monterId2, pos2, levelMonster2;
		int monterId3, pos3, levelMonster3;
		int monterId4, pos4, levelMonster4;
		int type;

		ArrayList<ObjBattleInfo> battleInfos = null;
		if (mListStagebattle != null) {
			count = mListStagebattle.size();

			battleInfos = new ArrayList<ObjBattleInfo>();
		}

		String backGround = null;
		Map<Integer, ArrayList<ObjBattleInfo>> mapListStageId = new HashMap<Integer, ArrayList<ObjBattleInfo>>();

		for (int i = 1; i < count; i++) {
			stageId = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i), "stage_id"));

			battleId = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i), "stage_battle_id"));

			monterIdLeader = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i), "stage_battle_monter_leader"));

			posLeader = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i),
					"team_monter_pos_leader"));

			levelMonsterLeader = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i),
					"stage_battle_monter_leader_lv"));

			backGround = Utils.getValue(mListStagebattle,
					mListStagebattle.get(i),
					"stage_battle_background");

			monterId2 = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i),
					"stage_battle_monter_id_2"));

			pos2 = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i),
					"team_monter_pos_2"));
			levelMonster2 = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i),
					"stage_battle_monter_id_2_lv"));

			monterId3 = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i),
					"stage_battle_monter_id_3"));

			pos3 = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i),
					"team_monter_pos_3"));

			levelMonster3 = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i),
					"stage_battle_monter_id_3_lv"));

			monterId4 = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i),
					"stage_battle_monter_id_4"));

			pos4 = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i),
					"team_monter_pos_4"));

			levelMonster4 = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i),
					"stage_battle_monter_id_4_lv"));

			type = Utils.getInt(Utils.getValue(mListStagebattle,
					mListStagebattle.get(i), "stage_type"));

			ObjBattleInfo objStage = new ObjBattleInfo();

			objStage.stage_battle_background = backGround;
			objStage.stage_battle_id = battleId;
			objStage.stage_id = stageId;
			objStage.stage_type = type;
			objStage.stage_battle_monter_leader = monterIdLeader;
			objStage.stage_battle_monter_id_2 = monterId2;
			objStage.stage_battle_monter_id_3 = monterId3;
			objStage.stage_battle_monter_id_4 = monterId4;

			objStage.team_monter_pos_leader = posLeader;
			objStage.team_monter_pos_2 = pos2;
			objStage.team_monter_pos_3 = pos3;
			objStage.team_monter_pos_4 = pos4;

			objStage.stage_battle_monter_leader_lv = levelMonsterLeader;
			objStage.stage_battle_monter_id_2_lv = levelMonster2;
			objStage.stage_battle_monter_id_3_lv = levelMonster3;
			objStage.stage_battle_monter_id_4_lv = levelMonster4;

			battleInfos.add(objStage);
			if (mapListStageId.containsKey(stageId)) {
				mapListStageId.get(stageId).add(objStage);
			} else {
				ArrayList<ObjBattleInfo> battleInfosAdd = new ArrayList<ObjBattleInfo>();
				battleInfosAdd.add(objStage);
				mapListStageId.put(stageId, battleInfosAdd);

			}
		}

		JsonAnalysis.jsonObjectClearList(mListStagebattle);

		return mapListStageId;
	}

	/**
	 * This method is used to find monsters by ID and load team to stage battle.
	 *
	 * @param stageBattleId ID map cap.
	 * @param arrayListKey info check stage.
	 * @param mListMobamon monster list need find.
	 */

	public void SetTeamMonterStage(int stageBattleId,
			Map<Integer, ArrayList<ObjBattleInfo>> arrayListKey,
			JSONArray mListMobamon) {

		// For each stage in the map, its battles are sorted and turned into ObjStageBattle
		// entries, their monsters are loaded from the monster list and scaled, and the teams are
		// cached in mapBattle under the stage id.
		for (Map.Entry<Integer, ArrayList<ObjBattleInfo>> entry : arrayListKey
				.entrySet()) {
			int key = entry.getKey();
			// Return all the battle list of a stage (Ability, battlefield, icon type ....)

			ArrayList<ObjBattleInfo> arrayList = entry.getValue();

			Collections.sort(arrayList);

			// Return all battle team at a stage.
			ArrayList<ObjStageBattle> objStageBattles = new ArrayList<ObjStageBattle>();

			int count = 0;
			if (arrayList != null) {
				count = arrayList.size();
			}

			ObjStageBattle objStageBattle;
			ArrayList<ObjMonter> monters;
			ObjMonter objMonter;
			ObjBattleInfo objBattleInfo;
			for (int i = 0; i < count; i++) {
				objStageBattle = new ObjStageBattle();
				monters = new ArrayList<ObjMonter>();
				objBattleInfo = arrayList.get(i);

				int monterId, pos, levelMonster;

				int monterId1 = objBattleInfo.stage_battle_monter_leader;
				int pos1 = objBattleInfo.team_monter_pos_leader;
				int levelMonsterLeader = objBattleInfo.stage_battle_monter_leader_lv;

				objStageBattle.setStrBackgroundFile(objBattleInfo.stage_battle_background);
				// The leader is team member 1 and the others member 2; a slot counts only with a
				// positive monster id and a position from 1 to 6.
				if (monterId1 > 0 && pos1 > 0 && pos1 < 7) {

					objMonter = new ObjMonter();
					objMonter.setTeamMember(1);
					objMonter.setTeamPos(pos1);
					objMonter.setmLv(levelMonsterLeader);
					objMonter.setmNum(monterId1);
					monters.add(objMonter);
				}

				monterId = objBattleInfo.stage_battle_monter_id_2;
				pos = objBattleInfo.team_monter_pos_2;
				levelMonster = objBattleInfo.stage_battle_monter_id_2_lv;
				if (monterId > 0 && pos > 0 && pos < 7) {

					objMonter = new ObjMonter();
					objMonter.setTeamMember(2);
					objMonter.setTeamPos(pos);
					objMonter.setmLv(levelMonster);
					objMonter.setmNum(monterId);
					monters.add(objMonter);
				}

				monterId = objBattleInfo.stage_battle_monter_id_3;
				pos = objBattleInfo.team_monter_pos_3;
				levelMonster = objBattleInfo.stage_battle_monter_id_3_lv;
				if (monterId > 0 && pos > 0 && pos < 7) {
					objMonter = new ObjMonter();
					objMonter.setTeamMember(2);
					objMonter.setTeamPos(pos);
					objMonter.setmLv(levelMonster);
					objMonter.setmNum(monterId);
					monters.add(objMonter);
				}

				monterId = objBattleInfo.stage_battle_monter_id_4;
				pos = objBattleInfo.team_monter_pos_4;
				levelMonster = objBattleInfo.stage_battle_monter_id_4_lv;
				if (monterId > 0 && pos > 0 && pos < 7) {
					objMonter = new ObjMonter();
					objMonter.setTeamMember(2);
					objMonter.setTeamPos(pos);
					objMonter.setmLv(levelMonster);
					objMonter.setmNum(monterId);
					monters.add(objMonter);
				}

				int type = objBattleInfo.stage_type;
				// A battle with no valid slot is left out of the list.
				if (monters.size() > 0) {
					objStageBattle.setType(type);
					objStageBattle.setObjMonters(monters);
					objStageBattles.add(objStageBattle);
				}

			}
			// Keep one monster per position and load its full data
			int monster;
			int battles = objStageBattles.size();
			for (int j = 0; j < battles; j++) {
				monster = objStageBattles.get(j).getObjMonters().size();
				monters = new ArrayList<ObjMonter>();
				// Within one battle only the first monster at each position is kept: if the leader
				// and slot 2 both name position 3, slot 2 is dropped.
				Map<Integer, Integer> listPos = new HashMap<Integer, Integer>();
				for (int k = 0; k < monster; k++) {
					if (!listPos.containsKey(objStageBattles.get(j)
							.getObjMonters().get(k).getTeamPos())) {
						listPos.put(objStageBattles.get(j).getObjMonters()
								.get(k).getTeamPos(), k);
						// bNew true builds a new object per enemy, and setMonsterInfoStage then
						// applies this battle's level and type to it.
						objMonter = getMonterAttachDispute(objStageBattles
								.get(j).getObjMonters().get(k).getmNum(),
								objStageBattles.get(j).getObjMonters().get(k)
										.getTeamPos(), mListMobamon, true);

						if (objMonter != null) {
							setMonsterInfoStage(objMonter, objStageBattles
									.get(j).getObjMonters().get(k),
									objStageBattles.get(j).getType());
							monters.add(objMonter);
						}

					}
				}
				objStageBattles.get(j).getObjMonters().clear();
				objStageBattles.get(j).setObjMonters(monters);
			}

			ObjStageBattleList objStageBattleList;
			// An existing entry for the stage is kept and the newly built teams are discarded.
			if (mapBattle.get(key) == null) {
				objStageBattleList = new ObjStageBattleList();
				objStageBattleList.setmListMonsterTarget(objStageBattles);
				mapBattle.put(key, objStageBattleList);
			}
		}
	}

	public void getBattleMonsterTeam(JsonAnalysis jsonAnalysis, int stageId) {
		// Does nothing when MonterActivity's master data already has teams for the stage or the id
		// is not positive; otherwise the monster block is parsed for this call only and cleared
		// again.
		if (MonterActivity.mMasterdata.getTeamMonterStage(stageId) != null
				|| stageId <= 0) {
			return;
		}

		JSONArray mlistMobamon = Utils.getJsonArray(getStrMobamon(),
				"mobamon"); // Get list all monster.
		Map<Integer, ArrayList<ObjBattleInfo>> battleInfos = getBattleInfo(jsonAnalysis);

		// set team battles base stage BattleId.
		SetTeamMonterStage(stageId, battleInfos, mlistMobamon);

		JsonAnalysis.jsonObjectClearArray(mlistMobamon);

	}

	/**
	 * Built enemy teams for up to 100 stages, keyed by stage id.
	 */
	private LRUCache<Integer, ObjStageBattleList> mapBattle = new LRUCache<Integer, ObjStageBattleList>(
			100);

	/**
	 * Counts the topics of type 1 (gifts).
	 * */
	public int getToppicsGift() {
		int result = 0;

		if (topicsList != null) {

			for (int i = 0; i < topicsList.size(); i++) {
				if (topicsList.get(i).getTopicType() == 1) {
					result++;
				}
			}

		} else {
			return result;
		}

		return result;
	}

	/**
	 * Decompressed monster list JSON.
	 * */
	public String getStrMobamon() {
		// Decompresses anew on every call; callers parse and clear the text themselves.
		return Utils.decompress(mBytetMobamon);
	}

	// Marks every stage of the category as cleared.
	public void setClearStage(int stageCatId) {
		// One ObjUserStage with status 1 and every avatar flag set is reused for all stages, only
		// its stage id changing before each insert.
		ObjUserStage objUserStage = new ObjUserStage();
		objUserStage.setmStageCatId(stageCatId);
		objUserStage.setmUserId(MonterActivity.getLocalUserId());
		objUserStage.setmStatus(1);
		objUserStage.setmStageAvata1(true);
		objUserStage.setmStageAvata2(true);
		objUserStage.setmStageAvata3(true);
		objUserStage.setmStageAvata4(true);
		// The stages come from the StageList cache through getStage, so nothing is written when
		// the category is not cached.
		ArrayList<ObjStage> sListObjStage = MonterActivity.mMasterdata
				.getStage(stageCatId, MonterActivity.mCheckUser.getIdPlayer(),
						MonterActivity.sMySql);

		if (sListObjStage != null) {
			for (int i = 0; i < sListObjStage.size(); i++) {
				objUserStage.setmStageId(sListObjStage.get(i).getmStageId());
				MonterActivity.sMySql.addUserStage(objUserStage);
			}

		}

	}

	/**
	 * This method is used to get gift on server.
	 * @param mStrUserPresent Gift come on Server.
	 * */

	private void getUserPresent(String mStrUserPresent) {
		// A new list replaces the old one on each call; each row from 1 becomes one present with
		// six type and amount pairs, its index and its reason.
		objUserPresents = new ArrayList<ObjUserPresent>();
		int count = 0;

		ObjUserPresent present;
		JSONArray mListUserPresent = Utils.getJsonArray(mStrUserPresent,
				"resultpresent");
		if (mListUserPresent != null) {
			count = mListUserPresent.length();
		}

		for (int i = 1; i < count; i++) {
			present = new ObjUserPresent();

			present.presentReason = 0;
			present.presentAmount_1 = Utils.getInt(Utils.getData(
					mListUserPresent, i, "present_amount_1"));

			present.presentAmount_2 = Utils.getInt(Utils.getData(
					mListUserPresent, i, "present_amount_2"));

			present.presentAmount_3 = Utils.getInt(Utils.getData(
					mListUserPresent, i, "present_amount_3"));

			present.presentAmount_4 = Utils.getInt(Utils.getData(
					mListUserPresent, i, "present_amount_4"));

			present.presentAmount_5 = Utils.getInt(Utils.getData(
					mListUserPresent, i, "present_amount_5"));

			present.presentAmount_6 = Utils.getInt(Utils.getData(
					mListUserPresent, i, "present_amount_6"));

			present.presentIndex = Utils.getInt(Utils.getData(mListUserPresent,
					i, "present_index"));

			present.presentType_1 = Utils.getInt(Utils.getData(mListUserPresent,
					i, "present_type_1"));

			present.presentType_2 = Utils.getInt(Utils.getData(mListUserPresent,
					i, "present_type_2"));

			present.presentType_3 = Utils.getInt(Utils.getData(mListUserPresent,
					i, "present_type_3"));

			present.presentType_4 = Utils.getInt(Utils.getData(mListUserPresent,
					i, "present_type_4"));

			present.presentType_5 = Utils.getInt(Utils.getData(mListUserPresent,
					i, "present_type_5"));

			present.presentType_6 = Utils.getInt(Utils.getData(mListUserPresent,
					i, "present_type_6"));

			present.presentReason = Utils.getInt(Utils.getData(mListUserPresent,
					i, "present_reason"));

			objUserPresents.add(present);
		}

		JsonAnalysis.jsonObjectClearArray(mListUserPresent);
	}

	/**
	 * This method is used to get name fragment monster.
	 * @param battleHistory Battle info monster get name fragment.
	 * @param fragmentId ID fragment.
	 * **/
	public String getFragmentMonsterName(ObjBattleHistory battleHistory,
			int fragmentId) {

		int countFragment = 0;
		int idMonster = 0;
		// "???" is returned for ids below 1 and when the id is not found.
		String result = "???";
		if (fragmentId < 1) {
			return result;
		}

		int fragmentPostion = 0;
		JSONArray mListFragment = Utils.getJsonArray(
				Utils.decompress(mBytetFragment), "fragment");
		if (mListFragment != null) {
			countFragment = mListFragment.length();
		}

		// Stops at the first row with the fragment id. The position is written to the history even
		// when nothing matched, as 0, while the monster id and name are set only for a found
		// monster id of 1 or more.
		for (int j = 0; j < countFragment; j++) {

			if (Utils.getInt(getListFragment(mListFragment, j,
					"fragment_id")) == fragmentId) {

				idMonster = Utils.getInt(getListFragment(mListFragment, j,
						"mobamon_id"));
				fragmentPostion = Utils.getInt(getListFragment(mListFragment, j,
						"fragment_postion"));
				result = getListFragment(mListFragment, j,
						"mobamon_name");
				break;
			}

		}

		battleHistory.setFragmentPostion(fragmentPostion);
		if (idMonster < 1) {
			return result;
		}

		battleHistory.setMonsterId(idMonster);
		battleHistory.setMonsterName(result);
		return result;
	}

	/**
	 * This method is used to get list Topic.
	 * */
	private ArrayList<ObjTopics> getTopicsList() {

		// Builds a new list from row 1 of the topics block; tp_publicity 1 means public and any
		// other value not public, and the banner image is loaded by name through
		// Utils.getTopicsBanner.
		ArrayList<ObjTopics> topicsList = new ArrayList<ObjTopics>();

		JSONArray mTopicsList = Utils.getJsonArray(
				Utils.decompress(mBytetTopicsList), "topicsList");
		String topicTitle, topicContent;
		int topicType;
		int topicIsPublic;
		int topicID;
		Bitmap topicBanner;

		if (mTopicsList != null) {
			int count = mTopicsList.length();
			for (int i = 1; i < count; i++) {
				ObjTopics aTopic = new ObjTopics();
				topicTitle = getTopics(mTopicsList, i, "tp_title");
				aTopic.setTopicTitle(topicTitle);
				topicType = Utils.getInt(getTopics(mTopicsList, i,
						"tp_type"));
				aTopic.setTopicType(topicType);
				topicID = Utils.getInt(getTopics(mTopicsList, i,
						"tp_id"));
				aTopic.setTopicID(topicID);

				topicContent = getTopics(mTopicsList, i,
						"tp_content");
				aTopic.setTopicContent(topicContent);

				topicIsPublic = Utils.getInt(getTopics(mTopicsList, i,
						"tp_publicity"));

				if (topicIsPublic == 1) {
					aTopic.setTopicIsPublic(true);
				} else {
					aTopic.setTopicIsPublic(false);
				}
				String bannerName = getTopics(mTopicsList, i,
						"tp_banner");

				topicBanner = Utils.getTopicsBanner(bannerName);

				aTopic.setTopicBanner(topicBanner);

				aTopic.setCreateDate(getTopics(mTopicsList, i,
						"tp_created_date"));

				topicsList.add(aTopic);
			}
		}

		JsonAnalysis.jsonObjectClearArray(mTopicsList);
		return topicsList;
	}

	public String getTopics(JSONArray mTopicsList, int rowNumber,
			String ItemName) {
		return Utils.getData(mTopicsList, rowNumber, ItemName);
	}

	/**
	 * This method is used to get shortNewsList.
	 * */
	private ArrayList<ObjNews> getShortNewsList() {

		// Builds news entries from row 1 of the short news block; title and content are
		// URL-decoded as UTF-8.
		ArrayList<ObjNews> shortNewsList = new ArrayList<ObjNews>();

		JSONArray mShortNewsList = Utils.getJsonArray(
				Utils.decompress(mBytetShortNewsList), "shortNewsList");

		if (mShortNewsList != null) {

			int count = mShortNewsList.length();

			for (int i = 1; i < count; i++) {

				ObjNews objNews = new ObjNews();

				objNews.setNews_id(Utils.getInt(getNews(mShortNewsList, i,
						"news_id")));
				try {
					objNews.setNews_title(URLDecoder.decode(getNews(
							mShortNewsList, i, "news_title"), "UTF-8"));
					objNews.setNews_content(URLDecoder.decode(getNews(
							mShortNewsList, i, "news_content"), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				objNews.setNews_type(Utils.getInt(getNews(mShortNewsList, i,
						"news_type")));
				objNews.setNews_date(getNews(mShortNewsList, i,
						"news_created_date"));
				objNews.setNews_updatedDate(getNews(mShortNewsList, i,
						"news_updated_date"));
				objNews.setNews_present(Utils.getInt(getNews(mShortNewsList, i,
						"news_present")));
				objNews.setNews_present_content((Utils.getInt(getNews(mShortNewsList,
						i, "news_present_content"))));
				objNews.setUserid_seen_list(getNews(mShortNewsList, i,
						"news_is_see_flag"));
				objNews.setUserid_read_list(getNews(mShortNewsList, i,
						"news_is_read_flag"));
				objNews.setUserid_present_received_list(getNews(mShortNewsList,
						i, "news_present_received"));

				// Get the id of the seen news
				if (MonterActivity.mSetting.newsIdList != null
						&& MonterActivity.mSetting.newsIdList.length() >= 2
						&& !MonterActivity.mSetting.newsIdList.contains(",")
						&& MonterActivity.mSetting.newsIdList != "null") {

					// Seen ids live in mSetting.newsIdList as numbers between n marks, such as
					// "n12n15n". An id already there counts as seen; a new one is appended and
					// counts as unseen: with "n12n" and news 15 the list becomes "n12n15n" and the
					// entry is unseen, and on the next build it is seen.
					if (MonterActivity.mSetting.newsIdList.contains("n"
							+ objNews.getNews_id() + "n")) {
						objNews.setNews_is_see(true);
					} else {
						MonterActivity.mSetting.newsIdList = MonterActivity.mSetting.newsIdList
								+ String.valueOf(objNews.getNews_id()) + "n";
						objNews.setNews_is_see(false);
					}

				} else {
					// When the list is null, shorter than two characters or holds a comma, it
					// restarts as "n" plus this id and "n"; for news 7 that is "n7n", which passes
					// the check for the next news item.
					MonterActivity.mSetting.newsIdList = "n";
					MonterActivity.mSetting.newsIdList =  MonterActivity.mSetting.newsIdList
							+ String.valueOf(objNews.getNews_id()) + "n";
					objNews.setNews_is_see(false);
				}

				// Get the id of read news
				String readId = getNews(mShortNewsList, i,
						"news_is_read_flag");
				// The read and present flags hold user ids in the same n-separated form and are
				// matched against the userId field.
				boolean readTo = (readId.contains("n" + userId + "n")) ? true : false;
				if (readTo)
					objNews.setNews_is_read(true);
				else
					objNews.setNews_is_read(false);

				// Get present if it exists
				String presentReceivedId = getNews(mShortNewsList, i,
						"news_present_received");
				boolean presentReceivedId_to = (presentReceivedId
						.contains("n" + userId + "n")) ? true : false;
				if (presentReceivedId_to)
					objNews.setNews_present_received(true);
				else
					objNews.setNews_present_received(false);

				// Add news
				shortNewsList.add(objNews);
			}
		}

		JsonAnalysis.jsonObjectClearArray(mShortNewsList);
		return shortNewsList;
	}

	public String getNews(JSONArray mNewsList, int rowNumber, String ItemName) {
		return Utils.getData(mNewsList, rowNumber, ItemName);
	}

	/**
	 * This method is used to get ShortBattleHistoryList.
	 * */
	private ArrayList<ObjBattleHistory> getShortBattleHistoryList() {

		ArrayList<ObjBattleHistory> shortBattleHistoryList = new ArrayList<ObjBattleHistory>();

		 // The history store is asked for a list with fixed arguments for the local user; each
		 // entry then gets its fragment monster name and position through getFragmentMonsterName.
		 shortBattleHistoryList = (ArrayList<ObjBattleHistory>) historySqllite
		 .getListBattleHistory(
		 3,
		 MonterActivity.getLocalUserId(),
		 1, 1);

		for (ObjBattleHistory objBattleHistory : shortBattleHistoryList) {
			MonterActivity.mMasterdata.getFragmentMonsterName(objBattleHistory,
					objBattleHistory.getGetFragmentId());
		}
		return shortBattleHistoryList;
	}

	/**
	 * This method is used to get the position of a fragment.
	 * @param fragmentId ID fragment. 
	 * */
	public int getPosOfFragment(int fragmentId) {
		// Returns 0 when the fragment id is not in the block; the first matching row decides.
		int countFragment = 0;
		int fragmentPostion = 0;
		JSONArray mListFragment = Utils.getJsonArray(
				Utils.decompress(mBytetFragment), "fragment");
		if (mListFragment != null) {
			countFragment = mListFragment.length();
		}
		for (int j = 0; j < countFragment; j++) {
			if (Utils.getInt(getListFragment(mListFragment, j,
					"fragment_id")) == fragmentId) {

				fragmentPostion = Utils.getInt(getListFragment(mListFragment, j,
						"fragment_postion"));

				break;
			}
		}
		JsonAnalysis.jsonObjectClearArray(mListFragment);
		return fragmentPostion;
	}

	/**
	 * This method is used to viewList frament data
	 * 
	 * @param mListFragment Data list fragment.
	 * @param rowNumber Rown get data.
	 * @param ItemName item need get data.
	 * 
	 * */
	public String getListFragment(JSONArray mListFragment, int rowNumber,
			String ItemName) {

		return Utils.getData(mListFragment, rowNumber, ItemName);
	}

	/**
	 * Serializes this object to local storage.
	 * */
	public boolean saveObject() {
		// The file named MasterData lies inside a directory called master.txt, which must exist
		// already. The object is written with Java serialization; on any failure both streams are
		// closed, the partial file is deleted and false is returned.
		File suspend_f = new File("mnt/sdcard/app/tmp/monster/master.txt", "MasterData");
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		boolean keep = true;
		try {

			fos = new FileOutputStream(suspend_f);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(this);

		} catch (Exception e) {

			keep = false;
		} finally { // cleanup:
			try {
				if (oos != null)
					oos.close();

				if (fos != null)
					fos.close();

				if (!keep) {
					suspend_f.delete();
				}
			} catch (Exception e) { /* do nothing */
			}
		}
		return keep;
	}

}
