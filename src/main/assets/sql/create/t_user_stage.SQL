CREATE TABLE t_user_stage (
	user_id INTEGER,
	stage_cat_id INTEGER,
	stage_id INTEGER,
	stage_status INTEGER,
	stage_avata_1_open INTEGER,
	stage_avata_2_open INTEGER,
	stage_avata_3_open INTEGER,
	stage_avata_4_open INTEGER
);
