package com.lantario.monter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.lantario.GameTestRunner;
import com.lantario.Player;
import com.lantario.battle.PuzzeActivity;
import com.lantario.object.ObjMonter;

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
		for (int turn = 0; turn < 80 && player.activity() instanceof PuzzeActivity; turn++) {
			if (player.screen().contains("#dialog_custom_background")) {
				player.tap(R.id.dialog_custom_background);
				continue;
			}
			PuzzeActivity battle = (PuzzeActivity) player.activity();
			int bright = 0;
			for (int i = 0; i < 36; i++) {
				bright += battle.mSp[i].getAlpha() > 0.5f ? 1 : 0;
			}
			int[] lit = bright == 36 ? StageJobsTest.chain(battle) : lit(battle, new int[0]);
			float[][] points;
			if (lit.length == 0 && battle.mStepTutorial == 7) {
				points = new float[][] { centre(battle, battle.mSMonter[0]), centre(battle, battle.mSMonterTarget[0]) };
			} else if (lit.length == 0) {
				points = new float[][] { centre(battle, battle.mSMonterTarget[0]), centre(battle, battle.mSMonterTarget[0]) };
			} else {
				points = new float[lit.length + 1][];
				for (int i = 0; i < points.length; i++) {
					points[i] = StageJobsTest.at(battle, lit[Math.min(i, lit.length - 1)]);
				}
			}
			player.drag(points).run(4000);
		}
	}

	/** The longest path of touching lit balls that goes on from this one. */
	private static int[] lit(PuzzeActivity battle, int[] path) {
		int[] best = path;
		for (int next = 0; next < 36; next++) {
			boolean taken = battle.mSp[next].getAlpha() <= 0.5f;
			for (int ball : path) {
				taken |= ball == next;
			}
			int last = path.length == 0 ? next : path[path.length - 1];
			if (!taken && Math.abs(next / 6 - last / 6) <= 1 && Math.abs(next % 6 - last % 6) <= 1) {
				int[] longer = java.util.Arrays.copyOf(path, path.length + 1);
				longer[path.length] = next;
				longer = lit(battle, longer);
				best = longer.length > best.length ? longer : best;
			}
		}
		return best;
	}

	/** The window point of an entity's centre on the battle scene. */
	private static float[] centre(PuzzeActivity battle, org.andengine.entity.sprite.Sprite sprite) {
		float x = sprite.getWidth() / 2, y = sprite.getHeight() / 2;
		for (org.andengine.entity.IEntity e = sprite; e instanceof org.andengine.entity.Entity; e = ((org.andengine.entity.Entity) e).getParent()) {
			x += ((org.andengine.entity.Entity) e).getX();
			y += ((org.andengine.entity.Entity) e).getY();
		}
		android.view.View screen = ((android.view.ViewGroup) battle.findViewById(android.R.id.content)).getChildAt(0);
		int[] origin = new int[2];
		screen.getLocationInWindow(origin);
		return new float[] { origin[0] + x * screen.getWidth() / battle.CAMERA_WIDTH, origin[1] + y * screen.getHeight() / battle.CAMERA_HEIGHT };
	}

	@Test
	public void a6TheTutorialLeadsANewPlayerFromTheFirstStageToTheFirstGacha() throws Exception {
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
		player.screenshot("a6-clear");
	}
}
