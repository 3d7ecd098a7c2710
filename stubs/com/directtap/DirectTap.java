package com.directtap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the DirectTap ad SDK: the starter, the icon ad and the finish screen. No ad is
 * fetched or shown; the finish screen asks whether to quit and finishes the activity on yes.
 */
public class DirectTap {

	public static class Starter {

		public Starter(Context context, String appId) {
		}

		public Starter setIconPosition(int position) {
			return this;
		}

		public Starter setTestMode(boolean testMode) {
			return this;
		}

		public Starter setFullScreenOrientation(int orientation) {
			return this;
		}

		public void start() {
		}
	}

	public static class Icon {

		private final Context context;

		public Icon(Context context) {
			this.context = context;
		}

		public Icon setIconNumber(int number) {
			return this;
		}

		public DirectTapIcon build() {
			return new DirectTapIcon(context);
		}
	}

	public static class FinishScreen {

		private final Activity activity;
		private boolean noWait = false;

		public FinishScreen(Activity activity) {
			this.activity = activity;
		}

		/**
		 * @param noWait true to finish at once, without asking.
		 */
		public FinishScreen setNoWait(boolean noWait) {
			this.noWait = noWait;
			return this;
		}

		public void show() {
			if (noWait) {
				activity.finish();
				return;
			}
			new AlertDialog.Builder(activity).setMessage("Quit the game?")
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.finish();
						}
					}).setNegativeButton(android.R.string.no, null).show();
		}
	}
}
