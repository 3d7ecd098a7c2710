CREATE TABLE m_stage (
	stage_id INTEGER,
	stage_name TEXT,
	stage_floor INTEGER,
	stage_stamina INTEGER,
	stage_coin INTEGER,
	stage_exp INTEGER,
	stage_avata_monter_id_1 INTEGER,
	stage_avata_monter_id_2 INTEGER,
	stage_avata_monter_id_3 INTEGER,
	stage_avata_monter_id_4 INTEGER
);
