/*
 * Drives the monster screens end to end under Robolectric against an in-process game server. Each
 * test builds a user on the server, installs the app as that user past the opening dialogs, and
 * taps through team editing, power-up, evolution, the book, the box or fragments. It then checks
 * both the server's Game.User fields and the text the screen shows. Fields set before installed
 * are what the client loads; the refused-evolution test changes coins after loading, so only the
 * server sees that change. The static helpers are package-visible, and the gacha tests reuse
 * installed and text.
 */
package com.lantario.monter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.lantario.GameTestRunner;
import com.lantario.Player;
import com.lantario.object.ObjMonter;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import gameserver.Game;
import gameserver.GameServer;

@RunWith(GameTestRunner.class)
public class MonsterJobsTest {

	/** The installed player past the tutorial (step 3 on the device), on the main screen. */
	static Player installed(Game.User user) {
		// The three taps close the login bonus, topics and backup dialogs in the order they come
		// up after login, so every caller starts on the main screen.
		return Player.installed(user.id).tap(R.id.login_bonus_btn_ok).tap(R.id.topics_view_btn_close).tap(R.id.backup_btn_cancel);
	}

	static String text(Player player, int id) {
		// Trimmed so that padding spaces in a label do not break the string comparisons in the
		// assertions.
		return ((TextView) player.view(id)).getText().toString().trim();
	}

	/** A finger on the view, at a point of its own. */
	static void touch(View v, int action, float x, float y) {
		// Down time and event time are both now and meta state is 0. Because the event is
		// dispatched to v directly, x and y are in v's own coordinates, not the screen's.
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		// Recycled only after dispatch, since a pooled event must not be touched once returned.
		e.recycle();
	}

	/** The grid cell that shows this monster. */
	static View cell(GridView grid, int userMobamonId) {
		// Matches on the adapter item's user monster id, so duplicate master ids, as in the
		// evolution tests, still find the right cell.
		for (int i = 0; i < grid.getCount(); i++) {
			if (((ObjMonter) grid.getItemAtPosition(i)).getUserMobamonId() == userMobamonId) {
				// Child views are indexed from the first visible row, so the adapter position is
				// shifted by it; an item scrolled out of view gets no child here.
				return grid.getChildAt(i - grid.getFirstVisiblePosition());
			}
		}
		// Thrown as an AssertionError so a missing monster fails the test rather than erroring it.
		throw new AssertionError("no cell for monster " + userMobamonId);
	}

	/** Taps the grid cell that shows this monster. */
	static void pick(Player player, int gridId, Game.Mon mon) {
		GridView grid = player.view(gridId);
		View cell = cell(grid, mon.id);
		// The position comes back from the view itself, and the id from the adapter, so the click
		// carries what a real tap on that cell would report.
		int position = grid.getPositionForView(cell);
		grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
		// Lets the main looper run the work the click posted before the next step looks at the
		// screen.
		player.settle();
	}

	/** Lets a second pass, so that taps are not taken for a double tap. */
	static void pause(Player player) {
		// Advancing the main looper's clock by a second also runs any posts delayed within that
		// second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		player.settle();
	}

	@Test
	public void editTeamMakesAMemberAndANewLeaderThatTheServerKeepsAndTheScreenShowsNextTime() {
		// The numbers after the name are master ids of the user's starting monsters, in order, so
		// index 0 here has master id 1.
		Game.User user = GameServer.start().game.player("Mona", 1, 4, 7, 14, 15);
		Player player = installed(user);
		player.tap(R.id.main_btnMonster).tap(R.id.btn_monter_edit_team);
		GridView grid = player.view(R.id.addteam_grirdView);
		// Aquafin dragged from the box onto the second slot becomes a member.
		View from = cell(grid, user.mons.get(1).id), slot = player.view(R.id.addteam_imageView2), drag = player.activity().findViewById(R.id.imageView1);
		// The finger starts at the centre of the source cell, in the grid's coordinates, because
		// touch dispatches to the grid itself.
		float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
		touch(grid, MotionEvent.ACTION_DOWN, x, y);
		// A first move of 100 right and 100 up gets the drag going before it is aimed.
		touch(grid, MotionEvent.ACTION_MOVE, x + 100, y - 100);
		int[] at = new int[2], to = new int[2];
		drag.getLocationOnScreen(at);
		slot.getLocationInWindow(to);
		// The drop point is the first move point shifted by the gap between where the floating
		// drag image sits and where the target slot sits, so the drag image lands on the slot.
		touch(grid, MotionEvent.ACTION_MOVE, x + 100 + to[0] - at[0], y - 100 + to[1] - at[1]);
		touch(grid, MotionEvent.ACTION_UP, x + 100 + to[0] - at[0], y - 100 + to[1] - at[1]);
		player.settle();
		// The pause keeps the next tap, on Breezling, from being taken as a double tap after the
		// drop.
		pause(player);
		// A tap on Breezling opens its card, whose leader button makes it the leader.
		from = cell(grid, user.mons.get(2).id);
		// Down and up at the same point 10 pixels inside the cell make a tap, not a drag, so the
		// card opens instead.
		touch(grid, MotionEvent.ACTION_DOWN, from.getLeft() + 10, from.getTop() + 10);
		touch(grid, MotionEvent.ACTION_UP, from.getLeft() + 10, from.getTop() + 10);
		player.settle().tap("Set as leader");
		pause(player);
		player.tap(R.id.edit_team_btn_ok).tap("Yes");
		assertEquals(user.mons.get(2).id, user.leader);
		assertEquals(user.mons.get(1).id, user.team1);
		assertTrue(player.view(R.id.btn_monter_edit_team).isShown());
		player.tap(R.id.btn_monter_edit_team);
		// Opening the team screen again reads the saved team back, so these labels show what the
		// server kept.
		assertEquals("110", text(player, R.id.team_hp_1));
		assertEquals("140", text(player, R.id.team_hp_2));
	}

	@Test
	public void powerUpFeedsTwoMaterialsAndTheServerTakesTheLevelExpAndCoinsThatMergeAndPowerUpResultShow() {
		Game.User user = GameServer.start().game.player("Pia", 1, 14, 15, 16);
		Player player = installed(user);
		int coin = user.coin;
		player.tap(R.id.main_btnMonster).tap(R.id.btn_monter_power_up);
		Game.Mon base = user.mons.get(0), material1 = user.mons.get(1), material2 = user.mons.get(2);
		pick(player, R.id.monster_power_up_grid, base);
		pick(player, R.id.monster_power_up_grid, material1);
		pick(player, R.id.monster_power_up_grid, material2);
		// Every non-digit is stripped from the cost label, so a label such as "Cost 1,200" gives
		// "1200" for parseInt.
		String needed = text(player, R.id.monster_powerup_base_coin_needed).replaceAll("\\D", "");
		player.tap(R.id.monster_power_up_btn_ok).tap("Yes");
		assertEquals(coin - Integer.parseInt(needed), user.coin);
		assertFalse(user.mons.contains(material1) || user.mons.contains(material2));
		// The coin label on the activity is checked before the animation is tapped, so it must
		// already hold the server's new value.
		assertEquals(String.valueOf(user.coin), MonterActivity.mTxtCoin.getText().toString());
		// The Merge animation, tapped, gives way to PowerUpResult, which counts up to what the server holds.
		MonterActivity.mLLMain.getChildAt(0).performClick();
		// The level is checked first so that the wait below has a real target and cannot pass on
		// the starting level.
		assertTrue(base.level > 1);
		// The result screen counts up over time, so this polls until the view with this id shows
		// the server's level as its quoted text.
		player.until("the level counted up", () -> player.shows("\"" + base.level + "\" #powerup_result_lvmax"));
		assertTrue(text(player, R.id.powerup_result_exppercent).startsWith(base.exp + "/"));
		assertEquals("(+" + (base.hp - 120) + ")", text(player, R.id.powerup_result_hpplus));
	}

	@Test
	public void powerUpWithoutALevelUpShowsTheExpAgainstTheMaximumOfTheMonstersOwnCurve() {
		// The level is set before installed so that the client loads a level 5 base.
		Game.User user = GameServer.start().game.player("Bea", 7, 18);
		Game.Mon base = user.mons.get(0);
		base.level = 5;
		Player player = installed(user);
		player.tap(R.id.main_btnMonster).tap(R.id.btn_monter_power_up);
		pick(player, R.id.monster_power_up_grid, base);
		pick(player, R.id.monster_power_up_grid, user.mons.get(1));
		player.tap(R.id.monster_power_up_btn_ok).tap("Yes");
		MonterActivity.mLLMain.getChildAt(0).performClick();
		assertEquals(5, base.level);
		ObjMonter boxed = null;
		// The loop keeps the last box entry whose id matches the base; with no match, boxed stays
		// null and the next line throws.
		for (ObjMonter m : MonterActivity.mUserData.getUserMonterBox(MonterActivity.mMasterdata)) {
			boxed = m.getUserMobamonId() == base.id ? m : boxed;
		}
		// The maximum comes from the client's own copy of the monster, so the expected text
		// follows that monster's exp curve.
		String shown = "\"" + base.exp + "/" + boxed.getMaxExp() + "\" #powerup_result_exppercent";
		player.until(shown, () -> player.shows(shown));
	}

	@Test
	public void powerUpOverSeveralLevelsTakesEachLevelsOwnThreshold() {
		Game.User user = GameServer.start().game.player("Lev", 1, 14, 15);
		Game.Mon base = user.mons.get(0);
		Player player = installed(user);
		player.tap(R.id.main_btnMonster).tap(R.id.btn_monter_power_up);
		pick(player, R.id.monster_power_up_grid, base);
		pick(player, R.id.monster_power_up_grid, user.mons.get(1));
		pick(player, R.id.monster_power_up_grid, user.mons.get(2));
		player.tap(R.id.monster_power_up_btn_ok).tap("Yes");
		// Flamepup (exp type 1.0) gains 195 (Ember, same element) + 150 = 345 exp, 517 with the rare 1.5 bonus. L to L + 1
		// takes getMonsterExperience(L + 1): 34 + 81 + 160 = 275 reach level 4, level 5 needs 284 more.
		assertEquals(4, base.level);
	}

	@Test
	public void powerUpWithTooFewCoinsShowsTheCodesErrorAndChangesNothing() {
		Game.User user = GameServer.start().game.player("Pat", 1, 14, 15);
		// Zero coins are set before install, so the client itself sees too few coins to pay for
		// the power-up.
		user.coin = 0;
		Player player = installed(user);
		player.tap(R.id.main_btnMonster).tap(R.id.btn_monter_power_up);
		pick(player, R.id.monster_power_up_grid, user.mons.get(0));
		pick(player, R.id.monster_power_up_grid, user.mons.get(1));
		pick(player, R.id.monster_power_up_grid, user.mons.get(2));
		int coin = user.coin;
		// No Yes is tapped, because the error comes up at OK, before any confirmation.
		player.tap(R.id.monster_power_up_btn_ok);
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.monster_power_up_request_coin_err)));
		assertEquals(3, user.mons.size());
		assertEquals(coin, user.coin);
		assertEquals(1, user.mons.get(0).level);
	}

	@Test
	public void evolveTurnsAMaxLevelMonsterWithItsMaterialsIntoItsEvolution() {
		Game.User user = GameServer.start().game.player("Eve", 1, 14, 14, 4);
		Game.Mon base = user.mons.get(0), material1 = user.mons.get(1), material2 = user.mons.get(2);
		// Level 20 is set before install so the client offers evolution; the two copies of master
		// id 14 are the materials.
		base.level = 20;
		Player player = installed(user);
		int coin = user.coin;
		player.tap(R.id.main_btnMonster).tap(R.id.btn_monter_evolution);
		pick(player, R.id.monster_progress_grid, base);
		pick(player, R.id.monster_progress_grid, material1);
		pick(player, R.id.monster_progress_grid, material2);
		player.tap(R.id.monster_power_up_btn_ok).tap("Yes");
		// The base turns into its evolution and the two materials are gone, so of four monsters
		// two remain: the evolved one and master id 4.
		assertEquals(2, user.mons.size());
		assertEquals(2, user.mons.get(0).mid);
		// The leader follows the evolved monster to its id after the change.
		assertEquals(user.mons.get(0).id, user.leader);
		assertEquals(coin - 1000, user.coin);
		MonterActivity.mLLMain.getChildAt(0).performClick();
		player.settle();
		assertEquals("Blazehound", text(player, R.id.powerup_result_name));
	}

	@Test
	public void anEvolutionTheServerRefusesSaysSo() {
		Game.User user = GameServer.start().game.player("Evan", 1, 14, 14, 4);
		user.mons.get(0).level = 20;
		Player player = installed(user);
		player.tap(R.id.main_btnMonster).tap(R.id.btn_monter_evolution);
		for (int i = 0; i < 3; i++) {
			pick(player, R.id.monster_progress_grid, user.mons.get(i));
		}
		// Coins spent on another device since the data was loaded.
		user.coin -= 500;
		player.tap(R.id.monster_power_up_btn_ok).tap("Yes");
		// The server refuses because of the coins taken after the client loaded its data, and all
		// four monsters stay.
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.system_error)));
		assertEquals(4, user.mons.size());
	}

	@Test
	public void aMonsterWithoutAnEvolutionIsRefused() {
		Game.User user = GameServer.start().game.player("Eli", 3, 14);
		user.mons.get(0).level = 50;
		Player player = installed(user);
		player.tap(R.id.main_btnMonster).tap(R.id.btn_monter_evolution);
		// Picking the base alone brings up the message; no materials are needed for the refusal.
		pick(player, R.id.monster_progress_grid, user.mons.get(0));
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.monster_progress_no_result)));
	}

	@Test
	public void bookShowsOwnedAndSeenMonstersApartFromUnknownOnesAndATapOpensTheDetail() {
		Game.User user = GameServer.start().game.player("Bo", 1, 4);
		user.book.add(19);
		Player player = installed(user);
		player.tap(R.id.main_btnMonster).tap(R.id.btn_monter_book);
		// The user owns master ids 1 and 4 and has seen 19, which makes three known entries out of
		// the total.
		assertEquals("3/23", text(player, R.id.monster_books_txt_count));
		GridView grid = player.view(R.id.monster_books_grid);
		for (int i = 0; i < grid.getCount(); i++) {
			// Each grid position is a master id less one, so ids 1, 4 and 19 sit at positions 0, 3
			// and 18.
			boolean known = i == 0 || i == 3 || i == 18;
			assertEquals(known, grid.getItemAtPosition(i) != null);
			ImageView avatar = grid.getChildAt(i).findViewById(R.id.monter_imageView_avatar);
			// Unknown entries still have a BitmapDrawable, but one with no bitmap, which is what
			// this distinguishes.
			assertEquals(known, ((BitmapDrawable) avatar.getDrawable()).getBitmap() != null);
		}
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		player.settle();
		// Tapping the unknown entry at position 1 opens no detail dialog.
		assertFalse(player.shows("#dialog_view_monster_txtName"));
		grid.performItemClick(grid.getChildAt(18), 18, 18);
		player.settle();
		assertEquals("Phoenix", text(player, R.id.dialog_view_monster_txtName));
	}

	@Test
	public void boxFavouriteSellOneAndSeveralButNoTeamMemberOrFavouriteAndExpandForACrystal() {
		Game.User user = GameServer.start().game.player("Box", 1, 14, 15, 16, 17);
		Player player = installed(user);
		String favouriteRefused = RuntimeEnvironment.getApplication().getString(R.string.monter_edit_monster_favou_err);
		int coin = user.coin, stone = user.stone;
		Game.Mon leader = user.mons.get(0), favourite = user.mons.get(1), one = user.mons.get(2), two = user.mons.get(3), three = user.mons.get(4);
		player.tap(R.id.main_btnMonster).tap(R.id.monter_menu_room);
		pick(player, R.id.grid, favourite);
		player.tap("Favourite");
		// The favourite flag is on the server as soon as the menu item is tapped.
		assertEquals(1, favourite.favou);
		pick(player, R.id.grid, favourite);
		player.tap("Sell");
		assertTrue(player.shows(favouriteRefused));
		// The error dialog is closed first; the monster's card stays open with its favourite
		// button now offering removal.
		player.tap(R.id.dialog_btn_ok).tap("Remove favourite");
		assertEquals(0, favourite.favou);
		pick(player, R.id.grid, leader);
		player.tap("Sell");
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.monter_edit_member_of_team)));
		player.tap(R.id.dialog_btn_ok).tap(R.id.dialog_monster_btn_close);
		// Both refused sales, the favourite and the team leader, left all five monsters.
		assertEquals(5, user.mons.size());

		pick(player, R.id.grid, one);
		player.tap("Sell");
		assertTrue(player.shows("for 50 coins?"));
		player.tap("Yes");
		assertFalse(user.mons.contains(one));
		assertEquals(coin + 50, user.coin);
		// The first tap on the sales button starts multi-selection; the second, after two picks,
		// asks to sell both at once.
		player.tap(R.id.monter_box_btn_sales);
		pick(player, R.id.grid, two);
		pick(player, R.id.grid, three);
		player.tap(R.id.monter_box_btn_sales);
		assertTrue(player.shows("for 130 coins?"));
		player.tap("Yes");
		// The leader and the former favourite stay, in their original order.
		assertEquals(List.of(leader, favourite), user.mons);
		assertEquals(coin + 180, user.coin);
		assertEquals(String.valueOf(user.coin), text(player, R.id.main_txtCoin));
		assertEquals("2", text(player, R.id.txt_count));

		player.tap(R.id.monter_box_btn_expansion).tap("Yes");
		assertEquals(35, user.boxMax);
		assertEquals(stone - 1, user.stone);
		assertEquals("/35", text(player, R.id.txt_count_max));
		assertEquals(String.valueOf(user.stone), text(player, R.id.main_txtStone));
	}

	/** Monster → Fragments, then the Phoenix set (master id 19, nine pieces) that the player holds pieces of. */
	static Player phoenixPieces(Game.User user) {
		// The first element of each array is the count shown for that piece, 1 for piece 1 and 2
		// for piece 2.
		user.pieces.put(1901, new int[] { 1, 1 });
		user.pieces.put(1902, new int[] { 2, 1 });
		Player player = installed(user);
		player.tap(R.id.main_btnMonster).tap(R.id.btn_monter_fragment);
		assertEquals("Phoenix", text(player, R.id.frament_item_txtname));
		// Two of the set's nine pieces are held.
		assertEquals("2/9", text(player, R.id.frament_txtCount));
		GridView grid = player.view(R.id.frament_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		player.settle();
		return player;
	}

	@Test
	public void fragmentsListThePiecesHeldAFaceCardHidesOneAndASearchListsTheOwnersOfAMissingOne() {
		Game.User user = GameServer.start().game.player("Fae", 1);
		user.fake = 2;
		Player player = phoenixPieces(user);
		assertEquals("1", text(player, R.id.fragment_count1));
		assertEquals("2", text(player, R.id.fragment_count2));
		// Revealing piece 2 spends one reveal ticket and sets the second element of its array to
		// 2.
		player.tap(R.id.frament_image2).tap("Yes");
		assertEquals(1, user.fake);
		assertEquals(2, user.pieces.get(1902)[1]);
		assertEquals("Reveal tickets: 1", text(player, R.id.fragment_txtCount));

		// Piece 5 is missing; Taro holds it. The first page is searched for no BP; the fight would cost 10.
		int token = user.token;
		// Piece 5 is not held, so tapping it opens the search dialog with the BP change.
		player.tap(R.id.frament_image5);
		assertEquals(token + " → " + (token - 10), text(player, R.id.dialog_value_change_1));
		player.tap(R.id.dialog_btn_yes);
		assertEquals("Taro", text(player, R.id.fragment_search_txtName));
		// The search itself took no BP, so only a fight would spend the 10.
		assertEquals(token, user.token);
	}

	@Test
	public void withNoBattlePointsASearchOffersTheRefillForACrystal() {
		Game.User user = GameServer.start().game.player("Fay", 1);
		// With no BP the search cannot start, so the refill offer comes up instead.
		user.token = 0;
		Player player = phoenixPieces(user);
		int stone = user.stone;
		player.tap(R.id.frament_image5);
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.monter_box_buy_bt_title)));
		player.tap("Yes");
		// The refill sets BP to the user's maximum rather than adding to it.
		assertEquals(user.tokenMax(), user.token);
		assertEquals(stone - 1, user.stone);
	}
}
