CREATE TABLE t_user_message (
	message_id INTEGER,
	message_bbs_id INTEGER,
	message_create_user_id INTEGER,
	message_to_user_id INTEGER,
	message_text TEXT,
	user_name TEXT,
	element INTEGER,
	avata_md TEXT,
	rank INTEGER,
	message_del_flag INTEGER
);
