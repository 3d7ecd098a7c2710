/*
 * A Dialog with the default theme and nothing added.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;

public class LoadingDialog extends Dialog {
	
	public LoadingDialog(Context context) {
		super(context);
	}

}
