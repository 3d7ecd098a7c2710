/*
 * Receives Google Cloud Messaging callbacks and turns each incoming push into a status-bar
 * notification. On registration, the registration id is written into Settings and saved. Each
 * message's "message" extra is shown through CommonUtilities and then posted as a notification.
 * Its "type" extra picks the icon and also serves as the notification id. Tapping the notification
 * opens SplashScreen.
 */
package com.lantario.monter;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lantario.utils.CommonUtilities;
import com.lantario.utils.Settings;
import com.lantario.utils.Utils;
import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {

	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
	
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	/**
	 * Method called on device registered
	 * */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		// A fresh Settings is loaded from the context, and only the registration id is changed
		// before it is saved back.
		Settings mSetting = new Settings(context);
		mSetting.gcmRegistrationId = registrationId;
		mSetting.saveSettings();
	}

	/**
	 * Method called on device un registred
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getStringExtra("message");
		final String type = intent.getStringExtra("type"); 
		CommonUtilities.displayMessage(context, message);
		// notifies user
		int typeint = 1; //1: default,
		if(type != null){
			typeint = Utils.getInt(type);
		}
		generateNotification(context, message, typeint);
	}

	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String message, int type) {
		int icon = R.drawable.ic_launcher;
		// Only types 1 and 2 have their own icon. Any other value keeps the launcher icon but is
		// still used as the notification id.
		switch (type) {
		case 1:
			icon = R.drawable.ic_launcher;
			break;
		case 2:
			icon = R.drawable.bbs_icon_cphiem;
			break;
		default:
			break;
		}
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);

		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, SplashScreen.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and flags 0 are fixed, so every notification shares one equivalent
		// PendingIntent for SplashScreen.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		// Notification.Builder.build() exists from Jelly Bean on. Older devices go through the
		// support library's NotificationCompat.Builder instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message)
					.setWhen(when).setContentTitle(title).setContentText(message).setContentIntent(pendingIntent).build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			// The id is the type, so a new message of the same type replaces the one already
			// shown. For example, two type 2 pushes leave one notification, while a type 1 and a
			// type 2 push show side by side.
			notificationManager.notify(type, notification);
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			.setContentTitle(title)
			.setContentText(message)
			.setSmallIcon(icon)
			.setContentIntent(pendingIntent);
			Notification notification = builder.getNotification();
			// Auto-cancel removes the notification once the user taps it. Both branches set it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(type, notification);
		}
	}
}
