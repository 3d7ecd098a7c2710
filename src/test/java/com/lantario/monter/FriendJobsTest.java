/*
 * Tests the friend features of the app against the in-process GameServer: the friend list with
 * sorting and removal, search by name, id or rank, friend requests and approvals, the board with
 * posts, replies, memos and deletions, the mailbox and greetings, and a user's own page. Users and
 * friendships are set up directly on the Game, then each test installs the app for one user and
 * drives it through the friend tab. Switching users goes through anotherDevice, which wipes the
 * app's database and saved state so the next user starts as on a fresh install. Results are
 * checked on screen and with game.friendStatus or user fields.
 */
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
import com.lantario.object.ObjBbs;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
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
		return MonsterJobsTest.installed(me).tap(R.id.main_btnFriend);
	}

	/** The same player or another one on another device: the app's database and saved user state are gone. */
	private static Player anotherDevice(Game.User next) {
		// Deleting the database "monter" and clearing the "CheckUserGame" preferences drops the
		// user the app had stored, so friendTab installs the next user instead of reopening the
		// previous one.
		RuntimeEnvironment.getApplication().deleteDatabase("monter");
		RuntimeEnvironment.getApplication().getSharedPreferences("CheckUserGame", 0).edit().clear().commit();
		return friendTab(next);
	}

	/** The row of the board list that shows the text, or null. */
	private static View row(Player player, String text) {
		ListView list = player.view(R.id.main_list_bbs);
		// Only the list's laid-out children are searched, so a row scrolled out of view is not
		// found and null is returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView msg = list.getChildAt(i).findViewById(R.id.txt_bbs_msg);
			// contentEquals compares with the view's CharSequence, which need not be a String;
			// children without a message view are skipped.
			if (msg != null && text.contentEquals(msg.getText())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The name and rank a mailbox row shows. */
	private static String name(View row) {
		// The empty string makes the first CharSequence join as a String, giving for example
		// "F5Ann(Rank.3)" when the two views hold "F5Ann" and "(Rank.3)".
		return ((TextView) row.findViewById(R.id.txt_user_name)).getText() + "" + ((TextView) row.findViewById(R.id.bbs_detail_rank)).getText();
	}

	private static Player tapInRow(Player player, String text, int button) {
		// A text with no matching row makes row return null, and this line then throws.
		row(player, text).findViewById(button).performClick();
		return player.settle();
	}

	private static int counter(Player player, int id) {
		// Every non-digit is stripped, so a label such as "Chat (12)" yields 12; a label with no
		// digit makes parseInt throw.
		return Integer.parseInt(((TextView) player.view(id)).getText().toString().replaceAll("\\D", ""));
	}

	private static Player write(Player player, String text) {
		// Types the text, taps OK on the input dialog, then confirms with Yes; callers tap the
		// result dialog themselves where one follows.
		return player.type(R.id.txt_edit_input_message, text).tap(R.id.custom_dialog_btn_ok).tap(R.id.dialog_btn_yes);
	}

	/** The page of the player found by name in the friend search. */
	private static Player pageOf(Player player, String name) {
		player.tap(R.id.friend_btn_search).tap(R.id.friend_search_btn_by_name);
		player.type(R.id.friend_search_input_name, name).tap(R.id.friend_search_result_search_btn);
		// Taps the picture of the found player to open that player's page.
		return player.tap(R.id.monter_imageView_boder);
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The texts of a grid's items, one string an item. */
	private static List<String> items(GridView grid) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each item view is built fresh from the adapter, so items not laid out on screen are
			// counted too, unlike row.
			View item = grid.getAdapter().getView(i, null, grid);
			items.add(((TextView) item.findViewById(R.id.monter_txt_level)).getText().toString());
		}
		return items;
	}

	@Test
	public void friendsAreListedSortedAndRemovedFromBothLists() {
		Game game = game();
		Game.User me = game.player("F1Me", 1), low = game.player("F1Low", 3), high = game.player("F1High", 5);
		low.rank = 4;
		high.rank = 9;
		high.mons.get(0).level = 30;
		game.befriend(me, low, true);
		game.befriend(high, me, true);
		Player player = friendTab(me);
		player.tap(R.id.friend_btn_list);
		// Two friends set up above, shown against the list limit of 20.
		assertEquals("2/20", ((TextView) player.view(R.id.friend_txt_count)).getText().toString());
		player.tap(R.id.friend_btn_sort_lv);
		// The first tap of the level sort orders ranks upward, the second tap reverses them.
		assertEquals(List.of("R.4", "R.9"), items(player.view(R.id.friend_grid_view)));
		player.tap(R.id.friend_btn_sort_lv);
		assertEquals(List.of("R.9", "R.4"), items(player.view(R.id.friend_grid_view)));

		// Tapping high's item opens the monster dialog; OK then Yes removes the friend, after
		// which the test expects status 2 for the pair and one item left.
		player.tap("R.9").tap(R.id.dialog_view_monster_btn_ok);
		player.tap(R.id.dialog_btn_yes);
		assertEquals(2, game.friendStatus(me, high));
		assertEquals(List.of("R.4"), items(player.view(R.id.friend_grid_view)));
		assertEquals("1/20", ((TextView) player.view(R.id.friend_txt_count)).getText().toString());
	}

	@Test
	public void removingTheLastFriendGoesBackToTheFriendMenu() {
		Game game = game();
		Game.User me = game.player("F1Lone", 1), pal = game.player("F1Pal", 3);
		pal.rank = 7;
		game.befriend(me, pal, true);
		Player player = friendTab(me).tap(R.id.friend_btn_list);
		player.tap("R.7").tap(R.id.dialog_view_monster_btn_ok).tap(R.id.dialog_btn_yes);
		assertEquals(2, game.friendStatus(me, pal));
		// With no friend left, the screen is back on the friend menu: its list button shows and
		// the count label does not.
		assertTrue(player.shows("#friend_btn_list") && !player.shows("#friend_txt_count"));
	}

	@Test
	public void playersAreFoundByNameIdOrRecommendationAndARequestReachesThem() {
		Game game = game();
		Game.User me = game.player("F2Me", 1), zed = game.player("F2Zed", 3), far = game.player("F2Far", 5);
		far.rank = 30;
		Player player = friendTab(me).tap(R.id.friend_btn_search).tap(R.id.friend_search_btn_by_name);
		// A partial lower-case name, "f2ze", must still find F2Zed.
		player.type(R.id.friend_search_input_name, "f2ze").tap(R.id.friend_search_result_search_btn);
		player.tap("F2Zed").tap(R.id.dialog_view_monster_btn_ok);
		// The first tap and OK sends a request, leaving status 0 from me to zed; the second shows
		// the request confirmation.
		assertEquals(0, game.friendStatus(me, zed));
		player.tap("F2Zed").tap(R.id.dialog_view_monster_btn_ok);
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.friend_request_ok)));
		player.tap("OK");

		player.tap(R.id.friendSearchResult_topBar).tap(R.id.friend_search_btn_by_id);
		// Searching by id uses far's invite code.
		player.type(R.id.friend_search_input_id, far.code).tap(R.id.friend_search_result_search_btn);
		assertTrue(player.shows("F2Far"));
		player.tap(R.id.friendSearchResult_topBar).tap(R.id.friend_search_btn_by_rank);
		// The rank recommendation lists Kai and neither F2Far, at rank 30, nor F2Zed.
		assertTrue(player.shows("Kai"));
		assertTrue(!player.shows("F2Far") && !player.shows("F2Zed"));
	}

	@Test
	public void aFullFriendListRefusesARequestAndANameOfNoOneFindsNothing() {
		Game game = game();
		Game.User me = game.player("F2Full", 1), other = game.player("F2Other", 3);
		// Twenty friends fill the list to the limit the first test shows as "/20".
		for (int i = 0; i < 20; i++) {
			game.befriend(me, game.player("F2Pal" + i, 1), true);
		}
		Player player = friendTab(me).tap(R.id.friend_btn_search).tap(R.id.friend_search_btn_by_name);
		player.type(R.id.friend_search_input_name, "nobody such").tap(R.id.friend_search_result_search_btn);
		assertTrue(player.view(R.id.friend_search_result_no_contents).isShown());
		player.type(R.id.friend_search_input_name, "F2Other").tap(R.id.friend_search_result_search_btn);
		player.tap("F2Other").tap(R.id.dialog_view_monster_btn_ok);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.friend_max_can_not_add_friend), ShadowToast.getTextOfLatestToast());
		// The refused request leaves the pair at status 2, not 0 as an accepted request does.
		assertEquals(2, game.friendStatus(me, other));
	}

	@Test
	public void requestsAreListedOneIsApprovedAndTheRestDeniedAtOnce() {
		Game game = game();
		Game.User me = game.player("F3Me", 1), ann = game.player("F3Ann", 3), ben = game.player("F3Ben", 5), cat = game.player("F3Cat", 3);
		ann.mons.get(0).level = 7;
		game.befriend(ann, me, false);
		game.befriend(ben, me, false);
		game.befriend(cat, me, false);
		Player player = friendTab(me);
		// The badge counts the three pending requests made with befriend(..., false).
		assertEquals("3", ((TextView) player.view(R.id.friend_num_approve)).getText().toString());
		player.tap(R.id.friend_btn_approve);
		assertEquals(3, items(player.view(R.id.friend_grid_view)).size());
		// Ann's monster is the only one at level 7, so "Lv.7" picks her item among the three;
		// approving her gives status 1 and leaves two Lv.1 items.
		player.tap("Lv.7").tap(R.id.dialog_view_monster_btn_ok);
		assertEquals(1, game.friendStatus(me, ann));
		assertEquals(List.of("Lv.1", "Lv.1"), items(player.view(R.id.friend_grid_view)));

		// The remaining two requests are denied together after the confirmation, while Ann's
		// approved friendship stays at 1.
		player.tap(R.id.all_accept);
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.deny_all_request_friend)));
		player.tap(R.id.dialog_btn_yes);
		assertEquals(2, game.friendStatus(me, ben));
		assertEquals(2, game.friendStatus(me, cat));
		assertEquals(1, game.friendStatus(me, ann));
		assertTrue(player.view(R.id.friend_btn_approve).isShown());
	}

	@Test
	public void postsRepliesMemosAndDeletionsShowAfterTheSyncForBothPlayersAndAnEmptyPostIsRefused() {
		Game game = game();
		Game.User ann = game.player("F4Ann", 3), me = game.player("F4Me", 5);
		Player annPlayer = friendTab(ann).tap(R.id.friend_btn_bbs);
		int chats = counter(annPlayer, R.id.bbs_chat_text);
		annPlayer.tap(R.id.bbs_chat_btn).tap(R.id.btn_new_bbs);
		// An empty message is refused with the error dialog before anything is posted.
		annPlayer.type(R.id.txt_edit_input_message, "").tap(R.id.custom_dialog_btn_ok);
		assertTrue(annPlayer.shows(RuntimeEnvironment.getApplication().getString(R.string.bbs_no_input_message_err)));
		annPlayer.tap("OK");
		// The double space in the post is shown as a single one, so the row is found by "Ann says
		// hello".
		write(annPlayer, "Ann says  hello").tap(R.id.dialog_btn_ok);
		assertTrue(row(annPlayer, "Ann says hello") != null);

		Player player = anotherDevice(me).tap(R.id.friend_btn_bbs);
		// The chat counter is read on a new device after the sync, one more than before Ann's
		// post.
		assertEquals(chats + 1, counter(player, R.id.bbs_chat_text));
		player.tap(R.id.bbs_chat_btn);
		write(tapInRow(player, "Ann says hello", R.id.btn_reply), ">>F4Ann Welcome").tap(R.id.dialog_btn_ok);
		// The memo keeps Ann's post in the memo view, which must not list the player's own post.
		tapInRow(player, "Ann says hello", R.id.btn_add_memo).tap(R.id.dialog_btn_yes);
		write(player.tap(R.id.btn_new_bbs), "Mine to delete").tap(R.id.dialog_btn_ok);
		player.tap(R.id.btn_view_memo);
		assertTrue(row(player, "Ann says hello") != null && row(player, "Mine to delete") == null);
		player.tap(R.id.mybbs_detail_topBar).tap(R.id.btn_view_my_bbs);
		tapInRow(player, "Mine to delete", R.id.btn_delete).tap(R.id.dialog_btn_yes).tap(R.id.dialog_btn_ok);
		assertTrue(row(player, "Mine to delete") == null);

		Player again = anotherDevice(ann).tap(R.id.friend_btn_bbs);
		// Back on Ann's side the counter has grown by two after both devices' posts and the
		// deletion.
		assertEquals(chats + 2, counter(again, R.id.bbs_chat_text));
		again.tap(R.id.bbs_chat_btn);
		// The reply made on the other device shows as a count on Ann's post.
		assertEquals("Replies (1)", ((TextView) row(again, "Ann says hello").findViewById(R.id.btn_view_reply)).getText().toString());
		assertTrue(row(again, "Mine to delete") == null);
	}

	@Test
	public void aMessageIsInBothBoxesAndAGreetingGivesFriendPointsOncePerPlayer() {
		Game game = game();
		Game.User ann = game.player("F5Ann", 3), me = game.player("F5Me", 5), cid = game.player("F5Cid", 1);
		// Cid greets Ann first, so Ann's greeting tab later lists two senders.
		pageOf(friendTab(cid), "F5Ann").tap(R.id.user_page_welcome_btn).tap(R.id.dialog_btn_yes);

		Player player = pageOf(anotherDevice(me), "F5Ann");
		player.tap(R.id.user_page_message_btn);
		write(player, "Hi Ann!");
		player.tap(R.id.user_page_welcome_btn).tap(R.id.dialog_btn_yes);
		assertTrue(player.shows(string(R.string.user_page_welcome_success)));
		// The greeting result shows the points before and after, for example 40 → 50 when the
		// greeting adds 10.
		assertTrue(player.shows((me.point - 10) + " → " + me.point));
		player.tap(R.id.dialog_btn_ok).tap(R.id.user_page_close_btn);
		pageOf(player.tap(R.id.friendSearchResult_topBar).tap(R.id.friendSearch_topBar), "F5Ann").tap(R.id.user_page_welcome_btn);
		// A second greeting from the same player to Ann is refused.
		assertTrue(player.shows(string(R.string.bbs_welcome_can_not_send)));
		player.tap(R.id.dialog_btn_ok).tap(R.id.user_page_close_btn);
		player.tap(R.id.friendSearchResult_topBar).tap(R.id.friendSearch_topBar).tap(R.id.message_box).tap(R.id.bbs_my_bbs_QnATab);
		// The Sent tab names the recipient, from the user list of the sync.
		assertEquals("F5Ann(Rank." + ann.rank + ")", name(row(player, "Hi Ann!")));

		Player annPlayer = anotherDevice(ann).tap(R.id.message_box);
		// The Received tab names the sender with rank, on Ann's own device after the sync.
		assertEquals("F5Me(Rank." + me.rank + ")", name(row(annPlayer, "Hi Ann!")));
		// Opened again with nothing new, the rows keep their names.
		annPlayer.tap(R.id.main_btnFriend).tap(R.id.message_box);
		assertEquals("F5Me(Rank." + me.rank + ")", name(row(annPlayer, "Hi Ann!")));
		annPlayer.tap(R.id.bbs_my_bbs_battleTab);
		assertTrue(annPlayer.shows("F5Me(") && annPlayer.shows("F5Cid("));
	}

	@Test
	public void moreInTheMailboxShowsTheNextPageOfReceivedMessages() {
		Game game = game();
		Game.User ann = game.player("F5MoreAnn", 3), me = game.player("F5MoreMe", 5);
		Player player = pageOf(friendTab(me), "F5MoreAnn");
		for (int i = 1; i <= 6; i++) {
			write(player.tap(R.id.user_page_message_btn), "Note " + i);
		}
		Player annPlayer = anotherDevice(ann).tap(R.id.message_box);
		ListView list = annPlayer.view(R.id.main_list_bbs);
		// Of the six messages only five rows show at first; the footer with the load-more button
		// is not counted.
		assertEquals(5, list.getAdapter().getCount() - list.getFooterViewsCount());
		// Selecting the last entry scrolls to the footer so the load-more button is laid out and
		// can be tapped after settle.
		list.setSelection(list.getCount() - 1);
		annPlayer.settle().tap(R.id.btn_bbs_load_more);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			texts.add(((ObjBbs) list.getAdapter().getItem(i)).getBbsTextDataId());
		}
		// Sorted so the check does not depend on the order the two pages list the messages.
		texts.sort(null);
		assertEquals(List.of("Note 1", "Note 2", "Note 3", "Note 4", "Note 5", "Note 6"), texts);
	}

	@Test
	public void ownPageShowsTheCountsAndKeepsAnEditedCommentAndAnotherPlayersPageSendsARequest() {
		Game game = game();
		Game.User me = game.player("O6Me", 5), pal = game.player("O6Pal", 3), kim = game.player("O6Kim", 1);
		me.rank = 6;
		game.befriend(pal, me, true);
		Player player = friendTab(me).tap(R.id.main_btnOther).tap(R.id.other_item_mypage);
		assertTrue(((TextView) player.view(R.id.user_name)).getText().toString().startsWith("O6Me("));
		// One friend, pal, against the limit the own page shows for this user.
		assertEquals("1/22", ((TextView) player.view(R.id.friend_num)).getText().toString());
		assertTrue(((TextView) player.view(R.id.monster_book)).getText().toString().startsWith("1/"));
		assertEquals(string(R.string.invitation_text), ((TextView) player.view(R.id.user_page_welcome_btn)).getText().toString());
		// The own page hides the request and message buttons that another player's page offers.
		assertTrue(!player.shows("#user_page_request_friend_btn") && !player.shows("#user_page_message_btn"));
		player.tap(R.id.txt_edit_input_message);
		write(player, "Looking for a fire team");
		assertTrue(player.shows(string(R.string.user_page_update_comment_success)));
		assertEquals("Looking for a fire team", me.comment);
		player.tap(R.id.dialog_btn_ok).tap(R.id.user_page_close_btn);

		pageOf(player.tap(R.id.main_btnFriend), "O6Kim").tap(R.id.user_page_request_friend_btn).tap(R.id.dialog_btn_yes);
		assertTrue(player.shows(string(R.string.user_page_request_friend_success)));
		// The request to Kim leaves status 0 from me to Kim, as a request does in the search test.
		assertEquals(0, game.friendStatus(me, kim));
	}
}
