CREATE TABLE m_pass_skill (
	skill_id INTEGER,
	skill_name TEXT,
	skill_type INTEGER,
	skill_effect INTEGER,
	skill_value TEXT,
	skill_turn INTEGER,
	skill_desc TEXT
);
