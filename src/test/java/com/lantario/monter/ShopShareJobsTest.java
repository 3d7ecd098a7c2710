package com.lantario.monter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.lantario.GameTestRunner;
import com.lantario.Player;
import com.lantario.sqllite.CheckUser;

import android.widget.TextView;
import gameserver.Game;
import gameserver.GameServer;

@RunWith(GameTestRunner.class)
public class ShopShareJobsTest {

	/** An installed player past the tutorial (step 3 on the device, done on the server), on the main screen. */
	private static Player installed(Game.User user) {
		user.tutorial = 1;
		CheckUser checkUser = new CheckUser(RuntimeEnvironment.getApplication());
		CheckUser.addUser(user.id);
		CheckUser.setFlag(0);
		checkUser.addTutorial(3);
		Player player = Player.start();
		player.until("main screen", () -> player.activity() instanceof MonterActivity).settle();
		return player;
	}

	/** The same, with the login bonus and the topics closed. */
	private static Player home(Game.User user) {
		Player player = installed(user);
		player.tap(R.id.login_bonus_btn_ok).tap(R.id.topics_view_btn_close).tap(R.id.backup_btn_cancel);
		return player;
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
	public void p1CrystalShopShowsTheSaleAndAnUnpaidPurchaseAddsNoCrystal() {
		Game.User user = GameServer.start().game.userByName("Kai");
		Player player = home(user);
		int stone = user.stone;
		player.tap(R.id.other_item_shop).tap(R.id.shop_crystal);
		assertEquals("20%", text(player, R.id.txtSale3));
		player.tap(R.id.shop_view_tier5);
		assertTrue(player.shows(string(R.string.billing_not_supported_message)));
		assertEquals(stone, user.stone);
		assertEquals(String.valueOf(stone), text(player, R.id.main_txtStone));
	}

	@Test
	public void p1PaidPurchaseIsConsumedRecordedAndShown() throws Exception {
		Game.User user = GameServer.start().game.userByName("Taro");
		Player player = home(user);
		int stone = user.stone;
		player.tap(R.id.other_item_shop).tap(R.id.shop_crystal);
		InAppBillingService.paid = true;
		player.tap(R.id.shop_view_tier5);
		assertEquals(stone + 5, user.stone);
		assertEquals(String.valueOf(stone + 5), text(player, R.id.main_txtStone));
		assertEquals(stone + " → " + (stone + 5), text(player, R.id.dialog_value_change_1));
		assertTrue(IInAppBillingService.Stub.asInterface(null).getPurchases(3, "com.lantario.monter", "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").isEmpty());
	}

	@Test
	public void p2BuyItemsWithACrystalAddsThemOnTheServer() {
		Game.User user = GameServer.start().game.userByName("Lena");
		Player player = home(user);
		int stone = user.stone, hp = user.itemHp;
		player.tap(R.id.other_item_shop).tap(R.id.shop_items).tap(R.id.shop_items_hp_tradeCrystal).tap(R.id.dialog_btn_yes);
		assertEquals(string(R.string.shop_trade_crystal_completed_title), text(player, R.id.dialog_content));
		assertEquals(hp + 3, user.itemHp);
		assertEquals(stone - 1, user.stone);
		assertEquals(String.valueOf(stone - 1), text(player, R.id.main_txtStone));
	}

	@Test
	public void p2WithNoCrystalTheItemShopOffersTheCrystalShop() {
		Game.User user = GameServer.start().game.userByName("Sora");
		user.stone = 0;
		Player player = home(user);
		player.tap(R.id.other_item_shop).tap(R.id.shop_items);
		assertEquals(string(R.string.shop_items_not_enough_crystal), text(player, R.id.shop_item_life_trade_crystal_text));
		player.tap(R.id.shop_items_hp_tradeCrystal);
		assertTrue(player.view(R.id.shop_view_tier1).isShown());
		assertEquals(0, user.itemHp);
	}

	@Test
	public void p2PaidItemPurchaseGoesThroughBillingAndAddsTheItems() {
		Game.User user = GameServer.start().game.userByName("Yui");
		Player player = home(user);
		int count = user.itemCount;
		player.tap(R.id.other_item_shop).tap(R.id.shop_items);
		InAppBillingService.paid = true;
		player.tap(R.id.shop_items_chainBreaker_tradeMoney);
		assertEquals(count + 5, user.itemCount);
		assertTrue(player.shows("5 " + string(R.string.item_chain_breaker)));
	}
}
