/*
 * Imports skill and passive-skill master data, delivered as compressed JSON inside MasterData,
 * into the m_skill and m_pass_skill tables, and reads single skills back through per-instance
 * caches. Each save decompresses its byte field and parses the named JSON array. For each element
 * from index 1 on, it deletes any row with the same id and then inserts the new values, and it
 * clears the byte field at the end. Lookups by id check the in-memory map first and otherwise
 * query the table, caching what they get, including null. Every handle comes from the shared
 * MySQLiteHelper and is closed after each helper call.
 */
package com.lantario.sqllite;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lantario.entitty.MasterData;
import com.lantario.object.ObjSkill;
import com.lantario.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

@SuppressLint("UseSparseArrays")
public class StageSQL {
	
	public static final String TABLE_SKILL = "m_skill";
	public static final String TABLE_PASS_SKILL = "m_pass_skill";
	public static final String TABLE_STAGE = "m_stage";
	public static final String TABLE_STAGE_BATTLE = "m_stage_battle";

	private MySQLiteHelper mySQLiteHelper;
	
	/**
	 * Keyed by skill id and filled only by getSkill and getPassSkill. The save methods never clear
	 * them, so an id looked up before a save keeps returning the earlier result for the life of
	 * this object.
	 */
	private Map<Integer, ObjSkill> listSkill = new HashMap<Integer, ObjSkill>();
	private Map<Integer, ObjSkill> listPassSkill = new HashMap<Integer, ObjSkill>();
	public StageSQL(MySQLiteHelper msHelper, Context ct){
		mySQLiteHelper = msHelper;
	}
	
	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException for a missing column. The catch block
	 * in getSkill or getPassSkill absorbs it, leaving the result partly filled.
	 */
	private String getString(Cursor cur, String name) {
		int index = cur.getColumnIndexOrThrow(name);
		if (index > -1) {
			return cur.getString(index);
		}
		return null;
	}

	private int getInt(Cursor cur, String name) {
		int index = cur.getColumnIndexOrThrow(name);
		if (index > -1) {
			return cur.getInt(index);
		}
		return 0;
	}
	
	/**
	 * Save Skill
	 * 
	 * @param masterData
	 */
	public void saveSkill(MasterData masterData){
		// A null array from Utils.getJsonArray leaves count at 0, so nothing is inserted but the
		// byte field is still cleared.
		JSONArray mListSkill = Utils.getJsonArray(Utils.decompress(masterData.mBytetSkill), "skill");
		int count = 0;
		if(mListSkill != null){
			count = mListSkill.length();
		}
		SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
		// Starts at index 1, so the element at index 0 is never stored; with count 3, only indices
		// 1 and 2 are written.
		for(int i = 1; i< count; i++){
			int skillId = Utils.getInt(Utils.getData(mListSkill, i, "skill_id"));
			
			// An existing row with this id is deleted first so the insert replaces it. Both helper
			// calls close the shared handle, which is why a handle is fetched again before the
			// insert.
			if(exitsSkill(skillId)){
				deleteSkill(skillId);
			}
			
			ContentValues initialValues = new ContentValues();
			// The id goes in as text, and every other field as the string Utils.getData returns.
			initialValues.put("skill_id",""+skillId);
			initialValues.put("skill_name",Utils.getData(mListSkill, i, "skill_name"));
			initialValues.put("skill_type",Utils.getData(mListSkill, i, "skill_type"));
			initialValues.put("skill_effect",Utils.getData(mListSkill, i, "skill_effect"));
			initialValues.put("skill_value",Utils.getData(mListSkill, i, "skill_value"));
			initialValues.put("skill_turn",Utils.getData(mListSkill, i, "skill_turn"));
			initialValues.put("skill_desc",Utils.getData(mListSkill, i, "skill_desc"));
			db = mySQLiteHelper.getWritableDatabase();
			if(!db.isOpen()){
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getWritableDatabase();
			}
			db.insert(TABLE_SKILL, null, initialValues);
		}
		// Clearing the compressed bytes means a second call finds no data to import from this
		// MasterData.
		masterData.mBytetSkill = null;
		db.close();
	}
	
	/**
	 * Exist Skill
	 * 
	 * @param skillId
	 * @return boolean
	 */
	private boolean exitsSkill(int skillId) {
		// True when at least one row has this skill_id; false when there is none or the query
		// throws.
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append("skill_id");
		sql.append(" FROM " + TABLE_SKILL);
		sql.append(" WHERE skill_id = " + skillId);
		Cursor cursor = null;
		boolean result = false;
		SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
		try {
			if(!db.isOpen()){
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getReadableDatabase();
			}
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null && cursor.getCount() >= 1) {
				result = true;
			}
		} catch (Exception e) {
			return result;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return result;
	}
	
	/**
	 * Delete Skill
	 * 
	 * @param skillId
	 */
	private void deleteSkill(int skillId) {
		SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
		StringBuilder sqlEx = new StringBuilder();
		sqlEx.append("DELETE FROM " + TABLE_SKILL + " WHERE skill_id =" + skillId);
		// Errors from the DELETE are caught and ignored.
		try {
			if(!db.isOpen()){
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getWritableDatabase();
			}
			db.execSQL(sqlEx.toString());
		} catch (Exception e) {
		}
		db.close();
	}
	
	/**
	 * Get Skill
	 * 
	 * @param skillId
	 * @return ObjSkill
	 */
	public ObjSkill getSkill(int skillId) {
		ObjSkill result = null;
		// Using containsKey rather than a null check returns a cached null without querying again.
		// Example: getSkill(7) with no row stores null, and a second getSkill(7) returns null
		// straight from the map.
		if(listSkill.containsKey(skillId)){
			result = listSkill.get(skillId);
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT *");
			sql.append(" FROM " + TABLE_SKILL);
			sql.append(" WHERE skill_id = " + skillId);
			Cursor cursor = null;
			SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
			try {
				if(!db.isOpen()){
					mySQLiteHelper.onOpen(db);
					db = mySQLiteHelper.getReadableDatabase();
				}
				cursor = db.rawQuery(sql.toString(), null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					result = new ObjSkill();
					result.skill_id = getInt(cursor, "skill_id");
					result.skill_type = getInt(cursor, "skill_type");
					result.skill_effect = getInt(cursor, "skill_effect");
					result.skill_turn = getInt(cursor, "skill_turn");
					result.skill_desc = getString(cursor, "skill_desc");
					result.skill_name = getString(cursor, "skill_name");
					// skill_value is read as text and parsed by Utils.getDoubleItem.
					result.skill_value = Utils.getDoubleItem(getString(cursor, "skill_value"));
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			// Cached even when a query error left the result null or partly filled.
			listSkill.put(skillId, result);
		}
		return result;
	}
	
	/**
	 * Save Pass Skill
	 * 
	 * @param masterData
	 */
	public void savePassSkill(MasterData masterData){
		JSONArray mListSkill = Utils.getJsonArray(Utils.decompress(masterData.mBytetPassSkill), "passskill");
		int count = 0;
		if(mListSkill != null){
			count = mListSkill.length();
		}
		SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
		// Starts at index 1 like saveSkill. The JSON keys carry the pass_ prefix, but the values
		// are stored under the plain skill_* column names.
		for(int i = 1; i< count; i++){
			int skillId = Utils.getInt(Utils.getData(mListSkill, i, "pass_skill_id"));
			
			if(exitsPassSkill(skillId)){
				deletePassSkill(skillId);
			}
			ContentValues initialValues = new ContentValues();
			initialValues.put("skill_id",""+skillId);
			initialValues.put("skill_name",Utils.getData(mListSkill, i, "pass_skill_name"));
			initialValues.put("skill_type",Utils.getData(mListSkill, i, "pass_skill_type"));
			initialValues.put("skill_effect",Utils.getData(mListSkill, i, "pass_skill_effect"));
			initialValues.put("skill_value",Utils.getData(mListSkill, i, "pass_skill_value"));
			initialValues.put("skill_turn",Utils.getData(mListSkill, i, "pass_skill_turn"));
			initialValues.put("skill_desc",Utils.getData(mListSkill, i, "pass_skill_desc"));
			// exitsPassSkill and deletePassSkill close the handle, so it is fetched again here
			// once it is no longer open.
			if(!db.isOpen()){
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getWritableDatabase();
			}
			db.insert(TABLE_PASS_SKILL, null, initialValues);
		}
		masterData.mBytetPassSkill = null;
		db.close();
	}
	
	/**
	 * Exist Pass Skill
	 * 
	 * @param skillId
	 * @return boolean
	 */
	private boolean exitsPassSkill(int skillId) {
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append("skill_id");
		sql.append(" FROM " + TABLE_PASS_SKILL);
		sql.append(" WHERE skill_id = " + skillId);
		Cursor cursor = null;
		boolean result = false;
		SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
		try {
			if(!db.isOpen()){
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getReadableDatabase();
			}
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null && cursor.getCount() >= 1) {
				result = true;
			}
		} catch (Exception e) {
			return result;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return result;
	}
	
	/**
	 * Delete Pass Skill
	 * 
	 * @param skillId
	 */
	private void deletePassSkill(int skillId) {
		SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
		StringBuilder sqlEx = new StringBuilder();
		sqlEx.append("DELETE FROM " + TABLE_PASS_SKILL + " WHERE skill_id =" + skillId);
		try {
			if(!db.isOpen()){
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getWritableDatabase();
			}
			db.execSQL(sqlEx.toString());
		} catch (Exception e) {
		}
		db.close();
	}
	
	/**
	 * Get Pass Skill
	 * 
	 * @param skillId
	 * @return ObjSkill
	 */
	public ObjSkill getPassSkill(int skillId) {
		ObjSkill result = null;
		// Same cache rule as getSkill, but using its own map and the m_pass_skill table.
		if(listPassSkill.containsKey(skillId)){
			result = listPassSkill.get(skillId);
		} else {
			StringBuilder sql = new StringBuilder();
			sql.append(" SELECT *");
			sql.append(" FROM " + TABLE_PASS_SKILL);
			sql.append(" WHERE skill_id = " + skillId);
			Cursor cursor = null;
			SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
			try {
				if(!db.isOpen()){
					mySQLiteHelper.onOpen(db);
					db = mySQLiteHelper.getReadableDatabase();
				}
				cursor = db.rawQuery(sql.toString(), null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					result = new ObjSkill();
					result.skill_id = getInt(cursor, "skill_id");
					result.skill_type = getInt(cursor, "skill_type");
					result.skill_effect = getInt(cursor, "skill_effect");
					result.skill_turn = getInt(cursor, "skill_turn");
					result.skill_desc = getString(cursor, "skill_desc");
					result.skill_name = getString(cursor, "skill_name");
					result.skill_value = Utils.getDoubleItem(getString(cursor, "skill_value"));
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				db.close();
			}
			listPassSkill.put(skillId, result);
		}
		return result;
	}
	
}
