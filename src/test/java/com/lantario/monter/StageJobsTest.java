package com.lantario.monter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.lantario.GameTestRunner;
import com.lantario.Player;
import com.lantario.battle.PuzzeActivity;
import com.lantario.sqllite.CheckUser;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import gameserver.Game;
import gameserver.GameServer;

@RunWith(GameTestRunner.class)
public class StageJobsTest {

	/** An installed player past the tutorial (step 3 on the device), at the dungeon list with the start dialogs closed. */
	private static Player installed(Game.User user) {
		new CheckUser(RuntimeEnvironment.getApplication()).addTutorial(3);
		CheckUser.addUser(user.id);
		CheckUser.setFlag(0);
		Player player = Player.start();
		player.until("main screen", () -> player.activity() instanceof MonterActivity).settle();
		return player.tap(R.id.login_bonus_btn_ok).tap(R.id.topics_view_btn_close).tap(R.id.backup_btn_cancel);
	}

	/** A new player whose only monster has the given strength. */
	private static Game.User player(String name, int strength) {
		Game.User user = GameServer.start().game.player(name, 2);
		Game.Mon mon = user.mons.get(0);
		mon.hp = mon.attack = mon.magic = strength;
		return user;
	}

	/** Opens the stage of this floor in the dungeon's stage list. */
	private static Player openStage(Player player, String dungeon, int floor) {
		player.tap(dungeon);
		ListView list = player.view(R.id.main_list_stage_detail);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((TextView) list.getChildAt(i).findViewById(R.id.stage_detail_item_txt1)).getText().toString().equals(String.valueOf(floor))) {
				list.performItemClick(list.getChildAt(i), i, i);
				return player.settle();
			}
		}
		throw new AssertionError("no floor " + floor + "; screen:\n" + player.screen());
	}

	/** The team screen's OK, without a helper: the code asks first. */
	private static Player start(Player player) {
		player.tap(R.id.edit_team_btn_ok).tap(R.id.dialog_btn_yes);
		assertTrue(player.activity() instanceof PuzzeActivity);
		return player;
	}

	/** Waits out the battle's opening, then chains two balls a turn until the battle ends; returns the turns played. */
	private static int fight(Player player) {
		player.run(8000);
		int turns = 0;
		for (; turns < 60 && player.activity() instanceof PuzzeActivity; turns++) {
			PuzzeActivity battle = (PuzzeActivity) player.activity();
			int[] balls = chain(battle);
			float[][] points = new float[balls.length + 1][];
			for (int i = 0; i < points.length; i++) {
				points[i] = at(battle, balls[Math.min(i, balls.length - 1)]);
			}
			player.drag(points);
			player.run(4000);
		}
		return turns;
	}

	/** The longest chain of free touching balls of the team leader's colour, else one of another colour. */
	private static int[] chain(PuzzeActivity battle) {
		int[] best = {};
		for (int i = 0; i < 36; i++) {
			int[] path = longest(battle, new int[] { i }, battle.mSMonter[0].getIdColor());
			best = path.length > best.length ? path : best;
		}
		for (int i = 0; i < 36 && best.length < 2; i++) {
			best = longest(battle, new int[] { i }, battle.mSp[i].getIdColor());
		}
		return best;
	}

	private static int[] longest(PuzzeActivity battle, int[] path, int colour) {
		int last = path[path.length - 1];
		if (battle.mSp[last].getIdColor() != colour || battle.mSp[last].getChildByIndex(0).getAlpha() > 0) {
			return new int[0];
		}
		int[] best = path;
		for (int next = 0; next < 36 && path.length < 6; next++) {
			boolean taken = false;
			for (int ball : path) {
				taken |= ball == next;
			}
			if (!taken && Math.abs(next / 6 - last / 6) <= 1 && Math.abs(next % 6 - last % 6) <= 1) {
				int[] longer = java.util.Arrays.copyOf(path, path.length + 1);
				longer[path.length] = next;
				longer = longest(battle, longer, colour);
				best = longer.length > best.length ? longer : best;
			}
		}
		return best;
	}

	/** The window point of a ball's centre: the board is 6 x 6 balls, 77 px apart, from (9, 344) on the scene. */
	static float[] at(PuzzeActivity battle, int ball) {
		View screen = ((ViewGroup) battle.findViewById(android.R.id.content)).getChildAt(0);
		int[] origin = new int[2];
		screen.getLocationInWindow(origin);
		float x = 9 + 77 * (ball % 6) + 38, y = 367 + 77 * (ball / 6);
		return new float[] { origin[0] + x * screen.getWidth() / battle.CAMERA_WIDTH, origin[1] + y * screen.getHeight() / battle.CAMERA_HEIGHT };
	}

	@Test
	public void s3PuzzleBattleIsWonByChainsAndItsResultReachesMonterActivity() {
		Game.User user = player("Victor", 3000);
		Player player = start(openStage(installed(user), "Green Meadow", 1));
		int turns = fight(player);
		assertTrue(turns > 0);

		assertTrue(player.activity() instanceof MonterActivity);
		assertTrue(player.view(R.id.clear_btn_ok).isShown());
		assertTrue(user.stages.containsKey(2));
	}
}
