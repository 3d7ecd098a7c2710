package com.lantario;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.lantario.monter.R;
import com.lantario.monter.SplashScreen;

/**
 * The program's start (README): launches SplashScreen as Android would, prints each screen it
 * reaches and writes its screenshot under target/screenshots. Not a test: run it by name.
 */
@RunWith(GameTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Player player = Player.start();
		show(player, "1-start");
		if (player.activity() instanceof SplashScreen) {
			player.tap(R.id.splash_btn_start);
			show(player, "2-next");
		}
	}

	private static void show(Player player, String name) throws Exception {
		System.out.println("=== " + player.activity().getClass().getSimpleName() + " ===");
		System.out.print(player.screen());
		System.out.println("screenshot: " + player.screenshot(name).getCanonicalPath());
	}
}
