/*
 * Shows one monster's details in a dialog: number, name, rarity stars, element, level, experience,
 * stats, up to three skills, a leader skill, price and avatar. For each of three item kinds with a
 * positive requirement, it also shows the needed count beside the local user's count now and after
 * use. The constructor only stores the monster and a type. Views are looked up in initView and
 * filled in initData, both run from onCreate during the first show(), so every setter below
 * touches views that exist only after show(). Type 1 swaps the single close button for two custom
 * buttons whose default listeners just dismiss.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

/**
 * trade exhibit view : dialog view monster detail
 */
public class TradeDialogMonster extends Dialog {

    /**
     * text title
     */
    private TextView mTitle;

    /**
     * ok
     */
    private Button mBtnOk;
    /**
     * Public so callers can relabel and rewire it after show(); initView binds it to the
     * dialog_view_monster_btn_ok view and onCreate gives it the yes label.
     */
    public Button mBtnCustomNo;
    /**
     * Bound to the dialog_view_monster_btn_no view, and onCreate gives it the no label.
     */
    public Button mBtnCustomOk;
    /**
     * id
     */
    private TextView mTxtNo;

    /**
     * name monster
     */
    private TextView mTxtMonsterName;

    /**
     * image avata monster
     */
    private ImageView mImageViewAvatar;
    /**
     * The rate is shown through this bar's star count, set in initData after clamping to 1..5.
     */
    private RatingBar mLLRate;
    private TextView mElement;
    /**
     * level
     */
    private TextView mTxtLevel;

    /**
     * experience
     */
    private TextView mTxtExp;

    /**
     * life
     */
    private TextView mTxtLife;
    private TextView mTxtAttack;
    private TextView mTxtMagic;

    /**
     * price and skills
     */
    private TextView mTxtPrice;
    private TextView mTxtSkillName1;
    private TextView mTxtSkillName2;
    private TextView mTxtSkillName3;
    private TextView mTxtSkill1;
    private TextView mTxtSkill2;
    private TextView mTxtSkill3;
    private TextView mTxtPassiveSkillName1;
    private TextView mTxtPassiveSkill1;
    private LinearLayout mTxtSkillField2;
    private LinearLayout mTxtSkillField3;
    private View mTitleField;
    /**
     * Used by initData to read the max-level label from resources.
     */
    private Context context;

    /**
     * Read only in initData, which runs from onCreate, so changes made to the monster after the
     * first show() do not reach the views.
     */
    ObjMonter monster;

    /**
     * Only the value 1 matters: initView then shows both custom buttons and hides mBtnOk, while
     * any other value leaves mBtnOk as the only button.
     */
    private int type;

    /**
     * constructor
     * @param context         context
     * @param theme           theme
     * @param monster         monster to show
     * @param type            1 shows the custom buttons
     */
    public TradeDialogMonster(Context context, int theme, ObjMonter monster, int type) {
        super(context, theme);
        this.context = context;
        this.monster = monster;
        this.type = type;
    }

    /**
     * onCreate
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_detail);
        // initView must run before initData, because initData writes into the fields it fills;
        // with them still null, the first setText would throw a NullPointerException.
        initView();
        initData();
        // These labels overwrite anything set before onCreate: mBtnCustomNo gets the yes string
        // and mBtnCustomOk the no string.
        mBtnCustomNo.setText(R.string.monter_box_btn_yes);
        mBtnCustomOk.setText(R.string.monter_box_btn_no);
        // The default listeners only dismiss. Callers that need an action replace them after
        // show().
        mBtnCustomNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mBtnCustomOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Close button, left visible when type is not 1.
        mBtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs last, once every text and visibility above is final, and passes the root layout
        // together with the asset manager.
        Utils.setFontlayout(getWindow().getDecorView().findViewById(R.id.LinearLayout00), this
                .getContext().getAssets());

    }

    /**
     * Needs setContentView to have run, since every lookup searches R.layout.trade_detail. The
     * custom buttons start invisible and are shown only when type is 1.
     */
    public void initView() {
        mTitleField = (LinearLayout) findViewById(R.id.dialog_monster_title_field);
        mTitle = (TextView) findViewById(R.id.dialog_monster_title_txt);
        mBtnOk = (Button) findViewById(R.id.dialog_view_monster_btn_ok1);
        mBtnCustomNo = (Button) findViewById(R.id.dialog_view_monster_btn_ok); // yes
        mBtnCustomOk = (Button) findViewById(R.id.dialog_view_monster_btn_no); // no
        mTxtNo = (TextView) findViewById(R.id.dialog_view_monster_txtNumber);
        mTxtMonsterName = (TextView) findViewById(R.id.dialog_view_monster_txtName);
        mImageViewAvatar = (ImageView) findViewById(R.id.dialog_view_monster_imageVAvatar);
        mLLRate = (RatingBar) findViewById(R.id.dialog_view_monster_llRate);
        mElement = (TextView) findViewById(R.id.dialog_view_monster_element);
        mTxtLevel = (TextView) findViewById(R.id.dialog_view_monster_level);
        mTxtExp = (TextView) findViewById(R.id.dialog_view_monster_exp);
        mTxtLife = (TextView) findViewById(R.id.dialog_view_monster_txtLife);
        mTxtAttack = (TextView) findViewById(R.id.dialog_view_monster_txtAttack);
        mTxtMagic = (TextView) findViewById(R.id.dialog_view_monster_txtMagic);
        mTxtSkillName1 = (TextView) findViewById(R.id.dialog_view_monster_txtSkillName1);
        mTxtSkillName2 = (TextView) findViewById(R.id.dialog_view_monster_txtSkillName2);
        mTxtSkillName3 = (TextView) findViewById(R.id.dialog_view_monster_txtSkillName3);
        mTxtSkill1 = (TextView) findViewById(R.id.dialog_view_monster_txtSkill1);
        mTxtSkill2 = (TextView) findViewById(R.id.dialog_view_monster_txtSkill2);
        mTxtSkill3 = (TextView) findViewById(R.id.dialog_view_monster_txtSkill3);
        mTxtSkillField2 = (LinearLayout) findViewById(R.id.dialog_view_monster_txtSkillField2);
        mTxtSkillField3 = (LinearLayout) findViewById(R.id.dialog_view_monster_txtSkillField3);
        mTxtPassiveSkillName1 = (TextView) findViewById(R.id.dialog_view_monster_txtPassiveSkillName);
        mTxtPassiveSkill1 = (TextView) findViewById(R.id.dialog_view_monster_txtPassiveSkill);
        mTxtPrice = (TextView) findViewById(R.id.dialog_view_monster_txtPrice);

        // INVISIBLE rather than GONE, so the hidden buttons keep their space in the layout.
        mBtnCustomNo.setVisibility(View.INVISIBLE);
        mBtnCustomOk.setVisibility(View.INVISIBLE);
        if (type == 1) {
            setViewBtnCustom();
        }

    }

    /**
     * Copies the monster into the views. A section with no data is hidden or given the no-skill
     * label rather than left blank.
     */
    public void initData() {
        mTxtNo.setText("No." + monster.getmNum());
        mTxtMonsterName.setText(" " + monster.getmMobamonName());
        // A rate outside 1..5 falls back to 1: a rate of 7 or 0 shows one star, while a rate of 4
        // shows four.
        int rate = monster.getmRate();
        if (rate > 5 || rate < 1) {
            rate = 1;
        }
        mLLRate.setNumStars(rate);
        int element = monster.getmElement();
        // Element codes 1 to 5 each set a label and an ARGB text color; any other code leaves the
        // layout's default text and color.
        switch (element) {
        case 1:
            mElement.setText(R.string.fire);
            mElement.setTextColor(0xFFFF764D);
            break;
        case 2:
            mElement.setText(R.string.water);
            mElement.setTextColor(0xFF00B3FF);
            break;
        case 3:
            mElement.setText(R.string.wind);
            mElement.setTextColor(0xFF66E359);
            break;
        case 4:
            mElement.setText(R.string.light);
            mElement.setTextColor(0xFFEEF279);
            break;
        case 5:
            mElement.setText(R.string.dark);
            mElement.setTextColor(0xFFC765BF);
            break;

        default:
            break;
        }

        String maxLv = context.getResources().getString(R.string.monter_max_lv);
        // A monster at max level shows the max-level label in place of its level number.
        if (monster.isMaxLevel()) {
            mTxtLevel.setText(maxLv);
        } else {
            mTxtLevel.setText("" + monster.getmLv());
        }
        // Shown as current/max, so 120 and 300 give "120/300".
        mTxtExp.setText(monster.getExperience() + "/" + monster.getMaxExp());
        mTxtLife.setText("" + monster.getmHp());
        mTxtAttack.setText("" + monster.getmAttack());
        mTxtMagic.setText("" + monster.getmMagic());
        // A null or empty first skill name shows the no-skill label and hides only the
        // description, so the name row stays visible.
        if ((monster.getmSkillName1() != null) && !monster.getmSkillName1().equals("")) {
            mTxtSkillName1.setText(monster.getmSkillName1());
            mTxtSkill1.setText(monster.getmSkill1());
        } else {
            mTxtSkillName1.setText(R.string.monster_dialog_skill_noskill);
            mTxtSkill1.setVisibility(View.GONE);
        }

        if ((monster.getmSkillName2() != null) && !monster.getmSkillName2().equals("")) {
            mTxtSkillName2.setText(monster.getmSkillName2());
            mTxtSkill2.setText(monster.getmSkill2());
        } else {
            // Skills 2 and 3 hide their whole row instead, so a monster with one skill shows a
            // single skill row.
            mTxtSkillField2.setVisibility(View.GONE);
        }
        if ((monster.getmSkillName3() != null) && !monster.getmSkillName3().equals("")) {
            mTxtSkillName3.setText(monster.getmSkillName3());
            mTxtSkill3.setText(monster.getmSkill3());
        } else {
            mTxtSkillField3.setVisibility(View.GONE);
        }
        // The leader skill also treats the literal text "null" as absent, the same as null or
        // empty.
        if ((monster.getmLeaderSkillName() != null) && !monster.getmLeaderSkillName().equals("")
                && !monster.getmLeaderSkillName().equals("null")) {
            mTxtPassiveSkillName1.setText(monster.getmLeaderSkillName());
            mTxtPassiveSkill1.setText(monster.getmLeaderSkill());
        } else {
            mTxtPassiveSkillName1.setText(R.string.monster_dialog_skill_noskill);
            mTxtPassiveSkill1.setVisibility(View.GONE);
        }
        // Sets the label from resources and then appends the price, so a price of 500 reads as the
        // label followed by ": 500".
        mTxtPrice.setText(R.string.monster_price);
        mTxtPrice.append(": " + monster.getmPrice());

        Bitmap bm = monster.getmAvataFull();
        mImageViewAvatar.setImageBitmap(bm);

        // These views are looked up locally because only this method uses them; each item kind has
        // a requirement row and a user row.
        LinearLayout trade_detail_need_item_hp_layout = (LinearLayout) findViewById(R.id.trade_detail_need_item_hp_layout);
        LinearLayout trade_detail_need_item_hp_user_layout = (LinearLayout) findViewById(R.id.trade_detail_need_item_hp_user_layout);
        TextView mTxtNeedItemHp = (TextView) findViewById(R.id.trade_detail_need_item_hp); // 必要HP回復アイテム
        TextView mTxtUserNowItemHp = (TextView) findViewById(R.id.trade_detail_need_item_hp_user_now);
        TextView mTxtUserLaterItemHp = (TextView) findViewById(R.id.trade_detail_need_item_hp_user_later);

        LinearLayout trade_detail_need_item_stamina_layout = (LinearLayout) findViewById(R.id.trade_detail_need_item_stamina_layout);
        LinearLayout trade_detail_need_item_stamina_user_layout = (LinearLayout) findViewById(R.id.trade_detail_need_item_stamina_user_layout);
        TextView mTxtNeedItemStamina = (TextView) findViewById(R.id.trade_detail_need_item_stamina); // 必要スタミナ回復アイテム
        TextView mTxtUserNowItemStamina = (TextView) findViewById(R.id.trade_detail_need_item_stamina_user_now);
        TextView mTxtUserLaterItemStamina = (TextView) findViewById(R.id.trade_detail_need_item_stamina_user_later);

        LinearLayout trade_detail_need_item_lock_layout = (LinearLayout) findViewById(R.id.trade_detail_need_item_lock_layout);
        LinearLayout trade_detail_need_item_lock_user_layout = (LinearLayout) findViewById(R.id.trade_detail_need_item_lock_user_layout);
        TextView mTxtNeedItemLock = (TextView) findViewById(R.id.trade_detail_need_item_lock);
        TextView mTxtUserNowItemLock = (TextView) findViewById(R.id.trade_detail_need_item_lock_user_now);
        TextView mTxtUserLaterItemLock = (TextView) findViewById(R.id.trade_detail_need_item_lock_user_later);

        // The local user's current item counts, read once from MonterActivity; getItemCount feeds
        // the lock row.
        int myHpItem = MonterActivity.getLocalUserInfo().getItemHp();
        int myLockItem = MonterActivity.getLocalUserInfo().getItemCount();
        int myStaItem = MonterActivity.getLocalUserInfo().getItemStaminar();
        // A positive requirement shows the need as "xN", the user's count, and the count minus the
        // need. Owning 3 with a need of 2 shows "x2", "3" and "1", and owning 1 shows "-1" as the
        // after value. A requirement of 0 or less hides both rows.
        if (monster.getHpItem() > 0) {
            mTxtNeedItemHp.setText("x" + monster.getHpItem());
            mTxtUserNowItemHp.setText(myHpItem + "");
            mTxtUserLaterItemHp.setText((myHpItem - monster.getHpItem()) + "");
        } else {
            trade_detail_need_item_hp_layout.setVisibility(View.GONE);
            trade_detail_need_item_hp_user_layout.setVisibility(View.GONE);
        }
        // The same rule applied to lock items.
        if (monster.getLockItem() > 0) {
            mTxtNeedItemLock.setText("x" + monster.getLockItem());
            mTxtUserNowItemLock.setText(myLockItem + "");
            mTxtUserLaterItemLock.setText((myLockItem - monster.getLockItem()) + "");

        } else {
            trade_detail_need_item_lock_layout.setVisibility(View.GONE);
            trade_detail_need_item_lock_user_layout.setVisibility(View.GONE);
        }
        // The same rule applied to stamina items.
        if (monster.getStatminarItem() > 0) {
            mTxtNeedItemStamina.setText("x" + monster.getStatminarItem());
            mTxtUserNowItemStamina.setText(myStaItem + "");
            mTxtUserLaterItemStamina.setText((myStaItem - monster.getStatminarItem()) + "");

        } else {
            trade_detail_need_item_stamina_layout.setVisibility(View.GONE);
            trade_detail_need_item_stamina_user_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from initView when type is 1; mBtnOk is made INVISIBLE, so it keeps its slot in
     * the layout.
     */
    private void setViewBtnCustom() {
        mBtnCustomNo.setVisibility(View.VISIBLE);
        mBtnCustomOk.setVisibility(View.VISIBLE);
        mBtnOk.setVisibility(View.INVISIBLE);
    }

    /**
     * The yes label goes to mBtnCustomNo and the no label to mBtnCustomOk, matching onCreate's
     * defaults. Call it after show(), both so the buttons exist and so onCreate does not overwrite
     * the labels.
     */
    public void setTextBtn(String yes, String no) {
        mBtnCustomNo.setText(yes);
        mBtnCustomOk.setText(no);
    }

    /**
     * GONE, so the price row collapses; this needs the views created in onCreate.
     */
    public void setPriceInvisible() {
        mTxtPrice.setVisibility(View.GONE);
    }

    /**
     * Removes the title row from the layout; call it after show().
     */
    public void setTitleFieldInvisible() {
        mTitleField.setVisibility(View.GONE);
    }

    /**
     * Writes into the dialog's own title TextView, not the window title; passing a String selects
     * this overload.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Overrides Dialog.setTitle(int), so resource titles also land in the custom title view;
     * onCreate must have run first.
     */
    @Override
    public void setTitle(int resId) {
        mTitle.setText(resId);
    }
}
