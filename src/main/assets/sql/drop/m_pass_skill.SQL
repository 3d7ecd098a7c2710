DROP TABLE IF EXISTS m_pass_skill;
