package com.lantario.monter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.lantario.Player;
import com.lantario.sqllite.CheckUser;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void jStartFreshInstallReachesTheNameFormAndAnInstalledUserGoesToLoading() {
		Player player = Player.start();
		assertTrue(player.activity() instanceof SplashScreen);
		player.tap(R.id.splash_btn_start);
		assertTrue(player.activity() instanceof RegisterUser);
		assertTrue(player.view(R.id.editTextName_register).isShown());

		new CheckUser(RuntimeEnvironment.getApplication());
		CheckUser.addUser(7);
		CheckUser.setFlag(0);
		Player installed = Player.start();
		assertEquals("Loading", installed.visited.get(1));
	}
}
