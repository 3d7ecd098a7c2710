package com.lantario.monter;

import android.view.View;
import android.widget.HorizontalScrollView;

import com.lantario.viewcustom.MyHorizontalScrollView;

/**
 * The side menu of the main screen: MyHorizontalScrollView holds the main screen and, on its
 * right, the menu, which the menu button slides in and out.
 */
public class HorzScrollWithListMenu {

	/**
	 * Slides the menu in or out, with the same steps as the cover and the back key in
	 * MonterActivity. menuOut tells every screen whether the menu is out.
	 */
	public static class ClickListenerForScrolling implements View.OnClickListener {

		public static boolean menuOut = false;
		private final HorizontalScrollView scrollView;
		private final View menu;

		public ClickListenerForScrolling(HorizontalScrollView scrollView, View menu) {
			this.scrollView = scrollView;
			this.menu = menu;
		}

		@Override
		public void onClick(View v) {
			if (!menuOut) {
				MonterActivity.coverMain.setVisibility(View.VISIBLE);
				scrollView.smoothScrollTo(menu.getMeasuredWidth(), 0);
				MonterActivity.lastIndexView = MonterActivity.indexView;
				MonterActivity.indexView = 50;
			} else {
				MonterActivity.coverMain.setVisibility(View.GONE);
				scrollView.smoothScrollTo(0, 0);
				MonterActivity.indexView = MonterActivity.lastIndexView;
			}
			menuOut = !menuOut;
		}
	}

	/**
	 * Each view is as large as the scroll view, but the menu (view 1) leaves out the width of the
	 * menu button's field, so that field stays in sight while the menu is out.
	 */
	public static class SizeCallbackForMenu implements MyHorizontalScrollView.SizeCallback {

		private final View btnField;

		public SizeCallbackForMenu(View btnField) {
			this.btnField = btnField;
		}

		@Override
		public void getViewSize(int idx, int w, int h, int[] dims) {
			dims[0] = idx == 1 ? w - btnField.getMeasuredWidth() : w;
			dims[1] = h;
		}
	}
}
