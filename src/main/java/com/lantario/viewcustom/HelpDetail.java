/*
 * Shows one help article, picked by position in HelpSubList.localHelpSubList. The constructor sets
 * indexView to 62 and inflates the layout; setupView then fills the title, a shortened title bar
 * and a WebView with the article's HTML. Tapping the top bar rebuilds the HelpSubList for the same
 * category and puts it in the main layout.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.utils.Utils;

public class HelpDetail {
	private View mView = null;
	private LayoutInflater layoutInflater;
	TextView helpTitle,helpTitleBar;
	WebView helpContent;
	
	int itemId,categoryType;
	Context mContext;
	
	public HelpDetail(Context context, int category, int id) {
		MonterActivity.indexView = 62;
		mContext = context;
		categoryType = category;
		itemId = id;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.help_detail, null);
		Utils.setFontlayout(mView, mContext.getAssets());
		setupView();
	}
	private void setupView(){
		LinearLayout topBar = (LinearLayout)mView.findViewById(R.id.helpDetail_topBar);
		helpTitle=(TextView)mView.findViewById(R.id.helpDetail_title);
		helpTitleBar=(TextView)mView.findViewById(R.id.helpDetail_titleBar);
		helpContent=(WebView)mView.findViewById(R.id.helpDetail_content);
		
		// itemId must be a valid position in localHelpSubList, or these lookups throw.
		helpTitle.setText(HelpSubList.localHelpSubList.get(itemId).getHelpTitle());
		helpTitleBar.setText(HelpSubList.localHelpSubList.get(itemId).getHelpTitle());
		// Only the bar copy is cut to 15; the main title keeps the full text.
		Utils.setMaxLength(helpTitleBar, 15);
		// The article body is wrapped in a page whose CSS makes the text white, and the
		// transparent WebView background lets the screen behind show through.
		String text = "<html><head><style type=\"text/css\">body{color: #fff;}</style></head><body>"
	            + HelpSubList.localHelpSubList.get(itemId).getHelpContent()
	            + "</body></html>";
		helpContent.loadDataWithBaseURL(null, text,"text/html", "UTF-8", null);
		helpContent.setBackgroundColor(Color.TRANSPARENT);
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MonterActivity.mLLMain.removeAllViews();
				HelpSubList helpSubList = new HelpSubList(v.getContext(),categoryType);
				MonterActivity.addView(helpSubList.getView(), v.getContext());
			}
		});
	}
	public View getView(){
		return mView;
	}
}
