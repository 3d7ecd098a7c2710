/*
 * Covers the shop, social sharing and invitations against the game server, with purchases answered
 * by billing service classes that the tests steer through InAppBillingService.paid. Each test
 * picks a server user and enters through installed(), which leaves the login bonus open for the
 * share tests, or through home(), which also closes the topics and any mail form. It then taps
 * through screens and compares the server user's counts with the header counters. unpaid() runs
 * after every test, so the next test starts unpaid and with no billing helper. signInToTwitter()
 * completes the browser step of the Twitter sign-in that the share and invitation tests reach.
 */
package com.lantario.monter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.lantario.GameTestRunner;
import com.lantario.Player;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;
import gameserver.Game;
import gameserver.GameServer;

@RunWith(GameTestRunner.class)
public class ShopShareJobsTest {

	/** An installed player past the tutorial (step 3 on the device, done on the server), on the main screen. */
	private static Player installed(Game.User user) {
		// Set before Player.installed(), because the value has to be on the server when the
		// program starts.
		user.tutorial = 1;
		return Player.installed(user.id);
	}

	/** The same, with the login bonus, the topics and, for a user with no mail, the mail form closed. */
	private static Player home(Game.User user) {
		Player player = installed(user);
		player.tap(R.id.login_bonus_btn_ok).tap(R.id.topics_view_btn_close);
		// A user with an empty mail gets the mail form after the topics; a user with a mail goes
		// straight to the main screen.
		return user.mail.isEmpty() ? player.tap(R.id.backup_btn_cancel) : player;
	}

	private static String text(Player player, int id) {
		return ((TextView) player.view(id)).getText().toString().trim();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The billing stand-in answers unpaid again, and the next run starts with no billing helper, as a new process would. */
	@After
	public void unpaid() {
		InAppBillingService.paid = false;
		MonterActivity.mHelper = null;
	}

	@Test
	public void crystalShopShowsTheSaleAndAnUnpaidPurchaseAddsNoCrystal() {
		Game.User user = GameServer.start().game.userByName("Kai");
		Player player = home(user);
		// The crystal count is read after home(), so only the purchase attempt is measured.
		int stone = user.stone;
		player.tap(R.id.other_item_shop).tap(R.id.shop_crystal);
		assertEquals("20%", text(player, R.id.txtSale3));
		player.tap(R.id.shop_view_tier5);
		// With paid false, the purchase ends in the not-supported message, and neither the server
		// nor the header counter gains a crystal.
		assertTrue(player.shows(string(R.string.billing_not_supported_message)));
		assertEquals(stone, user.stone);
		assertEquals(String.valueOf(stone), text(player, R.id.main_txtStone));
	}

	@Test
	public void paidPurchaseIsConsumedRecordedAndShown() throws Exception {
		Game.User user = GameServer.start().game.userByName("Taro");
		Player player = home(user);
		int stone = user.stone;
		player.tap(R.id.other_item_shop).tap(R.id.shop_crystal);
		InAppBillingService.paid = true;
		player.tap(R.id.shop_view_tier5);
		// Tier 5 is worth five crystals. The server and the header both go from stone to stone +
		// 5, and the change dialog shows the same two values joined by an arrow.
		assertEquals(stone + 5, user.stone);
		assertEquals(String.valueOf(stone + 5), text(player, R.id.main_txtStone));
		assertEquals(stone + " → " + (stone + 5), text(player, R.id.dialog_value_change_1));
		// Querying owned in-app items afterwards must return an empty list, so the purchase was
		// consumed and not left owned.
		assertTrue(IInAppBillingService.Stub.asInterface(null).getPurchases(3, "com.lantario.monter", "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
	}

	@Test
	public void aPackOwnedAndNotConsumedIsConsumedAndThePurchaseRetriedOnce() throws Exception {
		Game.User user = GameServer.start().game.userByName("Sora");
		Player player = home(user);
		int stone = user.stone;
		player.tap(R.id.other_item_shop).tap(R.id.shop_crystal);
		InAppBillingService.paid = true;
		// Buys the ten-crystal pack outside the program, so it is owned and not consumed when the
		// shop's tier9 purchase begins.
		IInAppBillingService.Stub.asInterface(null).getBuyIntent(3, "com.lantario.monter", "tier_10", "inapp", "left over");
		player.tap(R.id.shop_view_tier9);
		// The not-supported message still appears, yet the left-over pack is credited: the stone
		// count rises by 10, and the change dialog shows stone → stone + 10.
		assertTrue(player.shows(string(R.string.billing_not_supported_message)));
		assertEquals(stone + 10, user.stone);
		assertEquals(stone + " → " + (stone + 10), text(player, R.id.dialog_value_change_1));
	}

	@Test
	public void buyItemsWithACrystalAddsThemOnTheServer() {
		Game.User user = GameServer.start().game.userByName("Lena");
		Player player = home(user);
		int stone = user.stone, hp = user.itemHp;
		// Confirming the crystal trade for HP items costs one crystal and adds three items, so 4
		// crystals and 2 items become 3 and 5.
		player.tap(R.id.other_item_shop).tap(R.id.shop_items).tap(R.id.shop_items_hp_tradeCrystal).tap(R.id.dialog_btn_yes);
		assertEquals(string(R.string.shop_trade_crystal_completed_title), text(player, R.id.dialog_content));
		assertEquals(hp + 3, user.itemHp);
		assertEquals(stone - 1, user.stone);
		assertEquals(String.valueOf(stone - 1), text(player, R.id.main_txtStone));
	}

	@Test
	public void withNoCrystalTheItemShopOffersTheCrystalShop() {
		Game.User user = GameServer.start().game.userByName("Sora");
		// With zero crystals, the item shop shows the not-enough text on the trade label. The
		// trade button then leads to the crystal shop's first tier instead of trading.
		user.stone = 0;
		Player player = home(user);
		int hp = user.itemHp;
		player.tap(R.id.other_item_shop).tap(R.id.shop_items);
		assertEquals(string(R.string.shop_items_not_enough_crystal), text(player, R.id.shop_item_life_trade_crystal_text));
		player.tap(R.id.shop_items_hp_tradeCrystal);
		assertTrue(player.view(R.id.shop_view_tier1).isShown());
		assertEquals(hp, user.itemHp);
	}

	@Test
	public void paidItemPurchaseGoesThroughBillingAndAddsTheItems() {
		Game.User user = GameServer.start().game.userByName("Yui");
		Player player = home(user);
		int count = user.itemCount;
		player.tap(R.id.other_item_shop).tap(R.id.shop_items);
		InAppBillingService.paid = true;
		// A money purchase of chain breakers goes through billing and adds five to the server's
		// item count. The result names the count and the item.
		player.tap(R.id.shop_items_chainBreaker_tradeMoney);
		assertEquals(count + 5, user.itemCount);
		assertTrue(player.shows("5 " + string(R.string.item_chain_breaker)));
	}

	/** The browser step of the Twitter sign-in is the host's: it hands the callback with a verifier back. */
	private static void signInToTwitter(Player player) {
		// Waits until the program has sent an intent and then uses the last one, the authorize
		// page, as a browser would receive it.
		player.until("the authorize page", () -> !player.sent.isEmpty());
		Uri authorize = player.sent.get(player.sent.size() - 1).getData();
		assertEquals("/oauth/authorize", authorize.getPath());
		// The callback carries the same oauth_token as the authorize request plus a verifier, and
		// it is handed to the program through newIntent.
		player.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("x-oauthflow-twitter://callback?oauth_token="
				+ authorize.getQueryParameter("oauth_token") + "&oauth_verifier=4711")));
	}

	@Test
	public void shareTheLoginBonusOnTwitterGrantsTheShareBonus() {
		Game game = GameServer.start().game;
		Game.User user = game.userByName("Mika");
		Player player = installed(user);
		int coin = user.coin;
		// Sharing from the login bonus without a saved Twitter token opens the request-token
		// activity first.
		player.tap(R.id.login_bonus_conti_share_btn).tap(R.id.share_page_twitter_btn);
		assertTrue(player.activity() instanceof com.torletec.android.twitter.PrepareRequestTokenActivity);
		signInToTwitter(player);
		assertTrue(player.activity() instanceof MonterActivity);
		player.tap(R.id.share_page_detail_share_btn).tap(R.id.dialog_btn_yes);
		player.until("tweet", () -> player.shows(string(R.string.twitter_post_successful)));
		player.tap(R.id.dialog_btn_ok);
		// The tweet must equal the share template with the day mark replaced by 1 and the store
		// placeholder replaced by the store link string.
		assertEquals(string(R.string.login_bonus_share_page_detail_conti).replace("_dayMark", "1")
				.replace("_googlePlayUrl", string(R.string.googleplay_url)), game.tweets.get(game.tweets.size() - 1));
		// The share bonus is 25 coins, shown as x25 on the bonus row and reflected in the header.
		assertEquals(coin + 25, user.coin);
		assertTrue(text(player, R.id.login_bonus_conti_share_text).endsWith("x25"));
		assertEquals(String.valueOf(user.coin), text(player, R.id.main_txtCoin));

		// The access token kept in the default preferences opens the next share without a sign-in.
		player.tap(R.id.login_bonus_total_share_btn).tap(R.id.share_page_twitter_btn);
		assertTrue(player.view(R.id.share_page_detail_share_btn).isShown());
		// Across both shares, the sign-in activity appears in the visited list exactly once.
		assertEquals(1, java.util.Collections.frequency(player.visited, "PrepareRequestTokenActivity"));
	}

	@Test
	public void shareOnFacebookGrantsTheBonusOnceADay() {
		Game.User user = GameServer.start().game.userByName("Kai");
		Player player = installed(user);
		int point = user.point;
		player.tap(R.id.login_bonus_total_share_btn).tap(R.id.share_page_facebook_btn);
		player.tap(R.id.share_page_detail_share_btn).tap(R.id.dialog_btn_yes);
		player.until("post", () -> player.shows(string(R.string.facebook_wallpost_successful)));
		player.tap(R.id.dialog_btn_ok);
		// The Facebook share bonus adds 25 points.
		assertEquals(point + 25, user.point);
		assertTrue(text(player, R.id.login_bonus_total_share_text).endsWith("x25"));

		// A second start of the same user in this test shows the already-received message instead
		// of granting the bonus again.
		Player again = installed(user);
		assertTrue(again.shows(string(R.string.login_bonus_received_already)));
	}

	@Test
	public void inviteCopiesTheCodeAndSendsItByLineMailTwitterAndFacebook() {
		Game game = GameServer.start().game;
		Game.User user = game.userByName("Taro");
		Player player = home(user);
		player.tap(R.id.other_item_invitation);
		// The invitation screen shows the user's own code, and the copy button puts the code on
		// the clipboard, read here through the older text ClipboardManager.
		assertEquals(user.code, text(player, R.id.introduction_manager_edittext));
		player.tap(R.id.invitation_manager_Btn);
		assertEquals(user.code, ((android.text.ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString());

		player.tap(R.id.invitation_share_line_btn).tap(R.id.share_page_detail_share_btn);
		// LINE sharing sends a view intent whose data holds the message with the code. It is the
		// first intent sent, hence sent.get(0).
		player.until("LINE", () -> !player.sent.isEmpty());
		assertTrue(player.sent.get(0).getDataString().startsWith("http://line.naver.jp/R/msg/text/"));
		assertTrue(player.sent.get(0).getDataString().contains(user.code));
		player.tap(R.id.share_page_detail_cancel_btn);

		player.tap(R.id.invitation_share_mail_btn);
		// Mail sharing sends a chooser as the second intent; its EXTRA_INTENT is the ACTION_SEND
		// intent whose text carries the code.
		player.until("mail", () -> player.sent.size() == 2);
		Intent mail = player.sent.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(user.code));

		player.tap(R.id.invitation_share_twitter_btn);
		// The Twitter invitation goes through the same sign-in and posts a tweet that holds the
		// code.
		player.until("sign-in", () -> player.activity() instanceof com.torletec.android.twitter.PrepareRequestTokenActivity);
		signInToTwitter(player);
		player.tap(R.id.share_page_detail_share_btn).tap(R.id.dialog_btn_yes);
		player.until("tweet", () -> player.shows(string(R.string.twitter_post_successful)));
		assertTrue(game.tweets.get(game.tweets.size() - 1).contains(user.code));
		player.tap(R.id.dialog_btn_ok);

		// The Facebook invitation needs only the share and one confirmation before the wall post
		// succeeds.
		player.tap(R.id.invitation_share_facebook_btn).tap(R.id.share_page_detail_share_btn).tap(R.id.dialog_btn_yes);
		player.until("post", () -> player.shows(string(R.string.facebook_wallpost_successful)));
	}

	@Test
	public void facebookAppRequestIsSentAndItsAnswerLogged() {
		Player player = home(GameServer.start().game.userByName("Lena"));
		player.tap(R.id.other_item_invites);
		boolean logged = false;
		// Scans every Robolectric log entry. The |= keeps the flag true once any entry starts with
		// OKk= and contains request=, so the order of entries doesn't matter.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			logged |= item.msg.startsWith("OKk=") && item.msg.contains("request=");
		}
		assertTrue(logged);
	}

	@Test
	public void shortOfStaminaWithNoItemsTheItemsAreBoughtOnlyWhenPaid() {
		Game.User user = GameServer.start().game.userByName("Mika");
		// No stamina and no stamina items, so starting a stage has to offer buying items.
		user.stamina = 0;
		user.itemStamina = 0;
		Player player = home(user);
		player.tap("Green Meadow");
		ListView stages = player.view(R.id.main_list_stage_detail);
		// Clicks the last row of the stage list directly on the ListView, passing its child view,
		// position and item id.
		int last = stages.getCount() - 1;
		stages.performItemClick(stages.getChildAt(last), last, stages.getItemIdAtPosition(last));
		player.settle().tap(R.id.edit_team_btn_ok).tap(R.id.dialog_btn_yes);
		assertEquals(string(R.string.monster_box_buy_stamina_err), text(player, R.id.dialog_content));
		player.tap(R.id.dialog_btn_yes);
		// Unpaid, the purchase ends in the not-supported message and no items are added.
		assertTrue(player.shows(string(R.string.billing_not_supported_message)));
		assertEquals(0, user.itemStamina);

		InAppBillingService.paid = true;
		// Paid, the same path buys the items. The server records 3, the change dialog shows 3 → 2,
		// and the program stays on MonterActivity.
		player.tap(R.id.edit_team_btn_ok).tap(R.id.dialog_btn_yes).tap(R.id.dialog_btn_yes);
		assertEquals(3, user.itemStamina);
		assertEquals("3 → 2", text(player, R.id.dialog_value_change_1));
		assertTrue(player.activity() instanceof MonterActivity);
	}
}
