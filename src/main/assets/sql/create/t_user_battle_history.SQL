CREATE TABLE t_user_battle_history (
	battle_his_user_id INTEGER,
	battle_his_companion_id INTEGER,
	battle_his_id INTEGER,
	battle_his_status INTEGER,
	battle_his_user_get_fragment_id INTEGER,
	battle_his_companition_lose_fragment_id INTEGER,
	battle_his_user_hp INTEGER,
	battle_his_user_attack INTEGER,
	battle_his_user_magic INTEGER,
	battle_his_companion_hp INTEGER,
	battle_his_companion_attack INTEGER,
	battle_his_companion_magic INTEGER,
	battle_his_date TEXT,
	battle_his_companion_name TEXT,
	battle_his_view_status INTEGER
);
