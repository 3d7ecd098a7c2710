/*
 * Full-screen dialog with no title bar, using the platform black theme; getView returns the
 * customLayout field.
 */
package com.lantario.apota;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class MenuDialog extends Dialog {

	private View customLayout;
	
	public MenuDialog(Context context) {
		super(context,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
	
	public View getView(){
    	return customLayout;
    }
}
