/*
 * Checks where start-up leads from what CheckUser has stored: nothing, a registered user, a
 * half-finished registration, or an unknown id. Each case stores its state through CheckUser's
 * static methods, then starts a new Player and compares the visited activity names and the widgets
 * shown.
 */
package com.lantario.monter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.lantario.GameTestRunner;
import com.lantario.Player;
import com.lantario.sqllite.CheckUser;

import android.widget.TextView;
import gameserver.Game;
import gameserver.GameServer;

@RunWith(GameTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallReachesTheNameFormAndAnInstalledUserLoadsWithoutRegistering() {
		Player player = Player.start();
		assertTrue(player.activity() instanceof SplashScreen);
		player.tap(R.id.splash_btn_start);
		assertTrue(player.activity() instanceof RegisterUser);
		assertTrue(player.view(R.id.editTextName_register).isShown());

		// Takes whichever user the game server lists first; only its id and name are used.
		Game.User user = GameServer.start().game.users.values().iterator().next();
		new CheckUser(RuntimeEnvironment.getApplication());
		CheckUser.addUser(user.id);
		// Flag 0 with a stored id makes start-up go through Loading straight to the main screen.
		CheckUser.setFlag(0);
		Player installed = Player.start();
		installed.until("main screen", () -> installed.activity() instanceof MonterActivity);
		assertEquals(Arrays.asList("SplashScreen", "Loading", "MonterActivity"), installed.visited);
		// The main screen shows the stored user's name as the game server has it.
		assertEquals(user.name, ((TextView) installed.view(R.id.main_txtUserName)).getText().toString());
	}

	@Test
	public void halfRegisteredUserGoesToThePartnerChoiceAndAnUnknownOneIsReset() {
		Game.User user = GameServer.start().game.users.values().iterator().next();
		new CheckUser(RuntimeEnvironment.getApplication());
		CheckUser.addUser(user.id);
		// Flag 1 stops at RegisterUser on the partner-choice step, not the name form.
		CheckUser.setFlag(1);
		Player halfway = Player.start();
		assertEquals(Arrays.asList("SplashScreen", "RegisterUser"), halfway.visited);
		assertTrue(halfway.view(R.id.fire_monster).isShown());

		CheckUser.addUser(999999);
		CheckUser.setFlag(0);
		Player unknown = Player.start();
		assertTrue(unknown.activity() instanceof Loading);
		// Confirming the dialog Loading shows for the unknown id sends the player back to the
		// splash screen.
		unknown.tap(R.id.dialog_btn_yes);
		assertEquals(Arrays.asList("SplashScreen", "Loading", "SplashScreen"), unknown.visited);
		// -1 is what getIdPlayer returns once the stored id has been reset.
		assertEquals(-1, new CheckUser(RuntimeEnvironment.getApplication()).getIdPlayer());
	}
}
