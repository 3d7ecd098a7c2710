/*
 * Describes one battle in a stage through public fields: the background, a leader and three more
 * monster ids with their levels, team positions and a stage type. compareTo orders by
 * stage_battle_id alone, ascending, so battle 3 sorts before battle 7 and the other fields never
 * affect ordering.
 */
package com.lantario.object;

public class ObjBattleInfo implements Comparable<ObjBattleInfo>{
	public int stage_battle_id;
	public int stage_id;
	public String stage_battle_background;
	public int stage_battle_monter_leader;
	public int stage_battle_monter_leader_lv;
	public int stage_battle_monter_id_2;
	public int stage_battle_monter_id_3;
	public int stage_battle_monter_id_4;
	public int stage_battle_monter_id_2_lv;
	public int stage_battle_monter_id_3_lv;
	public int stage_battle_monter_id_4_lv;
	public int team_monter_pos_leader;
	public int team_monter_pos_2;
	public int team_monter_pos_3;
	public int team_monter_pos_4;
	public int stage_type;

	@Override
	public int compareTo(ObjBattleInfo another) {
		if (another.stage_battle_id < this.stage_battle_id) {
			return 1;
		}
		if (another.stage_battle_id > this.stage_battle_id) {
			return -1;
		}
		return 0;
	}
	
}
