package com.lantario.monter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.lantario.GameTestRunner;
import com.lantario.Player;
import com.lantario.battle.PuzzeActivity;
import com.lantario.object.ObjMonter;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import gameserver.Game;
import gameserver.GameServer;

@RunWith(GameTestRunner.class)
public class TutorialTest {

	/** Taps through the tutorial's pages while they show the given texts, in order. */
	private static void pages(Player player, String... texts) {
		for (String text : texts) {
			assertTrue(text + "; screen:\n" + player.screen(), player.shows(text));
			player.tap(R.id.dialog_custom_background);
		}
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The position in a monster grid of the first monster with this team role (-1 none, 1 leader). */
	private static int role(GridView grid, int member) {
		for (int i = 0; i < grid.getCount(); i++) {
			if (((ObjMonter) grid.getItemAtPosition(i)).getTeamMember() == member) {
				return i;
			}
		}
		throw new AssertionError("no monster of role " + member);
	}

	private static Player tapItem(Player player, GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		return player.settle();
	}

	/** Plays the tutorial battle as its hints say: pages tapped through, the lit balls chained, the marked enemy tapped. */
	private static void fight(Player player) {
		player.run(8000);
		Set<Integer> refused = new HashSet<Integer>();
		int step = -1;
		for (int turn = 0; turn < 150 && player.activity() instanceof PuzzeActivity; turn++) {
			if (player.screen().contains("#dialog_custom_background")) {
				player.tap(R.id.dialog_custom_background);
				continue;
			}
			// A tap that lands on a monster of the team opens its details.
			if (player.screen().contains("#dialog_view_monster_btn_ok1")) {
				player.tap(R.id.dialog_view_monster_btn_ok1);
				continue;
			}
			PuzzeActivity battle = (PuzzeActivity) player.activity();
			if (battle.mStepTutorial != step) {
				refused.clear();
			}
			step = battle.mStepTutorial;
			int bright = 0;
			for (int i = 0; i < 36; i++) {
				bright += battle.mSp[i].getAlpha() > 0.5f ? 1 : 0;
			}
			int[] chain = {};
			for (int i = 0; i < 36; i++) {
				int[] path = refused.contains(i) || !free(battle, i) ? chain : chain(battle, new int[] { i }, bright == 36);
				chain = path.length > chain.length ? path : chain;
			}
			float[][] points;
			// With no ball lit the hint points at the marked enemy: a tap, or at step 7 a drag from the leader onto it.
			if (chain.length == 0 && battle.mStepTutorial == 7) {
				points = new float[][] { centre(battle, battle.mSMonter[0]), centre(battle, battle.mSMonterTarget[0]) };
			} else if (chain.length == 0) {
				points = new float[][] { centre(battle, battle.mSMonterTarget[0]), centre(battle, battle.mSMonterTarget[0]) };
			} else {
				// A chain that the board refuses is not tried again from the same ball.
				refused.add(chain[0]);
				points = new float[chain.length + 1][];
				for (int i = 0; i < points.length; i++) {
					points[i] = StageJobsTest.at(battle, chain[Math.min(i, chain.length - 1)]);
				}
			}
			player.drag(points).run(4000);
		}
	}

	/** A ball that can be picked: lit, and without its chain overlay showing. */
	private static boolean free(PuzzeActivity battle, int ball) {
		return battle.mSp[ball].getAlpha() > 0.5f && (battle.mSp[ball].getChildCount() == 0 || battle.mSp[ball].getChildByIndex(0).getAlpha() <= 0);
	}

	/** The longest path of touching free balls that goes on from this one: the lit ones, or three of one colour (an attack; five or more call up a skill). */
	private static int[] chain(PuzzeActivity battle, int[] path, boolean oneColour) {
		int[] best = path;
		int last = path[path.length - 1];
		for (int next = 0; next < 36 && path.length < (oneColour ? 3 : 6); next++) {
			boolean fits = free(battle, next) && Math.abs(next / 6 - last / 6) <= 1 && Math.abs(next % 6 - last % 6) <= 1
					&& (!oneColour || battle.mSp[next].getIdColor() == battle.mSp[path[0]].getIdColor());
			for (int ball : path) {
				fits &= ball != next;
			}
			if (fits) {
				int[] longer = Arrays.copyOf(path, path.length + 1);
				longer[path.length] = next;
				longer = chain(battle, longer, oneColour);
				best = longer.length > best.length ? longer : best;
			}
		}
		return best;
	}

	/** The window point of an entity's centre on the battle scene. */
	private static float[] centre(PuzzeActivity battle, Sprite sprite) {
		float x = sprite.getWidth() / 2, y = sprite.getHeight() / 2;
		for (IEntity e = sprite; e instanceof Entity; e = ((Entity) e).getParent()) {
			x += ((Entity) e).getX();
			y += ((Entity) e).getY();
		}
		View screen = ((ViewGroup) battle.findViewById(android.R.id.content)).getChildAt(0);
		int[] origin = new int[2];
		screen.getLocationInWindow(origin);
		return new float[] { origin[0] + x * screen.getWidth() / battle.CAMERA_WIDTH, origin[1] + y * screen.getHeight() / battle.CAMERA_HEIGHT };
	}

	@Test
	public void theTutorialLeadsANewPlayerFromTheFirstStageToTheFirstGacha() throws Exception {
		Player player = Player.start();
		player.tap(R.id.splash_btn_start);
		player.type(R.id.editTextName_register, "Tina").tap(R.id.btnOk_register);
		player.tap(R.id.introduction_btnNext);
		player.tap(R.id.fire_monster).tap(R.id.dialog_view_monster_btn_ok);
		player.until("main screen", () -> player.activity() instanceof MonterActivity);
		Game.User tina = GameServer.start().game.userByName("Tina");
		assertTrue(player.shows(text(R.string.tutorial_des)));
		player.tap(R.id.dialog_btn_yes);

		// Stage: only the tutorial dungeon is listed.
		pages(player, text(R.string.stage_tuto_descrep));
		assertFalse(player.shows("Green Meadow"));
		player.tap("Training Ground");
		pages(player, text(R.string.stage_tutorial_stagedetail), text(R.string.stage_tutorial_staminar), text(R.string.stage_tutorial_monster));
		// Back during the tutorial offers to exit, whatever the screen.
		player.activity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		player.settle();
		assertTrue(player.shows("Quit the game?"));
		player.tap(android.R.id.button2);
		player.tap("1");

		// Team: two members dragged from the box, then a friend's monster.
		pages(player, text(R.string.tutorial_descrep), text(R.string.tutorial_moveImage), text(R.string.tutorial_position),
				text(R.string.tutorial_posi2), text(R.string.addteam_tuto_advice));
		GridView box = player.view(R.id.addteam_grirdView);
		player.drag(box.getChildAt(1), player.view(R.id.addteam_imageView2));
		player.drag(box.getChildAt(2), player.view(R.id.addteam_imageView3));
		pages(player, text(R.string.addteam_tuto_friend));
		player.tap(R.id.addteam_ll_friend).tap("Mika").tap(R.id.dialog_view_monster_btn_ok);
		pages(player, text(R.string.addteam_tuto_ok));
		player.tap(R.id.edit_team_btn_ok).tap(R.id.dialog_btn_yes);
		assertTrue(player.activity() instanceof PuzzeActivity);
		assertTrue(player.activity().getIntent().getBooleanExtra("tutorial", false));

		// Battle, then Clear: tutorial step 1.
		fight(player);
		assertTrue(player.activity() instanceof MonterActivity);
		assertEquals(1, MonterActivity.mCheckUser.getTutorial());
		assertTrue(tina.stages.containsKey(1));
		pages(player, text(R.string.clear_tutorial_descrep), text(R.string.clear_tutorial_monster), text(R.string.clear_tutorial_fragment));

		// Monster box and power up: the caught monster fused into the leader; PowerUpResult sets step 2.
		player.tap(R.id.main_btnMonster);
		pages(player, text(R.string.monstermenu_tuto_descrep));
		player.tap(R.id.btn_monter_power_up);
		pages(player, text(R.string.powerup_tuto_help));
		GridView grid = player.view(R.id.monster_power_up_grid);
		tapItem(player, grid, role(grid, 1));
		pages(player, text(R.string.powerup_tuto_member));
		tapItem(player, grid, role(grid, -1));
		player.tap(R.id.monster_power_up_btn_ok).tap(R.id.dialog_btn_yes);
		MonterActivity.mLLMain.getChildAt(0).performClick();
		player.settle();
		pages(player, text(R.string.powerup_done), text(R.string.powerup_gacha));
		assertEquals(2, MonterActivity.mCheckUser.getTutorial());
		assertEquals(3, tina.mons.size());

		// Gacha: the first spin ends the tutorial.
		player.tap(R.id.main_btnGacha);
		pages(player, text(R.string.gacha_tuto_descrep), text(R.string.gacha_tuto_1), text(R.string.gacha_tuto_2), text(R.string.gacha_tuto_3), text(R.string.gacha_free));
		int stones = tina.stone;
		player.tap(R.id.leaGacha);
		player.tap(R.id.gacha_spin).tap(R.id.dialog_btn_yes);
		player.screenshot("first-gacha");
		assertTrue(player.shows(text(R.string.gacha_done)));
		assertEquals(3, MonterActivity.mCheckUser.getTutorial());
		assertTrue(MonterActivity.mTutorial);
		assertEquals(4, tina.mons.size());
		// gachaServer/ came with tutorial -1, which ends the tutorial on the server.
		assertEquals(1, tina.tutorial);
		assertEquals("the tutorial's spin is free", stones, tina.stone);
		assertEquals(List.of("[Tutorial_3] Stage", "[Tutorial_4] Team", "[Tutorial_7] PowerUp", "[Tutorial_8] Gacha"), tina.tutorialLog);

		// Every tab is unlocked: the Friend tab opens, and the stage tab lists the normal dungeons.
		player.tap(R.id.dialog_custom_background).tap(R.id.main_btnFriend);
		assertTrue(player.view(R.id.friend_btn_bbs).isShown());
		player.tap(R.id.main_btnStage);
		assertTrue(player.shows("Green Meadow"));

		// A restart goes straight to the normal main screen with the login bonus.
		Player again = Player.start();
		again.until("main screen", () -> again.activity() instanceof MonterActivity).settle();
		assertTrue(again.view(R.id.login_bonus_btn_ok).isShown());
		assertFalse(again.shows(text(R.string.tutorial_des)));
	}
}
