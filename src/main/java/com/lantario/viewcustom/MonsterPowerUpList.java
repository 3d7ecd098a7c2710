/*
 * Builds the screen shown after a monster power-up: it inflates a layout, fills a header with the
 * stats of the last monster in the given list, and binds a ListView adapter to either the first
 * monster alone (type 1) or the whole list. The constructor does all the work in a fixed order:
 * clear the activity's main container, inflate, look up views, fill them, then wire three click
 * handlers. Those handlers read and write static state on MonterActivity (indexView,
 * mMonterBoxMenu, mTutorial) to pick which box menu screen replaces this one. When mTutorial is
 * false it also shows a tutorial dialog and moves the pulsing highlight between the activity's
 * buttons.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantario.adapter.MonsterListPowerUpAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.util.ArrayList;

public class MonsterPowerUpList{
	View mView = null;
	private Context mContext;
	private LayoutInflater layoutInflater;
	private ListView monsterListView; 
	private MonsterListPowerUpAdapter powerUpAdapter;
	/**
	 * The constructor replaces this empty list with the caller's list object itself, so the header
	 * and adapter read whatever that list holds.
	 */
	private ArrayList<ObjMonter> listMonterAll = new ArrayList<ObjMonter>();
	/**
	 * Counts taps on layoutGroup, starting from zero; maxIndex is the list size taken once at
	 * construction and does not follow later changes to the list.
	 */
	private int index = 0;
	private int type;
	private int maxIndex;
	private LinearLayout layoutGroup;
	private ImageView imageAvata;
	private TextView monsterLv;
	private TextView monsterNextExp;
	private ProgressBar monsterProgresExp;
	private TextView monsterHp;
	private TextView monsterAttack;
	private TextView monsterMagic;
	private TextView monsterHpAdd;
	private TextView monsterAttackAdd;
	private TextView monsterMagicAdd;
	
	ImageView imageAvata1;
	ImageView image_frame_border1;
	TextView monsterLv1;
	TextView monsterNextExp1;
	ProgressBar monsterProgresExp1;
	TextView monsterHp1;
	TextView monsterAttack1;
	TextView monsterMagic1;
	Button btnOK;
	
	/**
	 * A type of 1 shows only the first monster in the list and hides the experience and bonus
	 * views; any other value shows the whole list with experience and stat gains.
	 */
	public MonsterPowerUpList(Context c,ArrayList<ObjMonter> listMonter,int type){
		//xoa view chinh truong hop xuat phat tu box thi clear view cu di
		MonterActivity.cleanupView(MonterActivity.mLLMain);
		mContext = c;
		listMonterAll = listMonter;
		maxIndex = listMonterAll.size();
		this.type = type;
		layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = layoutInflater.inflate(R.layout.monster_list_power_up, null);
		monsterListView = (ListView) mView.findViewById(R.id.monster_power_up_listview);
		// initView must run before the two fill methods and before the listeners below, because
		// they all use fields it assigns, including btnOK and layoutGroup.
		initView();
		viewBaseMonster();
		setViewListChange();
		
		LinearLayout  layoutButtomBar = (LinearLayout) mView.findViewById(R.id.monsterPowerUp_topBar);
		layoutButtomBar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Views 14 and 15 go back through the existing box menu with arguments 2 and 3,
				// and do nothing if none exists; any other view builds a fresh box menu, swaps it
				// in and sets indexView to 10.
				if (MonterActivity.indexView == 14) {
					if (MonterActivity.mMonterBoxMenu != null) {
						MonterActivity.mMonterBoxMenu.backBtn(2);
					}
				} else if (MonterActivity.indexView == 15) {
					if (MonterActivity.mMonterBoxMenu != null) {
						MonterActivity.mMonterBoxMenu.backBtn(3);
					}
				} else {
					MonterActivity.mMonterBoxMenu = new MonterBoxMenu(v.getContext(),
							(MonterActivity) mContext);
					MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());
					MonterActivity.indexView = 10;
				}
			}
		});
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (MonterActivity.indexView == 14) {
					// In view 14, OK returns through the existing box menu once the tutorial is
					// done. During the tutorial it shows a new box menu, as the group tap does.
					if (MonterActivity.mTutorial) {
						if (MonterActivity.mMonterBoxMenu != null) {
							MonterActivity.mMonterBoxMenu.backBtn(2);
						}

					} else {
						MonterBoxMenu mMonterBoxMenu = new MonterBoxMenu(mContext,
								1);
						MonterActivity.changeViewLL(mMonterBoxMenu.getView());
					}
				} else if (MonterActivity.indexView == 15) {
					if (MonterActivity.mMonterBoxMenu != null) {
						MonterActivity.mMonterBoxMenu.backBtn(3);
					}
				} else {
					MonterActivity.mMonterBoxMenu = new MonterBoxMenu(v.getContext(),
							(MonterActivity) mContext);
					MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());
					MonterActivity.indexView = 10;
				}
			}
		});
		
		Utils.setFontlayout(mView, mContext.getAssets());
		layoutGroup.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// With five monsters the limit is 3: taps one and two rebuild the adapter, and the
				// third tap leaves the screen. With three or fewer monsters the first tap leaves.
				index++;
				if(index < maxIndex-2 ){
					setViewListChange();
				}else{
					//neu co main tu tu day ve main
					if (MonterActivity.indexView == 14) {
						if (MonterActivity.mTutorial) {
							if (MonterActivity.mMonterBoxMenu != null) {
								MonterActivity.mMonterBoxMenu.backBtn(2);
							}
						} else {
							MonterBoxMenu mMonterBoxMenu = new MonterBoxMenu(mContext,
									1);
							MonterActivity.changeViewLL(mMonterBoxMenu.getView());
						}

					} else if (MonterActivity.indexView == 15) {
						if (MonterActivity.mTutorial) {
							if (MonterActivity.mMonterBoxMenu != null) {
								MonterActivity.mMonterBoxMenu.backBtn(3);
							}
						} else {
							//// tu tu dat phong nay trong truong hop xuat phat tu box
							MonterBoxMenu mMonterBoxMenu = new MonterBoxMenu(mContext,
									2);
							MonterActivity.changeViewLL(mMonterBoxMenu.getView());
						}
					} else {
						MonterActivity.mMonterBoxMenu = new MonterBoxMenu(v.getContext(),
								(MonterActivity) mContext);
						MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());
						MonterActivity.indexView = 10;
					}
					
				}
			}
		});
		
		// initView has just started the pulse on the monster button; this block clears it and
		// pulses the stage button instead, then records tutorial step 1.
		if(!MonterActivity.mTutorial)
		{
			// xoa pulsing
			MonterActivity.mImgVMonster.clearAnimation();
			// hien pulsing main menu
			MonterActivity.mImgVMonster.setBackgroundResource(R.drawable.btn_blackout);
			MonterActivity.mImgVStage.setBackgroundResource(R.drawable.button_white);
			AlphaAnimation alpha = new AlphaAnimation(1, 0);
			alpha.setDuration(1000);
			alpha.setFillAfter(true);
			// The fade from opaque to clear runs once plus 100 repeats at one second each, and
			// fillAfter keeps the view clear when it ends.
			alpha.setRepeatCount(100);
			MonterActivity.mImgVStage.startAnimation(alpha);
			MonterActivity.mCheckUser.addTutorial(1);
		}
	}
	/**
	 * Returns the inflated root, or whatever view setView last stored.
	 */
	public View getView() {
		return mView;
	}

	public void setView(View mview) {
		this.mView = mview;
	}

	private void initView() {
		layoutGroup = (LinearLayout) mView.findViewById(R.id.layout_group);
		imageAvata = (ImageView)mView.findViewById(R.id.image_avata);
		monsterLv = (TextView)mView.findViewById(R.id.monster_lv);
		monsterNextExp = (TextView)mView.findViewById(R.id.monster_next_exp);
		monsterProgresExp = (ProgressBar)mView.findViewById(R.id.monster_progres_exp);
		monsterHp = (TextView)mView.findViewById(R.id.monster_hp);
		monsterAttack = (TextView)mView.findViewById(R.id.monster_attack);
		monsterMagic = (TextView)mView.findViewById(R.id.monster_magic);
		monsterHpAdd = (TextView)mView.findViewById(R.id.monster_hp_add);
		monsterAttackAdd = (TextView) mView.findViewById(R.id.monster_attack_add);
		monsterMagicAdd = (TextView) mView.findViewById(R.id.monster_magic_add);
		
		imageAvata1 = (ImageView)mView.findViewById(R.id.image_avata_1);
		image_frame_border1 = (ImageView)mView.findViewById(R.id.image_frame_border1);
		monsterLv1 = (TextView)mView.findViewById(R.id.monster_lv_1);
		monsterNextExp1 = (TextView)mView.findViewById(R.id.monster_next_exp_1);
		monsterProgresExp1 = (ProgressBar)mView.findViewById(R.id.monster_progres_exp_1);
		monsterHp1 = (TextView)mView.findViewById(R.id.monster_hp_1);
		monsterAttack1 = (TextView)mView.findViewById(R.id.monster_attack_1);
		monsterMagic1 = (TextView)mView.findViewById(R.id.monster_magic_1);
		btnOK=(Button) mView.findViewById(R.id.monster_power_up_list_ok);
		// The dialog and this pulse appear only when the tutorial flag is false; the pulse is
		// replaced at the end of the constructor.
		if(!MonterActivity.mTutorial)
		{
			DialogTutorial dialogTutorial = new DialogTutorial(mContext,
					"ban da hoan tat tien hoa xin ban hay xem thong so moi cua monster va nhan nut ok de quay lai ", 250);
			dialogTutorial.show();
			
			// hien pulsing 
			MonterActivity.mImgVMonster.setBackgroundResource(R.drawable.button_white);
			AlphaAnimation alpha = new AlphaAnimation(1, 0);
			alpha.setDuration(1000);
			alpha.setFillAfter(true);
			alpha.setRepeatCount(100);
			MonterActivity.mImgVMonster.startAnimation(alpha);
		}
		
	}

	private void viewBaseMonster(){
		// An empty list leaves every header view as inflated.
		int sumMonster = listMonterAll.size();
		if(sumMonster>0){
			ObjMonter objMonter;
			objMonter = listMonterAll.get(sumMonster-1);

			double d = Utils.getResizedSize();
			// The resized size is rounded and cut at the decimal point: 120.4 rounds to 120.0, the
			// text before "." gives 120, and the avatar is drawn at 103 by 103.
			String str = String.valueOf((double)Math.round(d));
			int intChiso = str.indexOf(".");
			int widthReality = Utils.getInt(str.substring(0, intChiso));
			widthReality = widthReality - 17;

			imageAvata.setImageBitmap(Utils.getResizedBitmapFull(
					objMonter.getmAvataFull(), widthReality, widthReality));
			monsterLv.setText("Lv."+objMonter.getmLv());
			String next_exp = mView.getResources().getString(R.string.monster_power_up_next_exp);
			// The value 4 is View.INVISIBLE, which hides the experience and bonus views but keeps
			// their space in the layout.
			if(type==1){
				monsterNextExp.setVisibility(4);
				monsterProgresExp.setVisibility(4);
				monsterHp.setText("Life:"+objMonter.getmHp());
				monsterHpAdd.setVisibility(4);
				monsterAttack.setText("Attack:"+objMonter.getmAttack());
				monsterAttackAdd.setVisibility(4);
				monsterMagic.setText("Magic:"+objMonter.getmMagic());
				monsterMagicAdd.setVisibility(4);
			}else{
				// Remaining experience is clamped at zero: a maximum of 100 with 130 earned shows
				// 0 instead of -30, while the bar still gets 130 as progress.
				int exp=objMonter.getMaxExp()-objMonter.getExperience();
				if(exp<0){
					exp=0;
				}
				monsterNextExp.setText(next_exp+exp);
				monsterProgresExp.setMax(objMonter.getMaxExp());
				monsterProgresExp.setProgress(objMonter.getExperience());
				monsterHp.setText("Life:"+objMonter.getmHp());
				monsterHpAdd.setText("(+"+objMonter.getAddHp()+")");
				monsterAttack.setText("Attack:"+objMonter.getmAttack());
				monsterAttackAdd.setText("(+"+objMonter.getAddAttack()+")");
				monsterMagic.setText("Magic:"+objMonter.getmMagic());
				monsterMagicAdd.setText("(+"+objMonter.getAddMagic()+")");
			}
		}
	}
	private void setViewListChange(){
		// Taking element 0 throws IndexOutOfBoundsException when the list is empty.
		if (type == 1) {
			//chi san sinh ra 1 monster thi set trong adapter
			ArrayList<ObjMonter> listMonter = new ArrayList<ObjMonter>();
			listMonter.add(listMonterAll.get(0));
			powerUpAdapter = new MonsterListPowerUpAdapter(mContext, listMonter);
		} else {
			powerUpAdapter = new MonsterListPowerUpAdapter(mContext, listMonterAll);
		}
		
		
		// A null divider removes the separator lines between rows; a new adapter is built on each
		// call, so every rebuild starts from a fresh adapter.
		monsterListView.setDivider(null);
		monsterListView.setAdapter(powerUpAdapter);
	}
	
	
}
