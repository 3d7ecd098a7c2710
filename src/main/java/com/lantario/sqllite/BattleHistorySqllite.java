/*
 * Keeps a local SQLite table of battle history in step with a game server and reads it back for
 * display and win/lose counts. updateHistory posts the stored battle revision and local user id
 * through JsonAnalysis. The reply arrives on handlerLoadData, which parses it in updateTolocal:
 * the revision is saved, and each row goes through saveHistoryLocal into addBattleHistory before
 * the caller's handler gets an "ok" message. getListBattleHistory pages rows out and marks them
 * viewed, and getCountBattle counts wins or losses either locally or from the server. The fields
 * jsonAnalysis and handleOk hold only the latest request, so starting another request replaces the
 * one whose reply or retry is still pending.
 */
package com.lantario.sqllite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.object.ObjBattleHistory;
import com.lantario.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BattleHistorySqllite {
	// string sql
	public static final String TABLE_T_USER_BATTLE_HISTORY = "t_user_battle_history";

	/**
	 * Server function names appended to the shared base URL, one for the history request and one
	 * for the win/lose counter request.
	 */
	private String GET_HISTORY_FUNCTION = "getBattleHistory";
	private String GET_HISTORY_COUNTER = "getCountBattle";
	private MySQLiteHelper mySQLiteHelper;
	public Context mContext;
	/**
	 * Caller's handler, replaced by each request; it is sent "ok" and, for the counter request,
	 * also "win" and "lose".
	 */
	private Handler handleOk;
	/**
	 * Current request and parser; the retry handlers execute this same object again, so a retry
	 * resends the same URL and parameters.
	 */
	public JsonAnalysis jsonAnalysis;

	public BattleHistorySqllite(MySQLiteHelper _mySQLiteHelper, Context _mContext) {
		mySQLiteHelper = _mySQLiteHelper;
		mContext = _mContext;
	}

	/**
	 * update data history
	 * 
	 */
	public void updateHistory(Handler _handleOk) {
		String _Url = "http://game.example/mmdus/monter/" + GET_HISTORY_FUNCTION;
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		// The last stored revision goes to the server; updateTolocal replaces it with the reply's
		// revision.
		jsonAnalysis.addParam("revision", MonterActivity.mCheckUser.getBattleRevision() + "");
		jsonAnalysis.addParam("user_id", MonterActivity.getLocalUserId() + "");
		handleOk = _handleOk;
		// The reply comes back as a message to handlerLoadData, with the body under the key
		// "data".
		jsonAnalysis.Execute("data", handlerLoadData);
	}

	/**
	 * Handle sau khi check required
	 */
	Handler handlerLoadData = new Handler() {
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			// A negative total ends handling silently, with no callback and no dialog; otherwise
			// the code needs the "exeption" flag true and non-null data before it parses anything.
			if (total >= 0) {
				if (exeption && data != null) {
					jsonAnalysis.setAnalysisData(data);
					// Writes every returned row locally before the caller is told "ok", so the
					// caller can read the table straight away.
					updateTolocal();
					if (handleOk != null) {
						Message msgOk = handleOk.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putBoolean("ok", true);
						msgOk.setData(bundle);
						handleOk.sendMessage(msgOk);
					}
					jsonAnalysis.free();
				} else {
					// On a bad reply the error dialog gets handleRetry, which executes the same
					// request again and routes the new reply back here.
					Utils.showDialogServerError(jsonAnalysis.mContext, handleRetry);
				}
			}
		}
	};

	/**
	 * Handle khi retry
	 */
	Handler handleRetry = new Handler() {
		public void handleMessage(Message msg) {
			jsonAnalysis.Execute("data", handlerLoadData);
		}
	};

	/**
	 * update data history offline
	 * 
	 */
	public void updateLocal() {
		// Re-parses whatever data jsonAnalysis already holds; if there is none, it creates an
		// empty-URL instance so updateTolocal has an object to call.
		if (jsonAnalysis == null) {
			jsonAnalysis = new JsonAnalysis("", mContext);
		}
		updateTolocal();
	}

	/**
	 * Get data history
	 * 
	 */
	public void updateLocal(String data) {
		if (jsonAnalysis == null) {
			jsonAnalysis = new JsonAnalysis("", mContext);
		}
		// Input that is null, empty or one character long skips parsing, though jsonAnalysis is
		// still freed.
		if (data != null && data.length() > 1) {//Response network
			String strResultblock = Utils.getStringBlogJson(data, "battlehistoryresult");
			jsonAnalysis.setAnalysisDataToListJson(strResultblock, "battlehistoryresult");
			int result = Utils.getInt(jsonAnalysis.getData(0, "result"));
			int revision = Utils.getInt(jsonAnalysis.getData(0, "revision"));
			// Same rule as in updateTolocal: with result 1 and revision 5 the revision is stored,
			// while result 0, or a revision of 1 or less, leaves the stored one unchanged.
			if (result == 1 && revision > 1) {
				MonterActivity.mCheckUser.setBattleRevision(revision);
			}
			strResultblock = Utils.getStringBlogJson(data, "userhistory");
			List<JSONObject> mListHistory = new ArrayList<JSONObject>();
			// The fresh ArrayList is replaced by what Utils.getJsonList returns; saveHistoryLocal
			// copes with null by saving nothing.
			mListHistory = Utils.getJsonList(strResultblock, "userhistory");
			saveHistoryLocal(mListHistory);
		}
		jsonAnalysis.free();
	}

	/**
	 * Update data history
	 * 
	 */
	private void updateTolocal() {
		// Selects the "battlehistoryresult" block and reads result and revision from its first
		// row; the parser then switches to "userhistory" to collect the rows.
		jsonAnalysis.AnalysisData("battlehistoryresult");
		int result = Utils.getInt(jsonAnalysis.getData(0, "result"));
		int revision = Utils.getInt(jsonAnalysis.getData(0, "revision"));
		if (result == 1 && revision > 1) {
			MonterActivity.mCheckUser.setBattleRevision(revision);
		}
		jsonAnalysis.AnalysisData("userhistory");
		List<JSONObject> mListHistory = new ArrayList<JSONObject>();
		mListHistory = jsonAnalysis.getListData(mListHistory);
		saveHistoryLocal(mListHistory);
		jsonAnalysis.free();
	}

	/**
	 * Add/Update history battle
	 * 
	 * @param mListHistory
	 */
	private void saveHistoryLocal(List<JSONObject> mListHistory) {
		int userId, status, companionId, userHp, userAttack, userMagic, companionHp, companionAttack, companionMagic, loseFragmentId, getFragmentId, battleHisId;
		String hisDate, compalionName;
		// A null list saves nothing, and any row whose battle_his_user_id is not positive is
		// skipped.
		if (mListHistory != null) {
			for (JSONObject obj : mListHistory) {
				userId = Utils.getValueInt(mListHistory, obj, "battle_his_user_id");
				battleHisId = Utils.getValueInt(mListHistory, obj, "battle_his_id");
				if (userId > 0) {//Co id hien thi
					ObjBattleHistory objBattleHistory = new ObjBattleHistory();
					companionId = Utils.getValueInt(mListHistory, obj, "battle_his_companion_id");
					status = Utils.getValueInt(mListHistory, obj, "battle_his_status");
					getFragmentId = Utils.getValueInt(mListHistory, obj, "battle_his_user_get_fragment_id");
					loseFragmentId = Utils.getValueInt(mListHistory, obj, "battle_his_companition_lose_fragment_id");
					userHp = Utils.getValueInt(mListHistory, obj, "battle_his_user_hp");
					userAttack = Utils.getValueInt(mListHistory, obj, "battle_his_user_attack");
					userMagic = Utils.getValueInt(mListHistory, obj, "battle_his_user_magic");
					companionHp = Utils.getValueInt(mListHistory, obj, "battle_his_companion_hp");
					companionAttack = Utils.getValueInt(mListHistory, obj, "battle_his_companion_attack");
					companionMagic = Utils.getValueInt(mListHistory, obj, "battle_his_companion_magic");
					hisDate = Utils.getValue(mListHistory, obj, "battle_his_date");
					compalionName = Utils.getValue(mListHistory, obj, "user_name");
					//update value objet
					objBattleHistory.setStatus(status);
					// New rows are stored as unviewed (0); getListBattleHistory sets this to 1 for
					// the rows it returns.
					objBattleHistory.setViewStatus(0);
					objBattleHistory.setCompanionAttack(companionAttack);
					objBattleHistory.setCompanionHp(companionHp);
					objBattleHistory.setCompanionId(companionId);
					objBattleHistory.setCompanionMagic(companionMagic);
					objBattleHistory.setCompanionName(compalionName);
					objBattleHistory.setGetFragmentId(getFragmentId);
					objBattleHistory.setHisDate(hisDate);
					objBattleHistory.setLoseFragmentId(loseFragmentId);
					objBattleHistory.setUserAttack(userAttack);
					objBattleHistory.setUserHp(userHp);
					objBattleHistory.setUserId(userId);
					objBattleHistory.setUserMagic(userMagic);
					objBattleHistory.setBattleHisId(battleHisId);
					// Each row is inserted on its own, and each insert opens and closes the
					// database.
					addBattleHistory(objBattleHistory);

				}
			}
		}
	}

	/**
	 * add history battle
	 * 
	 * @param objBattleHistory
	 */
	private void addBattleHistory(ObjBattleHistory objBattleHistory) {
		StringBuilder sqlEx;
		//sqlite
		SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
		// sql string
		sqlEx = new StringBuilder();
		// The numeric fields are put straight into the SQL text, while the date and name go in as
		// bound arguments; their order must match the two placeholders.
		sqlEx.append("INSERT INTO ");
		sqlEx.append(TABLE_T_USER_BATTLE_HISTORY + "(");
		sqlEx.append("battle_his_user_id,");
		sqlEx.append("battle_his_companion_id,");
		sqlEx.append("battle_his_id,");
		sqlEx.append("battle_his_status,");
		sqlEx.append("battle_his_user_get_fragment_id,");
		sqlEx.append("battle_his_companition_lose_fragment_id,");
		sqlEx.append("battle_his_user_hp,");
		sqlEx.append("battle_his_user_attack,");
		sqlEx.append("battle_his_user_magic,");
		sqlEx.append("battle_his_companion_hp,");
		sqlEx.append("battle_his_companion_attack,");
		sqlEx.append("battle_his_companion_magic,");
		sqlEx.append("battle_his_date,");
		sqlEx.append("battle_his_companion_name,");
		sqlEx.append("battle_his_view_status");
		sqlEx.append(") VALUES( ");
		sqlEx.append(objBattleHistory.getUserId() + ",");
		sqlEx.append(objBattleHistory.getCompanionId() + ",");
		sqlEx.append(objBattleHistory.getBattleHisId() + ",");
		sqlEx.append(objBattleHistory.getStatus() + ",");
		sqlEx.append(objBattleHistory.getGetFragmentId() + ",");
		sqlEx.append(objBattleHistory.getLoseFragmentId() + ",");
		sqlEx.append(objBattleHistory.getUserHp() + ",");
		sqlEx.append(objBattleHistory.getUserAttack() + ",");
		sqlEx.append(objBattleHistory.getUserMagic() + ",");
		sqlEx.append(objBattleHistory.getCompanionHp() + ",");
		sqlEx.append(objBattleHistory.getCompanionAttack() + ",");
		sqlEx.append(objBattleHistory.getCompanionMagic() + ",");
		// date and name are bound as arguments
		sqlEx.append("?,");
		sqlEx.append("?,");
		sqlEx.append(objBattleHistory.getViewStatus() + "");
		sqlEx.append(")");
		// update revision battle
		if (objBattleHistory.getCompanionId() == MonterActivity.getLocalUserId()) {
			MonterActivity.mCheckUser.setBattleHistoryNum(1);
		}
		// Execute
		try {
			//Kiem tra trang thai database
			if (!db.isOpen()) {
				// If the handle is closed, onOpen is called and a new writable handle is fetched.
				// Any exception from the insert is caught and dropped, so the save loop carries on
				// and the caller gets no signal.
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getWritableDatabase();
			}
			// Execute the query.
			db.execSQL(sqlEx.toString(), new Object[] { objBattleHistory.getHisDate(), objBattleHistory.getCompanionName() });
		} catch (Exception e) {
		}
		// Close the database.
		db.close();
	}

	/**
	 * Get list battle history
	 * 
	 * @param type 1: ban sinh 2: phat sinh
	 */
	public List<ObjBattleHistory> getListBattleHistory(int type, int user_id, int page, int show_page) {
		// get history list
		List<ObjBattleHistory> mListHistory;
		mListHistory = new ArrayList<ObjBattleHistory>();
		int limit, offset;
		// Page 1 returns 10 rows at offset 0, and later pages return 5 rows, each continuing after
		// the first 10: page 2 gives offset 5+5=10 and page 3 gives offset 15.
		if (page <= 1) {
			limit = 10;
			offset = (page - 1) * limit;
		} else {
			limit = 5;
			offset = 5 + (page - 1) * limit;
		}
		// show_page 1 overrides the paging and returns only the newest 3 rows.
		if (show_page == 1) {
			limit = 3;
			offset = 0;
		}
		StringBuilder sqlEx = new StringBuilder();
		sqlEx.append(" SELECT ");
		sqlEx.append("battle_his_id ,battle_his_user_id,battle_his_companion_id,battle_his_companion_name,battle_his_status,battle_his_view_status,battle_his_user_get_fragment_id,battle_his_companition_lose_fragment_id,battle_his_user_hp,battle_his_user_attack,battle_his_user_magic,battle_his_companion_hp,battle_his_companion_attack,battle_his_companion_magic,battle_his_date");
		sqlEx.append(" FROM " + TABLE_T_USER_BATTLE_HISTORY);
		// Type 2 filters on battle_his_user_id and type 1 on battle_his_companion_id; any other
		// type adds no WHERE and reads every user's rows.
		if (type == 2) {
			sqlEx.append(" WHERE ");
			sqlEx.append(" battle_his_user_id = " + user_id);
		} else if (type == 1) {
			sqlEx.append(" WHERE ");
			sqlEx.append(" battle_his_companion_id = " + user_id);
		}
		sqlEx.append(" ORDER BY ");
		sqlEx.append(" battle_his_date DESC ");
		sqlEx.append(" LIMIT " + limit);
		sqlEx.append(" OFFSET " + offset);
		// The update further down runs on this same handle, unless it has been found closed and
		// reopened.
		SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			//Kiem tra trang thai database
			if (!db.isOpen()) {
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getReadableDatabase();
			}
			// Execute the query.
			cursor = db.rawQuery(sqlEx.toString(), null);
			// Move to the first row.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Column indexes are looked up once; a missing column throws, the outer catch
				// drops the exception, and the still-empty list is returned.
				int id_idx = cursor.getColumnIndexOrThrow("battle_his_id");
				int userId_idx = cursor.getColumnIndexOrThrow("battle_his_user_id");
				int status_idx = cursor.getColumnIndexOrThrow("battle_his_status");
				int conpaId_idx = cursor.getColumnIndexOrThrow("battle_his_companion_id");
				int conpaName_idx = cursor.getColumnIndexOrThrow("battle_his_companion_name");
				int viewStatus_idx = cursor.getColumnIndexOrThrow("battle_his_view_status");
				int getFragment_idx = cursor.getColumnIndexOrThrow("battle_his_user_get_fragment_id");
				int loseFragment_idx = cursor.getColumnIndexOrThrow("battle_his_companition_lose_fragment_id");
				int usHp_idx = cursor.getColumnIndexOrThrow("battle_his_user_hp");
				int usAttack_idx = cursor.getColumnIndexOrThrow("battle_his_user_attack");
				int usMagic_idx = cursor.getColumnIndexOrThrow("battle_his_user_magic");
				int compaHp_idx = cursor.getColumnIndexOrThrow("battle_his_companion_hp");
				int compaAttack_idx = cursor.getColumnIndexOrThrow("battle_his_companion_attack");
				int compaMagic_idx = cursor.getColumnIndexOrThrow("battle_his_companion_magic");
				int hisDate_idx = cursor.getColumnIndexOrThrow("battle_his_date");
				// Builds the id list for the update: the first id goes in without a comma because
				// the string is only "(" at that point, so ids 7 and 4 give "(7,4)". battle_his_id
				// is read only for this list and is never set on the returned objects.
				String listId = "(";
				while (!cursor.isAfterLast()) {
					ObjBattleHistory objBattleHistory = new ObjBattleHistory();
					objBattleHistory.setCompanionAttack(cursor.getInt(compaAttack_idx));
					objBattleHistory.setCompanionHp(cursor.getInt(compaHp_idx));
					objBattleHistory.setCompanionMagic(cursor.getInt(compaMagic_idx));
					objBattleHistory.setCompanionId(cursor.getInt(conpaId_idx));
					objBattleHistory.setCompanionName(cursor.getString(conpaName_idx));
					objBattleHistory.setGetFragmentId(cursor.getInt(getFragment_idx));
					objBattleHistory.setHisDate(cursor.getString(hisDate_idx));
					objBattleHistory.setLoseFragmentId(cursor.getInt(loseFragment_idx));
					objBattleHistory.setStatus(cursor.getInt(status_idx));
					objBattleHistory.setUserAttack(cursor.getInt(usAttack_idx));
					objBattleHistory.setUserHp(cursor.getInt(usHp_idx));
					objBattleHistory.setUserMagic(cursor.getInt(usMagic_idx));
					objBattleHistory.setUserId(cursor.getInt(userId_idx));
					objBattleHistory.setViewStatus(cursor.getInt(viewStatus_idx));
					mListHistory.add(objBattleHistory);
					//update history list local
					if (listId.length() > 1) {
						listId += "," + cursor.getInt(id_idx);
					} else {
						listId = listId + cursor.getInt(id_idx);
					}
					// The cursor moves on before the companion check, which uses the object
					// already filled from the previous row.
					cursor.moveToNext();
					// update notic battle history
					if (objBattleHistory.getCompanionId() == MonterActivity.getLocalUserId()) {
						// Subtracts 1 for each returned row where the local user is the companion,
						// whatever view status the row had before.
						MonterActivity.mCheckUser.setBattleHistoryNum(-1);
					}
				}
				listId += ")";
				StringBuilder sqlUpdate = new StringBuilder();
				sqlUpdate.append("UPDATE " + TABLE_T_USER_BATTLE_HISTORY + " SET ");
				sqlUpdate.append("battle_his_view_status = 1");
				// Marks every returned row viewed in one statement, so the next call reads them
				// with view status 1.
				sqlUpdate.append(" WHERE " + "battle_his_id IN " + listId);
				// A failed update is dropped, and the list is still returned.
				try {
					//Kiem tra trang thai database
					if (!db.isOpen()) {
						mySQLiteHelper.onOpen(db);
						db = mySQLiteHelper.getWritableDatabase();
					}
					// Execute the query.
					db.execSQL(sqlUpdate.toString());
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		} finally {
			// The finally block closes the cursor and the database on every path, including after
			// a caught exception.
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return mListHistory;
	}

	/**
	 * Get count battle
	 */
	public int getCountBattle(int userId, int type) {
		int result = 0;
		String sqlEx;
		// Type 1 counts rows where the user is battle_his_user_id with status 1, or the companion
		// with status 2; any other type counts the mirror case. For user 42, a row with user id 42
		// and status 1 counts under type 1, and a row with companion 42 and status 1 counts under
		// the other type.
		if (type == 1) {//lay tong trang thai win
			sqlEx = "SELECT COUNT(battle_his_id) AS num" + " FROM " + TABLE_T_USER_BATTLE_HISTORY + " WHERE (battle_his_user_id = " + userId + " AND battle_his_status = 1) OR (battle_his_companion_id = " + userId + " AND battle_his_status = 2)";
		} else {//lay tong trang thai Lose
			sqlEx = "SELECT COUNT(battle_his_id) AS num" + " FROM " + TABLE_T_USER_BATTLE_HISTORY + " WHERE (battle_his_user_id = " + userId + " AND battle_his_status = 2) OR (battle_his_companion_id = " + userId + " AND battle_his_status = 1)";
		}
		// sqlite
		SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
		//Kiem tra trang thai database
		if (!db.isOpen()) {
			mySQLiteHelper.onOpen(db);
			db = mySQLiteHelper.getReadableDatabase();
		}
		// Execute the query.
		Cursor cursor = db.rawQuery(sqlEx.toString(), null);
		// Move to the first row.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getInt(0);
			cursor.close();
			db.close();
		}
		return result;
	}

	/**
	 * Get history battle successful or Lose
	 * 
	 */
	public void getCountBattle(Handler _handleOk, int user_id) {
		// Asks the server for counts rather than reading the local table; nothing is stored
		// locally from this reply.
		String _Url = "http://game.example/mmdus/monter/" + GET_HISTORY_COUNTER;
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		jsonAnalysis.addParam("user_id", user_id + "");
		handleOk = _handleOk;
		// The reply goes to handlerGetCounterHistory, which reads win and lose from the first row
		// of the "battlecounter" block.
		jsonAnalysis.Execute("data", handlerGetCounterHistory);
	}

	/**
	 * Handle sau khi check required
	 */
	Handler handlerGetCounterHistory = new Handler() {
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			// Same checks as handlerLoadData: a negative total is ignored, and a bad reply shows
			// the dialog with handleGetCounterRetry.
			if (total >= 0) {
				if (exeption && data != null) {
					jsonAnalysis.setAnalysisData(data);
					jsonAnalysis.AnalysisData("battlecounter");
					int win = Utils.getInt(jsonAnalysis.getData(0, "win"));
					int lose = Utils.getInt(jsonAnalysis.getData(0, "lose"));
					// get data
					if (handleOk != null) {
						Message msgOk = handleOk.obtainMessage();
						Bundle bundle = new Bundle();
						bundle.putBoolean("ok", true);
						bundle.putInt("win", win);
						bundle.putInt("lose", lose);
						msgOk.setData(bundle);
						handleOk.sendMessage(msgOk);
					}
					jsonAnalysis.free();
				} else {
					Utils.showDialogServerError(jsonAnalysis.mContext, handleGetCounterRetry);
				}
			}
		}
	};
	/**
	 * Handle khi retry
	 */
	Handler handleGetCounterRetry = new Handler() {
		public void handleMessage(Message msg) {
			// Re-executes the stored counter request, so the retry uses the same user_id as the
			// call that failed.
			jsonAnalysis.Execute("data", handlerGetCounterHistory);
		}
	};
}
