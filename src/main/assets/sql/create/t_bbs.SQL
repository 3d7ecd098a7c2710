CREATE TABLE t_bbs (
	bbs_id INTEGER,
	bbs_type INTEGER,
	bbs_owner_user_id INTEGER,
	bbs_to_user_id INTEGER,
	bbs_memo_list_id TEXT,
	bbs_text_data_id TEXT,
	bbs_delete_flag INTEGER,
	user_name TEXT,
	element INTEGER,
	avata_md TEXT,
	rank INTEGER,
	bbs_regist_date TEXT
);
