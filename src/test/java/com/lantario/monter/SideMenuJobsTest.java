/*
 * Exercises the side menu items of the main screen against the game server: news with its paging
 * and gifts, present codes, options, credits, help and feedback. Each test enters through
 * mainScreen(), which builds on SessionJobsTest.installed() and closes the start dialogs. The
 * tests read the screen through the text() and string() helpers shared with SessionJobsTest, and
 * they check the server user's records or the intents the program sent.
 */
package com.lantario.monter;

import static com.lantario.monter.SessionJobsTest.string;
import static com.lantario.monter.SessionJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.lantario.GameTestRunner;
import com.lantario.Player;
import com.lantario.utils.Settings;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.SeekBar;
import gameserver.Game;
import gameserver.GameServer;

@RunWith(GameTestRunner.class)
public class SideMenuJobsTest {

	/** The installed player past the login bonus, the topics and, when it comes, the mail prompt. */
	static Player mainScreen(String name) {
		Player player = SessionJobsTest.installed(name);
		player.tap(R.id.login_bonus_btn_ok).tap(R.id.topics_view_btn_close);
		// The mail prompt doesn't follow every start, so it is recognised by its text and
		// cancelled only when shown.
		if (player.shows("Enter a mail address and a password (6 or more characters).")) {
			player.tap(R.id.backup_btn_cancel);
		}
		return player;
	}

	@Test
	public void newsPagesInAndARowIsReadAndItsGiftClaimedOnce() throws Exception {
		Game.User lena = GameServer.start().game.userByName("Lena");
		// Clearing the claimed-gift record lets this test claim the news gift whatever earlier
		// tests did.
		lena.newsGot.clear();
		Player player = mainScreen("Lena");
		player.tap(R.id.other_item_news);
		assertTrue(player.shows("Stamina day"));
		assertFalse(player.shows("Welcome gift"));
		// The first page lacks the oldest entry, and the load-more row fetches the next page.
		player.tap(R.id.news_loadMore);
		assertTrue(player.shows("Welcome gift"));

		int coin = lena.coin;
		player.tap("Maintenance finished");
		player.screenshot("news-detail");
		// Opening a news entry marks it read on the server: its read field gains the user id
		// between n characters, so id 12 appears as n12n.
		assertTrue(GameServer.start().game.news.get(2).get("read").contains("n" + lena.id + "n"));
		player.tap(R.id.getGiftBtn);
		assertEquals(coin + 1000, lena.coin);
		assertEquals(String.valueOf(lena.coin), text(player, R.id.main_txtCoin));
		// The gift adds 1000 coins on the server, the header follows, and the entry's index joins
		// the claimed list.
		assertTrue(lena.newsGot.contains(2));
		player.tap("OK");

		player.tap(R.id.other_item_news).tap("Friend week");
		// The claimed list gains an entry only after this detail is open, so the screen still
		// offers the gift. The server refuses it as used, and the points stay the same.
		lena.newsGot.add(5);
		int point = lena.point;
		player.tap(R.id.getGiftBtn);
		assertTrue(player.shows(string(R.string.present_redemption_error_used_already)));
		assertEquals(point, lena.point);
	}

	@Test
	public void aPresentCodeGivesItsPresentAndAnUnknownOrUsedCodeIsRefused() {
		Game.User kai = GameServer.start().game.userByName("Kai");
		// Removing the code from the user's used codes makes it unused for this run.
		kai.codes.remove("COINS500");
		Player player = mainScreen("Kai");
		int coin = kai.coin;
		player.tap(R.id.other_item_present_code);
		player.type(R.id.present_redemption_input, "NOSUCH00").tap(R.id.present_redemption_send_btn);
		assertTrue(player.shows(string(R.string.present_redemption_error_not_exist)));
		player.tap("OK");

		// A valid code adds 500 coins; sending the same code again is refused, and the coins stay
		// put.
		player.type(R.id.present_redemption_input, "COINS500").tap(R.id.present_redemption_send_btn);
		assertTrue(player.view(R.id.present_redemption_result_ok).isShown());
		assertEquals(coin + 500, kai.coin);
		player.tap(R.id.present_redemption_result_ok);

		player.type(R.id.present_redemption_input, "COINS500").tap(R.id.present_redemption_send_btn);
		assertTrue(player.shows(string(R.string.present_redemption_error_used_already)));
		assertEquals(coin + 500, kai.coin);
	}

	@Test
	public void optionsAreSavedAndKeptOnTheNextStartAndPushOffAndOnReachesTheServer() {
		Game.User yui = GameServer.start().game.userByName("Yui");
		Player player = mainScreen("Yui");
		player.tap(R.id.other_item_options);
		// Each tap turns a checkbox off, as the saved false values show; the seek bars are set
		// directly, not by touch.
		player.tap(R.id.bgmCheckBox).tap(R.id.soundCheckBox);
		((SeekBar) player.view(R.id.bgmSeekBar)).setProgress(3);
		((SeekBar) player.view(R.id.soundSeekBar)).setProgress(2);
		Settings settings = new Settings(RuntimeEnvironment.getApplication());
		assertFalse(settings.bgmOn);
		assertFalse(settings.soundOn);

		String id = settings.gcmRegistrationId;
		// Turning news push off clears the server's news id to an empty string; turning it on
		// sends the stored registration id again.
		player.tap(R.id.newsNotificationCheckBox);
		assertEquals("", yui.pushNews);
		assertFalse(new Settings(RuntimeEnvironment.getApplication()).newsPushNotification);
		player.tap(R.id.newsNotificationCheckBox);
		assertEquals(id, yui.pushNews);
		assertTrue(new Settings(RuntimeEnvironment.getApplication()).newsPushNotification);
		assertEquals(2, new Settings(RuntimeEnvironment.getApplication()).currentSoundVolume);

		// A second start of the same user must show the saved checkboxes and volumes.
		Player next = mainScreen("Yui");
		next.tap(R.id.other_item_options);
		assertFalse(((CheckBox) next.view(R.id.bgmCheckBox)).isChecked());
		assertFalse(((CheckBox) next.view(R.id.soundCheckBox)).isChecked());
		assertEquals(3, ((SeekBar) next.view(R.id.bgmSeekBar)).getProgress());
		assertEquals(2, ((SeekBar) next.view(R.id.soundSeekBar)).getProgress());
	}

	@Test
	public void creditsShowTheVersionAndTheDeveloperButtonOpensItsPage() {
		Player player = mainScreen("Sora");
		player.tap(R.id.other_item_credits);
		assertEquals("Version 1.0", text(player, R.id.txt_vesion));
		player.tap(R.id.btn_lantario);
		// The developer button sends a view intent, the last one sent, with the developer page
		// address.
		Intent intent = player.sent.get(player.sent.size() - 1);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://maker.example/", intent.getDataString());
	}

	@Test
	public void helpGoesFromCategoriesToArticlesToTheArticle() {
		Player player = mainScreen("Taro");
		player.tap(R.id.other_item_help);
		assertTrue(player.shows("Battles"));
		player.tap("Getting started");
		player.tap("Stamina");
		assertEquals("Stamina", text(player, R.id.helpDetail_title));
		WebView content = player.view(R.id.helpDetail_content);
		// The article body is loaded into the WebView as data with a base URL and read back
		// through the shadow.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("It comes back by 1 every 5 minutes."));

		// Back returns to the article list, then the categories; returned to a second time, both show whole.
		player.back().back().tap("Monsters").tap("Evolution").back();
		assertEquals("Monsters", text(player, R.id.help_sub_title));
		player.back();
		assertEquals("Help", text(player, R.id.helpTitle));
		player.tap("Battles");
		assertTrue(player.shows("Puzzle battle"));
	}

	@Test
	public void feedbackOpensTheFeedbackPage() {
		Player player = mainScreen("Mika");
		player.tap(R.id.other_item_feedback);
		Intent intent = player.sent.get(player.sent.size() - 1);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.facebook.com/example-page", intent.getDataString());
	}
}
