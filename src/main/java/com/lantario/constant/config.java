/*
 * Gathers the app's shared settings as public static fields: local folder names and a file suffix,
 * server endpoint URLs built by joining a base address with path segments, timer lengths, tuning
 * numbers for game formulas, and plain int codes for statuses, modes and request types. Nearly all
 * are compile-time constants, which javac copies into each class that reads them, so changing one
 * needs those classes rebuilt. Two start values are computed instead, through Utils, when the
 * class is first initialized. The codes are bare ints rather than enums, so different groups reuse
 * the same numbers.
 */
package com.lantario.constant;

import com.lantario.utils.Utils;

public class config {

	/**
	 * Both item IDs hold the same string, the product ID that Google Play Billing reserves for a
	 * static test purchase response.
	 */
	public static final String ITEM_BUY_STONE__ID = "android.test.purchased";
	public static final String ITEM_STAMINA_ID = "android.test.purchased";
	public static final String gachaLocal = "gachaAvatar/";
	public final static String gachaFileName = "gacha";

	public static final String sdcardImagePath = "mnt/sdcard/app/tmp/.monster/";
	public static final String sdcardMasterFile = "mnt/sdcard/app/tmp/monster/master.txt";

	public static final String tempSettingFolder = "tempSetting/";
	public static final String rankingBanner = "rankingBanner/";
	public static final String monsterFolder = "monster/";
	public static final String monsterFullFolder = "monsterfull/";
	public static final String stageFolder = "stages/";
	public static final String battleFolder = "battle/";
	public static final String topicsBanner = "topicsBanner/";

	/**
	 * Includes the leading dot, so it is appended straight after a base name with no separator.
	 */
	public static final String fileType = ".png";

	public static final int USER_STAGE_STATUS_PLAYING = 0;
	public static final int USER_STAGE_STATUS_SUCCESS = 1;

	/**
	 * Unknown is 0, so an int field left at Java's default reads as unknown rather than as OK or
	 * error.
	 */
	public static final int RESULT_IS_OK = 1;
	public static final int RESULT_IS_ERR = 2;
	public static final int RESULT_IS_UN_KNOW = 0;
	public static final int EXPAN_BOX_COINT = 1;
	public static final int EXPAN_BOX_STONE = 1;
	public static final int EXPAN_BOX_MONTER_COUNT = 5;

	public static final int GET_FRIEND_POINT = 100;
	/**
	 * Every Url constant below is derived from this base, so changing the host here moves all of
	 * them; URL_CATCH_BUG and URL_SEND_MESSAGE are the exception.
	 */
	public static final String UrlServerName = "http://game.server.example/mmdus/";
	/**
	 * Each segment ends in a slash, so callers can append the next part directly; here the result
	 * is the base followed by "downloadImage/".
	 */
	public static final String UrlServerDownloadImage = UrlServerName
			+ "downloadImage/";
	public static final String ID_JSON_KEY = "i";
	public static final int ID_JSON_MAX = 50;

	/**
	 * These two spell out the base and the downloadImage path in full rather than concatenating,
	 * so edits to UrlServerName do not reach them.
	 */
	public static final String URL_CATCH_BUG = "http://game.server.example/mmdus/downloadImage/catchBug/";
	public static final String URL_SEND_MESSAGE = "http://game.server.example/mmdus/downloadImage/sendMessage/";

	/**
	 * Prefix for the news, friend search, present code and sales endpoints below. The image
	 * endpoints instead hang off the downloadImage/ path.
	 */
	public static final String UrlServer = UrlServerName + "monter/";

	/**
	 * Each image URL repeats the "downloadImage/" segment rather than reusing
	 * UrlServerDownloadImage. The resulting string is the same: for example, base plus
	 * "downloadImage/getBattleImage/".
	 */
	public static final String UrlGetBattleImageFull = UrlServerName
			+ "downloadImage/getBattleImage/";
	public static final String UrlGetRankingBanner = UrlServerName
			+ "downloadImage/getRankingImage/";
	public static final String UrlGetTopicsBanner = UrlServerName
			+ "downloadImage/getTopicsImage/";

	public static final String UrlGetGachaImage = UrlServerName
			+ "downloadImage/getGachaBackGroup/";

	public static final String UrlGetMonsterImage = UrlServerName
			+ "downloadImage/getMonsterImage/";
	public static final String UrlGetMonsterImageFull = UrlServerName
			+ "downloadImage/getMonsterImageFull/";

	public static final String UrlGetStageImage = UrlServerName
			+ "downloadImage/getStageImage/";
	public static final String UrlGetPartnerImage = UrlServerName
			+ "downloadImage/getPartnerImage/";

	public static final String UrlNews = UrlServer + "news_list/";
	public static final String UrlNewsRead = UrlServer + "updateReadNews/";
	public static final String UrlNewsPresentReceived = UrlServer
			+ "updateReceivedPresent/";

	public static final String UrlNewsSeen = UrlServer + "updateSeenNews/";

	public static final String UrlSearchFriend = UrlServer + "search_friend/";
	public static final String UrlSearchFriendRank = UrlServer
			+ "search_user_rank/";

	public static final String UrlPresentCode = UrlServer + "checkPresentCode/";
	public static final String UrlLinkSale = UrlServer
			+ "checkSalesInformation/";

	/**
	 * Read as milliseconds like TAP_TIME, 300000 is five minutes, which matches the "5:00" display
	 * string, so the two must be changed together.
	 */
	public static final int STAMINA_TIME_COUNT = 300000;
	public static final String STAMINA_TIME_START = "5:00";

	/**
	 * 240000 ms is four minutes, matching the "4:00" string beside it.
	 */
	public static final int TOKEN_TIME_COUNT = 240000;
	public static final String TOKEN_TIME_START = "4:00";

	public static final int STONE_LOSE_TO_CONTINUE_GAME = 1;

	/**
	 * Declared double, so the int-looking 10 and 1 are stored as 10.0 and 1.0, and arithmetic with
	 * them stays in floating point.
	 */
	public static final double INITIAL_VALUE_RANK_MONSTER = 10;
	public static final double INITIAL_VALUE_RANK = 1;
	public static final double EXP_SYNTHESIS_COST = 0.5;
	public static final double COIN_SYNTHESIS_REQUEST = 0.2;
	public static final double ARGUMENT_VALUE_1 = 0.1;
	public static final double ARGUMENT_VALUE_2 = 0.14;
	public static final double ARGUMENT_VALUE_2_MONSTER = 0.14;
	public static final double ARGUMENT_MONSTER_ATTACK_PLUS = 1.1;
	public static final double ARGUMENT_MONSTER_MAGIC_PLUS = 1.1;
	public static final double ARGUMENT_MONSTER_HP_PLUS = 1.1;
	public static final int ARGUMENT_STAMINA_PLUS = 9;

	/**
	 * These two are not compile-time constants. They are computed once, by passing 1 to Utils,
	 * when config is first initialized, and readers get that stored value at run time instead of
	 * an inlined copy.
	 */
	public static final int staminarStart = Utils.getStamina(1);
	public static final int tokenStart = Utils.getTokenMax(1);

	/**
	 * Stage kinds run from 0 to 3, so an unset int field reads as STAGE_NORMAL.
	 */
	public static final int STAGE_NORMAL = 0;
	public static final int STAGE_SPECIAL = 1;
	public static final int STAGE_TRAINING = 2;
	public static final int STAGE_DROP_BOSS = 3;

	public static final int ATTACK_LOSE_COIN = 100;
	public static final int ATTACK_BONUS_COIN = 100;

	public static final int MONSTER_ROOM_MAX = 400;
	public static final int LOST_STONE_TO_BUY_BT = 1;
	/**
	 * Japanese is 0, so a language field left at its default selects it.
	 */
	public static final int LANG_JP = 0;
	public static final int LANG_EN = 1;
	public static final int LANG_VN = 2;

	public static final int PRICE_FACE_CRYSTAL = 1;

	/**
	 * These are the standard campaign parameter names used in Google Analytics tracking URLs.
	 */
	public static final String CAMPAIGN_SOURCE_PARAM = "utm_source";
	public static final String CAMPAIGN_MEDIUM_PARAM = "utm_medium";

	public static final int NUM_SP_PER_CRYSTAL = 3;
	public static final int NUM_HP_PER_CRYSTAL = 3;
	public static final int NUM_CHAINBREAKER_PER_CRYSTAL = 5;

	/**
	 * An attack normally costs 10 tokens; the free variant costs 5.
	 */
	public static final int REQUEST_TOKEN_TO_ATTACK = 10;
	public static final int REQUEST_TOKEN_TO_ATTACK_FREE = 5;

	/**
	 * BATTLE_WITH codes run from 1 to 3, leaving 0 for BATTLE_NOTHING; the team codes are a
	 * separate 0/1 pair.
	 */
	public static final int BATTLE_WITH_STAGE = 1;
	public static final int BATTLE_WITH_FRIEND_GET_FRAGMENT = 2;
	public static final int BATTLE_WITH_FRIEND_GET_RANKING = 3;
	public static final int BATTLE_NUM_CHAIN_BREAKER = 5;
	public static final int BATTLE_NUM_HP = 3;
	public static final int BATTLE_NOTHING = 0;
	public static final int BATTLE_TEAM_NORMAL = 0;
	public static final int BATTLE_TEAM_BOSS = 1;

	/**
	 * This group overlaps itself: BUY_STAMINA_ITEM equals BUY_ITEM_HP (3) and
	 * BUY_MONSTER_BATTLE_STONE equals BUY_ITEM_COUNT (2). They can only be compared within the
	 * field each one belongs to.
	 */
	public static final int BUY_ITEM_COUNT = 2;
	public static final int BUY_ITEM_HP = 3;
	public static final int BUY_ITEM_STAMINA = 4;
	public static final int BUY_STAMINA_ITEM = 3;
	public static final int BUY_MONSTER_BATTLE_STONE = 2;
	/**
	 * The UPDATE codes are spread over this block and the next ones, which declare 1 to 16, then
	 * 20, 21, 22, 17, 19 and 18. Every number from 1 to 22 is taken, so a new code must start at
	 * 23.
	 */
	public static final int UPDATE_STONE_REVIEW = 1;
	public static final int UPDATE_STONE_BUY_HP_ITEM = 2;
	public static final int UPDATE_STONE_BUY_STAMINA_ITEM = 3;
	public static final int UPDATE_STONE_BUY_LOCK_ITEM = 4;
	public static final int UPDATE_STONE_CHANGE_ITEM_STAMINA = 5;
	public static final int UPDATE_STONE_BUY_BT = 6;
	public static final int UPDATE_STONE_EXTEN_MONSTER_BOX = 7;
	public static final int UPDATE_STONE_LOST_TO_CONTINUS = 8;
	public static final int UPDATE_STONE_BUY_FACE = 9;
	public static final int UPDATE_STONE_PRESENT_STONE = 10;
	public static final int UPDATE_STONE_SHARE_EVENT = 11;
	public static final int UPDATE_COIN_SHARE_EVENT = 12;
	public static final int UPDATE_POIN_SHARE_EVENT = 13;
	public static final int UPDATE_HP_ITEM_SHARE_EVENT = 14;
	/**
	 * Declared out of numeric order, between 14 and 15.
	 */
	public static final int UPDATE_BATTLE_DROP_ITEM = 20;
	public static final int UPDATE_STAMINA_ITEM_SHARE_EVENT = 15;
	public static final int UPDATE_FACEBOKK_SHARE_EVENT = 16;

	public static final int UPDATE_STONE_EXTEN_MONSTER_BOX_1 = 21;
	public static final int UPDATE_STONE_EXTEN_MONSTER_BOX_2 = 22;

	public static final int BUY_FACE_NUM = 5;
	public static final int BUY_CRYSTAL = 1;
	public static final int BUY_STAMINA_NUM = 5;
	public static final int BUY_BT_NUM = 5;

	public static final int UPDATE_BUY_BY_CARD = 17;
	public static final int UPDATE_COMMENT_TEXT = 19;

	public static final int UPDATE_PUSH_ID = 18;
	public static final int USER_FRIEND_CONFIR = 1;
	public static final int USER_FRIEND_DELETE = 2;

	public static final int GACHA_COST_LEA = 5;
	public static final int GACHA_COST_BONUS = 50;
	public static final int GACHA_COST_FRIEND = 100;
	public static final int POINT_GACHA = 200;
	/**
	 * The statuses use 1 and 3 to 8. No constant here has the value 2.
	 */
	public static final int MOBAMON_STATUS_USER = 1;
	public static final int MOBAMON_STATUS_FRAGMENT = 8;
	public static final int MOBAMON_STATUS_TRADED_END = 7;
	public static final int MOBAMON_STATUS_TRADED = 6;
	public static final int MOBAMON_STATUS_TRADEING = 5;
	public static final int MOBAMON_STATUS_DEL = 4;
	public static final int MOBAMON_STATUS_SHOW = 3;
	/**
	 * Team slots are numbered 1 for the leader through 4 for the friend. The position cap of 6 is
	 * a separate count, not a slot code.
	 */
	public static final int MONTER_TEAM_FRIEND = 4;
	public static final int MONTER_TEAM_MEMBER_1 = 3;

	public static final int MONTER_TEAM_MEMBER = 2;
	public static final int MONTER_TEAM_LEADER = 1;
	public static final int MONTER_TEAM_POSSTION_MAX = 6;

	public static final int REVIEW_BONUS = 1;

	public static final int FRAGMENT_STATUS_HIDE = 2;
	public static final int FRAGMENT_STATUS_SHOW = 1;

	/**
	 * The BBS constants form several code sets that share numbers. For example, BBS_CHAT,
	 * BBS_DELETE_MEMO, BBS_MY_BBS, BBS_MESSAGE_NOT_READ, BBS_MESSAGE_BOX_RECEP and BBS_NEW_TITLE
	 * are all 1, so a value is meaningful only within the field it came from.
	 */
	public static final int BBS_ADD_MEMO = 0;
	public static final int BBS_CHAT = 1;
	public static final int BBS_QUESTSION = 2;
	public static final int BBS_CAPTURE = 3;
	public static final int BBS_DELETE_MEMO = 1;
	public static final int BBS_MESSAGE = 5;
	public static final int BBS_MY_BBS = 1;
	public static final int BBS_MY_MEMO_BBS = 2;
	public static final int BBS_REPLY = 2;
	public static final int BBS_WELCOME = 4;
	public static final int BBS_SEND_MESSAGE = 3;
	public static final int BBS_MESSAGE_NOT_READ = 1;
	public static final int BBS_MESSAGE_REPLY = 3;
	public static final int BBS_MESSAGE_READED = 2;
	public static final int BBS_MESSAGE_BOX_RECEP = 1;
	public static final int BBS_MESSAGE_BOX_SEND = 2;
	public static final int BBS_MESSAGE_BOX_WELCOME = 3;
	public static final int BBS_NEW_TITLE = 1;
	/**
	 * Trade modes cover 1 to 4 but are declared out of order.
	 */
	public static final int TRADE_MODE_EDIT_EXHIBIT = 2;
	public static final int TRADE_MODE_SET_EXHIBIT = 1;
	public static final int TRADE_MODE_DELETE_EXHIBIT = 3;
	public static final int TRADE_MODE_GET_EXHIBIT_SUCCESS = 4;
	public static final int NUM_NEWS_EACH_LOAD = 5;

	/**
	 * The skill types take distinct values from 1 to 9.
	 */
	public static final int SKILL_TYPE_AT = 1;
	public static final int SKILL_TYPE_MG = 2;
	public static final int SKILL_TYPE_DEBUFF_AT = 3;
	public static final int SKILL_TYPE_DEBUFF_MG = 4;
	public static final int SKILL_TYPE_DEBUFF_HP = 5;
	public static final int SKILL_TYPE_BUFF_HP = 6;
	public static final int SKILL_TYPE_BUFF_POISON = 7;
	public static final int SKILL_TYPE_BUFF_FOCUS = 8;
	public static final int SKILL_TYPE_BUFF_DEFENSE = 9;

	public static final int RARE_GACHA = 1;
	public static final int RARE_GACHA_11 = 2;

	public static final int FRIEND_GACHA = 0;
	/**
	 * The confirm-mode codes are split across the file: 1 is here, and 2 to 4 are declared further
	 * down.
	 */
	public static final int BATTLE_CONFIRM_MODE_FRAGMENT = 1;
	public static final int BASE_FRIEND_NUM = 20;
	public static final int NEWS_USER_TYPE = 10;

	/**
	 * Purchase types take distinct values from 1 to 9. They do not line up with RARE_GACHA and
	 * RARE_GACHA_11 above, which are 1 and 2.
	 */
	public static final int BUY_TYPE_STONE = 1;
	public static final int BUY_TYPE_RATE_GACHA = 2;
	public static final int BUY_TYPE_11_RATE_GACHA = 3;
	public static final int BUY_TYPE_CONTINUS_ITEM = 4;
	public static final int BUY_TYPE_STAMINA_ITEM = 5;
	public static final int BUY_TYPE_BP_ITEM = 6;
	public static final int BUY_TYPE_HP_ITEM = 7;
	public static final int BUY_TYPE_LOCK_ITEM = 8;
	public static final int BUY_TYPE_FACE_ITEM = 9;

	public static final int TAP_TIME = 500; // 0.5s = 500ms

	public static final int STONE_GACHA = 5;

	public static final int TOPICS_TYPE_GACHA = 1;
	public static final int TOPICS_TYPE_STAGE = 2;
	public static final int TOPICS_TYPE_OTHER = 3;
	/**
	 * Friend statuses are 0 to 2. USER_FRIEND_CONFIR and USER_FRIEND_DELETE reuse 1 and 2 for the
	 * matching actions.
	 */
	public static final int FRIEND_STATUS_REQUEST = 0;
	public static final int FRIEND_STATUS_CONFIR = 1;
	public static final int FRIEND_STATUS_DEL = 2;
	/**
	 * Win, lose and all take 1 to 3, while defense and challenge reuse 1 and 2 for a separate
	 * filter.
	 */
	public static final int BATTLE_HISTORY_WIN = 1;
	public static final int BATTLE_HISTORY_LOSE = 2;
	public static final int BATTLE_HISTORY_ALL = 3;
	public static final int BATTLE_CONFIRM_MODE_RANDOM = 2;
	public static final int BATTLE_CONFIRM_MODE_SEARCH_RANK = 3;
	public static final int BATTLE_CONFIRM_MODE_SEARCH_NAME = 4;
	public static final int BATTLE_HISTORY_DEFENSE = 1;
	public static final int BATTLE_HISTORY_CHALLENGE = 2;
	public static final int BATTLE_CB_CRYSTAL_COST = 1;
	public static final int ANDROID_USER = 1;
	/**
	 * 0 is the base effect type; 1 and 2 distinguish a single target from all targets.
	 */
	public static final int EFFECT_TYPE = 0;
	public static final int EFFECT_TYPE_ONE = 1;
	public static final int EFFECT_TYPE_ALL = 2;

	public static final int FRIEND_REQUEST_REWARD = 20;

	public static final int MASK_FACE_REQUEST = 1;

	public static final int FRIEND_MONSTER_HP_DEFAULT = 5;
}
