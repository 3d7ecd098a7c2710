/*
 * Builds the credit screen as a plain inflated view, not a dialog, and hands it out through
 * getView for the caller to place. The constructor does all the work once. It passes the view and
 * a screen label to Utils.googleAnalyticsScreen and applies the app font. It then wires the
 * developer-site button to the activity's goToUrl and shows the installed version name.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;

/**
 * CreditViewの画面を表示するためのクラスです。
 * 
 * 
 */
public class CreditView {

	/**
	 * Viewインスタンス
	 */
	private View mView = null;
	Context mContext;
	private LayoutInflater layoutInflater;
	private Button mBtnCrd_lantario;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            で生成します。
	 */
	public CreditView(Context context, final MonterActivity activity) {
		mContext = context;
		
		// Viewの生成
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.credit, null);
		Utils.googleAnalyticsScreen(mView, "17_1_1 [Credit] ");
		//Typeface
		Utils.setFontlayout(mView, mContext.getAssets());
		// developer site button
		mBtnCrd_lantario = (Button) mView.findViewById(R.id.btn_lantario);
		mBtnCrd_lantario.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.goToUrl("http://maker.example/");
			}
		});

		// get application version
		TextView txtVesion = (TextView) mView.findViewById(R.id.txt_vesion);
		// If the package lookup fails, the screen shows "Version ???" and the exception is only
		// printed.
		String versionCode = "???";
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
			versionCode = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		txtVesion.setText("Version " + versionCode);
	}

	/**
	 * 自分が表示するView
	 * 
	 * @return View
	 */
	public View getView() {
		// Returns the same instance on every call, the one created in the constructor.
		return mView;
	}

}
