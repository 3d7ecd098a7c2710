DROP TABLE IF EXISTS t_user_battle_history;
