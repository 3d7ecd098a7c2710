/*
 * Renders battle history rows, marking each as a win or a loss and showing the opponent's name and
 * the elapsed time. The result drawn depends on both the record's status and the viewType given at
 * construction. With viewType 2, status 1 is drawn as a win and status 2 as a loss; with any other
 * viewType the two are swapped. For status 1 it also fills the info line with the fragment gained
 * or lost, naming the monster through the master data held in MonterActivity.
 */
package com.lantario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjBattleHistory;
import com.lantario.utils.Utils;

import java.util.List;

public class BattleHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<ObjBattleHistory> mListObjBattle;
    private LayoutInflater mInflater;
    /**
     * Selects the side the history is drawn from: 2 treats status 1 as a win, and any other value
     * treats it as a loss.
     */
    private int viewType;
    public BattleHistoryAdapter(Context context, List<ObjBattleHistory> list,int type) {
        mContext = context;
        mListObjBattle = list;
        viewType = type;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {

        return mListObjBattle.size();
    }

    @Override
    public Object getItem(int position) {
        return mListObjBattle.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ObjBattleHistory battleHistory = mListObjBattle.get(position);

        if (convertView == null) {
            // Inflated with a null parent, so the inflater does not apply the root layout
            // parameters from the XML.
            convertView = mInflater.inflate(R.layout.battle_history_item, null);
        }
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.battle_history_background);
        ImageView avatarResult = (ImageView)convertView.findViewById(R.id.battle_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.battle_history_other_name);
        TextView date = (TextView) convertView.findViewById(R.id.battle_history_date);
        TextView info = (TextView) convertView.findViewById(R.id.battle_history_info);
        
        String strInfoGet = mContext.getResources().getString(R.string.battle_history_box_get_fragment_title);
        String strInfoLose = mContext.getResources().getString(R.string.battle_history_box_lose_fragment_title);
        
        // Cleared on every bind because only status 1 sets info text; a recycled row would
        // otherwise keep the previous record's fragment line.
        info.setText("");
        if (battleHistory.getStatus() == 1) {
        	// Win: the gained fragment id is resolved to a monster name, which replaces XX in the
        	// get-fragment template.
        	if (viewType == 2) {
        		linearLayout.setBackgroundResource(R.drawable.win);
        		avatarResult.setImageResource(R.drawable.win_bar);
        		String monsterName = MonterActivity.mMasterdata.getFragmentMonsterName(battleHistory, battleHistory.getGetFragmentId());
        		strInfoGet = strInfoGet.replace("XX", monsterName);
        		info.setText(strInfoGet);
        	} else {
        		linearLayout.setBackgroundResource(R.drawable.lose);
        		avatarResult.setImageResource(R.drawable.lose_bar);
        		String monsterName = MonterActivity.mMasterdata.getFragmentMonsterName(battleHistory, battleHistory.getLoseFragmentId());
        		strInfoLose = strInfoLose.replace("XX", monsterName);
        		info.setText(strInfoLose);
        	} 
        } else if (battleHistory.getStatus() == 2) {
        	if (viewType == 2) {
        		linearLayout.setBackgroundResource(R.drawable.lose);
        		avatarResult.setImageResource(R.drawable.lose_bar);
        	} else {
        		linearLayout.setBackgroundResource(R.drawable.win);
        		avatarResult.setImageResource(R.drawable.win_bar);
        	}	
        } 
        // The companion's name replaces XX in the battle_history_width_player template.
        String strName = mContext.getResources().getString(R.string.battle_history_width_player);
        strName = strName.replace("XX", battleHistory.getCompanionName());
        name.setText(strName);
        date.setText(battleHistory.getTimeBefore());
        
        // The font is reapplied on every bind, whether the row is new or recycled.
        Utils.setFontlayout(convertView,mContext.getAssets());        
        return convertView;
    }
}
