package com.lantario.monter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.lantario.sqllite.CheckUser;
import com.lantario.utils.CustomExceptionHandler;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.DialogRegisterMail;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;

/**
 * Launcher: sets the screen type, registers for GCM, then sends the player on: a new player
 * (no user id) to RegisterUser, one who left registration half done to RegisterUser at the
 * partner choice, anyone else to Loading. A new player first picks a language here, or restores
 * an account by mail and password.
 */
public class SplashScreen extends Activity {

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Restarts the app at this screen (PartnerView sets it on the AlarmManager).
	 */
	public static PendingIntent intent;
	private CheckUser checkUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(getBaseContext(), "SplashScreen"));
		Utils.mcContext = getBaseContext();
		checkUser = new CheckUser(this);
		// Registration downloads the partner images before Loading builds the other statics.
		MonterActivity.mCheckUser = checkUser;
		EasyTracker.getInstance(getBaseContext());
		intent = PendingIntent.getActivity(getBaseContext(), 0, new Intent(getIntent()), 0);
		setScreenType();
		registerGCM();

		if (checkUser.getIdPlayer() > 0) {
			startGame();
			return;
		}
		Utils.setLocale(checkUser.getLang(), this);
		setContentView(R.layout.splash_screen);
		setLangButton(R.id.splash_btn_lang_jp, 0);
		setLangButton(R.id.splash_btn_lang_en, 1);
		setLangButton(R.id.splash_btn_lang_vn, 2);
		findViewById(R.id.splash_btn_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startGame();
			}
		});
		findViewById(R.id.backup_user_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's own language buttons re-set this screen's title as well.
				DialogRegisterMail dialog = new DialogRegisterMail(SplashScreen.this, DialogRegisterMail.BACKUP_ID, checkUser);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						setTexts();
						// A restored account continues at once.
						if (checkUser.getIdPlayer() > 0) {
							startGame();
						}
					}
				});
				dialog.show();
			}
		});
		setTexts();
	}

	/**
	 * Screen type 1 (hd) from 720 px wide, 2 (md) from 480 px, 3 (ld) below; full HD from 1080 px.
	 */
	private void setScreenType() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = Math.min(dm.widthPixels, dm.heightPixels);
		Utils.ScreenTypeFullHd = width >= 1080;
		if (width >= 720) {
			Utils.ScreenType = 1;
		} else if (width >= 480) {
			Utils.ScreenType = 2;
		} else {
			Utils.ScreenType = 3;
		}
	}

	/**
	 * Without Google's services on the device GCMRegistrar throws; the game goes on without push.
	 */
	private void registerGCM() {
		try {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			if (GCMRegistrar.getRegistrationId(this).equals("")) {
				GCMRegistrar.register(this, SENDER_ID);
			}
		} catch (Exception e) {
			Logger.error("SplashScreen", "GCM: " + e.getMessage());
		}
	}

	/**
	 * Language codes as in CheckUser: 0 jp, 1 en, 2 vn.
	 */
	private void setLangButton(int id, final int lang) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckUser.setLang(lang);
				Utils.setLocale(lang, SplashScreen.this);
				setTexts();
			}
		});
	}

	/**
	 * Texts already shown do not follow a locale change, so they are set again. The button of the
	 * current language is disabled.
	 */
	private void setTexts() {
		((Button) findViewById(R.id.splash_btn_start)).setText(R.string.splash_start_btn);
		((Button) findViewById(R.id.backup_user_title)).setText(R.string.backup_btn_title);
		findViewById(R.id.splash_btn_lang_jp).setEnabled(checkUser.getLang() != 0);
		findViewById(R.id.splash_btn_lang_en).setEnabled(checkUser.getLang() != 1);
		findViewById(R.id.splash_btn_lang_vn).setEnabled(checkUser.getLang() != 2);
		Utils.setFontlayout(findViewById(R.id.splash_layout), getAssets());
	}

	private void startGame() {
		Intent in;
		if (checkUser.getIdPlayer() <= 0) {
			in = new Intent(getBaseContext(), RegisterUser.class);
		} else if (checkUser.getFlag() == 1) {
			// Registration was left before the partner was chosen.
			in = new Intent(getBaseContext(), RegisterUser.class);
			in.putExtra("flag", false);
		} else {
			in = new Intent(getBaseContext(), Loading.class);
		}
		startActivity(in);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(getBaseContext()).activityStop(this);
		super.onStop();
	}

	@Override
	protected void onStart() {
		EasyTracker.getInstance(getBaseContext()).activityStart(this);
		super.onStart();
	}
}
