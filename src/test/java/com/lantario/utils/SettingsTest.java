/*
 * Checks that Settings writes its fields on saveSettings and that a new instance reads them back,
 * while a field never set keeps its default.
 */
package com.lantario.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.lantario.GameTestRunner;

@RunWith(GameTestRunner.class)
public class SettingsTest {

	@Test
	public void savedSettingsLoadBackAndUnsavedKeysKeepTheirDefaults() {
		Settings fresh = new Settings(RuntimeEnvironment.getApplication());
		assertEquals(true, fresh.bgmOn);
		assertNull(fresh.newsIdList);

		fresh.bgmOn = false;
		fresh.currentMusicVolume = 3;
		fresh.localLanguage = 2;
		fresh.gcmRegistrationId = "reg-1";
		fresh.saveSettings();

		// A second instance over the same application reads the saved values, not the defaults.
		Settings loaded = new Settings(RuntimeEnvironment.getApplication());
		assertFalse(loaded.bgmOn);
		assertEquals(3, loaded.currentMusicVolume);
		assertEquals(2, loaded.localLanguage);
		assertEquals("reg-1", loaded.gcmRegistrationId);
		// newsIdList was never assigned, so it still loads as null.
		assertNull(loaded.newsIdList);
	}
}
