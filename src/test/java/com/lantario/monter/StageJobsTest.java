package com.lantario.monter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.lantario.GameTestRunner;
import com.lantario.Player;
import com.lantario.battle.PuzzeActivity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import gameserver.Game;
import gameserver.GameServer;

@RunWith(GameTestRunner.class)
public class StageJobsTest {

	/** An installed player past the tutorial (step 3 on the device), at the dungeon list with the start dialogs closed. */
	private static Player installed(Game.User user) {
		return Player.installed(user.id).tap(R.id.login_bonus_btn_ok).tap(R.id.topics_view_btn_close).tap(R.id.backup_btn_cancel);
	}

	/** A new player whose only monster has the given strength. */
	private static Game.User player(String name, int strength) {
		Game.User user = GameServer.start().game.player(name, 2);
		Game.Mon mon = user.mons.get(0);
		mon.hp = mon.attack = mon.magic = strength;
		return user;
	}

	/** Opens the stage of this floor in the dungeon's stage list. */
	private static Player openStage(Player player, String dungeon, int floor) {
		return openFloor(player.tap(dungeon), floor);
	}

	private static Player openFloor(Player player, int floor) {
		ListView list = player.view(R.id.main_list_stage_detail);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.stage_detail_item_txt1)).getText().toString().equals(String.valueOf(floor))) {
				list.performItemClick(list.getChildAt(i), i, i);
				return player.settle();
			}
		}
		throw new AssertionError("no floor " + floor + "; screen:\n" + player.screen());
	}

	/** The team screen's OK, without a helper: the code asks first. */
	private static Player start(Player player) {
		player.tap(R.id.edit_team_btn_ok).tap(R.id.dialog_btn_yes);
		assertTrue(player.activity() instanceof PuzzeActivity);
		return player;
	}

	/** Waits out the battle's opening, then chains balls a turn until the battle ends or asks; returns the turns played. */
	static int fight(Player player) {
		player.run(8000);
		int turns = 0;
		for (; turns < 60 && player.activity() instanceof PuzzeActivity && player.windows().get(player.windows().size() - 1) == player.activity().getWindow().getDecorView(); turns++) {
			PuzzeActivity battle = (PuzzeActivity) player.activity();
			int[] balls = chain(battle);
			play(player, battle, balls.length > 0 ? balls : new int[] { 0 });
		}
		return turns;
	}

	/** Drags a finger over these balls and lets the turn play out. */
	private static void play(Player player, PuzzeActivity battle, int[] balls) {
		float[][] points = new float[balls.length + 1][];
		for (int i = 0; i < points.length; i++) {
			points[i] = at(battle, balls[Math.min(i, balls.length - 1)]);
		}
		player.drag(points);
		player.run(4000);
	}

	/** A chain of up to four free touching balls of the team leader's colour (five or more call up a skill instead of the attack), else one of another colour. */
	private static int[] chain(PuzzeActivity battle) {
		int[] best = {};
		for (int i = 0; i < 36; i++) {
			int[] path = longest(battle, new int[] { i }, battle.mSMonter[0].getIdColor(), 4);
			best = path.length > best.length ? path : best;
		}
		for (int i = 0; i < 36 && best.length < 2; i++) {
			best = longest(battle, new int[] { i }, battle.mSp[i].getIdColor(), 4);
		}
		return best;
	}

	private static int[] longest(PuzzeActivity battle, int[] path, int colour, int most) {
		int last = path[path.length - 1];
		if (battle.mSp[last].getIdColor() != colour || battle.mSp[last].getChildCount() > 0 && battle.mSp[last].getChildByIndex(0).getAlpha() > 0) {
			return new int[0];
		}
		int[] best = path;
		for (int next = 0; next < 36 && path.length < most; next++) {
			boolean taken = false;
			for (int ball : path) {
				taken |= ball == next;
			}
			if (!taken && Math.abs(next / 6 - last / 6) <= 1 && Math.abs(next % 6 - last % 6) <= 1) {
				int[] longer = java.util.Arrays.copyOf(path, path.length + 1);
				longer[path.length] = next;
				longer = longest(battle, longer, colour, most);
				best = longer.length > best.length ? longer : best;
			}
		}
		return best;
	}

	/** The window point of a ball's centre: the board is 6 x 6 balls, 77 px apart, from (9, 344) on the scene. */
	static float[] at(PuzzeActivity battle, int ball) {
		View screen = ((ViewGroup) battle.findViewById(android.R.id.content)).getChildAt(0);
		int[] origin = new int[2];
		screen.getLocationInWindow(origin);
		float x = 9 + 77 * (ball % 6) + 38, y = 367 + 77 * (ball / 6);
		return new float[] { origin[0] + x * screen.getWidth() / battle.CAMERA_WIDTH, origin[1] + y * screen.getHeight() / battle.CAMERA_HEIGHT };
	}

	/** Plays the first stage of the first dungeon to its end. */
	private static Player fightStage(Game.User user) {
		Player player = start(openStage(installed(user), "Green Meadow", 1));
		assertTrue(fight(player) > 0);
		return player;
	}

	@Test
	public void puzzleBattleIsWonByChainsAndItsResultReachesMonterActivityWhereReplayOpensTheTeam() {
		Game.User user = player("Victor", 3000);
		Player player = start(openStage(installed(user), "Green Meadow", 1)).run(8000);
		// The first wave of the stage's battles: two slimes.
		assertEquals(2, ((PuzzeActivity) player.activity()).mCountMonterTarget);
		assertTrue(fight(player) > 0);

		assertTrue(player.activity() instanceof MonterActivity);
		assertTrue(player.view(R.id.clear_btn_ok).isShown());
		assertTrue(user.stages.containsKey(2));
		player.tap(R.id.clear_btn_oneagain);
		assertTrue(player.view(R.id.edit_team_btn_ok).isShown());
	}

	@Test
	public void fiveBallsOfTheLeadersColourCallUpItsWeakeningSkillAndTheTurnComesBack() {
		// Shadeling: five balls of its colour call up its first skill, Weaken.
		Game.User user = GameServer.start().game.player("Ines", 12);
		Game.Mon mon = user.mons.get(0);
		mon.hp = mon.attack = mon.magic = 3000;
		Player player = start(openStage(installed(user), "Green Meadow", 1)).run(8000);
		PuzzeActivity battle = (PuzzeActivity) player.activity();
		int colour = battle.mSMonter[0].getIdColor();
		int[] five = {};
		// Chains of a colour the team doesn't answer bring new balls until five of its colour touch.
		for (int turn = 0; turn < 40 && five.length < 5; turn++) {
			int[] other = {};
			for (int i = 0; i < 36; i++) {
				five = five.length < 5 ? longest(battle, new int[] { i }, colour, 5) : five;
				other = other.length < 3 && battle.mSp[i].getIdColor() != colour ? longest(battle, new int[] { i }, battle.mSp[i].getIdColor(), 4) : other;
			}
			play(player, battle, five.length < 5 ? other : five);
		}
		assertEquals(5, five.length);
		// Weaken lowered an enemy's attack.
		assertTrue(battle.mSMonterTarget[0].getTurnDeBuffAT() > 0 || battle.mSMonterTarget[1].getTurnDeBuffAT() > 0);
		// The turn comes back: the next chain is played and its balls are replaced.
		int[] next = chain(battle);
		Object ball = battle.mSp[next[0]];
		play(player.run(4000), battle, next);
		assertNotSame(ball, battle.mSp[next[0]]);
	}

	@Test
	public void fourBallsInARowAfterAGapInTheChainCountAsACombo() {
		Player player = start(openStage(installed(player("Rowan", 3000)), "Green Meadow", 1)).run(8000);
		PuzzeActivity battle = (PuzzeActivity) player.activity();
		int[] balls = { 0, 7, 2, 3, 4, 5 };
		for (int ball : balls) {
			battle.mSp[ball].setIdColor(battle.mSMonter[0].getIdColor() == 1 ? 2 : 1);
		}
		// The top row holds 0, then 2 to 5 after the gap at 1.
		play(player, battle, balls);
		assertEquals(1, battle.mComboMax);
	}

	@Test
	public void theStageTabListsEventsAndTheFirstDungeonAndADungeonListsItsFetchedStages() {
		Player player = installed(player("Bea", 100));
		assertTrue(player.shows("Golden Festival") && player.shows("Phoenix Nest") && player.shows("Green Meadow"));
		assertFalse(player.shows("Fire Mountain") || player.shows("Sea Cave") || player.shows("Training Ground"));

		player.tap("Green Meadow");
		ListView list = player.view(R.id.main_list_stage_detail);
		assertEquals(3, list.getCount());
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals(String.valueOf(3 - i), ((TextView) list.getChildAt(i).findViewById(R.id.stage_detail_item_txt1)).getText().toString());
			assertFalse(list.getChildAt(i).findViewById(R.id.stage_detail_item_btnClear).isShown());
		}
	}

	@Test
	public void aHelperJoinsTheTeamAndOkPaysStaminaAndStartsTheStage() {
		Game.User user = player("Cleo", 100), mika = GameServer.start().game.userByName("Mika");
		int points = mika.gotPoint;
		Player player = openStage(installed(user), "Green Meadow", 1);
		player.tap(R.id.addteam_ll_friend);
		GridView helpers = player.view(R.id.friend_grid_view_dialog);
		helpers.performItemClick(helpers.getChildAt(0), 0, 0);
		player.settle().tap(R.id.dialog_view_monster_btn_ok).tap(R.id.edit_team_btn_ok).tap(R.id.dialog_btn_yes);

		assertTrue(player.activity() instanceof PuzzeActivity);
		assertEquals(1, player.activity().getIntent().getIntExtra("modeBattle", 0));
		assertEquals(2, player.activity().getIntent().getIntExtra("idStage", 0));
		assertEquals(user.staminaMax() - 2, user.stamina);
		assertEquals(mika.leader, user.team3);
		assertEquals(points + 10, mika.gotPoint);
		// The helper fights beside the leader.
		assertEquals(2, ((PuzzeActivity) player.run(8000).activity()).mCountMonter);
	}

	@Test
	public void tooLittleStaminaAsksAndAStaminaItemRefillsItAndStartsTheStage() {
		Game.User user = player("Dora", 100);
		user.stamina = 1;
		user.itemStamina = 1;
		Player player = openStage(installed(user), "Green Meadow", 1);
		player.tap(R.id.edit_team_btn_ok).tap(R.id.dialog_btn_yes);
		assertTrue(player.activity() instanceof MonterActivity);
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.dialog_stamina_buy_btn)));

		player.tap(R.id.dialog_btn_yes);
		assertTrue(player.activity() instanceof PuzzeActivity);
		assertEquals(0, user.itemStamina);
		assertEquals(user.staminaMax() - 2, user.stamina);
	}

	@Test
	public void backPausesTheBattleAndQuittingEndsItAsALoss() {
		Game.User user = player("Fay", 100);
		Player player = start(openStage(installed(user), "Green Meadow", 1));
		player.run(8000).key(KeyEvent.KEYCODE_BACK);
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.battle_backBtn_confirm)));
		player.tap(R.id.dialog_btn_yes);
		fight(player);
		assertTrue(player.activity() instanceof MonterActivity);
		assertEquals("0", ((TextView) player.view(R.id.clear_txt_coin_add)).getText().toString());
		assertFalse(user.stages.containsKey(2));
	}

	@Test
	public void aStrongStageIsLost() {
		Game.User user = player("Gus", 1);
		Player player = start(openStage(installed(user), "Green Meadow", 1));
		fight(player);
		// The continue offer: a crystal for a revival.
		assertEquals(user.stone + "\u2192" + (user.stone - 1), ((TextView) player.view(R.id.dialog_content_count)).getText().toString());
		int stone = user.stone;
		player.tap(R.id.dialog_btn_yes);
		assertEquals(stone - 1, user.stone);
		fight(player);
		// Giving up records the device's item counts (updateUser/ buy_type 20) over the server's.
		user.itemHp = 7;
		player.tap(R.id.dialog_btn_cancel);
		fight(player);
		assertTrue(player.activity() instanceof MonterActivity);
		assertEquals("0", ((TextView) player.view(R.id.clear_txt_coin_add)).getText().toString());
		assertFalse(user.stages.containsKey(2));
		assertEquals(0, user.itemHp);
	}

	@Test
	public void aWonStageShowsItsRewardsRecordsThemAndOpensTheNextStage() {
		Game.User user = player("Hana", 3000);
		int coin = user.coin;
		Player player = fightStage(user);
		assertEquals("20", ((TextView) player.view(R.id.clear_txt_kinhnghiem)).getText().toString());
		assertEquals("100", ((TextView) player.view(R.id.clear_txt_coin_add)).getText().toString());
		assertTrue(user.stages.containsKey(2));
		assertTrue(user.coin >= coin + 100);
		assertEquals(20, user.exp);

		// The slimes always join: selling the first drop pays its price.
		int mons = user.mons.size(), coins = user.coin;
		assertTrue(mons > 1);
		ViewGroup drops = player.view(R.id.clear_llMonster);
		drops.getChildAt(0).findViewById(R.id.layout_monter_frame).performClick();
		player.settle().tap(R.id.dialog_view_monster_btn_no).tap(R.id.dialog_btn_yes);
		assertEquals(mons - 1, user.mons.size());
		assertEquals(coins + 50, user.coin);

		player.tap(R.id.clear_btn_ok);
		ListView list = player.view(R.id.main_list_stage_detail);
		assertTrue(list.getChildAt(2).findViewById(R.id.stage_detail_item_btnClear).isShown());
		openFloor(player, 2);
		assertTrue(player.view(R.id.edit_team_btn_ok).isShown());
	}

	@Test
	public void atAFullFriendListOkAfterAStrangerHelpedLeavesTheResult() {
		Game game = GameServer.start().game;
		Game.User user = player("Iris", 3000), fan = game.player("IrisFan", 1);
		// Rank 3 to 5 (this win's rank-up): 21 friends at most.
		user.rank = 3;
		game.befriend(fan, user, false);
		Player player = installed(user);
		// The helpers came at the start: strangers, Mika first. Twenty players befriend Iris meanwhile, and approving the request fills the list.
		for (int i = 0; i < 20; i++) {
			game.befriend(user, game.player("IrisPal" + i, 1), true);
		}
		player.tap(R.id.main_btnFriend).tap(R.id.friend_btn_approve).tap("Lv.1").tap(R.id.dialog_view_monster_btn_ok);
		openStage(player.tap(R.id.main_btnStage), "Green Meadow", 1).tap(R.id.addteam_ll_friend).tap("Mika");
		assertEquals(21, MonterActivity.mUserData.getFriendCount());
		assertTrue(fight(start(player.tap(R.id.dialog_view_monster_btn_ok))) > 0);
		// The friend request can't be sent at the cap: OK goes on to the stage list.
		player.tap(R.id.clear_btn_ok);
		assertTrue(player.view(R.id.main_list_stage_detail).isShown());
	}
}
