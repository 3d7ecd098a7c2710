/*
 * Creates and upgrades the local SQLite database from SQL scripts in the asset folders sql/create
 * and sql/drop, and reads and writes per-user stage progress in t_user_stage. Schema work goes
 * through execSql, which lists an asset folder, reads each file with readFile and runs its
 * slash-separated statements; onUpgrade and resetStageBattleTable run a drop folder before the
 * create folder. Each data method gets a handle from the helper, builds its SQL by concatenating
 * integer values, and closes the handle before returning, so the next call opens it again.
 * addUserStage first calls checkUserStage and, when a row exists, getUserStage, so it can merge
 * the old progress before writing.
 */
package com.lantario.sqllite;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lantario.object.ObjUserStage;
import com.lantario.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MySQLiteHelper extends SQLiteOpenHelper{

	/**
	 * Raising this number makes the framework call onUpgrade on an existing database, which runs
	 * the sql/drop scripts and then sql/create, so stored rows survive only if those scripts keep
	 * them.
	 */
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "monter";
	/**
	 * Used only to reach the assets in execSql and resetStageBattleTable; the superclass opens the
	 * database itself.
	 */
	private final Context myContext;
	// Table Names
	public static final String TABLE_T_USER = "t_user";
	public static final String TABLE_T_USER_STAGE = "t_user_stage";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
		myContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		try {
			// Runs every script in sql/create. Asset I/O failures are printed and swallowed, while
			// SQL errors from execSQL propagate and abort creation.
			execSql(db, "sql/create");
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		try {
			execSql(db, "sql/drop");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Creation must come after the drop so the create scripts do not meet tables that still
		// exist.
		onCreate(db);
	}
	
	/**
	 * Runs only the drop scripts and leaves the schema as they leave it until the create scripts
	 * run again.
	 */
	public void dropAll(SQLiteDatabase db) {
		
		try {
			execSql(db, "sql/drop");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * execute every sql file in an assets folder, statements separated by "/"
	 * 
	 * @param db
	 * @param assetsDir
	 */
	private void execSql(SQLiteDatabase db, String assetsDir) throws IOException {
		
		 AssetManager assetManager = myContext.getResources().getAssets(); 
		try {
			// Files run in the order AssetManager.list returns them. An IOException while listing
			// or reading stops the remaining files, but statements already executed stay applied.
			String[] files = assetManager.list(assetsDir);
			for (int i=0; i<files.length; i++) {
				String file = readFile(assetManager.open(assetsDir+"/"+files[i]));
				// Each file is cut at every '/', so a script may contain a slash only as a
				// statement separator; each piece goes to execSQL as one statement.
				for (String sql : file.split("/")) {
					db.execSQL(sql);
				}
			}
			
			} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * read contents of file sql(Shift-JIS)
	 * 
	 * @param inputStream
	 * @return String
	 */
	private String readFile(InputStream inputStream) throws IOException{
	    BufferedReader br = null;
	 
	    try {
	 
	        // Decodes the stream as Shift-JIS and rebuilds it line by line with '\n' endings.
	        // Closing the reader in finally also closes the asset stream.
	        br = new BufferedReader(new InputStreamReader(inputStream,"SJIS"));
	        String line;
	        StringBuilder sb = new StringBuilder();
	        while ((line = br.readLine()) != null) {
	            sb.append(line+"\n");
	        }
	        return sb.toString();
	    } finally {
	        if (br != null) br.close();
	    }
	}
	
	/**
	 * add object save user's stage
	 * 
	 * @param objUserStage
	 */
	public void addUserStage (ObjUserStage objUserStage) {
		int userId = objUserStage.getmUserId();
		int stageId = objUserStage.getmStageId();
		int oldStatus = 0;
		// True when any row matches user_id and stage_id, which selects the UPDATE branch below.
		boolean userStage = checkUserStage(userId, stageId, oldStatus);
		StringBuilder sqlEx = new StringBuilder();

		// INSERT when no record exists
		if (!userStage) {
			// The values are ints, or the results of Utils.getIntBoolean, concatenated into the
			// statement text in the same order as the column list.
			sqlEx.append("INSERT INTO " + "t_user_stage");
			sqlEx.append("(");
			sqlEx.append("user_id");
			sqlEx.append(",stage_cat_id");
			sqlEx.append(",stage_id");
			sqlEx.append(",stage_status");
			sqlEx.append(",stage_avata_1_open");
			sqlEx.append(",stage_avata_2_open");
			sqlEx.append(",stage_avata_3_open");
			sqlEx.append(",stage_avata_4_open");
			sqlEx.append(") VALUES( ");
			sqlEx.append(objUserStage.getmUserId() + ",");
			sqlEx.append(objUserStage.getmStageCatId() + ",");
			sqlEx.append(objUserStage.getmStageId() + ",");
			sqlEx.append(objUserStage.getmStatus() + ",");
			sqlEx.append(Utils.getIntBoolean(objUserStage.ismStageAvata1()) + ",");
			sqlEx.append(Utils.getIntBoolean(objUserStage.ismStageAvata2()) + ",");
			sqlEx.append(Utils.getIntBoolean(objUserStage.ismStageAvata3()) + ",");
			sqlEx.append(Utils.getIntBoolean(objUserStage.ismStageAvata4()) + ")");
		} else {

			// UPDATE data, keeping already opened avatars and cleared status
			ObjUserStage objUserStageOld = new ObjUserStage();
			// The merge only ever raises progress: an avatar flag already true in the stored row
			// stays true, and a stored status of 1 stays 1. Example: stored avatar2 true and
			// status 1, incoming avatar2 false and status 0, gives avatar2 true and status 1 in
			// the UPDATE.
			objUserStageOld = getUserStage(userId, stageId);

			if (objUserStageOld.ismStageAvata1()) {
				objUserStage.setmStageAvata1(objUserStageOld.ismStageAvata1());
			}

			if (objUserStageOld.ismStageAvata2()) {
				objUserStage.setmStageAvata2(objUserStageOld.ismStageAvata2());
			}

			if (objUserStageOld.ismStageAvata3()) {
				objUserStage.setmStageAvata3(objUserStageOld.ismStageAvata3());
			}

			if (objUserStageOld.ismStageAvata4()) {
				objUserStage.setmStageAvata4(objUserStageOld.ismStageAvata4());
			}

			if (objUserStageOld.getmStatus() == 1) {
				objUserStage.setmStatus(1);
			}

			sqlEx.append("UPDATE t_user_stage SET ");
			sqlEx.append("stage_status = " + objUserStage.getmStatus());
			sqlEx.append(",stage_avata_1_open = " + Utils.getIntBoolean(objUserStage.ismStageAvata1()));
			sqlEx.append(",stage_avata_2_open = " + Utils.getIntBoolean(objUserStage.ismStageAvata2()));
			sqlEx.append(",stage_avata_3_open = " + Utils.getIntBoolean(objUserStage.ismStageAvata3()));
			sqlEx.append(",stage_avata_4_open = " + Utils.getIntBoolean(objUserStage.ismStageAvata4()));
			// The UPDATE matches on user_id and stage_id only, so stage_cat_id keeps the value
			// from the first insert.
			sqlEx.append(" WHERE user_id = ");
			sqlEx.append(userId);
			sqlEx.append(" AND stage_id = ");
			sqlEx.append(stageId);
		}

		// Every exception is caught and ignored, and nothing is returned to tell the caller
		// whether the write happened.
		try {
			SQLiteDatabase db;
			db = this.getWritableDatabase();
			// When the handle returned is not open, onOpen is called and the handle is fetched
			// again before the statement runs.
			if(!db.isOpen()){
				this.onOpen(db);
				db = this.getWritableDatabase();
			}
			db.execSQL(sqlEx.toString());
			db.close();
		} catch (Exception ex) {
		}
	}
	
	/**
	 * get object user's stage
	 * 
	 * @param userId
	 * @param StageId
	 * @return ObjUserStage
	 */
	public ObjUserStage getUserStage(int userId, int StageId) {

		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append("stage_id");
		sql.append(",stage_avata_1_open");
		sql.append(",stage_avata_2_open");
		sql.append(",stage_avata_3_open");
		sql.append(",stage_avata_4_open");
		sql.append(",stage_status");
		sql.append(" FROM t_user_stage");
		sql.append(" WHERE user_id = " + userId);
		sql.append(" AND stage_id = " + StageId);
		// The stage id is set before the query, so a missing row or a failure still returns an
		// object with the requested stage id and the other fields at ObjUserStage's defaults.
		ObjUserStage stage = new ObjUserStage();
		stage.setmStageId(StageId);

		// get user by user_id and stage_id
		Cursor cursor = null;
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			if (db != null) {
				if(!db.isOpen()){
					this.onOpen(db);
					db = this.getReadableDatabase();
				}
				// The read runs inside a transaction. The finally block ends it if an exception
				// left it open, and then closes the handle.
				db.beginTransaction();
				cursor = db.rawQuery(sql.toString(), null);
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					int index = cursor.getColumnIndexOrThrow("stage_avata_1_open");
					// Columns are read as strings and converted with Utils.getBoolean and
					// Utils.getInt.
					String strResult = cursor.getString(index);
					stage.setmStageAvata1(Utils.getBoolean(strResult));
					index = cursor.getColumnIndexOrThrow("stage_avata_2_open");
					stage.setmStageAvata2(Utils.getBoolean(cursor.getString(index)));
					index = cursor.getColumnIndexOrThrow("stage_avata_3_open");
					stage.setmStageAvata3(Utils.getBoolean(cursor.getString(index)));
					index = cursor.getColumnIndexOrThrow("stage_avata_4_open");
					stage.setmStageAvata4(Utils.getBoolean(cursor.getString(index)));
					index = cursor.getColumnIndexOrThrow("stage_status");
					stage.setmStatus(Utils.getInt(cursor.getString(index)));
				}
				cursor.close();
			}

			db.setTransactionSuccessful();
			db.endTransaction();
		} catch (Exception e) {
			return stage;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db.inTransaction()) {
				db.endTransaction();
			}
			db.close();
		}
		return stage;
	}
	
	/**
	 * check exists user's stage
	 * 
	 * @param userId
	 * @param StageId
	 * @return boolean
	 */
	public boolean checkUserStage(int userId, int StageId, int oldStatus) {

		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append("stage_id");
		sql.append(",stage_status");
		sql.append(" FROM t_user_stage");
		sql.append(" WHERE user_id = " + userId);
		sql.append(" AND stage_id = " + StageId);
		Cursor cursor = null;
		boolean result = false;

		// get user by user_id and stage_id
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			if(!db.isOpen()){
				this.onOpen(db);
				db = this.getReadableDatabase();
			}
			cursor = db.rawQuery(sql.toString(), null);
			// Any matching row makes the result true. With no row, or on an exception, it stays
			// false.
			if (cursor != null && cursor.getCount() >= 1) {
				result = true;
				cursor.moveToFirst();
				int index = cursor.getColumnIndexOrThrow("stage_status");
				if (index != -1) {
					int status = Utils.getInt(cursor.getString(index));
				}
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
	 * get count of cleared stages in a category
	 * 
	 * @param CategoryId
	 * @return int
	 */
	public int getCountUserStageCategory(int CategoryId) {

		// Each matching row counts once, and the result is 0 when nothing matches or the query
		// fails.
		String sql = " SELECT stage_cat_id FROM t_user_stage WHERE stage_status = 1 AND stage_cat_id = " + CategoryId;
		Cursor cursor = null;
		int result = 0;

		// get cleared stages by stage_cat_id
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			if(!db.isOpen()){
				this.onOpen(db);
				db = this.getReadableDatabase();
			}
			cursor = db.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				result = cursor.getCount();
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
	 * close db
	 * 
	 * @param db
	 */
	public synchronized void close(SQLiteDatabase db) {
		// Null handles are ignored.
		if(db != null) {
			db.close();
		}
	}
	
	/**
	 * Get count record from table
	 * 
	 * @param table
	 * @return long
	 */
	public long countTableRows(String table) {
		SQLiteDatabase db = getReadableDatabase();
		if(!db.isOpen()){
			this.onOpen(db);
			db = this.getReadableDatabase();
		}
		// Counts every row of the named table. The handle is closed before the count is returned.
		long rowsCount = DatabaseUtils.queryNumEntries(db, table);
		db.close();
		return rowsCount;
	}
	
	/**
	 * Drop and recreate the stage and stage battle tables
	 */
	public void resetStageBattleTable() {
		SQLiteDatabase db = this.getWritableDatabase();
		AssetManager assetManager = myContext.getResources().getAssets();
		if(!db.isOpen()){
			this.onOpen(db);
			db = this.getWritableDatabase();
		}
		// Only files named exactly m_stage_battle.SQL or m_stage.SQL are run, first from sql/drop
		// and then from sql/create, so other tables are untouched.
		String assetsDir = "sql/drop";
		
		try {
			// DROP Table
			String[] files = assetManager.list(assetsDir);
			for (int i=0; i<files.length; i++) {
				// contentEquals is case-sensitive, so a file named m_stage.sql would be skipped.
				if(files[i].contentEquals("m_stage_battle.SQL") || files[i].contentEquals("m_stage.SQL")){
					String file = readFile(assetManager.open(assetsDir+"/"+files[i]));
					for (String sql : file.split("/")) {
						db.execSQL(sql);
					}
				}
			}
			
			// Create Table
			assetsDir = "sql/create";
			String[] filescreate = assetManager.list(assetsDir);
			for (int i=0; i<filescreate.length; i++) {
				if(filescreate[i].contentEquals("m_stage_battle.SQL") || filescreate[i].contentEquals("m_stage.SQL")){
					String file = readFile(assetManager.open(assetsDir+"/"+filescreate[i]));
					for (String sql : file.split("/")) {
						db.execSQL(sql);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Reached even when an IOException cut the loops short. SQL errors from execSQL propagate
		// and skip this close.
		db.close();
	}
}
