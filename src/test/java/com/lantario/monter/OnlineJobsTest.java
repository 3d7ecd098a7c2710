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
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import gameserver.Game;
import gameserver.GameServer;

@RunWith(GameTestRunner.class)
public class OnlineJobsTest {

	private final Game game = GameServer.start().game;

	/** A new player, registered and past the tutorial, holding the given fragment pieces, on the Online tab. */
	private Player online(String name, int... pieces) {
		Player player = Player.start();
		player.tap(R.id.splash_btn_start);
		player.type(R.id.editTextName_register, name).tap(R.id.btnOk_register);
		player.tap(R.id.introduction_btnNext);
		player.tap(R.id.fire_monster).tap(R.id.dialog_view_monster_btn_ok);
		player.until("main screen", () -> player.activity() instanceof MonterActivity);
		game.userByName(name).tutorial = 1;
		for (int piece : pieces) {
			game.userByName(name).pieces.put(piece, new int[] { 1, 1 });
		}
		return installed(game.userByName(name));
	}

	/** The device switched to this player, as a restore does, past the tutorial, on the Online tab. */
	private Player installed(Game.User user) {
		new CheckUser(RuntimeEnvironment.getApplication());
		CheckUser.resetPreference();
		CheckUser.addUser(user.id);
		new CheckUser(RuntimeEnvironment.getApplication()).addTutorial(3);
		Player player = Player.start();
		player.until("main screen", () -> player.activity() instanceof MonterActivity).settle();
		return player.tap(R.id.main_btnOnline);
	}

	/** Ends the running battle as the battle does. */
	private static void endBattle(Player player, boolean win) {
		PuzzeActivity battle = (PuzzeActivity) player.activity();
		int code = battle.getIntent().getIntExtra("modeBattle", 0) == 2 ? 3 : 4;
		battle.setResult(code, new Intent().putExtra("iswin", win).putExtra("addSumItem", 0));
		battle.finish();
		player.settle();
	}

	private static String text(Player player, int id) {
		return ((TextView) player.view(id)).getText().toString().trim();
	}

	@Test
	public void o3RankingListsTheTopPlayersAndRewardsViewAllAndARowOpensThePlayerPage() throws Exception {
		Player player = online("Rin");
		player.tap(R.id.view_ranking);
		List<Game.User> top = new ArrayList<>(game.users.values());
		top.sort((a, b) -> b.rankPoint - a.rankPoint);
		assertEquals(top.get(0).name, text(player, R.id.battle_raking_1_name));
		assertEquals(top.get(0).rankPoint + "Pt", text(player, R.id.battle_raking_1_ranking));
		assertEquals(top.get(2).rankPoint + "Pt", text(player, R.id.battle_raking_3_ranking));
		assertEquals("x10", text(player, R.id.ranking_bonus_list_item_1_quantity_1));
		int place = top.indexOf(game.userByName("Rin")) + 1;
		assertEquals(String.valueOf(place), text(player, R.id.my_ranking_num));
		player.screenshot("o3-ranking");

		player.tap(R.id.btn_view_all);
		assertEquals(4, ((ListView) player.view(R.id.ranking_bonus_list)).getCount());
		player.tap(R.id.btn_ok);
		player.tap(R.id.btn_view_all_ranking);
		assertEquals(game.users.size(), ((GridView) player.view(R.id.ranking_bonus_list)).getCount());
		player.screenshot("o3-ranking-all");
		player.tap(R.id.monter_imageView_boder_small);
		assertTrue(text(player, R.id.user_name).startsWith(top.get(0).name));
		assertEquals("1/" + game.users.size(), text(player, R.id.user_info_ranking));
	}

	@Test
	public void o2FreeBattleFindsARandomOpponentOneByRankAndOneByNameAndStartsTheBattle() throws Exception {
		Player player = online("Ken");
		Game.User ken = game.userByName("Ken");
		player.tap(R.id.battle_free).tap(R.id.battle_free);
		assertTrue(game.userByName(text(player, R.id.companion_name)) != null);
		assertEquals(String.valueOf(ken.token - 5), text(player, R.id.later_point));

		player.tap(R.id.battle_cancel).tap(R.id.battle_random).tap(R.id.rank_search_btn);
		assertEquals(game.users.size() - 1, ((ListView) player.view(R.id.rank_search_list)).getCount());
		player.tap("Mika").tap(R.id.battle_avata);
		assertEquals("Mika", text(player, R.id.companion_name));

		player.tap(R.id.battle_cancel).tap(R.id.battle_search_name_btn);
		player.type(R.id.battle_search_name_input, "len").tap(R.id.name_search_btn);
		player.tap("Lena").tap(R.id.battle_avata);
		assertEquals("(" + game.userByName("Lena").rankPoint + " Point)", text(player, R.id.companion_ranking_point));
		int tokens = ken.token;
		player.tap(R.id.battle_start).tap(R.id.edit_team_btn_ok);
		assertEquals(tokens - 5, ken.token);
		assertTrue(player.activity() instanceof PuzzeActivity);
	}

	@Test
	public void o2ANameThatMatchesNoOneShowsTheMessage() {
		Player player = online("Ann");
		player.tap(R.id.battle_free).tap(R.id.battle_search_name_btn);
		player.type(R.id.battle_search_name_input, "Nobody").tap(R.id.name_search_btn);
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(app.getString(R.string.dialog_title_no_friend) + app.getString(R.string.dialog_content_no_friend),
				text(player, R.id.dialog_content));
		assertEquals(0, ((ListView) player.view(R.id.name_search_list)).getCount());
	}

	@Test
	public void o1FragmentBattleFromTheSearchResultStartsAgainstThatPlayersTeam() throws Exception {
		Player player = online("Mia", 1901);
		Game.User mia = game.userByName("Mia");
		player.tap(R.id.Online_btn1);
		GridView grid = player.view(R.id.frament_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		player.settle().tap(R.id.frament_image2);
		assertEquals(mia.token + " \u2192 " + (mia.token - 10), text(player, R.id.dialog_value_change_1));
		player.tap(R.id.dialog_btn_yes);
		assertEquals(1, ((ListView) player.view(R.id.fragment_list_search_listView)).getCount());
		player.tap("Mika");
		assertEquals("Mika", text(player, R.id.companion_name));
		int tokens = mia.token;
		player.tap(R.id.battle_start).tap(R.id.edit_team_btn_ok);
		assertEquals(tokens - 10, mia.token);
		assertTrue(player.activity() instanceof PuzzeActivity);
		player.screenshot("o1-battle");
	}

	@Test
	public void o4HistoryListsChallengesAndDefencesTheDetailShowsBothRecordsAndRevengeStartsABattle() throws Exception {
		Game.User kai = game.userByName("Kai");
		Player ona = online("Ona", 1901);
		ona.tap(R.id.battle_free).tap(R.id.battle_search_name_btn);
		ona.type(R.id.battle_search_name_input, "Yui").tap(R.id.name_search_btn);
		ona.tap("Yui").tap(R.id.battle_avata).tap(R.id.battle_start).tap(R.id.edit_team_btn_ok);
		endBattle(ona, true);
		assertEquals(10, game.userByName("Ona").rankPoint);

		Player attacker = installed(kai);
		attacker.tap(R.id.Online_btn1);
		GridView grid = attacker.view(R.id.frament_grid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		attacker.settle().tap(R.id.frament_image1).tap(R.id.dialog_btn_yes);
		attacker.tap("Ona").tap(R.id.battle_start).tap(R.id.edit_team_btn_ok);
		endBattle(attacker, true);
		assertTrue(kai.pieces.containsKey(1901));

		Player back = installed(game.userByName("Ona"));
		back.tap(R.id.battle_history_btn);
		assertEquals(1, ((ListView) back.view(R.id.main_list_battle_history)).getCount());
		back.tap(R.id.battle_history_btn_challenge);
		assertTrue(back.shows("Battle with Yui"));
		back.tap(R.id.battle_history_btn_defense).tap("Battle with Kai");
		assertEquals("1 wins / 1 losses", text(back, R.id.his_detail_player_result));
		assertEquals("Kai", text(back, R.id.his_detail_enemy_name));
		assertTrue(text(back, R.id.his_detail_enemy_result).matches("[1-9][0-9]* wins / [0-9]+ losses"));
		back.screenshot("o4-detail");

		int tokens = game.userByName("Ona").token;
		back.tap(R.id.btn_re_battle).tap(R.id.edit_team_btn_ok);
		assertEquals(tokens - 10, game.userByName("Ona").token);
		assertTrue(back.activity() instanceof PuzzeActivity);
		endBattle(back, true);
		assertTrue(game.userByName("Ona").pieces.containsKey(1901));
	}
}
