/*
 * Holds one skill's id, name, type, effect, turn count, value and description as public fields
 * without accessors.
 */
package com.lantario.object;

//--------------------------------------
//  スキルデータ
//--------------------------------------
public class ObjSkill{
    public int skill_id;
    public String skill_name;
    public int skill_type;
    public int skill_effect;
    public  int skill_turn; // ターン
    public double skill_value;
    public String skill_desc;
}
