package com.lantario.monter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.lantario.GameTestRunner;
import com.lantario.Player;

import android.view.View;
import android.view.ViewGroup;
import gameserver.Game;
import gameserver.GameServer;

@RunWith(GameTestRunner.class)
public class GachaJobsTest {

	/** Spins the gacha of this banner and confirms; returns the monsters the server drew. */
	static List<Game.Mon> spin(Player player, Game.User user, int banner) {
		int before = user.mons.size();
		player.tap(banner).tap(R.id.gacha_spin).tap("Yes");
		return List.copyOf(user.mons.subList(before, user.mons.size()));
	}

	/** Taps through each egg animation, as a player may, to its GachaResultView: the drawn monsters, in order, then OK. */
	static void results(Player player, List<Game.Mon> drawn) {
		for (int i = 0; i < drawn.size(); i++) {
			View animation = MonterActivity.mLLMain.getChildAt(0);
			animation.performClick();
			stop(animation);
			player.settle();
			String name = MonterActivity.mMasterdata.checkMonter(drawn.get(i).mid, 1).getmMobamonName();
			assertEquals(name, MonsterJobsTest.text(player, R.id.gacha_resultName));
			assertEquals((i + 1) + "/" + drawn.size(), MonsterJobsTest.text(player, R.id.gacha_result_index));
			player.tap(R.id.gacha_result_ok);
		}
		assertTrue(player.view(R.id.friendGacha).isShown());
	}

	/**
	 * A view taken off the screen draws no more frames on a device, so its animations go no
	 * further; Robolectric's animation runner would go on and fire their listeners. Under
	 * Robolectric clearAnimation stops that runner and fires nothing.
	 */
	static void stop(View v) {
		v.clearAnimation();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				stop(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	@Test
	public void friendRareAndRareX11SpinsGiveTheDrawnMonstersForTheirPointsOrCrystals() {
		Game.User user = GameServer.start().game.player("Gus", 1);
		user.point = 250;
		user.stone = 60;
		Player player = MonsterJobsTest.installed(user);
		player.tap(R.id.main_btnGacha);
		int point = user.point, stone = user.stone;

		List<Game.Mon> drawn = spin(player, user, R.id.friendGacha);
		assertEquals(1, drawn.size());
		assertEquals(point - 100, user.point);
		results(player, drawn);

		drawn = spin(player, user, R.id.leaGacha);
		assertEquals(1, drawn.size());
		assertEquals(stone - 5, user.stone);
		results(player, drawn);

		drawn = spin(player, user, R.id.bonusGacha);
		assertEquals(11, drawn.size());
		assertEquals(stone - 55, user.stone);
		assertEquals(point - 100, user.point);
		results(player, drawn);
		assertEquals(String.valueOf(user.stone), MonsterJobsTest.text(player, R.id.gacha_current_crystal1_text));
	}

	@Test
	public void tooFewPointsOrCrystalsShowTheCodesMessagesAndAFullBoxOffersTheExpansion() {
		Game.User user = GameServer.start().game.player("Gia", 1);
		user.stone = 10;
		user.boxMax = 11;
		Player player = MonsterJobsTest.installed(user);
		int stone = user.stone;
		player.tap(R.id.main_btnGacha).tap(R.id.friendGacha);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.gacha_type_notEnoughPoint),
				MonsterJobsTest.text(player, R.id.gacha_available));
		assertFalse(player.view(R.id.gacha_spin).isEnabled());

		// Eleven more monsters do not fit in a box of 11: three crystals buy 15 places, then the spin finds too few crystals.
		player.tap(R.id.gacha_back).tap(R.id.bonusGacha).tap(R.id.gacha_spin);
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.monter_box_gacha_check_monster_room)));
		player.tap("Expand").tap("Yes");
		assertEquals(26, user.boxMax);
		assertEquals(stone - 3, user.stone);
		assertTrue(player.shows(RuntimeEnvironment.getApplication().getString(R.string.battle_not_enough_titlt)));
		assertEquals("Shop", MonsterJobsTest.text(player, R.id.dialog_btn_yes));
		assertEquals(1, user.mons.size());
	}
}
