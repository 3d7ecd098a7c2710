/*
 * Lets the user enter the three item counts requested for a monster's trade listing, then hands
 * off to the confirmation panel. The constructor inflates the layout, and initView prefills the
 * inputs from the monster, shows its stats and wires the buttons. For mode 1 or 2 it also sets
 * MonterActivity.indexView, and mode 2 swaps in its own titles. OK runs setItemConfir, which
 * validates the counts, writes them and a timestamp onto the same monster object, and opens
 * TradeExhibitConfir with the same mode. The history button and the top bar open other screens.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TradeExhibitSetItem {

	private Context mContext;
	private LayoutInflater layoutInflater;
	private View view;
	private LinearLayout topBar;
	private EditText edtxtHp;
	private EditText edtxtLock;
	private EditText edtxtStaminar;
	/**
	 * Not copied: edits in setItemConfir land on the caller's object, which the confirmation panel
	 * then stores in its static field.
	 */
	private ObjMonter monter;
	private int mode;
	
	public TradeExhibitSetItem(Context context, ObjMonter monter,int mode) {
		System.gc();
		this.mContext = context;
		this.monter = monter;
		this.mode = mode;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.trade_exhibit_confir, null);	

		initView();
	}

	private void initView() {
		ImageView monsterAvatar = (ImageView) view
				.findViewById(R.id.trade_search_avatar);
		ImageView imageViewBoder=(ImageView) view
				.findViewById(R.id.trade_search_boder);
		TextView txtLv = (TextView) view.findViewById(R.id.trade_search_lv);
		TextView txtMonsterName = (TextView) view
				.findViewById(R.id.trade_search_mons_name);
		RatingBar rate = (RatingBar) view.findViewById(R.id.trade_search_rate);
		TextView txthp = (TextView) view
				.findViewById(R.id.trade_search_mons_life);
		TextView txtAttack = (TextView) view
				.findViewById(R.id.trade_search_mons_attack);
		TextView txtMagic = (TextView) view
				.findViewById(R.id.trade_search_mons_magic);

		this.edtxtHp = (EditText) view
				.findViewById(R.id.trade_exh_input_item_hp);
		this.edtxtLock = (EditText) view
				.findViewById(R.id.trade_exh_input_item_lock);
		this.edtxtStaminar = (EditText) view
				.findViewById(R.id.trade_exh_input_item_staminar);

		// Prefilled from the monster, so coming back here from the confirmation before a reply
		// shows the counts entered last time.
		this.edtxtHp.setText(monter.getHpItem() + "");
		this.edtxtLock.setText(monter.getLockItem() + "");
		this.edtxtStaminar.setText(monter.getStatminarItem() + "");

		monsterAvatar.setImageBitmap(monter.getmAvata());
		imageViewBoder.setImageResource(Utils.getFrameMonter(monter.getmElement()));
		txtLv.setText("Lv." + monter.getmLv());
		txtMonsterName.setText(monter.getmMobamonName());
		rate.setNumStars(monter.getmRate());
		txthp.setText(mContext.getResources().getString(R.string.monster_stats_life) + ": " + monter.getmHp());
		txtAttack.setText(mContext.getResources().getString(R.string.monster_stats_attack) + ": " + monter.getmAttack());
		txtMagic.setText(mContext.getResources().getString(R.string.monster_stats_life) + ": " + monter.getmMagic());
		
		topBar = (LinearLayout) view.findViewById(R.id.trade_topBar);
		Button okBtn = (Button) view.findViewById(R.id.trade_exh_btn_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setItemConfir();
			}
		});
		
		Button historyBtn = (Button)view.findViewById(R.id.trade_exh_btn_view_history);
		historyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TradeHistory tradeHistory = new TradeHistory(v.getContext(),monter,mode);
				MonterActivity.addViewHideTop(tradeHistory.getView(), v.getContext());
			}
		});
		
		topBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			backBtn();

			}
		});
		
		if(mode==1){
			MonterActivity.indexView=355;
		}else if(mode==2){
			MonterActivity.indexView=360;
			
			TextView txtTabTittle=(TextView) view
					.findViewById(R.id.trade_txt_tab_title);
			TextView txtTittle=(TextView) view
					.findViewById(R.id.trade_txt_title);
			
			txtTabTittle.setText(R.string.trade_my_exhibit_edit_tab_title);
			txtTittle.setText(R.string.trade_my_exhibit_edit_title);
			
		}

	}

	/**
	 * Mode 1 returns to TradeExhibit with 1; any other mode returns to the exhibit list.
	 */
	private void backBtn() {
		if(mode == 1){
		TradeExhibit exhibit = new TradeExhibit(mContext, 1);		
		MonterActivity.addViewHideTop(exhibit.getView(), mContext);
		}else{
			TradeMyExhibitView view = new TradeMyExhibitView(mContext);
			MonterActivity.addViewHideTop(view.getView(),mContext);
		}
	}

	public View getView() {
		Utils.setFontlayout(view, mContext.getAssets());
		MonterActivity.mLLMain1.setVisibility(View.GONE);
		MonterActivity.mLLMain2.setVisibility(View.GONE);
		MonterActivity.setMenuTap(0);

		return view;
	}

	

	private void setItemConfir() {

		int hpItem = Utils.getInt(edtxtHp.getText().toString());
		int lockItem = Utils.getInt(edtxtLock.getText().toString());
		int staminarItem = Utils.getInt(edtxtStaminar.getText().toString());

		// At least one count must be 1 or more: 0,0,0 shows an error and stays on this screen,
		// while 0,2,0 proceeds. The other counts are stored as parsed.
		if (hpItem < 1 && lockItem < 1 && staminarItem < 1) {
			String msgErr = mContext.getResources().getString(
					R.string.exhitbit_request_input_item_message);
			Utils.ShowDialogErr(mContext, msgErr);

		} else {			
			monter.setHpItem(hpItem);
			monter.setLockItem(lockItem);
			monter.setStatminarItem(staminarItem);
			
            // The timestamp uses the device's default time zone and locale, with 24-hour time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		    
		    String currentDateandTime = sdf.format(new Date());
		    monter.setTradeDate(currentDateandTime);			
			
			// The counts are already on the monster before any server call, and the confirmation
			// panel reads them from it.
			TradeExhibitConfir confir = new TradeExhibitConfir(mContext,
					monter,mode);
			MonterActivity.addViewHideTop(confir.getView(), mContext);
		}
	}
}
