/*
 * Drives the app from the splash screen through registration, the invite code and restore by mail
 * and password, against the in-process GameServer. Each test starts a Player, taps and types as a
 * user would, then checks both what the screen shows and what the server's Game records for that
 * user. Server state is read or set directly through GameServer.start().game, before or after the
 * app runs.
 */
package com.lantario.monter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.lantario.GameTestRunner;
import com.lantario.Player;
import com.lantario.sqllite.CheckUser;

import android.widget.TextView;
import gameserver.Game;
import gameserver.GameServer;

@RunWith(GameTestRunner.class)
public class FirstRunTest {

	/**
	 * Trimmed, so a label padded with spaces still equals the plain value from the server.
	 */
	private static String text(Player player, int id) {
		return ((TextView) player.view(id)).getText().toString().trim();
	}

	@Test
	public void registerChoosePartnerLoadAndShowTheMainScreen() throws Exception {
		Player player = Player.start();
		player.tap(R.id.splash_btn_start);
		player.type(R.id.editTextName_register, "Alice").tap(R.id.btnOk_register);
		assertTrue(player.activity() instanceof IntroductionActivity);
		player.tap(R.id.introduction_btnNext);
		player.tap(R.id.fire_monster).tap(R.id.dialog_view_monster_btn_ok);
		// The main screen is reached asynchronously after the partner is chosen, so the test waits
		// for MonterActivity before tapping its dialog.
		player.until("main screen", () -> player.activity() instanceof MonterActivity);
		player.tap(R.id.dialog_btn_yes);
		player.screenshot("main");

		// After registration the server holds three monsters for Alice, and the header labels must
		// match her server rank, coin and stone as strings.
		Game.User alice = GameServer.start().game.userByName("Alice");
		assertEquals(3, alice.mons.size());
		assertEquals("Alice", text(player, R.id.main_txtUserName));
		assertEquals(String.valueOf(alice.rank), text(player, R.id.main_user_txtLevel));
		assertEquals(String.valueOf(alice.coin), text(player, R.id.main_txtCoin));
		assertEquals(String.valueOf(alice.stone), text(player, R.id.main_txtStone));
	}

	@Test
	public void anEmptyOrTakenNameIsRefusedAndNoUserIsMade() {
		Game game = GameServer.start().game;
		// Any existing user's name serves as the taken one; the user count is read first so the
		// test can prove no user was added.
		String taken = game.users.values().iterator().next().name;
		int users = game.users.size();
		Player player = Player.start();
		player.tap(R.id.splash_btn_start);

		// A name of only spaces is refused with the error dialog, which OK dismisses before the
		// next try.
		player.type(R.id.editTextName_register, "  ").tap(R.id.btnOk_register);
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.regis_err_message)));
		player.tap("OK");

		player.type(R.id.editTextName_register, taken).tap(R.id.btnOk_register);
		assertTrue(player.view(R.id.register_user_name_taken).isShown());
		assertTrue(player.activity() instanceof RegisterUser);
		assertEquals(users, game.users.size());
	}

	@Test
	public void anInviteCodeOfAnotherPlayerGrantsTheGiftAndAWrongOneIsRefused() {
		Game.User owner = GameServer.start().game.users.values().iterator().next();
		int invites = owner.inviteNum;
		Player player = Player.start();
		player.tap(R.id.splash_btn_start);
		player.type(R.id.editTextName_register, "Carol").tap(R.id.btnOk_register);

		player.type(R.id.introduction_code, "NOSUCHCODE").tap(R.id.introduction_btnOk);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.invite_error_input_code), ShadowToast.getTextOfLatestToast());
		assertTrue(player.activity() instanceof IntroductionActivity);

		// Another player's own code is accepted: the local CheckUser records gift 1, the owner's
		// inviteNum grows by one, and the partner choice appears.
		player.type(R.id.introduction_code, owner.code).tap(R.id.introduction_btnOk);
		CheckUser checkUser = new CheckUser(RuntimeEnvironment.getApplication());
		assertEquals(1, checkUser.getGiftMonter());
		assertEquals(invites + 1, owner.inviteNum);
		assertTrue(player.view(R.id.fire_monster).isShown());
	}

	@Test
	public void restoreByMailAndPasswordLoadsThatUserAndAWrongPasswordIsRefused() {
		Game.User saved = GameServer.start().game.users.values().iterator().next();
		// Mail and password are set on the server record directly, so no earlier backup step is
		// needed.
		saved.mail = "saved@mail.example";
		saved.pass = "secret77";
		Player player = Player.start();
		player.tap(R.id.backup_user_title);
		player.type(R.id.edit_mail_register, saved.mail).type(R.id.edit_pass_register, "wrong777").tap(R.id.backup_btn_ok);
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.appota_input_err)));
		player.tap("OK");
		// A wrong password leaves the player on SplashScreen, where the corrected password can be
		// typed again.
		assertTrue(player.activity() instanceof SplashScreen);

		player.type(R.id.edit_pass_register, saved.pass).tap(R.id.backup_btn_ok);
		// settle after until lets the main screen fill its labels before the name is read.
		player.until("main screen", () -> player.activity() instanceof MonterActivity).settle();
		assertEquals(saved.id, new CheckUser(RuntimeEnvironment.getApplication()).getIdPlayer());
		assertEquals(saved.name, text(player, R.id.main_txtUserName));
	}
}
