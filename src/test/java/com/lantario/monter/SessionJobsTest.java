/*
 * Drives the program through whole device sessions against a game server whose users the tests
 * read and change directly. Each test edits a server user, then starts the program as that user
 * through installed(), then taps and reads views while checking both the screen and the server's
 * records. The helpers text() and string() return a view's trimmed text and an app string, and
 * SideMenuJobsTest imports both statically. The tests cover the login bonus, the topics list, mail
 * registration and account restore, and the header counters as simulated time passes. They also
 * cover push registration and notifications, and leaving the program by back.
 */
package com.lantario.monter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.lantario.GameTestRunner;
import com.lantario.Player;
import com.lantario.sqllite.CheckUser;
import com.lantario.utils.Settings;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import gameserver.Game;
import gameserver.GameServer;

@RunWith(GameTestRunner.class)
public class SessionJobsTest {

	/** Starts the program as the installed player of the given name and waits for the main screen. */
	static Player installed(String name) {
		// The server user is looked up first so that its id can be written into the device's user
		// record. Player.start() is called only after that record and its flag have been set.
		Game.User user = GameServer.start().game.userByName(name);
		new CheckUser(RuntimeEnvironment.getApplication());
		CheckUser.addUser(user.id);
		CheckUser.setFlag(0);
		Player player = Player.start();
		// Waits until the current activity is MonterActivity and then settles, so callers can tap
		// the first dialog at once.
		player.until("main screen", () -> player.activity() instanceof MonterActivity).settle();
		return player;
	}

	/**
	 * Casts the view to TextView and trims its text, so padding spaces in layouts don't break
	 * equality checks. A view of another type fails with a ClassCastException.
	 */
	static String text(Player player, int id) {
		return ((TextView) player.view(id)).getText().toString().trim();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void loginBonusShowsTheCountsAndRewardsOfThisLoginThenTheTopics() throws Exception {
		Game.User lena = GameServer.start().game.userByName("Lena");
		// A last login of yesterday keeps the streak going: the counts 2 and 5 become day 3 and
		// day 6 at this start, as asserted below.
		lena.lastLogin = LocalDate.now().minusDays(1).toString();
		lena.conti = 2;
		lena.total = 5;
		// Server totals taken before the start, so the checks show the bonus is paid once: points
		// rise by exactly 100 and coins by exactly 200.
		int point = lena.point, coin = lena.coin;
		Player player = installed("Lena");
		player.screenshot("login-bonus");
		assertEquals("Consecutive login: day 3", text(player, R.id.login_bonus_conti_mark_text));
		assertEquals("Reward: friend points x100", text(player, R.id.login_bonus_conti_get_text));
		assertEquals("Total login: day 6", text(player, R.id.login_bonus_total_mark_text));
		assertEquals("Reward: coins x200", text(player, R.id.login_bonus_total_get_text));
		assertEquals(point + 100, lena.point);
		assertEquals(coin + 200, lena.coin);
		// The header coin counter must show the server total after the bonus, not the value from
		// before it.
		assertEquals(String.valueOf(lena.coin), text(player, R.id.main_txtCoin));

		// Closing the bonus dialog is expected to open the topics view next.
		player.tap(R.id.login_bonus_btn_ok);
		assertTrue(player.view(R.id.topics_view_btn_close).isShown());
	}

	@Test
	public void topicsListTopicsNewsAndPresentsAndEachRowLeadsOn() throws Exception {
		// A new player: no battle that another test fought is in their history.
		Game.User kai = GameServer.start().game.player("A2Kai", 1);
		// A present queued on the server before the start; claiming it below is expected to add
		// 3000 coins and one monster.
		kai.presents.add(new int[] { 1, 2, 0 });
		Player player = installed("A2Kai");
		// These snapshots are taken after the start, so only the claim is measured.
		int coin = kai.coin, mons = kai.mons.size();
		player.tap(R.id.login_bonus_btn_ok);
		player.screenshot("topics");
		assertTrue(player.shows("Rare gacha week(2024-01-01 10:00:00)"));
		assertTrue(player.shows("Stamina day"));
		assertTrue(player.view(R.id.topic_footer_no_battle_history).isShown());
		// The invitation row opens a form that must be cancelled before the gift button can be
		// reached.
		player.tap("Invitation reward: 3 friends invited").tap(R.id.backup_btn_cancel);
		player.tap(R.id.getGiftBtn);
		assertEquals(coin + 3000, kai.coin);
		assertEquals(mons + 1, kai.mons.size());
		// After the claim, the gift button must no longer be shown.
		assertFalse(player.activity().findViewById(R.id.getGiftBtn).isShown());

		// Each topic row is reached again through the side menu item, because the previous tap
		// left the topics screen. A gacha topic leads to the gacha, and an event topic leads to
		// the stage list.
		player.tap(R.id.other_item_topics);
		player.tap("Rare gacha week(2024-01-01 10:00:00)");
		assertTrue(player.view(R.id.gacha_spin).isShown());
		player.tap(R.id.other_item_topics);
		player.tap("Golden Festival(2024-01-02 10:00:00)");
		assertTrue(player.view(R.id.main_list_stage).isShown());
	}

	@Test
	public void registerMailAfterTopicsRefusesABadOrTakenMailAndTheMailRestoresTheAccount() {
		Game game = GameServer.start().game;
		// Giving this mail to another user makes it taken, for the duplicate check below.
		game.userByName("Mika").mail = "mika@mail.example";
		Game.User yui = game.userByName("Yui");
		Player player = installed("Yui");
		// The third tap cancels the mail form that follows the topics.
		player.tap(R.id.login_bonus_btn_ok).tap(R.id.topics_view_btn_close).tap(R.id.backup_btn_cancel);
		assertTrue(new CheckUser(RuntimeEnvironment.getApplication()).isMailRegister());
		player.tap(R.id.other_item_register_mail);
		// The password is typed only here. The two retries below change only the mail, so the form
		// must keep the password across the error dialogs.
		player.type(R.id.edit_mail_register, "not-a-mail").type(R.id.edit_pass_register, "secret77").tap(R.id.backup_btn_ok);
		assertTrue(player.shows(string(R.string.appota_input_err)));
		player.tap("OK");
		player.type(R.id.edit_mail_register, "mika@mail.example").tap(R.id.backup_btn_ok);
		assertTrue(player.shows(string(R.string.option_pass_exits_mail)));
		player.tap("OK");
		player.type(R.id.edit_mail_register, "yui@mail.example").tap(R.id.backup_btn_ok);
		assertTrue(player.shows(string(R.string.option_pass_ok)));
		// A successful registration is written to the server user at once.
		assertEquals("yui@mail.example", yui.mail);
		player.tap(R.id.dialog_btn_ok).tap(R.id.other_item_register_mail);
		assertTrue(player.shows(string(R.string.option_pass_regitered)));

		// Replaces the device's user id with -1 before a new start. That start then opens on the
		// title screen, where the account is restored by mail and password.
		CheckUser.addUser(-1);
		Player fresh = Player.start();
		fresh.tap(R.id.backup_user_title);
		fresh.type(R.id.edit_mail_register, "yui@mail.example").type(R.id.edit_pass_register, "secret77").tap(R.id.backup_btn_ok);
		fresh.until("main screen", () -> fresh.activity() instanceof MonterActivity).settle();
		// The restored device must hold the same user id as the server account the mail was
		// registered to.
		assertEquals(yui.id, new CheckUser(RuntimeEnvironment.getApplication()).getIdPlayer());
	}

	@Test
	public void headerCountersFollowTheUserAndRefillAsTheClockPasses() {
		Game.User sora = GameServer.start().game.userByName("Sora");
		// Stamina is two short and tokens one short of their maxima, both counted from now, so the
		// refill times below are measured from this instant.
		sora.stamina = sora.staminaMax() - 2;
		sora.token = sora.tokenMax() - 1;
		sora.point = 250;
		sora.staminaAt = sora.tokenAt = System.currentTimeMillis();
		// A new process starts with no countdown running; an earlier test in this JVM may have left one marked.
		MonterActivity.sModeStamina = MonterActivity.sModeToken = false;
		Player player = installed("Sora");
		assertEquals((sora.staminaMax() - 2) + "/" + sora.staminaMax(), text(player, R.id.main_user_txtStaminar));
		assertEquals((sora.tokenMax() - 1) + "/" + sora.tokenMax(), text(player, R.id.main_user_txtToken));
		// The gacha badge shows whole hundreds of points: 250 / 100 gives 2 by integer division.
		assertEquals(String.valueOf(sora.point / 100), text(player, R.id.main_btnGacha_num));
		assertEquals("1", text(player, R.id.main_imgOther_num));

		// Advancing the main looper's clock by 250 s runs the countdown callbacks. By then the
		// single missing token is back, but no stamina point is yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(250));
		player.settle();
		assertEquals((sora.staminaMax() - 2) + "/" + sora.staminaMax(), text(player, R.id.main_user_txtStaminar));
		assertEquals(sora.tokenMax() + "/" + sora.tokenMax(), text(player, R.id.main_user_txtToken));
		// At 310 s in total one stamina point has returned, and the countdown to the next point
		// has restarted, so its display begins with 4 minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		player.settle();
		assertEquals((sora.staminaMax() - 1) + "/" + sora.staminaMax(), text(player, R.id.main_user_txtStaminar));
		assertTrue(text(player, R.id.main_txtTimeStaminar).startsWith("4:"));
	}

	@Test
	public void pushOptInSendsTheRegistrationIdToTheServersUser() {
		Context app = RuntimeEnvironment.getApplication();
		// The opt-in is saved before the program starts, so the registration is done by the
		// startup path and not by the options screen.
		Settings settings = new Settings(app);
		settings.staminaPushNotification = true;
		settings.saveSettings();
		Game.User taro = GameServer.start().game.userByName("Taro");
		installed("Taro");
		// A new Settings reads back what the program stored; the old instance would still hold
		// only the values set above.
		settings = new Settings(app);
		assertTrue(settings.gcmRegistrationId.length() > 0);
		// The same registration id is expected for both the news and the stamina pushes.
		assertEquals(settings.gcmRegistrationId, taro.pushNews);
		assertEquals(settings.gcmRegistrationId, taro.pushStamina);
		assertTrue(settings.staminaPushNotificationRegistered);
	}

	@Test
	public void aPushMessagePostsANotificationWhoseTapOpensTheSplashScreen() throws Exception {
		Player player = installed("Taro");
		Context app = RuntimeEnvironment.getApplication();
		// The GCM receive action, addressed to this package only, carries the message text and a
		// type extra of 2.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("message", "Your stamina is full").putExtra("type", "2"));
		player.settle();
		// The posted notification is looked up under id 2, the same value as the type extra.
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
		assertEquals("Your stamina is full", shadowOf(notification).getContentText());
		// Fires the content intent as a tap would. The activity visited right after MonterActivity
		// must then be SplashScreen.
		notification.contentIntent.send();
		player.settle();
		assertEquals("SplashScreen", player.visited.get(player.visited.indexOf("MonterActivity") + 1));
	}

	@Test
	public void backAtATabRootAsksAndConfirmingSavesThenEndsTheProcess() {
		// A stored mail keeps the mail form from following the topics, so only two dialogs are
		// closed below.
		GameServer.start().game.userByName("Mika").mail = "mika@mail.example";
		Player player = installed("Mika");
		player.tap(R.id.login_bonus_btn_ok).tap(R.id.topics_view_btn_close);
		// This setting is changed only in memory after the start; reading it through a new
		// Settings after exit shows that the exit path saves it.
		MonterActivity.mSetting.friendRequestCount = 7;
		// The token count before exit. Afterwards the count is expected to be 3 when it was 2 and
		// 1 otherwise, so 0 gives 1.
		int countToken = MonterActivity.mCheckUser.getCountToken();
		// Back at the tab root keeps MonterActivity and asks for confirmation. Tapping the
		// platform's yes string ends the process with status -1 and clears the master data.
		player.back();
		assertTrue(player.activity() instanceof MonterActivity);
		player.tap(RuntimeEnvironment.getApplication().getString(android.R.string.yes));
		assertEquals(Integer.valueOf(-1), player.exitStatus);
		assertNull(MonterActivity.mMasterdata);
		assertEquals(7, new Settings(RuntimeEnvironment.getApplication()).friendRequestCount);
		assertEquals(countToken == 2 ? 3 : 1, new CheckUser(RuntimeEnvironment.getApplication()).getCountToken());
	}
}
