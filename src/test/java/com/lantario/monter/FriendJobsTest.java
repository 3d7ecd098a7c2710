package com.lantario.monter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.lantario.GameTestRunner;
import com.lantario.Player;
import com.lantario.sqllite.CheckUser;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import gameserver.Game;
import gameserver.GameServer;

@RunWith(GameTestRunner.class)
public class FriendJobsTest {

	private static Game game() {
		return GameServer.start().game;
	}

	/** The installed player past the tutorial (step 3 on the device, done on the server) on the friend tab. */
	private static Player friendTab(Game.User me) {
		CheckUser checkUser = new CheckUser(RuntimeEnvironment.getApplication());
		CheckUser.addUser(me.id);
		CheckUser.setFlag(0);
		checkUser.addTutorial(3);
		Player player = Player.start();
		player.until("main screen", () -> player.activity() instanceof MonterActivity).settle();
		return player.tap(R.id.login_bonus_btn_ok).tap(R.id.main_btnFriend);
	}

	/** The texts of a grid's items, one string an item. */
	private static List<String> items(GridView grid) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			items.add(((TextView) item.findViewById(R.id.monter_txt_level)).getText().toString());
		}
		return items;
	}

	@Test
	public void jF1FriendsAreListedSortedAndRemovedFromBothLists() {
		Game game = game();
		Game.User me = game.register("F1Me", 1), low = game.register("F1Low", 3), high = game.register("F1High", 5);
		low.rank = 4;
		high.rank = 9;
		high.mons.get(0).level = 30;
		game.befriend(me, low, true);
		game.befriend(high, me, true);
		Player player = friendTab(me);
		player.tap(R.id.friend_btn_list);
		assertEquals("2/20", ((TextView) player.view(R.id.friend_txt_count)).getText().toString());
		player.tap(R.id.friend_btn_sort_lv);
		assertEquals(List.of("R.4", "R.9"), items(player.view(R.id.friend_grid_view)));
		player.tap(R.id.friend_btn_sort_lv);
		assertEquals(List.of("R.9", "R.4"), items(player.view(R.id.friend_grid_view)));

		player.tap("R.9").tap(R.id.dialog_view_monster_btn_ok);
		player.tap(R.id.dialog_btn_yes);
		assertEquals(2, game.friendStatus(me, high));
		assertEquals(List.of("R.4"), items(player.view(R.id.friend_grid_view)));
		assertEquals("1/20", ((TextView) player.view(R.id.friend_txt_count)).getText().toString());
	}

	@Test
	public void jF2PlayersAreFoundByNameIdOrRecommendationAndARequestReachesThem() {
		Game game = game();
		Game.User me = game.register("F2Me", 1), zed = game.register("F2Zed", 3), far = game.register("F2Far", 5);
		far.rank = 30;
		Player player = friendTab(me).tap(R.id.friend_btn_search).tap(R.id.friend_search_btn_by_name);
		player.type(R.id.friend_search_input_name, "f2ze").tap(R.id.friend_search_result_search_btn);
		player.tap("F2Zed").tap(R.id.dialog_view_monster_btn_ok);
		assertEquals(0, game.friendStatus(me, zed));
		player.tap("F2Zed").tap(R.id.dialog_view_monster_btn_ok);
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.friend_request_ok)));
		player.tap("OK");

		player.tap(R.id.friendSearchResult_topBar).tap(R.id.friend_search_btn_by_id);
		player.type(R.id.friend_search_input_id, far.code).tap(R.id.friend_search_result_search_btn);
		assertTrue(player.shows("F2Far"));
		player.tap(R.id.friendSearchResult_topBar).tap(R.id.friend_search_btn_by_rank);
		assertTrue(player.shows("Kai"));
		assertTrue(!player.shows("F2Far") && !player.shows("F2Zed"));
	}

	@Test
	public void jF2AFullFriendListRefusesARequestAndANameOfNoOneFindsNothing() {
		Game game = game();
		Game.User me = game.register("F2Full", 1), other = game.register("F2Other", 3);
		for (int i = 0; i < 20; i++) {
			game.befriend(me, game.register("F2Pal" + i, 1), true);
		}
		Player player = friendTab(me).tap(R.id.friend_btn_search).tap(R.id.friend_search_btn_by_name);
		player.type(R.id.friend_search_input_name, "nobody such").tap(R.id.friend_search_result_search_btn);
		assertTrue(player.view(R.id.friend_search_result_no_contents).isShown());
		player.type(R.id.friend_search_input_name, "F2Other").tap(R.id.friend_search_result_search_btn);
		player.tap("F2Other").tap(R.id.dialog_view_monster_btn_ok);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.friend_max_can_not_add_friend), ShadowToast.getTextOfLatestToast());
		assertEquals(2, game.friendStatus(me, other));
	}

	@Test
	public void jF3RequestsAreListedOneIsApprovedAndTheRestDeniedAtOnce() {
		Game game = game();
		Game.User me = game.register("F3Me", 1), ann = game.register("F3Ann", 3), ben = game.register("F3Ben", 5), cat = game.register("F3Cat", 3);
		ann.mons.get(0).level = 7;
		game.befriend(ann, me, false);
		game.befriend(ben, me, false);
		game.befriend(cat, me, false);
		Player player = friendTab(me);
		assertEquals("3", ((TextView) player.view(R.id.friend_num_approve)).getText().toString());
		player.tap(R.id.friend_btn_approve);
		assertEquals(3, items(player.view(R.id.friend_grid_view)).size());
		player.tap("Lv.7").tap(R.id.dialog_view_monster_btn_ok);
		assertEquals(1, game.friendStatus(me, ann));
		assertEquals(List.of("Lv.1", "Lv.1"), items(player.view(R.id.friend_grid_view)));

		player.tap(R.id.all_accept);
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.deny_all_request_friend)));
		player.tap(R.id.dialog_btn_yes);
		assertEquals(2, game.friendStatus(me, ben));
		assertEquals(2, game.friendStatus(me, cat));
		assertEquals(1, game.friendStatus(me, ann));
		assertTrue(player.view(R.id.friend_btn_approve).isShown());
	}
}
