/*
 * Builds and drives the monster-box screen: a grid of the user's owned monsters, capped at the box
 * capacity, that can be sorted, inspected, marked as favourite, sold and expanded. The constructor
 * inflates the layout, loads the lists through InitializationData, wires the buttons and grid,
 * then fills the grid through setGripView. Sorting reads and flips a per-key direction kept in
 * sortType, so repeated presses of one button alternate the order. Favourite, sale and expansion
 * changes go to the server through Utils, and three Handler fields take the replies, update the
 * shared MonterActivity.mUserData and rebuild the grid. Selling uses a two-press mode held in
 * saleSelect, during which grid taps toggle selection instead of opening details.
 */
package com.lantario.viewcustom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.adapter.MonsterBoxAdapter;
import com.lantario.entitty.DataObj;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.MonterComparator;
import com.lantario.object.ObjMonter;
import com.lantario.object.ObjUser;
import com.lantario.object.ObjUserMobamon;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonterBoxView
{
    /**
     * Root of the inflated layout; every findViewById lookup and server call context comes from
     * it, and setView can replace it.
     */
    View mView = null;
    private GridView grid;
    private LayoutInflater layoutInflater;
    /**
     * listMonter holds every owned monster from user data; listMonterAll holds at most mCountMax
     * of them and backs the grid adapter, so grid positions index into listMonterAll.
     */
    private ArrayList<ObjMonter> listMonter = null;
    private ArrayList<ObjMonter> listMonterAll = null;
    /**
     * Monsters picked for sale, rebuilt on each sale attempt either from the select flags or from
     * the single monster in the detail dialog.
     */
    private ArrayList<ObjMonter> listMonterSelect = null;
    /**
     * Kept after a sale request so handlerLoadData can hand the sold monsters to user data once
     * the server answers.
     */
    private ArrayList<ObjMonter> listMonsterSale;
    /**
     * Current sort key; the buttons set 1 to 5 and the constructor sets the initial value.
     * mOldElement keeps the previous key so SortList can clear that button's highlight.
     */
    private int mElement = 0;
    private int mOldElement = 0;
    /**
     * Maps a sort key to the direction it will use next; SortList flips the stored sign on each
     * call.
     */
    private Map sortType = new HashMap();
    private int mcountMonter;
    private Context mContext;
    private MonsterBoxAdapter adapter;
    /**
     * When true, the next grid tap is consumed and the flag cleared instead of acting.
     */
    private boolean longClick = false;
    private DialogMonster mDialogMonster;
    /**
     * True between the first and second press of the sale button; while true, grid taps toggle
     * sale selection.
     */
    private boolean saleSelect = false;
    private MonterActivity mMonterActivity;

    /**
     * Box capacity read from the local user info in setMonterBox; it limits how many monsters
     * enter listMonterAll and is checked against the 400 cap when expanding.
     */
    private int mCountMax;
    /**
     * Coin total sent with a sale: the sum of the sold prices plus the current coins.
     */
    private int sumCoin; // coins
    /**
     * The monster whose favourite flag was last flipped, so handlerSetFavouOk can commit or undo
     * the change.
     */
    private ObjMonter changeMonster;
    /**
     * Balance read when the expansion dialog opens; sumStone is that balance minus one, sent as
     * the new balance and shown once saved.
     */
    private int stone;
    private int sumStone;

    public MonterBoxView(MonterActivity _mMonterActivity, final Context context, final int element)
    {
        // Clears the main container and requests garbage collection before a new layout is
        // inflated.
        MonterActivity.cleanupView(MonterActivity.mLLMain);

        System.gc();
        mContext = context;
        mElement = element;
        mMonterActivity = _mMonterActivity;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = layoutInflater.inflate(R.layout.monterbox, null);
        Utils.googleAnalyticsScreen(mView, "6_5_1 [Monster] Room");
        grid = (GridView) mView.findViewById(R.id.grid);

        // Key 0 is seeded with 0, and its negation stays 0, so a box opened with element 0 sorts
        // with direction 0 rather than the default -1.
        sortType.put(0, 0);
        // Must run before setGripView, which reads listMonter, listMonterAll and mCountMax filled
        // here.
        InitializationData();

        Button mSortDate = (Button) mView.findViewById(R.id.btn_sort_date);
        mSortDate.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // Each sort button records the previous key before switching so SortList can move
                // the highlight; pressing the same button again leaves both keys equal and only
                // reverses the order.
                mOldElement = mElement;
                mElement = 1;
                btnSort();
            }
        });

        Button mSortElement = (Button) mView.findViewById(R.id.btn_sort_element);
        mSortElement.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                mOldElement = mElement;
                mElement = 2;
                btnSort();
            }
        });

        Button mSortLevel = (Button) mView.findViewById(R.id.btn_sort_lv);
        mSortLevel.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                mOldElement = mElement;
                mElement = 3;
                btnSort();
            }
        });

        Button mSortRate = (Button) mView.findViewById(R.id.btn_sort_rate);
        mSortRate.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                mOldElement = mElement;
                mElement = 4;
                btnSort();
            }
        });

        Button mSortFavou = (Button) mView.findViewById(R.id.btn_sort_favou);
        mSortFavou.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                mOldElement = mElement;
                mElement = 5;
                btnSort();
            }
        });

        // monster selected event listener
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // Taps resolve in order: a pending longClick swallows the tap, outside sale mode the
            // detail dialog opens, and in sale mode the tapped monster's selection toggles.
            // Position arg2 indexes listMonterAll, the list the adapter shows.
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                if (longClick)
                {
                    longClick = false;
                }
                else
                {
                    if (!saleSelect)
                    {
                        // Detail Monster
                        ShowClickDialog(arg1, arg2);
                    }
                    else
                    {
                        if (listMonterAll.size() > arg2)
                        {
                            ObjMonter monter = listMonterAll.get(arg2);

                            // Skip empty slots
                            if (monter.getmNum() != -1)
                            {
                                // The overlay image in the tapped cell marks selection and is
                                // toggled directly here, without rebuilding the adapter.
                                ImageView imgMonter = (ImageView) arg1.findViewById(R.id.monter_imageView_select);
                                if (monter.isSelect())
                                { //cancel
                                    monter.setSelect(false);
                                    imgMonter.setVisibility(View.INVISIBLE);

                                }
                                else
                                { // confir
                                    // A monster can be selected only when it is in no team (team
                                    // member -1), is not a favourite, and has status below 5; each
                                    // blocked case shows its own warning and leaves the flag
                                    // unchanged.
                                    if (monter.getTeamMember() != -1)
                                    {
                                        ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1, arg1.getResources()
                                                .getString(R.string.dialog_title_warning), arg1.getResources()
                                                .getString(R.string.monter_edit_member_of_team));
                                        confirmDialog.show();
                                    }
                                    else
                                    {
                                        if (monter.ismFavorite())
                                        {
                                            ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1, arg1
                                                    .getResources().getString(R.string.dialog_title_warning), arg1
                                                    .getResources().getString(R.string.monter_edit_monster_favou_err));
                                            confirmDialog.show();
                                        }
                                        else
                                        {
                                            if (monter.getStatus() < 5 && monter.getStatus() != 6)
                                            {
                                                monter.setSelect(true);
                                                imgMonter.setVisibility(View.VISIBLE);
                                            }
                                            else
                                            {
                                                String strErr = mContext.getResources().getString(
                                                        R.string.trade_edit_monster_err_tradeing);
                                                Utils.ShowDialogErr(arg1.getContext(), strErr);
                                            }

                                        }
                                    }

                                }
                            }
                        }
                    }
                }

            }
        });

        // Top bar and back button both build a fresh MonterBoxMenu, store it in the activity's
        // static field and swap its view into the main container.
        LinearLayout topBar = (LinearLayout) mView.findViewById(R.id.monsterBox_topBar);
        topBar.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                MonterActivity.mMonterBoxMenu = new MonterBoxMenu(v.getContext(), (MonterActivity) mContext);
                MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());

            }
        });

        ImageButton btnBack = (ImageButton) mView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                MonterActivity.mMonterBoxMenu = new MonterBoxMenu(v.getContext(), (MonterActivity) mContext);
                MonterActivity.changeViewLL(MonterActivity.mMonterBoxMenu.getView());

            }
        });

        Button mExpan = (Button) mView.findViewById(R.id.monter_box_btn_expansion);
        mExpan.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                showExpanDialog();
            }
        });

        // SetEvent btnSale
        Button mSale = (Button) mView.findViewById(R.id.monter_box_btn_sales);
        // Two-press flow: the first press enters sale mode and relabels the button; the second
        // gathers every flagged monster and opens the confirmation, or, when none is flagged,
        // leaves sale mode and restores the label.
        mSale.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {

                if (saleSelect)
                {

                    listMonterSelect = new ArrayList<ObjMonter>();
                    // collect selected monsters
                    for (int i = 0; i < listMonter.size(); i++)
                    {
                        ObjMonter monter = listMonter.get(i);
                        if (monter.isSelect())
                        {
                            listMonterSelect.add(monter);
                        }
                    }

                    if (listMonterSelect.size() < 1)
                    {
                        saleSelect = false;
                        Button mSaleBtn = (Button) mView.findViewById(R.id.monter_box_btn_sales);
                        mSaleBtn.setText(mMonterActivity.getResources().getString(R.string.monster_box_btn_sale_all));
                        return;
                    }

                    // confirm dialog
                    SalesConfir(listMonterSelect);

                }
                else
                {

                    saleSelect = true;
                    Button mSaleBtn = (Button) mView.findViewById(R.id.monter_box_btn_sales);
                    mSaleBtn.setText(mMonterActivity.getResources().getString(R.string.monter_box_sales_confir));
                }
            }
        });

        // Fills the grid after InitializationData; setFontlayout then applies the font to the
        // whole inflated tree.
        setGripView();
        Utils.setFontlayout(mView, mContext.getAssets()); // Change global font
    }

    /**
     * Opens the detail dialog for the grid slot at index, ignoring out-of-range indexes and empty
     * slots. Its OK button is relabelled as sale and its No button as favourite toggle, with the
     * label picked from the current favourite flag.
     */
    private void ShowClickDialog(final View view, int index)
    {
        if (listMonterAll.size() > index)
        {
            final ObjMonter monter = listMonterAll.get(index);

            // Skip empty slots
            if (monter.getmNum() != -1)
            {
                mDialogMonster = new DialogMonster(view.getContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
                        monter, 1);
                String btnTitleNo = mContext.getResources().getString(R.string.monster_box_btn_sales);

                String btnTitleOk = mContext.getResources().getString(R.string.monter_sort_favou);
                String btnTitleOkNotFavou = mContext.getResources().getString(R.string.monter_not_favou_btn_txt);

                // Button texts are set after show() through the dialog's exposed mBtnCustomOk and
                // mBtnCustomNo fields.
                mDialogMonster.show();
                mDialogMonster.mBtnCustomOk.setText(btnTitleNo);

                if (monter.ismFavorite())
                {
                    mDialogMonster.mBtnCustomNo.setText(btnTitleOkNotFavou);
                }
                else
                {
                    mDialogMonster.mBtnCustomNo.setText(btnTitleOk);
                }

                // button Favor
                mDialogMonster.mBtnCustomNo.setOnClickListener(new OnClickListener()
                {
                    // Favourite toggling is allowed only for status below 5; otherwise the trading
                    // error appears and the dialog stays open.
                    public void onClick(View v)
                    {

                        if (monter.getStatus() < 5 && monter.getStatus() != 6)
                        {
                            setfavouMonter(monter);
                            mDialogMonster.dismiss();
                        }
                        else
                        {
                            String strErr = mContext.getResources().getString(R.string.trade_edit_monster_err_tradeing);
                            Utils.ShowDialogErr(v.getContext(), strErr);
                        }
                    }
                });

                // Button Sale
                mDialogMonster.mBtnCustomOk.setOnClickListener(new OnClickListener()
                {
                    // Selling from the dialog applies the same team, favourite and status checks
                    // as sale-mode selection, then passes a one-item list to SalesConfir and
                    // closes the detail dialog.
                    public void onClick(View v)
                    {
                        if (monter.getTeamMember() != -1)
                        {
                            ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1, mView.getResources().getString(
                                    R.string.dialog_title_warning), mView.getResources().getString(
                                    R.string.monter_edit_member_of_team));
                            confirmDialog.show();
                        }
                        else
                        {

                            if (monter.ismFavorite())
                            {

                                ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1, mView.getResources().getString(
                                        R.string.dialog_title_warning), mView.getResources().getString(
                                        R.string.monter_edit_monster_favou_err));
                                confirmDialog.show();

                            }
                            else
                            {
                                if (monter.getStatus() < 5 && monter.getStatus() != 6)
                                {

                                    listMonterSelect = new ArrayList<ObjMonter>();
                                    listMonterSelect.add(monter);

                                    SalesConfir(listMonterSelect);
                                    mDialogMonster.dismiss();
                                }
                                else
                                {
                                    String strErr = mContext.getResources().getString(R.string.trade_edit_monster_err_tradeing);
                                    Utils.ShowDialogErr(v.getContext(), strErr);
                                }

                            }
                        }
                    }
                });

            }
        }
    }

    /**
     * Flips the favourite flag locally before the server call and remembers the monster in
     * changeMonster; handlerSetFavouOk flips it back if the server reports failure.
     */
    private void setfavouMonter(ObjMonter objMonter)
    {
        if (objMonter.ismFavorite())
        {
            // Remove monster from favourites
            objMonter.setmFavorite(false);
            changeMonster = objMonter;
            setFavout(objMonter.getUserMobamonId(), false);
        }
        else
        {
            // Mark monster as favourite
            objMonter.setmFavorite(true);
            changeMonster = objMonter;
            setFavout(objMonter.getUserMobamonId(), true);
        }
    }

    /**
     * Shows the sale total and waits; only the Yes button starts Sales, restores the sale button
     * label and leaves sale mode. A null list shows nothing.
     */
    private void SalesConfir(final ArrayList<ObjMonter> list)
    {
        if (list != null)
        {
            // Sum coins
            long sumCoin = 0;
            // Prices are summed into a long; for example prices 120 and 300 give 420, which
            // replaces the text "sum" in the message resource.
            for (ObjMonter objMonter : list)
            {
                int gold = (objMonter.getmPrice());
                sumCoin = sumCoin + gold;
            }

            String Title = mContext.getResources().getString(R.string.monter_box_sales_confir_message);
            Title = Title.replace("sum", String.valueOf(sumCoin));

            // show dialog
            final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 2,
                    mContext.getString(R.string.dialog_title_confirm), Title);
            confirmDialog.show();
            confirmDialog.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
            confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
            confirmDialog.show();
            confirmDialog.btnYes.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {

                    Sales(list);
                    Button mSaleBtn = (Button) mView.findViewById(R.id.monter_box_btn_sales);
                    mSaleBtn.setText(mMonterActivity.getResources().getString(R.string.monster_box_btn_sale_all));
                    confirmDialog.dismiss();
                    saleSelect = false;
                }
            });
        }

    }

    /**
     * Builds one DataObj per monster, with server path "user_mobamon_id_N" numbered from 1 in list
     * order and local path the monster's user id, and computes the coin total before sending.
     */
    private void Sales(ArrayList<ObjMonter> objMonters)
    {
        sumCoin = 0;
        int index = 1;
        List<DataObj> listId = new ArrayList<DataObj>();

        listMonsterSale = objMonters;

        for (ObjMonter objMonter : objMonters)
        {
            // sum coin
            int gold = (objMonter.getmPrice());
            sumCoin = sumCoin + gold;

            DataObj dataObj = new DataObj();
            String key = "user_mobamon_id_" + index;
            index++;
            dataObj.setServerPath(key);
            dataObj.setLocalPath(String.valueOf(objMonter.getUserMobamonId()));
            listId.add(dataObj);

        }

        final ObjUser objUser = MonterActivity.getLocalUserInfo();
        // The server is sent the resulting balance rather than the gain; prices 120 and 300 with
        // 1000 coins give sumCoin 1420.
        sumCoin = (sumCoin + objUser.getCoin());

        deleteUserMonterServer(listId);
    }

    /**
     * Re-sorts, then rebuilds the grid so the adapter shows the new order.
     */
    private void btnSort()
    {
        SortList();
        setGripView();
    }

    /**
     * Refreshes team flags, count text and adapter. Each monster in listMonterAll first gets
     * setTeam(true), then setTeam(false) if its user id matches any monster in the current team
     * list; the inner loop stops at the first match, so cost is box size times team size.
     */
    private void setGripView()
    {

        //get list team
        ArrayList<ObjMonter> mListTeam = MonterActivity.mUserData.getUserTeamMonter(MonterActivity.mMasterdata);
        int count = mListTeam.size();

        int count1 = listMonterAll.size();

        for (int j = 0; j < count1; j++)
        {

            ObjMonter monterBox = listMonterAll.get(j);
            listMonterAll.get(j).setTeam(true);

            // set Team
            for (int i = 0; i < count; i++)
            {
                ObjMonter monterbuf = mListTeam.get(i);

                if (monterBox.getUserMobamonId() == monterbuf.getUserMobamonId())
                {
                    Logger.error("", "setCheck(false)");
                    listMonterAll.get(j).setTeam(false);
                    break;
                }
            }
        }

        setCountText();

        // The over-capacity error shows on every grid rebuild while the owned count exceeds
        // capacity.
        if (mCountMax < listMonter.size())
        {
            String strMes = mMonterActivity.getResources().getString(R.string.monter_box_over_num);
            Utils.ShowDialogErr(mContext, strMes);
        }

        // A new adapter is created on each rebuild rather than updating the previous one.
        adapter = new MonsterBoxAdapter(mMonterActivity, listMonterAll);
        grid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Resets monster list.
     */
    private void setMonterBox()
    {
        // Keeps only the first mCountMax entries of listMonter in its current order; 105 owned
        // with capacity 100 puts 100 in the grid, while setCountText shows 105 in red.
        listMonterAll.clear();

        mCountMax = MonterActivity.getLocalUserInfo().getMobamonMax();

        for (int i = 0; i < mCountMax && i < listMonter.size(); i++)
        {
            listMonterAll.add(listMonter.get(i));
        }
    }

    public View getView()
    {
        // Each call sorts again, which also flips the direction stored for the current key.
        SortList();
        return mView;
    }

    public void setView(View mView)
    {
        this.mView = mView;
    }

    private void SortList()
    {

        // Uses the stored direction for mElement, or -1 when none is stored, then stores its
        // negation for the next call: the first press of key 3 sorts with -1 and stores 1, the
        // next sorts with 1 and stores -1. Only listMonterAll is sorted.
        int sort = -1;

        if (sortType.containsKey(mElement))
        {
            sort = (Integer) sortType.get(mElement);
            sortType.remove(mElement);
        }

        sortType.put(mElement, -sort);
        MonterComparator myC = new MonterComparator(sort, mElement);
        Collections.sort(listMonterAll, myC);

        // Backgrounds change only when the key changed: the new key's button is highlighted and
        // the previous one cleared.
        if (mOldElement != mElement)
        {
            MonsterProgressView.changeBackGroupBtnSort(mView, mElement, true);
            MonsterProgressView.changeBackGroupBtnSort(mView, mOldElement, false);
        }

    }

    private void setCountText()
    {
        // Shows owned count over capacity, with the count red (0xffff0000) above capacity and
        // white otherwise; a null listMonter counts as 0.
        if (listMonter != null)
        {
            mcountMonter = listMonter.size();
        }
        else
        {
            mcountMonter = 0;
        }

        TextView txtCount = (TextView) mView.findViewById(R.id.txt_count);
        txtCount.setText(new StringBuilder().append(mcountMonter).toString());

        TextView txtCountMax = (TextView) mView.findViewById(R.id.txt_count_max);
        txtCountMax.setText("/" + mCountMax);

        if (mcountMonter > mCountMax)
        {
            txtCount.setTextColor(0xffff0000);
        }
        else
        {
            txtCount.setTextColor(0xffffffff);
        }
    }

    private void InitializationData()
    {
        // Reloads listMonter from the shared user data, refills listMonterAll up to capacity, then
        // sorts. The empty list first assigned to listMonter is replaced at once by the user-data
        // list.
        listMonter = new ArrayList<ObjMonter>();
        listMonterAll = new ArrayList<ObjMonter>();
        listMonter = MonterActivity.mUserData.getUserMonterBox(MonterActivity.mMasterdata);
        setMonterBox();
        SortList();
    }

    private boolean setFavout(int userMobamonId, boolean mff)
    {
        // Sends the favourite state as 1 or 0 on a fresh user-monster object; the reply arrives in
        // handlerSetFavouOk.
        int value = 0;
        if (mff == true)
        {
            value = 1;
        }

        ObjUserMobamon monter = Utils.createUserMonster();
        monter.setUserMobamonId(userMobamonId);
        monter.setMobamonFavou(value);

        return Utils.updateUserMobamonToServer(monter, userMobamonId, mView.getContext(), handlerSetFavouOk);
    }

    /**
     * Reads the "ok" flag from the message bundle; on success it pushes changeMonster into user
     * data and reloads and regrids the box, and on failure it reverts the local favourite flip.
     */
    final Handler handlerSetFavouOk = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            // is OK
            boolean isOK = msg.getData().getBoolean("ok");

            if (isOK)
            {
                if (changeMonster != null)
                {
                    MonterActivity.mUserData.updateMonster(changeMonster);
                }
                // keep the current sort direction when the list is reloaded
                sortType.put(mElement, -(Integer) sortType.get(mElement));
                InitializationData();
                setGripView();
            }
            else if (changeMonster != null)
            {
                changeMonster.setmFavorite(!changeMonster.ismFavorite());
            }
        }

    };

    /**
     * Completes a sale: on success it parses the returned "data" string into the shared user data,
     * applies the sold list, refreshes the activity's counters, reloads the box in the same sort
     * direction, then frees the parsed data. A failed reply leaves the screen unchanged.
     */
    final Handler handlerLoadData = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            // is OK
            boolean isOK = msg.getData().getBoolean("ok");
            String strData = msg.getData().getString("data");

            if (isOK)
            {
                MonterActivity.mUserData.jsonAnalysis.setAnalysisData(strData);

                // Update sales
                MonterActivity.mUserData.getUpdatesaleMonster(listMonsterSale);

                MonterActivity.resetViewCouter();

                // Init, keeping the current sort direction
                sortType.put(mElement, -(Integer) sortType.get(mElement));
                InitializationData();
                setGripView();

                MonterActivity.mUserData.jsonAnalysis.free();
            }

        }

    };

    private boolean deleteUserMonterServer(List<DataObj> listId)
    {
        // Sends the id list and the new coin total; handlerLoadData receives the reply.
        return Utils.saleMobamonToServer(listId, mView.getContext(), handlerLoadData, sumCoin);
    }

    /**
     * Completes an expansion: parses the reply, updates team data, shows sumStone as the stone
     * balance and rebuilds listMonterAll from the new capacity without reloading listMonter.
     */
    Handler handlerSaveUser = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            // is OK
            boolean isOK = msg.getData().getBoolean("ok");
            String strData = msg.getData().getString("data");

            if (isOK)
            {

                MonterActivity.mUserData.jsonAnalysis.setAnalysisData(strData);

                MonterActivity.mUserData.getUpdateMonsterTeam();

                // Sets the text
                MonterActivity.mTxtStone.setText(String.valueOf(sumStone));

                // setMonterBox re-reads mCountMax from the local user info, so the added slots are
                // filled here.
                setMonterBox();
                setGripView();

                MonterActivity.mUserData.jsonAnalysis.free();
            }

        }

    };

    private void showExpanDialog()
    {
        // Expansion costs one stone for five more slots; at capacity 400 or more a warning shows,
        // and with no stones an error shows.
        if (mCountMax >= 400)
        {
            ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1, mView.getResources().getString(
                    R.string.dialog_title_warning), mView.getResources().getString(R.string.monster_box_expan_err_max));
            confirmDialog.show();

        }
        else
        {
            final ObjUser objUser = MonterActivity.getLocalUserInfo();
            stone = objUser.getStone();

            if (1 <= stone && stone > 0)
            {
                sumStone = stone - 1;
                if (sumStone < 0)
                {
                    sumStone = 0;
                }

                String content = mView.getResources().getString(R.string.monter_box_expan_title);

                String contentChange1 = mView.getResources().getString(R.string.news_gift_crystalText) + ": ";
                String contentChange2 = mContext.getString(R.string.monter_box_max_title);

                // The dialog shows both changes: 3 stones and capacity 100 give stone values 3 and
                // 2 and capacity values 100 and 105, put into the value_changes resource by
                // replacing its "a" and "b" text.
                int Max = mCountMax + 5;

                String valueChange1 = mContext.getString(R.string.value_changes);
                valueChange1 = valueChange1.replace("a", String.valueOf(stone));
                valueChange1 = valueChange1.replace("b", String.valueOf(sumStone));

                String valueChange2 = mContext.getString(R.string.value_changes);
                valueChange2 = valueChange2.replace("a", String.valueOf(objUser.getMobamonMax()));
                valueChange2 = valueChange2.replace("b", String.valueOf(Max));

                final ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 2, mView.getResources().getString(
                        R.string.dialog_title_confirm), content);

                confirmDialog.setContentChange1(contentChange1);
                confirmDialog.setContentChange2(contentChange2);
                confirmDialog.setValueChange1(valueChange1);
                confirmDialog.setValueChange2(valueChange2);

                confirmDialog.setBtnCancelText(R.string.monter_box_sales_btn_cancel);
                confirmDialog.setBtnYesText(R.string.monter_box_btn_yes);
                confirmDialog.show();
                // Set event yes
                confirmDialog.btnYes.setOnClickListener(new OnClickListener()
                {
                    public void onClick(View v)
                    {

                        // Yes writes the new balance and capacity onto the user info and sends it;
                        // handlerSaveUser finishes the refresh when the server replies.
                        final ObjUser objUser = MonterActivity.mUserData.getUserInfo();
                        objUser.setStone(sumStone);
                        objUser.setMobamonMax(mCountMax + 5);

                        Utils.updateUserToServer(objUser, mView.getContext(), handlerSaveUser, 7);
                        confirmDialog.dismiss();
                    }
                });

            }
            else
            {

                ConfirmDialog confirmDialog = new ConfirmDialog(mContext, 1, mView.getResources().getString(
                        R.string.dialog_title_error), mView.getResources().getString(R.string.monster_box_expan_err));
                confirmDialog.show();
            }

        }

    }
}
