/*
 * Shows either a monster's stat sheet during a puzzle battle (type 0) or a yes/no prompt with a
 * content string (types 2 to 8). onCreate picks the layout from type, calls initView to look up
 * views and initData to fill them, then wires the buttons. A prompt's Ok button acts by type: it
 * sets static flags on PuzzeActivity, restarts the game, or starts an AppotaLogin purchase with
 * the stored Handler. The public setters use fields that initView and initData assign, so they
 * only work after onCreate has run.
 */
package com.lantario.viewcustom;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantario.apota.AppotaLogin;
import com.lantario.battle.PuzzeActivity;
import com.lantario.battle.SpriteCustom;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Logger;
import com.lantario.utils.MCrypt;
import com.lantario.utils.Utils;

public class DialogMonster2 extends Dialog {
    /**
     * Completion handler passed to logInAppota by the purchase prompts (types 6, 7, 8); only the
     * six-argument constructor sets it.
     */
    Handler handlerComplete;
    /**
     * Purchase entry point used by the Ok button of types 6 to 8.
     */
    AppotaLogin mAppotaLogin = new AppotaLogin();
    /**
     * Text put into the dialog_content view when type is 2 or more.
     */
    String content;
    /**
     * Selects the layout in onCreate, which views initView binds, and what each button does.
     */
    private int type;
    /**
     * Set to true by types 6 and 7 and to false by type 8 just before the purchase call.
     */
    boolean apota = true;
    /**
     * Host battle activity; the buttons write its backBtn field and call setStartGame and
     * continueOrGameOver on it.
     */
    PuzzeActivity mAc;
    /**
     * Stored monster record for the stat sheet; gives number, name, stars, element, skills, price
     * and the maximum attack and magic.
     */
    private ObjMonter mMonter;
    private Button mBtnOk, mBtnClose;
    private Button mBtnCustomNo, mBtnCustomOk;
    /**
     * For prompts, initData points mTxtLife at the content view and mTxtAttack at the title view,
     * so the content and title setters write through these two fields.
     */
    private TextView mTxtLife, mTxtAttack, mTxtNo, mTxtLevel,
            mTxtMonsterExp, mTxtMonsterName, mTxtPassiveSkill1,
            mTxtSkillName1, mTxtMagic, mElement, mTxtSkill1, mTxtSkill2,
            mTxtSkill3, mTxtPassiveSkillName1, mTxtSkillName2,
            mTxtSkillName3, mTxtPrice;
    private RatingBar mLLRate;

    private ImageView mAura;

    private LinearLayout mTxtSkillField2, mTxtSkillField3;
    private ImageView mImageViewAvatar;
    private TextView mTitle;
    private View mTitleField;
    /**
     * Stat-sheet constructor. spriteCustom supplies the live battle values (current HP, debuffed
     * attack and magic), while monter supplies the stored ones.
     */
    public DialogMonster2(PuzzeActivity context, int theme,
                         ObjMonter monter, int type, SpriteCustom spriteCustom) {
        super(context, theme);
        mAc = context;
        mMonsterThis = spriteCustom;
        mMonter = monter;
        this.type = type;
    }

    /**
     * Live battle sprite read by initData for type 0; the prompt constructors leave it null.
     */
    private SpriteCustom mMonsterThis;

    /**
     * Prompt constructor without a handler. The type 2 to 5 branches never pass handlerComplete
     * on, so they need none.
     */
    public DialogMonster2(PuzzeActivity context, int theme,
                         String content, int type, int nextDecomposeStone) {
        super(context, theme);
        mAc = context;
        this.content = content;
        this.type = type;
    }

    /**
     * Prompt constructor that also keeps the handler logInAppota receives for types 6 to 8.
     */
    public DialogMonster2(PuzzeActivity context, int theme,
                         String content, int type, int nextDecomposeStone,
                         Handler handlerComplete) {
        super(context, theme);
        mAc = context;
        this.content = content;
        this.type = type;
        this.handlerComplete = handlerComplete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Types 3 through 8 load the same layout and run the same setup as type 2; they differ
        // only in the click handlers below.
        if (type == 0) {
            setContentView(R.layout.dialog_view_monster);
            initView();
            initData();
            mBtnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if (type == 2) {
            setContentView(R.layout.dialog_custom);
            initView();
            initData();
        } else if (type == 3 || type == 4 || type == 5 || type == 6
                || type == 7 || type == 8) {
            setContentView(R.layout.dialog_custom);
            initView();
            initData();
        }
        // Registered for every type, so initView must already have bound mBtnCustomNo. For type 0
        // it is the hidden button bound to dialog_view_monster_btn_ok.
        mBtnCustomNo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Cancelling the continue prompt (2) or the stone purchase (8) sets continueOrOver
                // to 2. This is the same value that type 3's Ok sets when nothing is left to
                // continue with.
                if (type == 2 || type == 8) {
                    PuzzeActivity.continueOrOver = 2;
                }
                // Type 3 restarts the game on cancel as well as on Ok.
                if (type == 3) {
                    mAc.setStartGame();
                }
                // Every cancel clears backBtn before closing.
                mAc.backBtn = false;
                dismiss();

            }
        });
        mBtnCustomOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Type 2 sets continueOrOver to 1, the opposite of its cancel value.
                if (type == 2) {
                    PuzzeActivity.continueOrOver = 1;
                    mAc.backBtn = false;
                } else if (type == 3) {
                    // A null bonus list counts as zero bonus monsters.
                    int count = 0;
                    if (MonterActivity.listBonusMonster != null) {
                        count = MonterActivity.listBonusMonster.size();
                    }
                    // Continues only if something is left: a bonus monster, or a nonzero decrypted
                    // count in addSumItem or addSumItemHp. For example, with an empty list and
                    // both counts 0 it sets continueOrOver to 2; with one bonus monster it
                    // restarts and calls continueOrGameOver.
                    if (count == 0
                            && MCrypt.decryptTextToint(mAc.addSumItem) == 0
                            && MCrypt.decryptTextToint(mAc.addSumItemHp) == 0) {
                        PuzzeActivity.continueOrOver = 2;

                    } else {
                        mAc.backBtn = false;
                        mAc.setStartGame();
                        mAc.continueOrGameOver();
                    }

                } else if (type == 4) {
                    // Types 4 and 5 only raise a static PuzzeActivity flag (mblPhabang,
                    // mblHpPotion); acting on it is left to the activity.
                    PuzzeActivity.mblPhabang = true;
                    mAc.backBtn = false;
                } else if (type == 5) {
                    PuzzeActivity.mblHpPotion = true;
                    mAc.backBtn = false;
                } else if (type == 6) {
                    // Each purchase type first sets MonterActivity.purchasingItemType (2, 3 or 1
                    // for types 6, 7, 8), then calls logInAppota with the stored handler, and sets
                    // backBtn to true rather than false.
                    apota = true;
                    MonterActivity.purchasingItemType = 2;
                    Logger.error("", "BUY LOCK ITEM");
                    mAppotaLogin.logInAppota(mAc, handlerComplete, 8, 3, 1);
                    mAc.backBtn = true;
                } else if (type == 7) {
                    MonterActivity.purchasingItemType = 3;
                    mAc.backBtn = true;
                    apota = true;
                    Logger.error("", "BUY HP ITEM");
                    mAppotaLogin.logInAppota(mAc, handlerComplete, 7, 3, 1);
                } else if (type == 8) {
                    MonterActivity.purchasingItemType = 1;
                    mAc.backBtn = true;
                    apota = false;
                    Logger.error("", "BUY STONE");
                    mAppotaLogin.logInAppota(mAc, handlerComplete, 1, 1, 1);
                }

                // The dialog closes after Ok for every type, including right after a purchase has
                // been started.
                dismiss();
            }
        });
        // Only the stat-sheet layout binds mBtnOk, so prompts skip this listener.
        if (type < 2) {
            mBtnOk.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();

                }
            });
        }
        // Applies the app font to the stat sheet's root layout (LinearLayout00); prompts use
        // LinearLayout001 below.
        if (type < 2) {
            Utils.setFontlayout(
                    this.getWindow().getDecorView()
                            .findViewById(R.id.LinearLayout00),
                    this.getContext().getAssets());
        }
        if (type >= 2) {
            Utils.setFontlayout(
                    this.getWindow().getDecorView()
                            .findViewById(R.id.LinearLayout001),
                    this.getContext().getAssets());
        }
    }

    /**
     * Tìm các control trong view.
     */
    public void initView() {
        // In the stat layout, mBtnCustomOk is bound to the "no" id and mBtnCustomNo to the "ok"
        // id. Both are hidden, so only mBtnOk and mBtnClose are shown.
        if (type == 0) {
            mTitleField = (LinearLayout) findViewById(R.id.dialog_monster_title_field);
            mTitle = (TextView) findViewById(R.id.dialog_monster_title_txt);
            mBtnOk = (Button) findViewById(R.id.dialog_view_monster_btn_ok1);
            mBtnCustomOk = (Button) findViewById(R.id.dialog_view_monster_btn_no);
            mBtnClose = (Button) findViewById(R.id.dialog_monster_btn_close);
            mBtnCustomNo = (Button) findViewById(R.id.dialog_view_monster_btn_ok);
            mBtnCustomNo.setVisibility(View.INVISIBLE);
            mBtnCustomOk.setVisibility(View.INVISIBLE);
            mLLRate = (RatingBar) findViewById(R.id.dialog_view_monster_llRate);
            mTxtLife = (TextView) findViewById(R.id.dialog_view_monster_txtLife);
            mTxtAttack = (TextView) findViewById(R.id.dialog_view_monster_txtAttack);
            mTxtMagic = (TextView) findViewById(R.id.dialog_view_monster_txtMagic);
            mTxtNo = (TextView) findViewById(R.id.dialog_view_monster_txtNumber);
            mTxtLevel = (TextView) findViewById(R.id.dialog_view_monster_level);
            mTxtMonsterExp = (TextView) findViewById(R.id.dialog_view_monster_exp);
            mElement = (TextView) findViewById(R.id.dialog_view_monster_element);
            mTxtMonsterName = (TextView) findViewById(R.id.dialog_view_monster_txtName);
            mAura = (ImageView) findViewById(R.id.dialog_view_monster_aura);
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
            mImageViewAvatar= (ImageView) findViewById(R.id.dialog_view_monster_imageVAvatar);
        } else if (type >= 2) {
            // Prompts bind only the yes and cancel buttons; the stat-sheet fields stay null for
            // them.
            mBtnCustomOk = (Button) findViewById(R.id.dialog_btn_yes);
            mBtnCustomNo = (Button) findViewById(R.id.dialog_btn_cancel);
        }
        // Type 1 shows the custom button pair and hides mBtnOk; setViewBtnCustom dereferences
        // both.
        if (type == 1) {
            setViewBtnCustom();
        }
    }

    /**
     * Gán dữ liệu cho các control
     */
    public void initData() {
        if (type == 0) {


            // Fills the stat sheet from the stored monster and the live sprite.
            mTxtNo.setText("No." + mMonter.getmNum());
            mTxtMonsterName.setText(" " + mMonter.getmMobamonName());
            int rate = mMonter.getmRate();
            // A rating below 1 is raised to one star, so a rate of 0 or less still shows 1 star.
            if (rate < 1) {
                rate = 1;
            }
            mLLRate.setNumStars(rate);
            int ele = mMonter.getmElement();
            // Elements 1 to 5 each set a label, a text colour and an aura image; any other value
            // leaves the layout defaults.
            switch (ele) {
                case 1:
                    mElement.setText(R.string.fire);
                    mElement.setTextColor(0xFFFF764D);
                    mAura.setImageResource(R.drawable.aura_fire);
                    break;
                case 2:
                    mElement.setText(R.string.water);
                    mElement.setTextColor(0xFF00B3FF);
                    mAura.setImageResource(R.drawable.aura_water);
                    break;
                case 3:
                    mElement.setText(R.string.wind);
                    mElement.setTextColor(0xFF66E359);
                    mAura.setImageResource(R.drawable.aura_wind);
                    break;
                case 4:
                    mElement.setText(R.string.light);
                    mElement.setTextColor(0xFFEEF279);
                    mAura.setImageResource(R.drawable.aura_light);
                    break;
                case 5:
                    mElement.setText(R.string.dark);
                    mElement.setTextColor(0xFFC765BF);
                    mAura.setImageResource(R.drawable.aura_dark);
                    break;
            }
            // Xoay aura phien
            mAura.setAlpha(100);
            Animation mAuraSpin = AnimationUtils.loadAnimation(getContext(),
                    R.anim.rotate_right);
            mAuraSpin.setInterpolator(new LinearInterpolator());
            mAura.setAnimation(mAuraSpin);

            mTxtLevel.setText(mMonter.getmLv() + "");
            mTxtMonsterExp.setText(mMonter.getExperience() + "/"
                    + mMonter.getMaxExp());
            // Current and base HP come from the sprite and are truncated to int, for example 123.7
            // and 300.0 give "123/300".
            mTxtLife.setText((int) mMonsterThis.getmHPNow() + "/"
                    + (int) mMonsterThis.getmBaseHP());
            // While attack-debuff turns remain, the left number is base attack times the debuff
            // multiplier, for example 200 × 0.5 gives "100/" followed by the stored attack.
            if(mMonsterThis.getTurnDeBuffAT()> 0) {
                mTxtAttack.setText((int) (mMonsterThis.getmBaseAttack() * (mMonsterThis
                        .getValueDeBuffAT()))
                        + "/" + mMonter.getmAttack());
            }else {
                mTxtAttack.setText((int) mMonsterThis.getmBaseAttack()
                        + "/" + mMonter.getmAttack());
            }
            // Magic follows the same rule with the magic debuff turns and multiplier.
            if(mMonsterThis.getTurnDeBuffMG() >0){
                mTxtMagic.setText((int) ((mMonsterThis.getmMagic()) * mMonsterThis
                        .getValueDeBuffMG())
                        + "/" + mMonter.getmMagic());
            }else
                mTxtMagic.setText((int) mMonsterThis.getmMagic()
                        + "/" + mMonter.getmMagic());

            // "".equals(null) is false, so a null name reaches the null test and takes the else
            // branch, as an empty name does. Skill 1 keeps its row with the "no skill" text;
            // skills 2 and 3 hide their whole field.
            if (!"".equals(mMonter.getmSkillName1())
                    && mMonter.getmSkillName1() != null) {
                mTxtSkillName1.setText(mMonter.getmSkillName1());
                mTxtSkill1.setText(mMonter.getmSkill1());
            } else {
                mTxtSkillName1
                        .setText(R.string.monster_dialog_skill_noskill);
                mTxtSkill1.setVisibility(View.GONE);
            }
            if (!"".equals(mMonter.getmSkillName2())
                    && mMonter.getmSkillName2() != null) {
                mTxtSkillName2.setText(mMonter.getmSkillName2());
                mTxtSkill2.setText(mMonter.getmSkill2());
            } else {
                mTxtSkillField2.setVisibility(View.GONE);
            }
            if (!"".equals(mMonter.getmSkillName3())
                    && mMonter.getmSkillName3() != null) {
                mTxtSkillName3.setText(mMonter.getmSkillName3());
                mTxtSkill3.setText(mMonter.getmSkill3());
            } else {
                mTxtSkillField3.setVisibility(View.GONE);
            }
            // The leader skill is shown in the passive-skill row, with the same empty/null
            // handling as skill 1.
            if (!"".equals(mMonter.getmLeaderSkillName())
                    && mMonter.getmLeaderSkillName() != null) {
                mTxtPassiveSkillName1.setText(mMonter.getmLeaderSkillName());
                mTxtPassiveSkill1.setText(mMonter.getmLeaderSkill());
            } else {
                mTxtPassiveSkillName1
                        .setText(R.string.monster_dialog_skill_noskill);
                mTxtPassiveSkill1.setVisibility(View.GONE);
            }
            // Builds "<price label>: <price> <coin label>" by setting the string resource and then
            // appending the rest.
            mTxtPrice.setText(R.string.monster_price);
            mTxtPrice.append(": " + mMonter.getmPrice() + " "
                    + getContext().getString(R.string.login_bonus_coin_text));
            mImageViewAvatar.setImageBitmap(mMonter.getmAvataFull());

        } else if (type >= 2) {
            // Both buttons are shown for every prompt, whatever their layout default is.
            mBtnCustomNo.setVisibility(View.VISIBLE);
            mBtnCustomOk.setVisibility(View.VISIBLE);
            mTxtLife = (TextView) findViewById(R.id.dialog_content);
            mTxtAttack = (TextView) findViewById(R.id.dialog_title);

            mTxtLife.setText(content);
        }
    }

    /**
     * For prompts this sets the title view; for the stat sheet the same field is the attack view.
     */
    public void setTitleCustomDialog(int id) {
        mTxtAttack.setText(id);
    }

    public void setTitleCustomDialog(String id) {
        mTxtAttack.setText(id);
    }

    /**
     * For prompts this sets the content view; for the stat sheet it is the life view.
     */
    public void setContentCustomDialog(int id) {
        mTxtLife.setText(id);
    }

    public void setContentCustomDialog(String id) {
        mTxtLife.setText(id);
    }

    /**
     * Hides the prompt title, for example when only content is needed.
     */
    public void setTitleGone() {
        mTxtAttack.setVisibility(View.GONE);
    }

    public void setContentGone() {
        mTxtLife.setVisibility(View.GONE);
    }

    /**
     * Used only for type 1, which needs mBtnOk to be bound.
     */
    private void setViewBtnCustom() {
        mBtnCustomNo.setVisibility(View.VISIBLE);
        mBtnCustomOk.setVisibility(View.VISIBLE);
        mBtnOk.setVisibility(View.INVISIBLE);
    }

    /**
     * The first argument labels mBtnCustomNo (the cancel button in prompts) and the second labels
     * mBtnCustomOk.
     */
    public void setTextBtn(String ok, String no) {
        mBtnCustomNo.setText(ok);
        mBtnCustomOk.setText(no);
    }

    /**
     * mTxtPrice, mTitleField and mTitle are bound only for type 0, so these three setters apply to
     * the stat sheet only.
     */
    public void setPriceInvisible() {
        mTxtPrice.setVisibility(View.GONE);
    }

    public void setTitleFieldInvisible() {
        mTitleField.setVisibility(View.GONE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Overrides Dialog.setTitle so the resource text goes into the layout's own title view instead
     * of the window title.
     */
    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }

    /**
     * Looks the views up in the current content view on each call and makes both visible.
     */
    public void setValue(String title, String value) {
        TextView mTxtTitleChange = (TextView) findViewById(R.id.dialog_title_change_1);
        mTxtTitleChange.setText(title);
        TextView mTxtValueChange = (TextView) findViewById(R.id.dialog_value_change_1);
        mTxtValueChange.setVisibility(View.VISIBLE);
        mTxtTitleChange.setVisibility(View.VISIBLE);

        mTxtValueChange.setText(value);
    }
}
