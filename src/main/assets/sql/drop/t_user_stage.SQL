DROP TABLE IF EXISTS t_user_stage;
