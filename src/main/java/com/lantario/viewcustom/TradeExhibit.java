/*
 * Builds the screen for choosing a monster from the user's box to put up for trade, inflating
 * R.layout.trade_exhibit and showing the sorted box in a grid. Each of five sort buttons stores a
 * key in mElement and the previous key in mOldElement; SortList then sorts listMonterAll in place,
 * and setGripView binds a new adapter. Tapping a cell rejects team members, favorites and monsters
 * with status 5 or more with an error dialog; otherwise a detail dialog's OK button opens
 * TradeExhibitSetItem. getView hands back TradeMain's view instead once the trade counter reaches
 * 3.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lantario.adapter.GridViewAdapter;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.MonterComparator;
import com.lantario.object.ObjMonter;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Trading view : exhibit
 */
public class TradeExhibit {

    /**
     * Kept as a field so the button listeners can dismiss the dialog they belong to.
     */
    private DialogMonster mDialogMonster;
    // view
    private View mView = null;

    // layout inflater
    private LayoutInflater layoutInflater;

    private GridView grid;

    // monter
    private ArrayList<ObjMonter> listMonterAll = null;

    // adapter
    private GridViewAdapter adapter = null;

    // element
    private int mElement = 0;
    /**
     * The key active before the latest button press; SortList compares it with mElement to decide
     * whether to move the button highlight.
     */
    private int mOldElement = 0;

    // sort type
    private Map sortType = new HashMap();

    private Context mContext;

    /**
     * This is the constructor
     * @param context
     */
    public TradeExhibit(Context context, int mElement) {
        System.gc();
        this.mContext = context;
        // The initial sort key; InitializationData sorts by it before any button is pressed.
        this.mElement = mElement;
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.trade_exhibit, null);
        Utils.googleAnalyticsScreen(mView, "8_5_4 [Community] Bazar > Exhibit");
        grid = (GridView) mView.findViewById(R.id.grid);

        // Key 0 starts with direction 0, and SortList stores -0, which is still 0, so sorting by
        // key 0 always passes direction 0.
        sortType.put(0, 0);

        adapter = new GridViewAdapter(mContext, listMonterAll);

        // Loads and sorts the list before setGripView, so the first bound adapter sees the sorted
        // order.
        InitializationData();
        setGripView();
        Button btnSortDate = (Button) mView.findViewById(R.id.btn_sort_date);
        btnSortDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each sort button records the previous key, sets its own key (1 for the date
                // button, 2 element, 3 level, 4 rate, 5 favorite) and then re-sorts.
                mOldElement = TradeExhibit.this.mElement;
                TradeExhibit.this.mElement = 1;
                btnSort();

            }
        });

        Button btnSortElement = (Button) mView.findViewById(R.id.btn_sort_element);
        btnSortElement.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOldElement = TradeExhibit.this.mElement;
                TradeExhibit.this.mElement = 2;
                btnSort();

            }
        });

        Button btnSortLevel = (Button) mView.findViewById(R.id.btn_sort_lv);
        btnSortLevel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOldElement = TradeExhibit.this.mElement;
                TradeExhibit.this.mElement = 3;
                btnSort();

            }
        });


        Button btnSortRate = (Button) mView.findViewById(R.id.btn_sort_rate);
        btnSortRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOldElement = TradeExhibit.this.mElement;
                TradeExhibit.this.mElement = 4;
                btnSort();

            }
        });

        Button btnSortFavou = (Button) mView.findViewById(R.id.btn_sort_favou);
        btnSortFavou.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mOldElement = TradeExhibit.this.mElement;
                TradeExhibit.this.mElement = 5;
                btnSort();

            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> v, View view, int position, long id) {

                // Positions past the list end are ignored, as are entries whose number is -1.
                if (listMonterAll.size() > position) {
                    ObjMonter monster = listMonterAll.get(position);
                    if (monster.getmNum() != -1) {
                        // The checks run in order: team membership, then favorite, then status.
                        // The first match shows its error dialog, and the remaining checks are
                        // skipped.
                        if (monster.getTeamMember() != -1) {
                            ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1,
                                    mView.getResources().getString(R.string.dialog_title_error),
                                    view.getResources()
                                            .getString(R.string.monter_edit_member_of_team));
                            confirmDialog.show();
                        } else {
                            if (monster.ismFavorite()) {
                                ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1,
                                        mView.getResources().getString(R.string.dialog_title_error),
                                        view.getResources().getString(
                                                R.string.monter_edit_monster_favou_err));
                                confirmDialog.show();
                            } else {
                                // A status of 5 or above gets the trading error.
                                if (monster.getStatus() >= 5) {
                                    ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1,
                                            mView.getResources().getString(
                                                    R.string.dialog_title_error),
                                            view.getResources().getString(
                                                    R.string.trade_exhibit_err_tradeing));
                                    confirmDialog.show();
                                } else {
                                    ShowClickDialog(view, position);
                                }
                            }
                        }
                    }
                }
            }
        });
        // The top bar replaces this screen with a newly built TradeMain view.
        LinearLayout btn_back_trading = (LinearLayout) mView.findViewById(R.id.trade_exhibit__topBar);
        btn_back_trading.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TradeMain main = new TradeMain(mContext);
                MonterActivity.addViewHideTop(main.getmView(), v.getContext());
            }
        });
        Utils.setFontlayout(mView, mContext.getAssets());
    }


    /**
     * sort the list and refresh the grid
     */
    private void btnSort() {
        // Sorts before rebinding, so the new adapter is built over the reordered list.
        SortList();
        setGripView();
    }




    /**
     * set gripview
     */
    private void setGripView() {
        // Creates a new adapter on every call rather than notifying the old one; each adapter
        // wraps the same listMonterAll object.
        adapter = new GridViewAdapter(mContext, listMonterAll);
        grid.setAdapter(adapter);
    }

    /**
     * sort list, toggling the direction for the current sort key
     */
    private void SortList() {
        // sortType maps each key to the direction to use on the next sort. A key seen for the
        // first time sorts with -1 and stores 1, so pressing the level button three times sorts
        // with -1, then 1, then -1.
        int sort = -1;
        if (sortType.containsKey(mElement)) {
            sort = (Integer) sortType.get(mElement);
            sortType.remove(mElement);
        }
        sortType.put(mElement, -sort);
        MonterComparator myC = new MonterComparator(sort, mElement);
        Collections.sort(listMonterAll, myC);
        // The highlight moves only when the key changed: the new key's button is switched on and
        // the old key's button off.
        if (mOldElement != mElement) {
            MonsterProgressView.changeBackGroupBtnSort(mView, mElement, true);
            MonsterProgressView.changeBackGroupBtnSort(mView, mOldElement, false);
        }

    }

    /**
     * click dialogView_Detail
     * @param view
     * @param position
     */
    private void ShowClickDialog(View view, int position) {
        // Repeats the size and number checks made by the click handler.
        if (listMonterAll.size() > position) {
            final ObjMonter monster = listMonterAll.get(position);
            if (monster.getmNum() != -1) {

                // Passes type 1 to ask for the two custom buttons.
                mDialogMonster = new DialogMonster(view.getContext(),
                        android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, monster,
                        1);
                mDialogMonster.show();
                // Set after show(): the button named mBtnCustomNo is labeled cancel and only
                // closes the dialog, while mBtnCustomOk is labeled OK.
                mDialogMonster.mBtnCustomNo.setText(R.string.btn_cancel);
                mDialogMonster.mBtnCustomOk.setText(R.string.news_btn_ok);
                mDialogMonster.mBtnCustomNo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialogMonster.dismiss();
                    }
                });
                mDialogMonster.mBtnCustomOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismisses the dialog, then clears the main container and shows
                        // TradeExhibitSetItem for the chosen monster.
                        mDialogMonster.dismiss();
                        TradeExhibitSetItem setItem = new TradeExhibitSetItem(mContext, monster,
                                1);
                        MonterActivity.mLLMain.removeAllViews();
                        MonterActivity.addViewHideTop(setItem.getView(), v.getContext());
                    }
                });
            }
        }
    }

    /**
     *  initialization Data
     */

    private void InitializationData() {
        // The result of getUserMonterBox replaces this new list; SortList then applies the initial
        // key.
        listMonterAll = new ArrayList<ObjMonter>();
        listMonterAll = MonterActivity.mUserData.getUserMonterBox(MonterActivity.mMasterdata);
        SortList();
    }

    /**
     * get view
     * @return view
     */
    public View getView() {

        // Runs on both return paths.
        MonterActivity.setMenuTap(0);
        // At a trade counter of 3 or more, a new TradeMain view is returned instead of this
        // screen: a counter of 3 returns TradeMain, while 2 returns the exhibit view.
        if (MonterActivity.mUserData.getTradeCounter() >= 3) {
            TradeMain main = new TradeMain(mContext);
            return main.getmView();
        }
        Utils.setFontlayout(mView, mContext.getAssets());
        // Only the exhibit path hides mLLMain1 and mLLMain2 and stores 354 in indexView.
        MonterActivity.mLLMain1.setVisibility(View.GONE);
        MonterActivity.mLLMain2.setVisibility(View.GONE);
        MonterActivity.indexView = 354;
        return mView;
    }
}
