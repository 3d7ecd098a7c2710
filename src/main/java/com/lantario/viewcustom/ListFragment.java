/*
 * Wraps an inflated layout whose button opens a new FragmentView. The view is created once in the
 * constructor and returned by getView.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;

public class ListFragment {

	Context mContext;
	private LayoutInflater layoutInflater;
	private View mView = null;
	private Button mBtnThachDau;

	public ListFragment(Context context) {
		this.mContext = context;
		layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.thachdau, null);
		mBtnThachDau = (Button) mView.findViewById(R.id.Online_btn1);
		mBtnThachDau.setOnClickListener(clickOk);

	}

	public View getView() {

		return mView;
	}

	/**
	 * Builds a FragmentView from the tapped view's context and hands its view to
	 * MonterActivity.addView along with this object's context.
	 */
	public View.OnClickListener clickOk = new View.OnClickListener() {
		public void onClick(View v) {
			FragmentView mView = new FragmentView(v.getContext());
			MonterActivity.addView(mView.getView(), mContext);
		}
	};

}
