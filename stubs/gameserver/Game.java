package gameserver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the game server: the game state it keeps in memory (users, their monsters,
 * friends, board posts, battle history), the master data it reads from /gameserver/data/*.tsv,
 * and one method per server call the client makes. Every reply is built from the request and
 * that state.
 */
public final class Game {

	/** A player. Amounts are the server's truth; stamina and token regenerate with time. */
	public static final class User {
		public int id, lang, rank = 1, exp, coin = 1000, stone = 10, point, money, itemCount, itemHp, itemStamina;
		public int fake, boxMax = 30, tutorial, inviteNum, invitedBy, stamina, token, giftSpins, gotPoint;
		public int leader, leaderPos = 1, team1, pos1, team2, pos2, team3, pos3, rankPoint, conti, total;
		public String name, uid = "", code, mail = "", pass = "", comment = "", regist = now(), lastVisit = now();
		public String pushStamina = "", pushNews = "", lastLogin = "", readNews = "";
		public long staminaAt = System.currentTimeMillis(), tokenAt = staminaAt;
		public final List<Mon> mons = new ArrayList<Mon>();
		public final Set<Integer> book = new TreeSet<Integer>();
		/** Cleared stage id → {category, open flags of the four stage avatars}. */
		public final Map<Integer, int[]> stages = new LinkedHashMap<Integer, int[]>();
		/** Fragment piece id → {count, status (1 shown, 2 hidden)}. */
		public final Map<Integer, int[]> pieces = new LinkedHashMap<Integer, int[]>();
		/** Invite presents: {index, reason, used}. */
		public final List<int[]> presents = new ArrayList<int[]>();
		public final Set<String> codes = new LinkedHashSet<String>();
		public final Set<Integer> newsGot = new LinkedHashSet<Integer>();
		/** Share rewards taken, as "date:buy_type" (one each a day). */
		public final Set<String> shares = new LinkedHashSet<String>();
		public final List<String> tutorialLog = new ArrayList<String>();

		public int staminaMax() {
			return rank + 9;
		}

		public int tokenMax() {
			return rank + 25;
		}

		public Mon mon(int userMobamonId) {
			for (Mon m : mons) {
				if (m.id == userMobamonId) {
					return m;
				}
			}
			return null;
		}
	}

	/** A monster owned by a player. */
	public static final class Mon {
		public int id, mid, owner, level = 1, exp, hp, attack, magic, favou, status = 1;
		public String created = now();
	}

	static final class Friendship {
		int id, from, to, status;
	}

	static final class Post {
		int id, rev, type, owner, to, deleted;
		String text, date = now(), memo = ",";
	}

	static final class Note {
		int id, rev, bbs, from, to;
		String text;
	}

	static final class Battle {
		int id, rev, user, companion, status, getPiece, losePiece;
		int[] stats;
		String date = now();
	}

	final Map<Integer, Map<String, String>> monsters = load("monsters.tsv", "mobamon_id");
	final Map<Integer, Map<String, String>> skills = load("skill.tsv", "skill_id");
	final Map<Integer, Map<String, String>> passSkills = load("passskill.tsv", "pass_skill_id");
	final Map<Integer, Map<String, String>> categories = load("stagecategory.tsv", "stage_cat_id");
	final Map<Integer, Map<String, String>> stageList = load("stage.tsv", "stage_id");
	final List<Map<String, String>> battles = rows("battle.tsv");
	final List<Map<String, String>> gacha = rows("gacha.tsv");
	final List<Map<String, String>> topics = rows("topics.tsv");
	public final Map<Integer, Map<String, String>> news = load("news.tsv", "news_id");
	final List<Map<String, String>> help = rows("help.tsv");
	final List<Map<String, String>> bonus = rows("bonus.tsv");
	final Map<String, Map<String, String>> presentCodes = new LinkedHashMap<String, Map<String, String>>();
	final List<Map<String, String>> rankingBonus = rows("rankingbonus.tsv");
	final List<Map<String, String>> sales = rows("sales.tsv");

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final List<Friendship> friendships = new ArrayList<Friendship>();
	final List<Post> posts = new ArrayList<Post>();
	final List<Note> notes = new ArrayList<Note>();
	final List<Battle> history = new ArrayList<Battle>();
	final Map<String, Integer> codeUses = new LinkedHashMap<String, Integer>();
	final Set<String> twitterTokens = new LinkedHashSet<String>();
	/** The texts posted to Twitter. */
	public final List<String> tweets = new ArrayList<String>();
	private int nextUser = 1, nextMon = 1, nextId = 1, bbsRev = 1, noteRev = 1, battleRev = 1;
	private final Random random = new Random(7);
	private Map<String, String> p;

	Game() {
		for (Map<String, String> code : rows("presentcode.tsv")) {
			presentCodes.put(code.get("present_code"), code);
		}
		for (Map<String, String> npc : rows("users.tsv")) {
			User u = newUser(npc.get("user_name"), "npc");
			u.rank = num(npc.get("rank"));
			u.exp = num(npc.get("user_exp"));
			u.comment = npc.get("comment");
			u.rankPoint = num(npc.get("ranking"));
			u.tutorial = 1;
			u.stamina = u.staminaMax();
			u.token = u.tokenMax();
			for (String mid : npc.get("monsters").split(",")) {
				Mon m = addMon(u, num(mid.split(":")[0]));
				setLevel(m, num(mid.split(":")[1]));
			}
			u.leader = u.mons.get(0).id;
			if (u.mons.size() > 1) {
				u.team1 = u.mons.get(1).id;
				u.pos1 = 2;
			}
			for (String piece : npc.get("pieces").split(",")) {
				if (num(piece) > 0) {
					u.pieces.put(num(piece), new int[] { 1, 1 });
				}
			}
		}
	}

	// ---------------------------------------------------------------- accessors for tests

	public synchronized User user(int id) {
		return users.get(id);
	}

	public synchronized User userByName(String name) {
		for (User u : users.values()) {
			if (u.name.equals(name)) {
				return u;
			}
		}
		return null;
	}

	/** A new player past the tutorial who holds monsters of these master ids, the first one leading. */
	public synchronized User player(String name, int... mids) {
		User u = newUser(name, "player");
		u.tutorial = 1;
		for (int mid : mids) {
			addMon(u, mid);
		}
		u.leader = u.mons.get(0).id;
		return u;
	}

	/** A friend request from one player to another; accepted, they are friends. */
	public synchronized void befriend(User from, User to, boolean accepted) {
		Friendship f = new Friendship();
		f.id = nextId++;
		f.from = from.id;
		f.to = to.id;
		f.status = accepted ? 1 : 0;
		friendships.add(f);
	}

	/** 0 a request between the two players, 1 friends, 2 neither. */
	public synchronized int friendStatus(User a, User b) {
		Friendship f = friendship(a.id, b.id);
		return f == null ? 2 : f.status;
	}

	// ---------------------------------------------------------------- dispatch

	/** The reply to the call with the path's last segment as name, or null for an unknown call. */
	synchronized String call(String name, Map<String, String> params) {
		p = params;
		Reply r = new Reply();
		switch (name) {
		case "addUser": addUser(r); break;
		case "getPartner": r.one("user", "result", 1, "message", ""); partner(r); break;
		case "addpartner": addPartner(r); break;
		case "invite": invite(r); break;
		case "getAllData": allData(r); break;
		case "getUserData": userData(r); break;
		case "getHelpCategory": help(r); break;
		case "registerMail": registerMail(r); break;
		case "backupUserInfo": backup(r); break;
		case "getStageInfo": stageInfo(r); break;
		case "saveAddTeam": saveTeam(r); break;
		case "setBattleSuccess": battleWon(r); break;
		case "updateUser": updateUser(r); break;
		case "updateBuyItemGoogle": buyGoogle(r); break;
		case "checkSalesInformation": r.block("salesList", sales()); break;
		case "gachaServer": gacha(r); break;
		case "updateUserMobamon": updateMon(r); break;
		case "updatePowerUpUserMobamon": powerUp(r); break;
		case "updateProgressUserMobamon": evolve(r); break;
		case "saleMobamon": sell(r); break;
		case "setFaceFragment": hidePiece(r); break;
		case "searchFriendToAttck": searchPiece(r); break;
		case "AttackFriendWin": pieceBattle(r); break;
		case "freeBattle": freeBattle(r); break;
		case "getRandomUserToAttack": r.block("friendList", cards(me(), searchUsers("random", 1))); break;
		case "searchUserRankingToAttack": r.block("friendList", cards(me(), searchUsers("rank", 10))); break;
		case "searchUserNameToAttack": r.block("friendList", cards(me(), searchUsers("name", 10))); break;
		case "search_friend": r.block("friendList", cards(me(), searchUsers(p.containsKey("id") ? "id" : "name", 10))); break;
		case "search_user_rank": r.block("friendList", cards(me(), searchUsers("near", 10))); break;
		case "getPlayerInfo": playerInfo(r); break;
		case "getListRankingUser": ranking(r); break;
		case "addRequestFriend": requestFriend(r); break;
		case "updateUserFriend": updateFriends(r, String.valueOf(arg("user_friend_id"))); break;
		case "updateUserFriendList": updateFriends(r, p.getOrDefault("list_id", "")); break;
		case "getBbsLastRevision": bbs(r, true); break;
		case "addbbs": addPost(r); break;
		case "updatebbs": deletePost(r); break;
		case "addmsg": addNote(r); break;
		case "bbsmemo": memo(r); break;
		case "getBattleHistory": battleHistory(r, arg("user_id"), arg("revision")); break;
		case "getCountBattle": countBattle(r); break;
		case "news_list": newsList(r); break;
		case "updateReadNews": readNews(r); break;
		case "updateReceivedPresent": newsPresent(r); break;
		case "sendPresent": invitePresent(r); break;
		case "checkPresentCode": presentCode(r); break;
		case "saveTutorial": saveTutorial(r); break;
		default: return null;
		}
		return r.toString();
	}

	// ---------------------------------------------------------------- registration

	private void addUser(Reply r) {
		String name = URLDecoder.decode(p.getOrDefault("user_name", ""), StandardCharsets.UTF_8).trim();
		if (name.isEmpty() || name.contains("/") || name.length() > 20 || userByName(name) != null) {
			r.one("user", "result", 2, "id", 0, "message", "This name is already taken.");
			return;
		}
		User u = newUser(name, p.getOrDefault("uid", ""));
		u.lang = arg("lang");
		r.one("user", "result", 1, "id", u.id, "message", "");
		partner(r);
	}

	private User newUser(String name, String uid) {
		User u = new User();
		u.id = nextUser++;
		u.name = name;
		u.uid = uid;
		u.stamina = u.staminaMax();
		u.token = u.tokenMax();
		do {
			u.code = Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase() + u.id;
		} while (userByCode(u.code) != null);
		users.put(u.id, u);
		return u;
	}

	/** The starter monsters with the skills they name. */
	private void partner(Reply r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, String> m : monsters.values()) {
			if (num(m.get("starter")) == 1) {
				rows.add(masterRow(num(m.get("mobamon_id"))));
			}
		}
		r.block("partner", rows).block("passskill", table(passSkills)).block("skill", table(skills));
	}

	private void addPartner(Reply r) {
		User u = me();
		Map<String, String> m = monsters.get(arg("mobamon_id"));
		if (u == null || m == null || num(m.get("starter")) != 1) {
			r.one("userstage", "result", 2, "message", "This partner cannot be chosen.");
			return;
		}
		if (u.mons.isEmpty()) {
			u.leader = addMon(u, num(m.get("mobamon_id"))).id;
			u.leaderPos = 1;
			// The other starters wait in the box: the tutorial's team screen has two members placed.
			for (Map<String, String> other : monsters.values()) {
				if (num(other.get("starter")) == 1 && other != m) {
					addMon(u, num(other.get("mobamon_id")));
				}
			}
		}
		r.one("userstage", "result", 1, "message", "");
	}

	private void invite(Reply r) {
		User u = me();
		User from = userByCode(p.getOrDefault("user_code", "").trim().toUpperCase());
		if (u == null || from == null || from == u || u.invitedBy != 0) {
			r.one("invitation", "result", 2, "message", "This invitation code is not valid.");
			return;
		}
		u.invitedBy = from.id;
		u.giftSpins++;
		from.inviteNum++;
		int reason = from.inviteNum == 1 ? 1 : from.inviteNum == 3 ? 2 : from.inviteNum == 5 ? 3 : 0;
		if (reason > 0) {
			from.presents.add(new int[] { from.presents.size() + 1, reason, 0 });
		}
		r.one("invitation", "result", 1, "message", "");
	}

	private User userByCode(String code) {
		for (User u : users.values()) {
			if (u.code.equals(code)) {
				return u;
			}
		}
		return null;
	}

	private void registerMail(Reply r) {
		User u = me();
		String mail = p.getOrDefault("mail", "").trim(), pass = p.getOrDefault("pass", "");
		int result;
		if (u == null || !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || pass.length() < 4) {
			result = -1;
		} else if (!u.mail.isEmpty()) {
			result = 1;
		} else if (users.values().stream().anyMatch(o -> o.mail.equalsIgnoreCase(mail))) {
			result = 0;
		} else {
			u.mail = mail;
			u.pass = pass;
			result = 2;
		}
		r.one("register_mail", "result", result);
	}

	private void backup(Reply r) {
		String mail = p.getOrDefault("mail", "").trim(), pass = p.getOrDefault("pass", "");
		User u = users.values().stream().filter(o -> !o.mail.isEmpty() && o.mail.equalsIgnoreCase(mail) && o.pass.equals(pass))
				.findFirst().orElse(null);
		if (u == null) {
			r.one("backup", "result", 0, "id", 0);
			return;
		}
		u.uid = p.getOrDefault("uid", u.uid);
		r.one("backup", "result", 1, "id", u.id);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Integer, int[]> e : u.stages.entrySet()) {
			int[] s = e.getValue();
			rows.add(Reply.row("stage_cat_id", s[0], "stage_id", e.getKey(), "stage_status", 1, "stage_avata_1_open", s[1],
					"stage_avata_2_open", s[2], "stage_avata_3_open", s[3], "stage_avata_4_open", s[4]));
		}
		r.block("stageinfo", rows, "stage_cat_id", "stage_id", "stage_status", "stage_avata_1_open", "stage_avata_2_open",
				"stage_avata_3_open", "stage_avata_4_open");
	}

	// ---------------------------------------------------------------- login and user data

	private void allData(Reply r) {
		User u = me();
		if (u == null) {
			r.one("result", "result", 10, "err", "This account does not exist on the server.", "message", "");
			return;
		}
		int getPoint = login(u);
		r.one("result", "result", 1, "message", "", "err", "", "url", "", "bonusnum", u.conti, "daylogingcount", u.total,
				"getpoint", getPoint, "time", System.currentTimeMillis() / 1000, "stageRevision", "2100-01-01",
				"stageBattleRevision", "2100-01-01", "skillRevision", "2000-01-01 00:00:00",
				"passSkillRevision", "2000-01-01 00:00:00");
		r.block("stagecategory", stageCategories(u));
		List<Map<String, Object>> stageRows = new ArrayList<Map<String, Object>>();
		for (Map<String, String> s : stageList.values()) {
			stageRows.add(Reply.row("stage_id", s.get("stage_id"), "stage_name", s.get("stage_name")));
		}
		r.block("stage", stageRows).block("stagebattle", copy(battles));
		List<Map<String, Object>> master = new ArrayList<Map<String, Object>>();
		for (int mid : monsters.keySet()) {
			master.add(masterRow(mid));
		}
		r.block("mobamon", master).block("skill", table(skills)).block("passskill", table(passSkills));
		r.block("userinfoleader", helpers(u));
		List<Map<String, Object>> pieces = new ArrayList<Map<String, Object>>();
		for (Map<String, String> m : monsters.values()) {
			for (int pos = 1; pos <= num(m.get("pieces")); pos++) {
				pieces.add(Reply.row("fragment_id", num(m.get("mobamon_id")) * 100 + pos, "mobamon_id", m.get("mobamon_id"),
						"fragment_postion", pos, "mobamon_name", m.get("mobamon_name")));
			}
		}
		r.block("fragment", pieces);
		r.block("topicsList", copy(topics));
		List<Map<String, Object>> shortNews = newsRows(u, 0, 5);
		for (Map<String, Object> n : shortNews) {
			n.put("news_title", URLEncoder.encode((String) n.get("news_title"), StandardCharsets.UTF_8));
			n.put("news_content", URLEncoder.encode((String) n.get("news_content"), StandardCharsets.UTF_8));
		}
		r.block("shortNewsList", shortNews);
		r.one("gachabanner", "rare_gacha_1", "gacha_rare1.png", "rare_gacha_2", "gacha_rare2.png", "rare_gacha_3",
				"gacha_rare3.png", "friend_banner", "gacha_friend.png", "gacha11_banner", "gacha_rare11.png");
		r.block("resultpresent", invitePresents(u));
		battleHistory(r, u.id, arg("revision"));
		userBlocks(r, u);
	}

	/** Counts a new day's login, grants its bonuses and the friend points earned meanwhile. */
	private int login(User u) {
		String today = LocalDate.now().toString();
		if (!today.equals(u.lastLogin)) {
			u.conti = LocalDate.now().minusDays(1).toString().equals(u.lastLogin) ? u.conti + 1 : 1;
			u.total++;
			u.lastLogin = today;
			for (Map<String, String> b : bonus) {
				int day = num(b.get("day"));
				if (b.get("kind").equals("conti") ? day == u.conti : b.get("kind").equals("total") && day == u.total) {
					give(u, b.get("type"), num(b.get("amount")));
				}
			}
		}
		u.lastVisit = now();
		int got = u.gotPoint;
		u.point += got;
		u.gotPoint = 0;
		return got;
	}

	private void userData(Reply r) {
		User u = users.get(arg("user_id"));
		if (u != null) {
			userBlocks(r, u);
		}
	}

	/** usermobamon, usermobamonlist, userinfo, friendrequest, friendlist and userfragment. */
	private void userBlocks(Reply r, User u) {
		monBlocks(r, u, u.mons);
		r.block("userinfo", List.of(userInfo(u)));
		friendBlocks(r, u);
		fragmentBlock(r, u);
	}

	private void monBlocks(Reply r, User u, List<Mon> mons) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Mon m : mons) {
			rows.add(monRow(m));
		}
		StringBuilder list = new StringBuilder();
		for (int mid : u.book) {
			list.append(mid).append(',');
		}
		r.block("usermobamon", rows).one("usermobamonlist", "listid", list.toString());
	}

	private void friendBlocks(Reply r, User u) {
		List<Map<String, Object>> requests = new ArrayList<Map<String, Object>>(), friends = new ArrayList<Map<String, Object>>();
		for (Friendship f : friendships) {
			if (f.status == 0 && f.to == u.id) {
				requests.add(card(users.get(f.from), f));
			} else if (f.status == 1 && (f.to == u.id || f.from == u.id)) {
				friends.add(card(users.get(f.to == u.id ? f.from : f.to), f));
			}
		}
		r.block("friendrequest", requests).block("friendlist", friends);
	}

	Map<String, Object> userInfo(User u) {
		regen(u);
		int[] rank = ranking(u);
		return Reply.row("user_id", u.id, "user_name", URLEncoder.encode(u.name, StandardCharsets.UTF_8), "rank", u.rank,
				"user_exp", u.exp, "coin", u.coin, "stone", u.stone, "point", u.point, "money", u.money,
				"item_count", u.itemCount, "item_hp", u.itemHp, "item_staminar", u.itemStamina, "stamina", u.stamina,
				"token", u.token, "fake_counter", u.fake, "mobamon_max", u.boxMax, "ranking", u.rankPoint,
				"rankingnum", rank[0], "sum_user", rank[1], "team_leader_monster_id", u.leader,
				"team_leader_pos", u.leaderPos, "team_monter_id_1", u.team1, "team_monter_id_2", u.team2,
				"team_monter_id_3", u.team3, "team_monter_pos_1", u.pos1, "team_monter_pos_2", u.pos2,
				"team_monter_pos_3", u.pos3, "team_monter_pos_4", 0, "tutorial", u.tutorial, "user_lang", u.lang,
				"invite_num", u.inviteNum, "user_code", u.code, "comment", u.comment, "recept_message", "",
				"user_mail", u.mail, "last_visit", u.lastVisit, "regist_date", u.regist);
	}

	/** {position in the ranking, number of players}. */
	private int[] ranking(User u) {
		int place = 1;
		for (User o : users.values()) {
			if (o.rankPoint > u.rankPoint || o.rankPoint == u.rankPoint && o.id < u.id) {
				place++;
			}
		}
		return new int[] { place, users.size() };
	}

	/** Stamina +1 every 5 minutes and tokens +1 every 4 minutes, up to the rank's maximum. */
	private void regen(User u) {
		long now = System.currentTimeMillis();
		if (u.stamina >= u.staminaMax()) {
			u.staminaAt = now;
		} else {
			long steps = (now - u.staminaAt) / 300000;
			u.stamina = (int) Math.min(u.staminaMax(), u.stamina + steps);
			u.staminaAt += steps * 300000;
		}
		if (u.token >= u.tokenMax()) {
			u.tokenAt = now;
		} else {
			long steps = (now - u.tokenAt) / 240000;
			u.token = (int) Math.min(u.tokenMax(), u.token + steps);
			u.tokenAt += steps * 240000;
		}
	}

	// ---------------------------------------------------------------- monsters

	Mon addMon(User u, int mid) {
		Mon m = new Mon();
		m.id = nextMon++;
		m.mid = mid;
		m.owner = u.id;
		setLevel(m, 1);
		u.mons.add(m);
		u.book.add(mid);
		return m;
	}

	private void setLevel(Mon m, int level) {
		Map<String, String> b = monsters.get(m.mid);
		m.level = level;
		m.hp = num(b.get("hp")) + (level - 1) * num(b.get("growth_hp"));
		m.attack = num(b.get("attack")) + (level - 1) * num(b.get("growth_attack"));
		m.magic = num(b.get("magic")) + (level - 1) * num(b.get("growth_magic"));
	}

	/** A master monster (§4.5), also a starter (§4.7). */
	private Map<String, Object> masterRow(int mid) {
		Map<String, String> b = monsters.get(mid);
		Map<String, Object> r = Reply.row("mobamon_id", mid, "create_date", "2024-01-01 00:00:00", "level", 1,
				"hp", num(b.get("hp")), "attack", num(b.get("attack")), "magic", num(b.get("magic")), "mobamon_favou", 0);
		monFields(r, b);
		return r;
	}

	/** A player's monster (§4.2). */
	Map<String, Object> monRow(Mon m) {
		Map<String, Object> r = Reply.row("user_mobamon_id", m.id, "mobamon_id", m.mid, "user_id", m.owner,
				"mobamon_status", m.status, "mobamon_fragment", 0, "mobamon_favou", m.favou, "create_date", m.created,
				"level", m.level, "experience", m.exp, "hp", m.hp, "attack", m.attack, "magic", m.magic,
				"item_hp", 0, "item_count", 0, "item_staminar", 0, "trade_date", "");
		monFields(r, monsters.get(m.mid));
		return r;
	}

	private void monFields(Map<String, Object> r, Map<String, String> b) {
		for (String k : new String[] { "mobamon_name", "max_level", "element", "extend_rate", "price", "bonus_rate",
				"counter_attack", "growth_hp", "growth_attack", "growth_magic", "taken_exp", "synthesis_cost",
				"mobamon_exp_type" }) {
			r.put(k, b.get(k));
		}
		r.put("synthesis_result_monter_id", num(b.get("evolve")));
		r.put("synthesis_request_coin", num(b.get("evolve_coin")));
		for (int i = 1; i <= 5; i++) {
			r.put("synthesis_request_mob_id" + i, num(b.get("req" + i)));
		}
		for (int i = 1; i <= 3; i++) {
			r.put("skill_id_" + i, num(b.get("skill" + i)));
			Map<String, String> s = skills.get(num(b.get("skill" + i)));
			r.put("sk" + i + "_type", s == null ? 0 : num(s.get("skill_type")));
			if (s != null) {
				r.put("sk" + i + "_effect", s.get("skill_effect"));
				r.put("sk" + i + "_name", s.get("skill_name"));
				r.put("sk" + i + "_desc", s.get("skill_desc"));
				r.put("sk" + i + "_value", s.get("skill_value"));
				r.put("sk" + i + "_turn", s.get("skill_turn"));
			}
		}
		r.put("leader_skill_id", num(b.get("leader")));
		Map<String, String> s = passSkills.get(num(b.get("leader")));
		r.put("sk_type", s == null ? 0 : num(s.get("pass_skill_type")));
		if (s != null) {
			r.put("sk_effect", s.get("pass_skill_effect"));
			r.put("sk_name", s.get("pass_skill_name"));
			r.put("sk_desc", s.get("pass_skill_desc"));
			r.put("sk_value", s.get("pass_skill_value"));
			r.put("sk_turn", s.get("pass_skill_turn"));
		}
		String id = b.get("mobamon_id");
		for (String size : new String[] { "hd", "md", "ld" }) {
			r.put("avata_" + size, "mon" + id + ".png");
			r.put("full_avata_" + size, "monf" + id + ".png");
		}
	}

	// ---------------------------------------------------------------- other players

	Mon leaderOf(User u) {
		Mon m = u.mon(u.leader);
		return m != null ? m : u.mons.isEmpty() ? null : u.mons.get(0);
	}

	Friendship friendship(int a, int b) {
		for (Friendship f : friendships) {
			if (f.status != 2 && (f.from == a && f.to == b || f.from == b && f.to == a)) {
				return f;
			}
		}
		return null;
	}

	/** A player's card with the leader monster (§4.3). */
	private Map<String, Object> card(User o, Friendship f) {
		Mon m = leaderOf(o);
		Map<String, Object> r = Reply.row("user_id", o.id, "user_name", o.name, "rank", o.rank, "ranking", o.rankPoint,
				"rankingnum", ranking(o)[0], "user_friend_id", f == null ? 0 : f.id, "user_friend_status",
				f == null ? 2 : f.status, "comment", o.comment, "last_visit", o.lastVisit, "token", o.token);
		if (m != null) {
			r.put("user_mobamon_id", m.id);
			r.put("mobamon_favou", m.favou);
			r.put("level", m.level);
			r.put("hp", m.hp);
			r.put("attack", m.attack);
			r.put("magic", m.magic);
			monFields(r, monsters.get(m.mid));
			r.put("mobamon_id", m.mid);
		}
		return r;
	}

	private List<Map<String, Object>> cards(User me, List<User> others) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (User o : others) {
			if (leaderOf(o) != null) {
				rows.add(card(o, me == null ? null : friendship(me.id, o.id)));
			}
		}
		return rows;
	}

	/** Helpers for a stage: the friends' leaders first, then other players (§4.4). */
	private List<Map<String, Object>> helpers(User u) {
		List<User> list = new ArrayList<User>();
		for (User o : users.values()) {
			Friendship f = friendship(u.id, o.id);
			if (o != u && f != null && f.status == 1) {
				list.add(o);
			}
		}
		for (User o : users.values()) {
			if (o != u && !list.contains(o) && list.size() < 10) {
				list.add(o);
			}
		}
		return cards(u, list);
	}

	private List<User> searchUsers(String how, int limit) {
		User me = me();
		int myId = me == null ? arg("my_id") : me.id;
		List<User> found = new ArrayList<User>();
		for (User o : users.values()) {
			if (o.id == myId || leaderOf(o) == null) {
				continue;
			}
			String name = p.getOrDefault("user_name", "");
			boolean ok = switch (how) {
			case "id" -> String.valueOf(o.id).equals(p.get("id").trim()) || o.code.equalsIgnoreCase(p.get("id").trim());
			case "name" -> !name.isEmpty() && o.name.toLowerCase().contains(
					URLDecoder.decode(name, StandardCharsets.UTF_8).toLowerCase());
			case "rank" -> ranking(o)[0] >= Math.max(1, arg("start_rank"));
			case "near" -> me == null || Math.abs(o.rank - me.rank) <= 10 && friendship(me.id, o.id) == null;
			default -> true;
			};
			if (ok) {
				found.add(o);
			}
		}
		if (how.equals("random")) {
			java.util.Collections.shuffle(found, random);
		} else if (how.equals("rank")) {
			found.sort(Comparator.comparingInt(o -> ranking(o)[0]));
		}
		return found.subList(0, Math.min(limit, found.size()));
	}

	// ---------------------------------------------------------------- stages

	private List<Map<String, Object>> stageCategories(User u) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		long now = System.currentTimeMillis() / 1000, dayEnd = (LocalDate.now().plusDays(1).toEpochDay() * 86400) - now;
		for (Map<String, String> c : categories.values()) {
			int id = num(c.get("stage_cat_id")), count = 0;
			for (Map<String, String> s : stageList.values()) {
				count += num(s.get("stage_cat_id")) == id ? 1 : 0;
			}
			int days = num(c.get("event_days"));
			Map<String, Object> row = Reply.row("stage_cat_id", id, "stage_cat_name", c.get("stage_cat_name"),
					"stage_cat_rate", c.get("stage_cat_rate"), "stage_cat_type", c.get("stage_cat_type"), "count", count,
					"stage_avata", "stage" + id + ".png", "stage_battle_background", "bg" + id + ".png",
					"stage_cat_finish_date", days > 0 ? String.valueOf(days * 86400L - now % 86400) : "");
			for (int w = 1; w <= 5; w++) {
				row.put("start_time" + w, days > 0 && w == 1 ? 60 : 0);
				row.put("end_time" + w, days > 0 && w == 1 ? dayEnd : 0);
			}
			rows.add(row);
		}
		return rows;
	}

	private void stageInfo(Reply r) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, String> s : stageList.values()) {
			if (num(s.get("stage_cat_id")) == arg("stage_cat_id")) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(s);
				row.remove("stage_cat_id");
				rows.add(row);
			}
		}
		r.block("stageinfo", rows);
	}

	private List<Map<String, Object>> battleInfo(int stageId) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, String> b : battles) {
			if (num(b.get("stage_id")) == stageId) {
				Map<String, Object> row = new LinkedHashMap<String, Object>(b);
				row.put("stage_battle_background", "bg" + stageList.get(stageId).get("stage_cat_id") + ".png");
				rows.add(row);
			}
		}
		return rows;
	}

	private void saveTeam(Reply r) {
		User u = me();
		if (u == null) {
			r.one("user", "result", 0, "time", 0);
			return;
		}
		regen(u);
		int type = arg("type"), stageId = arg("stage_id"), friendId = arg("friend_id");
		Map<String, String> stage = stageList.get(stageId);
		int cost = type == 2 ? 10 : type == 3 ? 5 : 0;
		boolean stageStart = type == 1 && stage != null;
		if (stageStart && u.stamina < num(stage.get("stage_stamina")) || u.token < cost) {
			r.one("user", "result", 2, "time", System.currentTimeMillis() / 1000).block("userinfo", List.of(userInfo(u)));
			return;
		}
		if (p.containsKey("team_leader_monster_id") && u.mon(arg("team_leader_monster_id")) != null) {
			u.leader = arg("team_leader_monster_id");
			u.leaderPos = arg("team_leader_pos");
			u.team1 = arg("team_monter_id_1");
			u.pos1 = arg("team_monter_pos_1");
			u.team2 = arg("team_monter_id_2");
			u.pos2 = arg("team_monter_pos_2");
			u.team3 = arg("team_monter_id_3");
			u.pos3 = arg("team_monter_pos_3");
		}
		if (stageStart) {
			u.stamina -= num(stage.get("stage_stamina"));
			User helper = ownerOf(u.team3);
			if (helper != null && helper != u) {
				Friendship f = friendship(u.id, helper.id);
				u.point += f != null && f.status == 1 ? 10 : 5;
				helper.gotPoint += 10;
			}
		}
		u.token -= cost;
		r.one("user", "result", 1, "time", System.currentTimeMillis() / 1000).block("userinfo", List.of(userInfo(u)));
		User foe = users.get(friendId);
		if ((type == 2 || type == 3) && foe != null) {
			List<Map<String, Object>> team = new ArrayList<Map<String, Object>>();
			for (Mon m : foe.mons) {
				if (m.id == foe.leader || m.id == foe.team1 || m.id == foe.team2 || m.id == foe.team3) {
					team.add(monRow(m));
				}
			}
			r.block("friendinfo", List.of(userInfo(foe))).block("teamfriendinfo", team);
		}
		if (stageStart) {
			r.block("userinfoleader", helpers(u)).block("battleinfo", battleInfo(stageId));
		}
	}

	private User ownerOf(int userMobamonId) {
		for (User o : users.values()) {
			if (o.mon(userMobamonId) != null) {
				return o;
			}
		}
		return null;
	}

	/** A won stage: the client sends the new totals and the dropped monsters. */
	private void battleWon(Reply r) {
		User u = me();
		Map<String, String> stage = stageList.get(arg("stage_id"));
		if (u == null || stage == null) {
			r.one("battle", "result", 0);
			return;
		}
		if (arg("stone") > 0) {
			if (u.stone < arg("stone")) {
				r.one("battle", "result", 0);
				return;
			}
			u.stone -= arg("stone");
		}
		u.exp = Math.max(u.exp, arg("user_exp"));
		u.rank = Math.max(u.rank, arg("rank"));
		u.coin = Math.max(0, arg("coin"));
		u.itemCount = Math.max(0, arg("item_count"));
		u.itemHp = Math.max(0, arg("item_hp"));
		int[] cleared = u.stages.computeIfAbsent(arg("stage_id"), k -> new int[] { num(stage.get("stage_cat_id")), 0, 0, 0, 0 });
		List<Mon> dropped = new ArrayList<Mon>();
		for (int i = 1; p.containsKey("mobamon_id_" + i); i++) {
			if (monsters.containsKey(arg("mobamon_id_" + i))) {
				Mon m = addMon(u, arg("mobamon_id_" + i));
				dropped.add(m);
				for (int a = 1; a <= 4; a++) {
					cleared[a] |= num(stage.get("stage_avata_monter_id_" + a)) == m.mid ? 1 : 0;
				}
			}
		}
		int piece = arg("fragment_fragment_id");
		boolean granted = piece > 0 && num(stage.get("stage_cat_bonus_fragment_monster_id")) == piece / 100
				&& piece % 100 <= num(monsters.get(piece / 100).get("pieces"));
		if (granted) {
			addPiece(u, piece, dropped);
		}
		r.one("battle", "result", granted || piece <= 0 ? 1 : 2);
		r.block("userinfo", List.of(userInfo(u)));
		monBlocks(r, u, dropped);
		fragmentBlock(r, u);
	}

	private void fragmentBlock(Reply r, User u) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Integer, int[]> e : u.pieces.entrySet()) {
			rows.add(Reply.row("fragment_id", u.id * 10000 + e.getKey(), "fragment_fragment_id", e.getKey(),
					"fragment_user_id", u.id, "mobamon_id", e.getKey() / 100, "fragment_count", e.getValue()[0],
					"fragment_postion", e.getKey() % 100, "fragment_status", e.getValue()[1]));
		}
		r.block("userfragment", rows);
	}

	/** Adds a fragment piece; a complete set becomes the monster. */
	private void addPiece(User u, int piece, List<Mon> added) {
		u.pieces.computeIfAbsent(piece, k -> new int[] { 0, 1 })[0]++;
		int mid = piece / 100, pieces = num(monsters.get(mid).get("pieces"));
		for (int pos = 1; pos <= pieces; pos++) {
			if (!u.pieces.containsKey(mid * 100 + pos)) {
				return;
			}
		}
		for (int pos = 1; pos <= pieces; pos++) {
			int[] c = u.pieces.get(mid * 100 + pos);
			if (--c[0] <= 0) {
				u.pieces.remove(mid * 100 + pos);
			}
		}
		added.add(addMon(u, mid));
	}

	// ---------------------------------------------------------------- purchases and items

	private void updateUser(Reply r) {
		User u = me();
		if (u == null) {
			r.one("user", "result", 0, "message", "");
			return;
		}
		regen(u);
		int type = arg("buy_type");
		int[] stoneCost = { 0, -1, 1, 1, 1, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 3 };
		int cost = type < stoneCost.length ? stoneCost[type] : 0;
		if (cost > u.stone || type == 5 && u.itemStamina < 1) {
			r.one("user", "result", 2, "message", "").block("userinfo", List.of(userInfo(u)));
			return;
		}
		String[] shared = { "stone", "coin", "point", "item_hp", "item_staminar" };
		int share = 0;
		if (type >= 11 && type <= 16 && !u.shares.add(LocalDate.now() + ":" + type)) {
			type = 0;
		}
		for (Map<String, String> b : bonus) {
			int day = num(b.get("day"));
			if (type >= 11 && type <= 15 && b.get("type").equals(shared[type - 11])
					&& (b.get("kind").equals("conti") ? day == u.conti : b.get("kind").equals("total") && day == u.total)) {
				share = Math.max(share, Math.max(1, Math.round(Math.round(num(b.get("amount")) * 1.5f) / 3f)));
			}
		}
		u.stone -= cost;
		switch (type) {
		case 2: u.itemHp += 3; break;
		case 3: u.itemStamina += 3; break;
		case 4: u.itemCount += 5; break;
		case 5: u.itemStamina--; u.stamina = Math.max(u.stamina, u.staminaMax()); break;
		case 6: u.token = Math.max(u.token, u.tokenMax()); break;
		case 7: u.boxMax += 5; break;
		case 21: u.boxMax += 10; break;
		case 22: u.boxMax += 15; break;
		case 9: u.fake += 5; break;
		case 11: u.stone += share; break;
		case 12: u.coin += share; break;
		case 13: u.point += share; break;
		case 14: u.itemHp += share; break;
		case 15: u.itemStamina += share; break;
		case 16: u.point += 100; u.coin += 500; break;
		case 17: u.money = Math.max(0, Math.min(500000, arg("money"))); break;
		case 18:
			u.pushStamina = p.getOrDefault("push_stamina_id", u.pushStamina);
			u.pushNews = p.getOrDefault("push_news_id", u.pushNews);
			break;
		case 19: u.comment = p.getOrDefault("comment", "").substring(0, Math.min(200, p.getOrDefault("comment", "").length())); break;
		case 20: u.itemCount = Math.max(0, arg("item_count")); u.itemHp = Math.max(0, arg("item_hp")); break;
		default: break;
		}
		r.one("user", "result", 1, "message", "").block("userinfo", List.of(userInfo(u)));
	}

	/** A Google Play purchase the client has made: crystals or items. */
	private void buyGoogle(Reply r) {
		User u = me();
		if (u == null || arg("count") <= 0) {
			r.one("user", "result", 0, "message", "");
			return;
		}
		switch (arg("type")) {
		case 1: u.stone += arg("count"); break;
		case 2: u.itemCount += arg("count"); break;
		case 3: u.itemHp += arg("count"); break;
		case 4: u.itemStamina += arg("count"); break;
		default: r.one("user", "result", 0, "message", ""); return;
		}
		r.one("user", "result", 1, "message", "").block("userinfo", List.of(userInfo(u)));
	}

	private List<Map<String, Object>> sales() {
		return copy(sales);
	}

	/** Gives an amount of a kind: monster (amount = master id), coin, stone, point, item_count, item_hp, item_staminar, stamina, fake. */
	private void give(User u, String kind, int amount) {
		switch (kind) {
		case "monster": if (monsters.containsKey(amount)) addMon(u, amount); break;
		case "coin": u.coin += amount; break;
		case "stone": u.stone += amount; break;
		case "point": u.point += amount; break;
		case "item_count": u.itemCount += amount; break;
		case "item_hp": u.itemHp += amount; break;
		case "item_staminar": u.itemStamina += amount; break;
		case "stamina": regen(u); u.stamina += amount; break;
		case "fake": u.fake += amount; break;
		default: break;
		}
	}

	// ---------------------------------------------------------------- gacha and monster box

	private void gacha(Reply r) {
		User u = me();
		int type = arg("type"), count = type == 3 ? 11 : 1;
		int pointCost = type == 1 ? 100 : 0, stoneCost = type == 2 ? 5 : type == 3 ? 50 : 0;
		boolean free = arg("point") == 0 && arg("stone") == 0;
		// The tutorial's spin (tutorial -1 while the player is in it) is not charged: the device adds its cost before it asks.
		boolean tutorial = arg("tutorial") == -1 && u != null && u.tutorial != 1;
		if (u == null || type < 1 || type > 3 || !tutorial && (free ? u.giftSpins < 1 : u.point < pointCost || u.stone < stoneCost)) {
			r.one("usermobamonresult", "result", 2);
			return;
		}
		if (u.mons.size() + count > u.boxMax) {
			r.one("usermobamonresult", "result", 3);
			return;
		}
		if (tutorial) {
			u.tutorial = 1;
		} else if (free) {
			u.giftSpins--;
		} else {
			u.point -= pointCost;
			u.stone -= stoneCost;
		}
		List<Map<String, String>> pool = new ArrayList<Map<String, String>>();
		int weights = 0;
		for (Map<String, String> g : gacha) {
			if (num(g.get("type")) == (type == 1 ? 1 : 2)) {
				pool.add(g);
				weights += num(g.get("weight"));
			}
		}
		List<Mon> got = new ArrayList<Mon>();
		for (int i = 0; i < count; i++) {
			int pick = random.nextInt(weights);
			for (Map<String, String> g : pool) {
				if ((pick -= num(g.get("weight"))) < 0) {
					got.add(addMon(u, num(g.get("mobamon_id"))));
					break;
				}
			}
		}
		r.one("usermobamonresult", "result", 1).block("userinfo", List.of(userInfo(u)));
		monBlocks(r, u, got);
	}

	private void updateMon(Reply r) {
		User u = me();
		Mon m = u == null ? null : u.mon(arg("user_mobamon_id"));
		if (m == null) {
			r.one("usermobamonresult", "result", 0);
			return;
		}
		if (p.containsKey("mobamon_favou")) {
			m.favou = arg("mobamon_favou") > 0 ? 1 : 0;
		}
		r.one("usermobamonresult", "result", 1);
	}

	/** Materials user_mobamon_id_N (0 is an empty slot) of the request's user other than the base, or null if one is not owned or is in the team. */
	private List<Mon> materials(User u, int base) {
		List<Mon> list = new ArrayList<Mon>();
		for (Map.Entry<String, String> e : p.entrySet()) {
			// The client sends its six material slots, the empty ones as 0.
			if (e.getKey().matches("user_mobamon_id_\\d+") && num(e.getValue()) != 0) {
				Mon m = u.mon(num(e.getValue()));
				if (m == null || m.id == base || m.id == u.leader || m.id == u.team1 || m.id == u.team2 || m.favou > 0) {
					return null;
				}
				list.add(m);
			}
		}
		return list;
	}

	private void powerUp(Reply r) {
		User u = me();
		Mon base = u == null ? null : u.mon(arg("user_mobamon_id"));
		List<Mon> used = base == null ? null : materials(u, base.id);
		int coin = arg("coin");
		if (used == null || used.isEmpty() || coin < 0 || coin > u.coin) {
			r.one("powerup", "result", 0);
			return;
		}
		u.mons.removeAll(used);
		u.coin = coin;
		int max = num(monsters.get(base.mid).get("max_level"));
		base.level = Math.max(base.level, Math.min(max, arg("level")));
		base.exp = Math.max(base.exp, arg("experience"));
		base.hp = Math.max(base.hp, arg("hp"));
		base.attack = Math.max(base.attack, arg("attack"));
		base.magic = Math.max(base.magic, arg("magic"));
		r.one("powerup", "result", 1).block("userinfo", List.of(userInfo(u)));
	}

	private void evolve(Reply r) {
		User u = me();
		Mon base = u == null ? null : u.mon(arg("delete_id"));
		List<Mon> used = base == null ? null : materials(u, base.id);
		Map<String, String> b = base == null ? null : monsters.get(base.mid);
		int coin = arg("coin");
		if (used == null || num(b.get("evolve")) != arg("new_mobamon_id") || base.level < num(b.get("max_level"))
				|| coin < 0 || u.coin - coin < num(b.get("evolve_coin"))) {
			r.one("progress", "result", 0);
			return;
		}
		List<Integer> needed = new ArrayList<Integer>();
		for (int i = 1; i <= 5; i++) {
			if (num(b.get("req" + i)) > 0) {
				needed.add(num(b.get("req" + i)));
			}
		}
		for (Mon m : used) {
			needed.remove((Integer) m.mid);
		}
		if (!needed.isEmpty()) {
			r.one("progress", "result", 0);
			return;
		}
		u.mons.removeAll(used);
		u.coin = coin;
		Mon evolved = addMon(u, arg("new_mobamon_id"));
		u.mons.remove(evolved);
		u.mons.set(u.mons.indexOf(base), evolved);
		evolved.favou = base.favou;
		if (u.leader == base.id) {
			u.leader = evolved.id;
		}
		u.team1 = u.team1 == base.id ? evolved.id : u.team1;
		u.team2 = u.team2 == base.id ? evolved.id : u.team2;
		r.one("progress", "result", 1).block("userinfo", List.of(userInfo(u)));
		monBlocks(r, u, List.of(evolved));
	}

	private void sell(Reply r) {
		User u = me();
		List<Mon> sold = u == null ? null : materials(u, 0);
		if (sold == null || sold.isEmpty()) {
			r.one("sale", "result", 0);
			return;
		}
		for (Mon m : sold) {
			u.coin += num(monsters.get(m.mid).get("price"));
		}
		u.mons.removeAll(sold);
		r.one("sale", "result", 1).block("userinfo", List.of(userInfo(u)));
	}

	// ---------------------------------------------------------------- fragments and online battles

	/** FragmentViewDetail sends the userfragment row's fragment_id (user id * 10000 + piece) as fragment_fragment_id. */
	private void hidePiece(Reply r) {
		User u = users.get(arg("fragment_user_id"));
		int[] piece = u == null ? null : u.pieces.get(arg("fragment_fragment_id") % 10000);
		int cards = Math.max(1, arg("fake_counter"));
		if (piece == null || u.fake < cards) {
			r.one("userfragmentresult", "result", 0);
			return;
		}
		u.fake -= cards;
		piece[1] = arg("fragment_status") == 2 ? 2 : 1;
		r.one("userfragmentresult", "result", 1).block("userinfo", List.of(userInfo(u)));
		fragmentBlock(r, u);
	}

	private void searchPiece(Reply r) {
		User u = me();
		if (u == null) {
			r.one("searchresult", "result", 0, "err", "");
			return;
		}
		regen(u);
		int cost = arg("point"), piece = arg("fragment_fragment_id"), page = Math.max(1, arg("page"));
		if (u.token < cost) {
			r.one("searchresult", "result", 2, "err", "Not enough battle points.");
			return;
		}
		u.token -= cost;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (User o : users.values()) {
			int[] has = o.pieces.get(piece);
			if (o != u && has != null && has[1] == 1 && leaderOf(o) != null) {
				rows.add(card(o, friendship(u.id, o.id)));
			}
		}
		rows = rows.subList(Math.min(rows.size(), (page - 1) * 5), Math.min(rows.size(), page * 5));
		for (Map<String, Object> row : rows) {
			row.put("sum_user", users.size());
		}
		r.one("searchresult", "result", 1, "err", "").block("friendfragment", rows).block("userinfo", List.of(userInfo(u)));
	}

	private void pieceBattle(Reply r) {
		User u = users.get(arg("fragment_user_id")), foe = users.get(arg("friend_id"));
		if (u == null || foe == null) {
			r.one("userfragmentresult", "result", 0);
			return;
		}
		boolean won = arg("result") == 1;
		int piece = arg("fragment_fragment_id");
		int[] has = foe.pieces.get(piece);
		u.itemCount += Math.max(0, arg("addSumItem"));
		List<Mon> added = new ArrayList<Mon>();
		boolean taken = false;
		if (won) {
			u.coin += arg("attack_bonus_coin");
			u.point += arg("get_friend_point");
			if (has != null && has[1] == 1) {
				if (--has[0] <= 0) {
					foe.pieces.remove(piece);
				}
				addPiece(u, piece, added);
				taken = true;
			}
		} else {
			u.coin = Math.max(0, u.coin - arg("attack_lose_coin"));
		}
		record(u, foe, won, taken ? piece : 0);
		r.one("userfragmentresult", "result", !won || taken ? 1 : 2).block("userinfo", List.of(userInfo(u)));
		monBlocks(r, u, added);
		fragmentBlock(r, u);
	}

	private void freeBattle(Reply r) {
		User u = users.get(arg("my_id")), foe = users.get(arg("user_id"));
		if (u == null || foe == null || u == foe) {
			r.one("userfragmentresult", "result", 0);
			return;
		}
		boolean won = arg("result") == 1;
		u.itemCount += Math.max(0, arg("addSumItem"));
		if (won) {
			u.rankPoint += 10;
			foe.rankPoint = Math.max(0, foe.rankPoint - 5);
		} else {
			foe.rankPoint += 5;
		}
		record(u, foe, won, 0);
		r.one("userfragmentresult", "result", 1).block("userinfo", List.of(userInfo(u)));
	}

	private void record(User u, User foe, boolean won, int piece) {
		Battle b = new Battle();
		b.id = nextId++;
		b.rev = ++battleRev;
		b.user = u.id;
		b.companion = foe.id;
		b.status = won ? 1 : 2;
		b.getPiece = piece;
		b.losePiece = piece;
		Mon a = leaderOf(u), d = leaderOf(foe);
		b.stats = new int[] { a == null ? 0 : a.hp, a == null ? 0 : a.attack, a == null ? 0 : a.magic,
				d == null ? 0 : d.hp, d == null ? 0 : d.attack, d == null ? 0 : d.magic };
		history.add(b);
	}

	private void battleHistory(Reply r, int userId, int revision) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Battle b : history) {
			if (b.rev > revision && (b.user == userId || b.companion == userId)) {
				rows.add(Reply.row("battle_his_id", b.id, "battle_his_user_id", b.user, "battle_his_companion_id", b.companion,
						"battle_his_status", b.status, "battle_his_user_get_fragment_id", b.getPiece,
						"battle_his_companition_lose_fragment_id", b.losePiece, "battle_his_user_hp", b.stats[0],
						"battle_his_user_attack", b.stats[1], "battle_his_user_magic", b.stats[2],
						"battle_his_companion_hp", b.stats[3], "battle_his_companion_attack", b.stats[4],
						"battle_his_companion_magic", b.stats[5], "battle_his_date", b.date, "user_name",
						users.get(b.user == userId ? b.companion : b.user).name));
			}
		}
		r.one("battlehistoryresult", "result", 1, "revision", battleRev).block("userhistory", rows);
	}

	private void countBattle(Reply r) {
		int win = 0, lose = 0, id = arg("user_id");
		for (Battle b : history) {
			if (b.user == id) {
				win += b.status == 1 ? 1 : 0;
				lose += b.status == 2 ? 1 : 0;
			} else if (b.companion == id) {
				win += b.status == 2 ? 1 : 0;
				lose += b.status == 1 ? 1 : 0;
			}
		}
		r.one("battlecounter", "win", win, "lose", lose);
	}

	private void playerInfo(Reply r) {
		User o = users.get(arg("user_id"));
		if (o == null) {
			r.one("otherinfo", "challenge_win", 0).block("friendList", new ArrayList<Map<String, Object>>());
			return;
		}
		int[] c = new int[4];
		for (Battle b : history) {
			if (b.user == o.id) {
				c[b.status == 1 ? 0 : 1]++;
			} else if (b.companion == o.id) {
				c[b.status == 2 ? 2 : 3]++;
			}
		}
		int friends = 0, welcome = 0;
		for (Friendship f : friendships) {
			friends += f.status == 1 && (f.from == o.id || f.to == o.id) ? 1 : 0;
		}
		for (Post post : posts) {
			welcome = post.type == 4 && post.to == o.id && post.owner == arg("my_id") ? 1 : welcome;
		}
		int pieces = 0;
		for (int[] piece : o.pieces.values()) {
			pieces += piece[0];
		}
		r.one("otherinfo", "challenge_win", c[0], "challenge_lose", c[1], "defense_win", c[2], "defense_lose", c[3],
				"fragment", pieces, "friend", friends, "monsterbook", o.book.size(), "welcome", welcome);
		User me = users.get(arg("my_id"));
		r.block("friendList", leaderOf(o) == null ? new ArrayList<Map<String, Object>>()
				: List.of(card(o, me == null || me == o ? null : friendship(me.id, o.id))));
	}

	private void ranking(Reply r) {
		List<User> list = new ArrayList<User>(users.values());
		list.sort(Comparator.comparingInt(o -> ranking(o)[0]));
		LocalDate monday = LocalDate.now().minusDays(LocalDate.now().getDayOfWeek().getValue() - 1);
		r.one("result", "result", 1).one("datetime", "start_day", monday.toString().replace('-', '/'),
				"end_day", monday.plusDays(6).toString().replace('-', '/'), "banner", "ranking.png");
		r.block("friendlist", cards(null, list.subList(0, Math.min(50, list.size()))));
		r.block("rankingbonus", copy(rankingBonus));
	}

	// ---------------------------------------------------------------- friends

	private void requestFriend(Reply r) {
		User to = users.get(arg("user_id")), from = users.get(arg("from_user_id"));
		Friendship f = to == null || from == null ? null : friendship(to.id, from.id);
		int result;
		if (to == null || from == null || to == from) {
			result = 0;
		} else if (f != null) {
			result = f.status == 0 && f.from == to.id ? accept(f) : 2;
		} else if (friendCount(from) >= from.rank / 3 + 20 || friendCount(to) >= to.rank / 3 + 20) {
			result = 3;
		} else {
			f = new Friendship();
			f.id = nextId++;
			f.from = from.id;
			f.to = to.id;
			friendships.add(f);
			from.point += 20;
			result = 1;
		}
		r.one("userfriend", "result", result);
		if (from != null) {
			r.block("userinfoleader", helpers(from));
		}
	}

	private int accept(Friendship f) {
		f.status = 1;
		return 1;
	}

	private int friendCount(User u) {
		int n = 0;
		for (Friendship f : friendships) {
			n += f.status == 1 && (f.from == u.id || f.to == u.id) ? 1 : 0;
		}
		return n;
	}

	private void updateFriends(Reply r, String ids) {
		User u = me();
		int status = arg("user_friend_status"), done = 0;
		for (String id : ids.split(",")) {
			for (Friendship f : friendships) {
				if (u != null && f.id == num(id) && (f.from == u.id || f.to == u.id) && f.status != 2
						&& (status == 2 || f.to == u.id && f.status == 0 && friendCount(u) < u.rank / 3 + 20)) {
					f.status = status == 1 ? 1 : 2;
					done++;
				}
			}
		}
		r.one("userfriend", "result", done > 0 ? 1 : 0);
		if (u != null) {
			friendBlocks(r, u);
		}
	}

	// ---------------------------------------------------------------- board and mailbox

	private void bbs(Reply r, boolean withUsers) {
		List<Map<String, Object>> bbsRows = new ArrayList<Map<String, Object>>(), msgRows = new ArrayList<Map<String, Object>>();
		Set<Integer> named = new LinkedHashSet<Integer>();
		int oldBbs = bbsRev, oldMsg = noteRev;
		// The board calls do not say who reads, so messages and greetings go to every device; the client shows a player their own.
		// The client replaces its user list on each sync, so the user block names every player of every post and message.
		for (Post post : posts) {
			named.addAll(List.of(post.owner, post.to));
			if (post.rev > arg("bbs_revision")) {
				User o = users.get(post.owner);
				Map<String, Object> row = Reply.row("bbs_id", post.id, "bbs_type", post.type, "bbs_owner_user_id", post.owner,
						"bbs_to_user_id", post.to, "bbs_memo_list_id", post.memo, "bbs_text_data_id", post.text,
						"bbs_delete_flag", post.deleted, "bbs_regist_date", post.date);
				author(row, o);
				bbsRows.add(row);
				oldBbs = Math.min(oldBbs, post.rev);
			}
		}
		for (Note n : notes) {
			named.addAll(List.of(n.from, n.to));
			if (n.rev > arg("message_revision")) {
				User o = users.get(n.from);
				Map<String, Object> row = Reply.row("message_id", n.id, "message_bbs_id", n.bbs, "message_create_user_id",
						n.from, "message_text", n.text, "message_del_flag", 0, "message_to_user_id", n.to);
				author(row, o);
				msgRows.add(row);
				oldMsg = Math.min(oldMsg, n.rev);
			}
		}
		r.one("bbsresult", "result", 1, "bbslastrevision", bbsRev, "bbsoldrevision", oldBbs, "msglastrevision", noteRev,
				"msgoldrevision", oldMsg);
		r.block("bbs", bbsRows).block("msg", msgRows);
		if (withUsers) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (int id : named) {
				User o = users.get(id);
				if (o == null) {
					continue;
				}
				Map<String, Object> row = Reply.row("user_id", o.id);
				author(row, o);
				rows.add(row);
			}
			r.block("user", rows);
		}
	}

	private void author(Map<String, Object> row, User o) {
		Mon m = leaderOf(o);
		row.put("user_name", o.name);
		row.put("avata_md", m == null ? "unknow.png" : "mon" + m.mid + ".png");
		row.put("element", m == null ? 0 : num(monsters.get(m.mid).get("element")));
		row.put("rank", o.rank);
	}

	private void addPost(Reply r) {
		User u = users.get(arg("bbs_owner_user_id"));
		String text = URLDecoder.decode(p.getOrDefault("bbs_text_data_id", ""), StandardCharsets.UTF_8).trim();
		int type = arg("bbs_type");
		if (u == null || text.isEmpty() && type != 4 || type < 1 || type > 5 || type >= 4 && !users.containsKey(arg("bbs_to_user_id"))) {
			r.one("bbsresult", "result", 0);
			return;
		}
		Post post = new Post();
		post.id = nextId++;
		post.rev = ++bbsRev;
		post.type = type;
		post.owner = u.id;
		post.to = type >= 4 ? arg("bbs_to_user_id") : 0;
		post.text = text;
		posts.add(post);
		if (type == 4) {
			u.point += 10;
			users.get(post.to).point += 10;
		}
		bbs(r, false);
		if (type == 4) {
			r.block("userinfo", List.of(userInfo(u)));
		}
	}

	private Post post(int id) {
		for (Post post : posts) {
			if (post.id == id) {
				return post;
			}
		}
		return null;
	}

	private void deletePost(Reply r) {
		Post post = post(arg("bbs_id"));
		if (post == null) {
			r.one("bbsresult", "result", 0);
			return;
		}
		post.deleted = 1;
		post.rev = ++bbsRev;
		bbs(r, false);
	}

	private void addNote(Reply r) {
		Post post = post(arg("message_bbs_id"));
		User u = users.get(arg("message_create_user_id"));
		String text = URLDecoder.decode(p.getOrDefault("message_text", ""), StandardCharsets.UTF_8).trim();
		if (post == null || u == null || text.isEmpty()) {
			r.one("bbsresult", "result", 0);
			return;
		}
		Note n = new Note();
		n.id = nextId++;
		n.rev = ++noteRev;
		n.bbs = post.id;
		n.from = u.id;
		n.to = p.containsKey("message_to_user_id") ? arg("message_to_user_id") : post.owner;
		n.text = text;
		notes.add(n);
		if (post.type == 5 && post.to == u.id) {
			post.memo = "3";
			post.rev = ++bbsRev;
		}
		bbs(r, false);
	}

	private void memo(Reply r) {
		Post post = post(arg("bbs_id"));
		int id = arg("user_id");
		if (post == null || !users.containsKey(id)) {
			r.one("bbsresult", "result", 0);
			return;
		}
		post.memo = post.memo.replace("," + id + ",", ",") + (arg("flag") == 0 ? id + "," : "");
		post.rev = ++bbsRev;
		bbs(r, false);
	}

	// ---------------------------------------------------------------- news, presents, help

	private List<Map<String, Object>> newsRows(User u, int offset, int limit) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		List<Integer> ids = new ArrayList<Integer>(news.keySet());
		ids.sort(Comparator.reverseOrder());
		for (int id : ids.subList(Math.min(offset, ids.size()), Math.min(ids.size(), offset + limit))) {
			Map<String, String> n = news.get(id);
			StringBuilder received = new StringBuilder("n");
			for (User o : users.values()) {
				if (o.newsGot.contains(id)) {
					received.append(o.id).append('n');
				}
			}
			rows.add(Reply.row("news_id", id, "news_title", n.get("news_title"), "news_content", n.get("news_content"),
					"news_type", num(n.get("news_type")), "news_created_date", n.get("news_created_date"),
					"news_updated_date", n.get("news_created_date"), "news_present", num(n.get("news_present")),
					"news_present_content", num(n.get("news_present_content")), "news_is_see_flag", n.getOrDefault("read", "n"),
					"news_is_read_flag", n.getOrDefault("read", "n"), "news_present_received", received.toString()));
		}
		return rows;
	}

	private void newsList(Reply r) {
		r.block("newsList", newsRows(me(), Math.max(0, arg("offset")), Math.max(1, arg("limit"))));
	}

	/** user_id carries the news item's new read list ("n12n34n"), as the client sends it. */
	private void readNews(Reply r) {
		Map<String, String> n = news.get(arg("news_id"));
		if (n != null && p.getOrDefault("user_id", "").matches("n(\\d+n)*")) {
			n.put("read", p.get("user_id"));
		}
		r.one("result", "result", n == null ? 0 : 1);
	}

	private void newsPresent(Reply r) {
		User u = me();
		Map<String, String> n = news.get(arg("news_id"));
		if (u == null || n == null || num(n.get("news_present")) == 0) {
			r.one("newsReceivedPresentList", "result", 0);
			return;
		}
		if (!u.newsGot.add(arg("news_id"))) {
			r.one("newsReceivedPresentList", "result", 2);
			return;
		}
		String[] kinds = { "", "monster", "stone", "coin", "point", "item_count", "stamina", "item_hp", "fake" };
		int type = num(n.get("news_present")), content = num(n.get("news_present_content")), before = u.mons.size();
		if (type == 9) {
			give(u, "monster", content);
			for (String extra : n.get("extra").split(",")) {
				give(u, extra.split(":")[0], num(extra.split(":")[1]));
			}
		} else {
			give(u, kinds[type], content);
		}
		r.one("newsReceivedPresentList", "result", 1).block("userinfo", List.of(userInfo(u)));
		monBlocks(r, u, u.mons.subList(before, u.mons.size()));
	}

	private List<Map<String, Object>> invitePresents(User u) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int[] present : u.presents) {
			if (present[2] == 0) {
				Map<String, Object> row = Reply.row("present_index", present[0], "present_reason", present[1]);
				int line = 1;
				for (Map<String, String> b : bonus) {
					if (b.get("kind").equals("invite") && num(b.get("day")) == present[1]) {
						row.put("present_type_" + line, num(b.get("code")));
						row.put("present_amount_" + line++, num(b.get("amount")));
					}
				}
				for (; line <= 6; line++) {
					row.put("present_type_" + line, 0);
					row.put("present_amount_" + line, -1);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	private void invitePresent(Reply r) {
		User u = me();
		int index = arg("present_index"), result = 1;
		for (int[] present : u == null ? new ArrayList<int[]>() : u.presents) {
			if (present[0] == index) {
				result = present[2] == 1 ? 2 : 4;
				if (present[2] == 0) {
					present[2] = 1;
					for (Map<String, String> b : bonus) {
						if (b.get("kind").equals("invite") && num(b.get("day")) == present[1]) {
							give(u, b.get("type"), num(b.get("amount")));
						}
					}
				}
			}
		}
		r.one("sendPresent", "result", u == null ? 0 : result);
		if (u != null) {
			r.block("userinfo", List.of(userInfo(u)));
		}
	}

	private void presentCode(Reply r) {
		User u = me();
		String code = p.getOrDefault("present_code", "").trim().toUpperCase();
		Map<String, String> c = presentCodes.get(code);
		int err;
		if (u == null) {
			err = 5;
		} else if (c == null) {
			err = 1;
		} else if (u.codes.contains(code)) {
			err = 4;
		} else if (LocalDate.parse(c.get("expires")).isBefore(LocalDate.now())) {
			err = 3;
		} else if (codeUses.getOrDefault(code, 0) >= num(c.get("limit"))) {
			err = 2;
		} else {
			err = 0;
		}
		if (err != 0) {
			r.one("present", "err_code", err, "err", "", "pc_type", 0, "pc_content", 0, "multi_content", "");
			return;
		}
		u.codes.add(code);
		codeUses.merge(code, 1, Integer::sum);
		String[] kinds = { "", "monster", "coin", "stone", "item_count", "item_hp", "item_staminar", "point", "fake" };
		int type = num(c.get("pc_type")), content = num(c.get("pc_content")), before = u.mons.size();
		if (type == 9) {
			give(u, "monster", content);
			for (String extra : c.get("extra").split(",")) {
				give(u, extra.split(":")[0], num(extra.split(":")[1]));
			}
		} else {
			give(u, kinds[type], content);
		}
		r.one("present", "err_code", 0, "err", "", "pc_type", type, "pc_content", content, "multi_content",
				c.get("multi_content")).block("userinfo", List.of(userInfo(u)));
		monBlocks(r, u, u.mons.subList(before, u.mons.size()));
	}

	private void help(Reply r) {
		List<Map<String, Object>> cats = new ArrayList<Map<String, Object>>(), items = new ArrayList<Map<String, Object>>();
		for (Map<String, String> h : help) {
			String title = URLEncoder.encode(h.get("title"), StandardCharsets.UTF_8);
			if (num(h.get("cat")) == 0) {
				cats.add(Reply.row("id", num(h.get("id")), "title", title));
			} else {
				items.add(Reply.row("help_id", num(h.get("id")), "help_cat", num(h.get("cat")), "help_title", title,
						"help_content", URLEncoder.encode(h.get("content"), StandardCharsets.UTF_8)));
			}
		}
		r.block("helpcategory", cats).block("helpcontent", items);
	}

	private void saveTutorial(Reply r) {
		User u = users.get(arg("t_user_tutorial_user_id"));
		if (u != null) {
			u.tutorialLog.add(p.getOrDefault("t_user_tutorial_num", ""));
		}
		r.one("result", "result", u == null ? 0 : 1);
	}

	// ---------------------------------------------------------------- Twitter API (sharing)

	/** The Twitter calls: OAuth request and access tokens, then, with an access token, settings and status updates. */
	synchronized String twitter(String path, String auth, Map<String, String> params) {
		// Only the oauth_token value is read from the Authorization header. The signature, nonce
		// and timestamp are never checked, whereas Twitter rejects any request whose OAuth
		// signature does not verify.
		java.util.regex.Matcher token = java.util.regex.Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(auth);
		String used = token.find() ? URLDecoder.decode(token.group(1), StandardCharsets.UTF_8) : "";
		int n = nextId++;
		switch (path) {
		case "/oauth/request_token":
			return "oauth_token=request" + n + "&oauth_token_secret=secret" + n + "&oauth_callback_confirmed=true";
		case "/oauth/access_token":
			// Any token that begins with "request" is exchanged here, without an oauth_verifier
			// and without checking that this method issued it. Twitter exchanges only a request
			// token it issued, and only together with its verifier.
			if (!used.startsWith("request")) {
				return null;
			}
			twitterTokens.add("access" + n);
			return "oauth_token=access" + n + "&oauth_token_secret=secret" + n + "&user_id=" + n + "&screen_name=player" + n;
		case "/1/account/settings.json":
			// The settings answer here is a fixed body for every valid token, whereas Twitter
			// returns the settings of the account the token belongs to.
			return twitterTokens.contains(used) ? "{\"sleep_time\":{\"enabled\":false,\"start_time\":null,\"end_time\":null},"
					+ "\"trend_location\":[],\"geo_enabled\":false}" : null;
		case "/1/statuses/update.json":
			String text = params.getOrDefault("status", "");
			// Only an unknown token or an empty status is refused here. Twitter also refuses a
			// status that is over its length limit or that repeats a recent status of the same
			// account.
			if (!twitterTokens.contains(used) || text.isEmpty()) {
				return null;
			}
			tweets.add(text);
			return "{\"id\":" + n + ",\"text\":" + Reply.quote(text) + ",\"source\":\"web\",\"created_at\":\""
					+ DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss Z yyyy", java.util.Locale.ENGLISH).format(
							java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC)) + "\",\"truncated\":false,\"favorited\":false}";
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- images

	/** The colour of a known image, or null: monsters by element, other kinds by kind. */
	Integer imageColour(String action, String name) {
		int[] elements = { 0x808080, 0xd03020, 0x2060d0, 0x30a040, 0xe0c020, 0x603090 };
		if (name.equals("unknow.png")) {
			return 0x808080;
		}
		if (action.startsWith("getMonsterImage") && name.matches("monf?\\d+\\.png")) {
			Map<String, String> m = monsters.get(num(name.replaceAll("\\D", "")));
			return m == null ? null : elements[num(m.get("element"))];
		}
		if (action.equals("getStageImage") && name.matches("stage\\d+\\.png") || action.equals("getBattleImage") && name.matches("bg\\d+\\.png")) {
			return categories.containsKey(num(name.replaceAll("\\D", ""))) ? (name.startsWith("bg") ? 0x304050 : 0x8a6a40) : null;
		}
		if (action.equals("getGachaBackGroup") && name.startsWith("gacha_")) {
			return 0xd4a017;
		}
		if (action.equals("getTopicsImage") && topics.stream().anyMatch(t -> name.equals(t.get("tp_banner")))) {
			return 0x2a9d8f;
		}
		return action.equals("getRankingImage") && name.equals("ranking.png") ? 0xe07020 : null;
	}

	// ---------------------------------------------------------------- helpers

	private User me() {
		return users.get(arg("user_id"));
	}

	private int arg(String key) {
		return toInt(p.get(key));
	}

	static int toInt(String s) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static int num(Object s) {
		return toInt(s == null ? null : s.toString());
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static List<Map<String, Object>> table(Map<Integer, Map<String, String>> rows) {
		return copy(rows.values());
	}

	private static List<Map<String, Object>> copy(java.util.Collection<Map<String, String>> rows) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, String> row : rows) {
			list.add(new LinkedHashMap<String, Object>(row));
		}
		return list;
	}

	/** Rows of a tab-separated data file whose first line names the columns; '#' starts a comment line. */
	static List<Map<String, String>> rows(String file) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try (InputStream in = Game.class.getResourceAsStream("/gameserver/data/" + file)) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String[] names = null;
			for (String line; (line = reader.readLine()) != null;) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				String[] cells = line.split("\t", -1);
				if (names == null) {
					names = cells;
					continue;
				}
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < names.length; i++) {
					row.put(names[i], i < cells.length ? cells[i] : "");
				}
				rows.add(row);
			}
		} catch (Exception e) {
			throw new IllegalStateException("game server stand-in: cannot read data file " + file, e);
		}
		return rows;
	}

	private static Map<Integer, Map<String, String>> load(String file, String key) {
		Map<Integer, Map<String, String>> map = new LinkedHashMap<Integer, Map<String, String>>();
		for (Map<String, String> row : rows(file)) {
			map.put(toInt(row.get(key)), row);
		}
		return map;
	}
}
