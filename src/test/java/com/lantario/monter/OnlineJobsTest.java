/*
 * Exercises the Online tab against an in-process game server: fragment battles, free battles found
 * at random, by rank or by name, the ranking screens, battle history and revenge. The helpers make
 * users of a chosen strength with fragment pieces, switch the device to one of them, open a
 * fragment piece's search and fight a started battle to its end. Because online resets the stored
 * preferences, one test can switch the device between users in turn, as the history test does.
 * Assertions compare the server's Game.User fields with the screen's text.
 */
package com.lantario.monter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.lantario.GameTestRunner;
import com.lantario.Player;
import com.lantario.battle.PuzzeActivity;
import com.lantario.sqllite.CheckUser;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import gameserver.Game;
import gameserver.GameServer;

@RunWith(GameTestRunner.class)
public class OnlineJobsTest {

	/**
	 * JUnit builds a new instance for each test, so each one starts its own game; tests also look
	 * up users they did not create, such as Mika, Kai and Taro, by name.
	 */
	private final Game game = GameServer.start().game;

	/** A new player past the tutorial whose only monster has the given strength, holding these fragment pieces. */
	private Game.User player(String name, int strength, int... pieces) {
		// Each user starts with one monster of master id 2.
		Game.User user = game.player(name, 2);
		Game.Mon mon = user.mons.get(0);
		// Setting hp, attack and magic to one number makes a single strength that decides which
		// side is stronger.
		mon.hp = mon.attack = mon.magic = strength;
		for (int piece : pieces) {
			// Each piece is held as a count of 1 with a second element of 1.
			user.pieces.put(piece, new int[] { 1, 1 });
		}
		return user;
	}

	/** The device switched to this player, as a restore does, past the tutorial (step 3), on the Online tab. */
	private static Player online(Game.User user) {
		// A CheckUser is built with the application context before resetPreference is called,
		// which clears what the device stored, so the next install logs in as this user.
		new CheckUser(RuntimeEnvironment.getApplication());
		CheckUser.resetPreference();
		Player player = Player.installed(user.id).tap(R.id.login_bonus_btn_ok).tap(R.id.topics_view_btn_close);
		// The mail dialog asks once on a device: cancelled, it does not come again.
		return (player.shows("#backup_btn_cancel") ? player.tap(R.id.backup_btn_cancel) : player).tap(R.id.main_btnOnline);
	}

	/** Fights the battle that the team screen's OK starts, to its end. */
	private static Player battle(Player player) {
		player.tap(R.id.edit_team_btn_ok);
		// The OK starts the puzzle battle, and after the fight the app must be back on the monster
		// activity with the end screen.
		assertTrue(player.activity() instanceof PuzzeActivity);
		// fight is expected to return a positive number here.
		assertTrue(StageJobsTest.fight(player) > 0);
		assertTrue(player.activity() instanceof MonterActivity);
		return player;
	}

	/** Opens the first monster of the fragment grid (Online → Battle) and taps the given piece of it. */
	private static Player searchPiece(Player player, int imageId) {
		player.tap(R.id.Online_btn1);
		GridView grid = player.view(R.id.frament_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Settles before tapping the piece, so that the set's pieces are on screen.
		return player.settle().tap(imageId);
	}

	private static String text(Player player, int id) {
		return ((TextView) player.view(id)).getText().toString().trim();
	}

	@Test
	public void fragmentBattleFromTheSearchResultIsWonAndTakesThePiece() throws Exception {
		// Mia holds piece 1 of the Phoenix set, and piece 2 is held by Mika.
		Game.User mia = player("Mia", 9000, 1901), mika = game.userByName("Mika");
		Player player = searchPiece(online(mia), R.id.frament_image2);
		assertEquals(mia.token + " \u2192 " + (mia.token - 10), text(player, R.id.dialog_value_change_1));
		player.tap(R.id.dialog_btn_yes);
		assertEquals(1, ((ListView) player.view(R.id.fragment_list_search_listView)).getCount());
		player.tap("Mika");
		assertEquals("Mika", text(player, R.id.companion_name));
		int tokens = mia.token, coins = mia.coin;
		battle(player.tap(R.id.battle_start));
		player.screenshot("fragment-battle-result");
		// The 10 BP are charged by the battle, not by the search before it.
		assertEquals(tokens - 10, mia.token);
		assertEquals("+100", text(player, R.id.endOnline_txt_coin));
		assertTrue(text(player, R.id.txt_fragment_info).contains("Phoenix"));
		assertEquals(coins + 100, mia.coin);
		assertTrue(mia.pieces.containsKey(1902));
		// The won piece moves from Mika to Mia rather than being copied.
		assertTrue(!mika.pieces.containsKey(1902));
		assertEquals(String.valueOf(mia.coin), text(player, R.id.main_txtCoin));
		player.tap(R.id.endOnline_btn_Ok);
		assertEquals("2/9", text(player, R.id.frament_txtCount));
	}

	@Test
	public void shortOfBattlePointsACrystalRefillsThemAndAPieceNoOneHoldsFindsNoOpponent() {
		// Piece 2001 belongs to another set, and 5 BP is below the 10 a search needs, so the
		// refill row shows up.
		Game.User pia = player("Pia", 100, 2001);
		pia.token = 5;
		Player player = searchPiece(online(pia), R.id.frament_image2);
		assertEquals("5 \u2192 " + pia.tokenMax(), text(player, R.id.dialog_value_change_2));
		int stones = pia.stone;
		player.tap(R.id.dialog_btn_yes);
		assertEquals(stones - 1, pia.stone);
		assertEquals(pia.tokenMax(), pia.token);

		player.tap(R.id.frament_image6).tap(R.id.dialog_btn_yes);
		// Piece 6 of the set is held by no one, so the search reports no opponent, and the set
		// screen stays with that piece shown.
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.dialog_search_fragment_err)));
		assertTrue(player.view(R.id.frament_image6).isShown());
	}

	@Test
	public void freeBattleFindsARandomOpponentOneByRankAndOneByNameAndIsWon() throws Exception {
		Game.User ken = player("Ken", 9000), kai = game.userByName("Kai");
		Player player = online(ken);
		// The second tap on the free battle button brings up a random opponent, whose name must
		// belong to a server user.
		player.tap(R.id.battle_free).tap(R.id.battle_free);
		assertTrue(game.userByName(text(player, R.id.companion_name)) != null);
		// A free battle costs 5 BP, shown as the points left after it.
		assertEquals(String.valueOf(ken.token - 5), text(player, R.id.later_point));

		player.tap(R.id.battle_cancel).tap(R.id.battle_random).tap(R.id.rank_search_btn);
		// The rank list holds at most 10 users and leaves out the player, so with fewer users it
		// is one less than their count.
		assertEquals(Math.min(10, game.users.size() - 1), ((ListView) player.view(R.id.rank_search_list)).getCount());
		player.tap("Mika").tap(R.id.battle_avata);
		assertEquals("Mika", text(player, R.id.companion_name));

		player.tap(R.id.battle_cancel).tap(R.id.battle_search_name_btn);
		// "ka" matches part of a name, and Kai is picked from the results.
		player.type(R.id.battle_search_name_input, "ka").tap(R.id.name_search_btn);
		player.tap("Kai").tap(R.id.battle_avata);
		int points = kai.rankPoint, tokens = ken.token;
		assertEquals("(" + points + " Point)", text(player, R.id.companion_ranking_point));
		battle(player.tap(R.id.battle_start));
		player.screenshot("free-battle-result");
		assertEquals(tokens - 5, ken.token);
		// The winner, new with no points, goes to 10 while the loser drops by 5.
		assertEquals(10, ken.rankPoint);
		assertEquals(points - 5, kai.rankPoint);
		player.tap(R.id.endOnline_btn_Ok);
		assertTrue(player.view(R.id.battle_search_name_btn).isShown());
	}

	@Test
	public void aNameThatMatchesNoOneShowsTheMessage() {
		Player player = online(player("Ann", 100));
		player.tap(R.id.battle_free).tap(R.id.battle_search_name_btn);
		player.type(R.id.battle_search_name_input, "Nobody").tap(R.id.name_search_btn);
		Context app = RuntimeEnvironment.getApplication();
		// The dialog's content view holds the title and message strings joined without a
		// separator.
		assertEquals(app.getString(R.string.dialog_title_no_friend) + app.getString(R.string.dialog_content_no_friend),
				text(player, R.id.dialog_content));
		assertEquals(0, ((ListView) player.view(R.id.name_search_list)).getCount());
	}

	@Test
	public void rankingListsTheTopPlayersAndRewardsViewAllAndARowOpensThePlayerPage() throws Exception {
		Player player = online(player("Rin", 100));
		player.tap(R.id.view_ranking);
		List<Game.User> top = new ArrayList<>(game.users.values());
		// Users sorted by rank points, highest first; the expected names and points come from this
		// list.
		top.sort((a, b) -> b.rankPoint - a.rankPoint);
		assertEquals(top.get(0).name, text(player, R.id.battle_raking_1_name));
		assertEquals(top.get(0).rankPoint + "Pt", text(player, R.id.battle_raking_1_ranking));
		assertEquals(top.get(2).rankPoint + "Pt", text(player, R.id.battle_raking_3_ranking));
		assertEquals("x10", text(player, R.id.ranking_bonus_list_item_1_quantity_1));
		assertEquals(String.valueOf(top.indexOf(game.userByName("Rin")) + 1), text(player, R.id.my_ranking_num));
		// Rin, new and without points, is last: the lowest band, counted from the bottom.
		int lv = (top.indexOf(game.userByName("Rin")) + 1) * 100 / game.users.size(), band = 1;
		while (lv > band * 5) band++;
		assertEquals(band > 10 ? "Bottom " + (21 - band) * 5 + "%" : "Top " + band * 5 + "%", text(player, R.id.my_ranking_num_lv));
		player.screenshot("ranking");

		player.tap(R.id.btn_view_all);
		assertEquals(4, ((ListView) player.view(R.id.ranking_bonus_list)).getCount());
		player.tap(R.id.btn_ok);
		player.tap(R.id.btn_view_all_ranking);
		// The full ranking lists every user on the server, and tapping its first cell opens the
		// top player's page.
		assertEquals(game.users.size(), ((GridView) player.view(R.id.ranking_bonus_list)).getCount());
		player.screenshot("ranking-all");
		player.tap(R.id.monter_imageView_boder_small);
		assertTrue(text(player, R.id.user_name).startsWith(top.get(0).name));
		assertEquals("1/" + game.users.size(), text(player, R.id.user_info_ranking));
	}

	@Test
	public void historyListsChallengesAndDefencesTheDetailShowsBothRecordsAndRevengeIsFought() throws Exception {
		// Ona holds piece 1 of the set and Oka, far stronger, holds piece 5.
		Game.User ona = player("Ona", 3000, 1901), oka = player("Oka", 20000, 1905);
		Player player = online(ona);
		player.tap(R.id.battle_free).tap(R.id.battle_search_name_btn);
		player.type(R.id.battle_search_name_input, "Taro").tap(R.id.name_search_btn);
		battle(player.tap("Taro").tap(R.id.battle_avata).tap(R.id.battle_start));
		assertEquals(10, ona.rankPoint);

		// Oka searches for piece 1, which Ona holds, so Ona is listed as the opponent.
		Player attacker = searchPiece(online(oka), R.id.frament_image1).tap(R.id.dialog_btn_yes);
		battle(attacker.tap("Ona").tap(R.id.battle_start));
		// Oka won the fight and took piece 1 from Ona.
		assertTrue(oka.pieces.containsKey(1901));

		// Switching back to Ona shows her history of one challenge against Taro and one defence
		// against Oka.
		Player back = online(ona);
		back.tap(R.id.battle_history_btn);
		assertEquals(1, ((ListView) back.view(R.id.main_list_battle_history)).getCount());
		back.tap(R.id.battle_history_btn_challenge);
		assertTrue(back.shows("Battle with Taro"));
		back.tap(R.id.battle_history_btn_defense).tap("Battle with Oka");
		assertEquals("1 wins / 1 losses", text(back, R.id.his_detail_player_result));
		assertEquals("Oka", text(back, R.id.his_detail_enemy_name));
		// The two HP values are the strengths given to Ona and Oka when they were made.
		assertEquals("3000 20000", text(back, R.id.his_detail_player_hp) + " " + text(back, R.id.his_detail_enemy_hp));
		assertEquals("1 wins / 0 losses", text(back, R.id.his_detail_enemy_result));
		back.screenshot("history-detail");

		int tokens = ona.token, coins = ona.coin;
		// Revenge costs 10 BP. Ona loses it, so she gives up 100 coins and Oka keeps piece 1.
		battle(back.tap(R.id.btn_re_battle));
		back.screenshot("revenge-result");
		assertEquals(tokens - 10, ona.token);
		assertEquals("-100", text(back, R.id.endOnline_txt_coin));
		assertEquals(coins - 100, ona.coin);
		assertTrue(oka.pieces.containsKey(1901));
	}
}
