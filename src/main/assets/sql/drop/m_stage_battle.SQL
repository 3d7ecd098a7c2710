DROP TABLE IF EXISTS m_stage_battle;
