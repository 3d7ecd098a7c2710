/*
 * Keeps app preferences in public fields and copies them to and from one private SharedPreferences
 * file. The constructor calls loadSettings right away. loadSettings first reads the device's music
 * and system stream volumes from AudioManager, then replaces each field with its stored value,
 * using the field's current value as the fallback. Callers change the public fields and then call
 * saveSettings, which writes every field except the two max volumes and commits synchronously. The
 * key constants are shared by both methods, so a key must be spelled the same in each.
 */
package com.lantario.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

/**
 * Common methods for getting and setting settings.
 */
public class Settings {

    //Application Preferences
    private final static String MY_APP_PREFERENCES = "gcmRegister";
    /**
     * Each key below names one entry inside the single preferences file. If a key is renamed,
     * values already stored under the old name are no longer read, and the field keeps its
     * initializer.
     */
    private final static String MY_APP_PREFERENCES_BGM = "bgm";
    private final static String MY_APP_PREFERENCES_BGM_VOL = "bgmVol";
    private final static String MY_APP_PREFERENCES_SOUND = "sound";
    private final static String MY_APP_PREFERENCES_SOUND_VOL = "soundVol";
    private final static String MY_APP_PREFERENCES_STAMINA_PUSH = "staminaPushNotification";
    private final static String MY_APP_PREFERENCES_STAMINA_PUSH_REGISTERED = "staminaPushNotificationRegistered";
    private final static String MY_APP_PREFERENCES_NEWS_PUSH = "newsPushNotification";
    private final static String MY_APP_PREFERENCES_NEWS_PUSH_REGISTERED = "newsPushNotificationRegistered";
    private final static String MY_APP_PREFERENCES_IS_CONTI_SHARED = "isContiShared";
    private final static String MY_APP_PREFERENCES_IS_TOTAL_SHARED = "isTotalShared";
    private final static String MY_APP_PREFERENCES_LAST_CONTI_BONUS = "lastContiBonus";
    private final static String MY_APP_PREFERENCES_LAST_TOTAL_BONUS = "lastTotalBonus";
    private final static String MY_APP_PREFERENCES_LAST_CONTI_BONUS_TYPE = "lastContiBonusType";
    private final static String MY_APP_PREFERENCES_LAST_TOTAL_BONUS_TYPE = "lastTotalBonusType";
    private final static String MY_APP_PREFERENCES_CONTI_LOGIN_COUNT = "contiLoginCount";
    private final static String MY_APP_PREFERENCES_TOTAL_LOGIN_COUNT = "totalLoginCount";
    private final static String MY_APP_PREFERENCES_TOTAL_PLAY_COUNT = "totalPlayCount";
    private final static String MY_APP_PREFERENCES_PUSHED_NOTIFICATION = "pushedNotification";
    private final static String MY_APP_PREFERENCES_FRIEND_REQUEST_COUNT = "friendRequest";
    private final static String MY_APP_PREFERENCES_LOCAL_LANGUAGE = "localLanguage";
    private final static String MY_APP_PREFERENCES_LOCAL_NEWS_ID_LIST = "newsIdList";
    private final static String MY_APP_PREFERENCES_GCM_REGISTRATION_ID = "gcmRegistrationId";

    /**
     * These initializers act as defaults: loadSettings passes each field's current value as the
     * fallback, so a key that was never saved leaves the initializer in place. The Boolean fields
     * are unboxed when loaded and saved, so they must not be null.
     */
    public Boolean bgmOn = true;
    public Boolean soundOn = true;
    /**
     * The max volumes come only from AudioManager and are never stored. The current volumes start
     * from the device and are then replaced by any stored value.
     */
    public int maxMusicVolume;
    public int currentMusicVolume;
    public int maxSoundVolume;
    public int currentSoundVolume;
    public Boolean newsPushNotification = true;
    public Boolean staminaPushNotification = false;
    public Boolean newsPushNotificationRegistered = false;
    public Boolean staminaPushNotificationRegistered = false;

    public Boolean isContiShared = false;
    public Boolean isTotalShared = false;
    public int lastContiBonus = 0;
    public int lastTotalBonus = 0;
    public int lastContiBonusType = 1;
    public int lastTotalBonusType = 1;
    public int contiLoginCount = 0;
    public int totalLoginCount = 0;
    public int totalPlayCount = 0;
    /**
     * pushedNotification and friendRequestCount have no initializer, so they default to 0 until a
     * stored value is loaded.
     */
    public int pushedNotification;

    public int friendRequestCount;
    public int localLanguage = 0;

    /**
     * newsIdList has no initializer, so it stays null until a stored string is loaded.
     */
    public String newsIdList;
    public String gcmRegistrationId = "";

    private AudioManager audioManager;
    public Context mContext;

    /**
     * Settings are loaded before the constructor returns, so the fields already hold stored state.
     * The context must be non-null because it is used right away.
     */
    public Settings(Context context) {
        mContext = context;
        loadSettings();
    }

    public void loadSettings() {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_APP_PREFERENCES, Context
                .MODE_PRIVATE);

        // set max and current volume
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        maxMusicVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentMusicVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        maxSoundVolume = audioManager
                .getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        currentSoundVolume = audioManager
                .getStreamVolume(AudioManager.STREAM_SYSTEM);

        // Each getter uses the field's present value as its default. Calling loadSettings again
        // therefore overwrites fields whose keys are stored but keeps unsaved changes to fields
        // whose keys are absent.
        bgmOn = prefs.getBoolean(MY_APP_PREFERENCES_BGM, bgmOn);
        soundOn = prefs.getBoolean(MY_APP_PREFERENCES_SOUND, soundOn);
        isContiShared = prefs.getBoolean(MY_APP_PREFERENCES_IS_CONTI_SHARED, isContiShared);
        isTotalShared = prefs.getBoolean(MY_APP_PREFERENCES_IS_TOTAL_SHARED, isTotalShared);
        contiLoginCount = prefs.getInt(MY_APP_PREFERENCES_CONTI_LOGIN_COUNT, contiLoginCount);
        totalLoginCount = prefs.getInt(MY_APP_PREFERENCES_TOTAL_LOGIN_COUNT, totalLoginCount);
        lastContiBonus = prefs.getInt(MY_APP_PREFERENCES_LAST_CONTI_BONUS, lastContiBonus);
        lastTotalBonus = prefs.getInt(MY_APP_PREFERENCES_LAST_TOTAL_BONUS, lastTotalBonus);
        lastContiBonusType = prefs.getInt(MY_APP_PREFERENCES_LAST_CONTI_BONUS_TYPE, lastContiBonusType);
        lastTotalBonusType = prefs.getInt(MY_APP_PREFERENCES_LAST_TOTAL_BONUS_TYPE, lastTotalBonusType);
        totalPlayCount = prefs.getInt(MY_APP_PREFERENCES_TOTAL_PLAY_COUNT, totalPlayCount);
        pushedNotification = prefs.getInt(MY_APP_PREFERENCES_PUSHED_NOTIFICATION, pushedNotification);
        staminaPushNotification = prefs.getBoolean(MY_APP_PREFERENCES_STAMINA_PUSH, staminaPushNotification);
        newsPushNotification = prefs.getBoolean(MY_APP_PREFERENCES_NEWS_PUSH, newsPushNotification);
        staminaPushNotificationRegistered = prefs.getBoolean(MY_APP_PREFERENCES_STAMINA_PUSH_REGISTERED, staminaPushNotificationRegistered);
        newsPushNotificationRegistered = prefs.getBoolean(MY_APP_PREFERENCES_NEWS_PUSH_REGISTERED, newsPushNotificationRegistered);

        // A stored volume wins over the device volume. For example, a device music volume of 7
        // with a stored value of 3 gives 3; with nothing stored it gives 7.
        currentMusicVolume = prefs.getInt(MY_APP_PREFERENCES_BGM_VOL, currentMusicVolume);
        currentSoundVolume = prefs.getInt(MY_APP_PREFERENCES_SOUND_VOL, currentSoundVolume);
        friendRequestCount = prefs.getInt(MY_APP_PREFERENCES_FRIEND_REQUEST_COUNT, friendRequestCount);

        localLanguage = prefs.getInt(MY_APP_PREFERENCES_LOCAL_LANGUAGE, localLanguage);
        newsIdList = prefs.getString(MY_APP_PREFERENCES_LOCAL_NEWS_ID_LIST, newsIdList);
        gcmRegistrationId = prefs.getString(MY_APP_PREFERENCES_GCM_REGISTRATION_ID, gcmRegistrationId);
    }

    /**
     * Writes every persisted field to the same file that loadSettings reads. It runs on the
     * caller's thread.
     */
    public void saveSettings() {
        SharedPreferences prefs = mContext.getSharedPreferences(MY_APP_PREFERENCES, Context
                .MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(MY_APP_PREFERENCES_BGM, bgmOn);
        editor.putBoolean(MY_APP_PREFERENCES_SOUND, soundOn);
        editor.putInt(MY_APP_PREFERENCES_PUSHED_NOTIFICATION, pushedNotification);
        editor.putBoolean(MY_APP_PREFERENCES_STAMINA_PUSH, staminaPushNotification);
        editor.putBoolean(MY_APP_PREFERENCES_NEWS_PUSH, newsPushNotification);
        editor.putBoolean(MY_APP_PREFERENCES_STAMINA_PUSH_REGISTERED, staminaPushNotificationRegistered);
        editor.putBoolean(MY_APP_PREFERENCES_NEWS_PUSH_REGISTERED, newsPushNotificationRegistered);
        editor.putBoolean(MY_APP_PREFERENCES_IS_CONTI_SHARED, isContiShared);
        editor.putBoolean(MY_APP_PREFERENCES_IS_TOTAL_SHARED, isTotalShared);
        editor.putInt(MY_APP_PREFERENCES_LAST_CONTI_BONUS, lastContiBonus);
        editor.putInt(MY_APP_PREFERENCES_LAST_TOTAL_BONUS, lastTotalBonus);
        editor.putInt(MY_APP_PREFERENCES_LAST_CONTI_BONUS_TYPE, lastContiBonusType);
        editor.putInt(MY_APP_PREFERENCES_LAST_TOTAL_BONUS_TYPE, lastTotalBonusType);
        editor.putInt(MY_APP_PREFERENCES_CONTI_LOGIN_COUNT, contiLoginCount);
        editor.putInt(MY_APP_PREFERENCES_TOTAL_LOGIN_COUNT, totalLoginCount);
        editor.putInt(MY_APP_PREFERENCES_TOTAL_PLAY_COUNT, totalPlayCount);
        editor.putInt(MY_APP_PREFERENCES_BGM_VOL, currentMusicVolume);
        editor.putInt(MY_APP_PREFERENCES_SOUND_VOL, currentSoundVolume);
        editor.putInt(MY_APP_PREFERENCES_FRIEND_REQUEST_COUNT, friendRequestCount);
        editor.putInt(MY_APP_PREFERENCES_LOCAL_LANGUAGE, localLanguage);
        editor.putString(MY_APP_PREFERENCES_LOCAL_NEWS_ID_LIST, newsIdList);
        editor.putString(MY_APP_PREFERENCES_GCM_REGISTRATION_ID, gcmRegistrationId);
        // commit blocks until the write finishes. Its boolean result is ignored, so a failed write
        // goes unreported.
        editor.commit();
    }
}
