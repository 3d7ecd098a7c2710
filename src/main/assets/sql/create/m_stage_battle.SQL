CREATE TABLE m_stage_battle (
	stage_battle_id INTEGER,
	stage_id INTEGER,
	stage_type INTEGER,
	stage_battle_background TEXT,
	stage_battle_monter_leader INTEGER,
	stage_battle_monter_leader_lv INTEGER,
	team_monter_pos_leader INTEGER,
	stage_battle_monter_id_2 INTEGER,
	stage_battle_monter_id_2_lv INTEGER,
	team_monter_pos_2 INTEGER,
	stage_battle_monter_id_3 INTEGER,
	stage_battle_monter_id_3_lv INTEGER,
	team_monter_pos_3 INTEGER,
	stage_battle_monter_id_4 INTEGER,
	stage_battle_monter_id_4_lv INTEGER,
	team_monter_pos_4 INTEGER
);
