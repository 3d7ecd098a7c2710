CREATE TABLE t_user (
	user_id INTEGER
);
