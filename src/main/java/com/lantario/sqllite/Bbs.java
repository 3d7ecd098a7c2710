/*
 * Keeps a local SQLite copy of bulletin-board posts and their messages in step with a game server,
 * and answers list and count queries from that copy. Each server call builds a JsonAnalysis that
 * carries the current post and message revisions from MonterActivity.mCheckUser and names one of
 * the Handler fields for the reply. On success that handler parses the reply, upserts rows into
 * t_bbs and t_user_message, advances the stored revisions and posts an "ok" bundle to the caller's
 * handler. The jsonAnalysis, handleOk, type and modifyMemoFlag fields are shared by every request
 * and overwritten by each new one. Read methods build SQL by string concatenation, open a database
 * handle and close it before returning.
 */
package com.lantario.sqllite;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lantario.json.JsonAnalysis;
import com.lantario.monter.MonterActivity;
import com.lantario.monter.R;
import com.lantario.object.ObjBbs;
import com.lantario.object.ObjBbsCounter;
import com.lantario.object.ObjMsg;
import com.lantario.utils.Logger;
import com.lantario.utils.Utils;
import com.lantario.viewcustom.ConfirmDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Bbs {
	public static final String TABLE_T_BBS = "t_bbs";
	public static final String TABLE_T_USER_MESSAGE = "t_user_message";
	private MySQLiteHelper mySQLiteHelper;
	private Context mContext;
	private String BBS_FUNCTION = "getBbsLastRevision";
	private String BBS_ADD_MESSAGE = "addbbs";
	private String BBS_UPDATE_MESSAGE = "updatebbs";
	private String BBS_ADD_COMMENT = "addmsg";
	/**
	 * Post type of the last addBbsToServer call. handlerAddBbs checks it for 4 and then resets it
	 * to -1, so the team refresh runs once per post.
	 */
	private int type;
	/**
	 * Flag from the last ModifyMemo call. The value 1 selects the delete-memo texts for both the
	 * confirm dialog and the success dialog; any other value selects the input-memo texts.
	 */
	private int modifyMemoFlag;
	/**
	 * User records from the last full sync, kept as a JSON string under the key "user". Each
	 * method that needs them reparses it with Utils.getStringJson. It stays null until
	 * updateTolocal has run.
	 */
	private String mStrListUser;
	private String BBS_UPDATE_MEMO = "bbsmemo";
	/**
	 * Messages newly inserted by the last saveMsgLocal run. It is recreated empty at the start of
	 * each run, so it holds only the latest batch.
	 */
	public List<ObjMsg> listReply;
	/**
	 * Request and reply object for the current server call. Every ToServer method and updateAllBbs
	 * replace it, and the reply and retry handlers read it afterwards.
	 */
	public JsonAnalysis jsonAnalysis;
	/**
	 * Caller's handler, sent an "ok" bundle after a successful reply. When it is null, no
	 * notification is sent.
	 */
	private Handler handleOk;
	/**
	 * Paging hints for posts (bbsMore) and messages (msgMore). Every sync sets them back to true;
	 * updateBbs and updateMsg set them to false when the server reports no newer revision and an
	 * old revision at or beyond the stored one.
	 */
	public boolean bbsMore = true;
	public boolean msgMore = true;

	/**
	 * Keeps the helper used for every database access and the context used for resources, dialogs
	 * and requests.
	 */
	public Bbs(MySQLiteHelper _mySQLiteHelper, Context _mContext) {
		mySQLiteHelper = _mySQLiteHelper;
		mContext = _mContext;
	}

	/**
	 * Full sync: makes sure the local schema is current, then asks the server for everything after
	 * the stored revisions. A null handlerOk sends the request without the view flag, which also
	 * keeps handlerLoadData from showing its error dialog.
	 */
	public void updateAllBbs(Handler handlerOk) {
		SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
		boolean isImport = false;
		// an old table layout without the rank column needs to be recreated
		try {
			// A one-row probe is enough: any exception from this query, not only a missing column,
			// marks the tables for a rebuild.
			String sql = "select rank from t_bbs LIMIT 1";
			// The cursor is closed at once because only whether the query succeeded matters.
			db.rawQuery(sql.toString(), null).close();
		} catch (Exception e) {
			isImport = true;
		}
		if (isImport) {
			try {
				// Drop runs before create, so both tables are rebuilt from the asset scripts.
				// Rebuilding empties the cache, and that is why the revisions are reset
				// afterwards, so the next request fetches everything again.
				execSql(db, "sql/drop");
				execSql(db, "sql/create");
				// The setters only move upward, so the revisions are cleared first.
				CheckUser.bbsRevision = 0;
				CheckUser.msgRevision = 0;
				// After the reset to zero, these values (revision 1, old revision -1) are the ones
				// the request below sends for an empty cache.
				MonterActivity.mCheckUser.setBbsRevision(1);
				MonterActivity.mCheckUser.setMsgRevision(1);
				MonterActivity.mCheckUser
						.setBbsOldRevision(-1);
				MonterActivity.mCheckUser
						.setMsgOldRevision(-1);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String _Url = "http://game-server.example/mmdus/monter/" + BBS_FUNCTION;
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		jsonAnalysis.addParam("bbs_revision",
				new StringBuilder().append(
						MonterActivity.mCheckUser.getBbsRevision()).toString());
		jsonAnalysis.addParam("message_revision",
				new StringBuilder().append(
						MonterActivity.mCheckUser.getMsgRevision()).toString());
		jsonAnalysis.addParam("bbs_old_revision",
				new StringBuilder()
						.append(MonterActivity.mCheckUser.getBbsOldRevision())
						.toString());
		jsonAnalysis.addParam("message_old_revision",
				new StringBuilder()
						.append(MonterActivity.mCheckUser.getMsgOldRevision())
						.toString());
		// Both paging hints are reset before the reply arrives; updateTolocal sets them to true
		// again when it applies the reply.
		bbsMore = msgMore = true;
		handleOk = handlerOk;
		// handleOk is stored before the request starts, so handlerLoadData finds it when the reply
		// comes back.
		if (handlerOk == null) {
			jsonAnalysis.setBview(false);
		} else {
			jsonAnalysis.setBview(true);
		}
		jsonAnalysis.Execute("data", handlerLoadData);
	}

	/**
	 * Receives the reply for updateAllBbs. A false exeption flag or null data counts as failure,
	 * and the server-error dialog appears only when the request carried the view flag. The
	 * dialog's retry goes to handleRetry, which resends the same jsonAnalysis. On success the
	 * reply is saved locally, the caller is told, and jsonAnalysis is freed.
	 */
	final Handler handlerLoadData = new Handler() {
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			// A negative total ends the handler silently: no dialog, no callback and no free.
			if (total >= 0) {
				if (!exeption || data == null) {
					if (jsonAnalysis.isBview()) {
						Utils.showDialogServerError(
								jsonAnalysis.mContext, handleRetry);
					}
					return;
				}
				// The raw reply must be loaded first, because updateTolocal reads its sections by
				// name.
				jsonAnalysis.setAnalysisData(data);
				updateTolocal();
				if (handleOk != null) {
					Message msgOk = handleOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					msgOk.setData(b);
					handleOk.sendMessage(msgOk);
				}
				// updateTolocal has already called free at its own end; this call runs after the
				// caller's message is posted.
				jsonAnalysis.free();
			}
		}
	};

	/**
	 * Resends the request kept in jsonAnalysis with the same parameters. The revisions are not
	 * rebuilt, so a retry asks for the same range.
	 */
	final Handler handleRetry = new Handler() {
		public void handleMessage(Message msg) {
			jsonAnalysis.Execute("data", handlerLoadData);
		}
	};

	/**
	 * Reply handler for addBbsToServer. Unlike handlerLoadData, it shows the error dialog on every
	 * failure. For a type 4 post the same reply is also fed to MonterActivity.mUserData, so its
	 * monster team data is updated. type is reset to -1 first, so a later reply does not repeat
	 * the team update.
	 */
	final Handler handlerAddBbs = new Handler() {
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if (total >= 0) {
				if (!exeption || data == null) {
					Utils.showDialogServerError(
							jsonAnalysis.mContext, handleAddBbsRetry);
					return;
				}
				jsonAnalysis.setAnalysisData(data);
				if (type == 4) {
					type = -1;
					MonterActivity.mUserData.jsonAnalysis
							.setAnalysisData(data);
					MonterActivity.mUserData.getUpdateMonsterTeam();
				}
				// updateBbs reads only the post part of the reply, so messages in this reply are
				// not saved here.
				updateBbs();
				if (handleOk != null) {
					Message msgOk = handleOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					msgOk.setData(b);
					handleOk.sendMessage(msgOk);
				}
				jsonAnalysis.free();
			}
		}
	};

	/**
	 * Resends the stored post request; the reply comes back to handlerAddBbs.
	 */
	final Handler handleAddBbsRetry = new Handler() {
		public void handleMessage(Message msg) {
			jsonAnalysis.Execute("data", handlerAddBbs);
		}
	};

	/**
	 * Reply handler for updateBbsToServer. It follows the same flow as handlerAddBbs without the
	 * type 4 step. The returned rows update the delete flag of existing posts.
	 */
	final Handler handlerUpdateBbs = new Handler() {
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if (total >= 0) {
				if (!exeption || data == null) {
					Utils.showDialogServerError(
							jsonAnalysis.mContext, handleUpdateBbsRetry);
					return;
				}
				jsonAnalysis.setAnalysisData(data);
				updateBbs();
				if (handleOk != null) {
					Message msgOk = handleOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					msgOk.setData(b);
					handleOk.sendMessage(msgOk);
				}
				jsonAnalysis.free();
			}
		}
	};

	/**
	 * Resends the stored delete request; the reply comes back to handlerUpdateBbs.
	 */
	final Handler handleUpdateBbsRetry = new Handler() {
		public void handleMessage(Message msg) {
			jsonAnalysis.Execute("data", handlerUpdateBbs);
		}
	};

	/**
	 * Reply handler for addCommentToServer. It stores the returned messages through updateMsg,
	 * which also refills listReply for the caller.
	 */
	Handler handlerAddMsg = new Handler() {
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if (total >= 0) {
				if (!exeption || data == null) {
					Utils.showDialogServerError(
							jsonAnalysis.mContext, handleAddMsgRetry);
					return;
				}
				jsonAnalysis.setAnalysisData(data);
				updateMsg();
				if (handleOk != null) {
					Message msgOk = handleOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					msgOk.setData(b);
					handleOk.sendMessage(msgOk);
				}
				jsonAnalysis.free();
			}
		}
	};

	/**
	 * Resends the stored comment request; the reply comes back to handlerAddMsg.
	 */
	Handler handleAddMsgRetry = new Handler() {
		public void handleMessage(Message msg) {
			jsonAnalysis.Execute("data", handlerAddMsg);
		}
	};

	/**
	 * Reply handler for updateMemoBBsToServer. After saving the returned posts, it shows a
	 * one-button ConfirmDialog whose text depends on modifyMemoFlag. The flag set by ModifyMemo
	 * must therefore still hold when the reply arrives.
	 */
	Handler handlerUpdateMemoBbs = new Handler() {
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if (total >= 0) {
				if (!exeption || data == null) {
					Utils.showDialogServerError(
							jsonAnalysis.mContext,
							handlerUpdateMemoBbsRetry);
					return;
				}
				jsonAnalysis.setAnalysisData(data);
				updateBbs();
				String title = "";
				// Flag 1 picks the delete text and any other value picks the input text, the same
				// choice ModifyMemo makes for its confirm dialog.
				if (modifyMemoFlag == 1) {
					title = mContext.getResources().getString(
							R.string.bbs_delete_memo_success);
				} else {
					title = mContext.getResources().getString(
							R.string.bbs_input_memo_success);
				}
				ConfirmDialog confirmDialogOk = new ConfirmDialog(
						mContext, 1,
						mContext.getString(R.string.dialog_title_confirm),
						title);
				confirmDialogOk.show();
				// On the ModifyMemo path this is still the handler given to ModifyMemo, because
				// updateMemoBBsToServer keeps the old handleOk when passed null.
				if (handleOk != null) {
					Message msgOk = handleOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					msgOk.setData(b);
					handleOk.sendMessage(msgOk);
				}
				jsonAnalysis.free();
			}
		}
	};

	Handler handlerUpdateMemoBbsRetry = new Handler() {
		public void handleMessage(Message msg) {
			jsonAnalysis.Execute("data", handlerUpdateMemoBbs);
		}
	};

	/**
	 * Reply handler for addMessageToServer. It follows the same flow as handlerAddMsg but has its
	 * own retry handler, so a retry returns here.
	 */
	Handler handlerSendMsg = new Handler() {
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			String data = msg.getData().getString("data");
			boolean exeption = msg.getData().getBoolean("exeption");
			if (total >= 0) {
				if (!exeption || data == null) {
					Utils.showDialogServerError(
							jsonAnalysis.mContext, handleSendMsgRetry);
					return;
				}
				jsonAnalysis.setAnalysisData(data);
				updateMsg();
				if (handleOk != null) {
					Message msgOk = handleOk.obtainMessage();
					Bundle b = new Bundle();
					b.putBoolean("ok", true);
					msgOk.setData(b);
					handleOk.sendMessage(msgOk);
				}
				jsonAnalysis.free();
			}
		}
	};

	Handler handleSendMsgRetry = new Handler() {
		public void handleMessage(Message msg) {
			jsonAnalysis.Execute("data", handlerSendMsg);
		}
	};

	/**
	 * Applies a full sync reply in a fixed order: revisions from the "bbsresult" section, then the
	 * "user" list, then posts, then messages. The user list must be stored before the messages,
	 * because addUserMsg fills names and avatars from it. Revisions advance only when result is 1
	 * and the new value is above 1; for example, a bbslastrevision of 1 or 0 leaves the stored
	 * post revision untouched.
	 */
	private void updateTolocal() {
		// get last revision
		jsonAnalysis.AnalysisData("bbsresult");
		// Row 0 of the "bbsresult" section holds the summary fields; Utils.getInt turns each one
		// into a number.
		int result = Utils.getInt(jsonAnalysis.getData(0,
				"result"));
		int msglastrevision = Utils.getInt(jsonAnalysis.getData(0,
				"msglastrevision"));
		int bbslastrevision = Utils.getInt(jsonAnalysis.getData(0,
				"bbslastrevision"));
		msgMore = bbsMore = true;
		// update config
		Logger.error("", "msglastrevision=" + msglastrevision);
		Logger.error("", "bbslastrevision=" + bbslastrevision);
		// Only result 1 moves the revisions; any other value still lets the posts and messages
		// below be saved.
		if (result == 1) {
			if (msglastrevision > 1) {
				MonterActivity.mCheckUser.setMsgRevision(msglastrevision);
			}
			if (bbslastrevision > 1) {
				MonterActivity.mCheckUser.setBbsRevision(bbslastrevision);
			}
		}
		// get list user
		jsonAnalysis.AnalysisData("user");
		List<JSONObject> mListUser = jsonAnalysis.getListData(null);
		// get user string
		mStrListUser = Utils.convertStringToJsonFomat(mListUser,
				"user");
		if (mListUser != null) {
			mListUser.clear();
		}
		// Posts are saved before messages. saveMsgLocal also replaces listReply with this reply's
		// new messages.
		saveBbsLocal();
		// get listMsg
		saveMsgLocal();
		jsonAnalysis.free();
	}

	/**
	 * Returns true when at least one t_bbs row has the given id. Any query failure is swallowed
	 * and reported as false, which leads addBbs to try an insert. The method opens and closes its
	 * own database handle.
	 */
	private boolean exitsBbsId(int bbsId) {
		boolean result = false;
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append("bbs_id");
		sql.append(" FROM " + TABLE_T_BBS);
		sql.append(" WHERE bbs_id = " + bbsId);
		Cursor cursor = null;
		SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
		try {
			// When the handle is already closed, onOpen is called and a new handle is fetched
			// before the query. The same step appears in every database method of this class.
			if (!db.isOpen()) {
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getReadableDatabase();
			}
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null && cursor.getCount() >= 1) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// The close sits in finally, so the handle is released even when the query throws.
			db.close();
		}
		return result;
	}

	/**
	 * Upserts one post. A new bbs_id is inserted with every column; an existing one gets only its
	 * memo list and delete flag updated, so name, avatar, rank and text keep their first stored
	 * values. Numbers go into the SQL text directly, while strings go through ? placeholders via
	 * String.valueOf, so a null string is stored as the text "null". SQL errors are ignored.
	 */
	private void addBbs(ObjBbs objBbs) {
		SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
		int bbsId = objBbs.getBbsId();
		// exitsBbsId closes its own handle while db is still held here; if that leaves db closed,
		// the isOpen check below reopens it.
		boolean exits = exitsBbsId(bbsId);
		StringBuilder sqlEx = new StringBuilder();
		List<Object> bindArgs = new ArrayList<Object>();
		if (!exits) {
			sqlEx.append("INSERT INTO "
					+ TABLE_T_BBS
					+ "(bbs_id,bbs_type,bbs_owner_user_id,bbs_to_user_id,bbs_memo_list_id,bbs_text_data_id,bbs_delete_flag,user_name,element,avata_md,rank,bbs_regist_date) VALUES( ");
			sqlEx.append(objBbs.getBbsId() + ",");
			sqlEx.append(objBbs.getBbsType() + ",");
			sqlEx.append(objBbs.getBbsOwnerUserId() + ",");
			sqlEx.append(objBbs.getBbstoUserId() + ",");
			// The placeholders and bindArgs must stay in the same order: memo list, text data id,
			// user name, avatar, register date.
			sqlEx.append("?,");
			bindArgs.add(String.valueOf(objBbs.getBbsMemoListId()));
			sqlEx.append("?,");
			bindArgs.add(String.valueOf(objBbs.getBbsTextDataId()));
			sqlEx.append(objBbs.getBbsDeleteFlag() + ",");
			sqlEx.append("?,");
			bindArgs.add(String.valueOf(objBbs.getUserName()));
			sqlEx.append(objBbs.getElement() + ",");
			sqlEx.append("?,");
			bindArgs.add(String.valueOf(objBbs.getAvatarFile()));
			sqlEx.append(objBbs.getRank() + ",");
			sqlEx.append("?)");
			bindArgs.add(String.valueOf(objBbs.getBbsRegistDate()));
			// A newly inserted post addressed to the current player raises the reply count by one.
			// setReplyNum(1) runs before the insert executes, whatever the insert's outcome.
			if (objBbs.getBbstoUserId() > 0
					&& objBbs.getBbstoUserId() == MonterActivity.mCheckUser
							.getIdPlayer()) {
				MonterActivity.mCheckUser.setReplyNum(1);
			}
		} else {
			// For an update, bindArgs holds only the memo list, matching the single placeholder;
			// the delete flag and id are written into the text.
			sqlEx.append("UPDATE " + TABLE_T_BBS + " SET ");
			sqlEx.append("bbs_memo_list_id = ?");
			bindArgs.add(String.valueOf(objBbs.getBbsMemoListId()));
			sqlEx.append(",bbs_delete_flag = "
					+ objBbs.getBbsDeleteFlag());
			sqlEx.append(" WHERE bbs_id = ");
			sqlEx.append(objBbs.getBbsId());
		}
		try {
			if (!db.isOpen()) {
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getWritableDatabase();
			}
			db.execSQL(sqlEx.toString(), bindArgs.toArray());
		} catch (Exception e) {
		}
		db.close();
	}

	/**
	 * Same existence check as exitsBbsId, run against t_user_message by message_id. A failure also
	 * reads as false, and the method closes its own handle.
	 */
	private boolean exitsMsgId(int msgId) {
		boolean result = false;
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append("message_id");
		sql.append(" FROM " + TABLE_T_USER_MESSAGE);
		sql.append(" WHERE message_id = "
				+ msgId);
		Cursor cursor = null;
		SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
		try {
			if (!db.isOpen()) {
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getReadableDatabase();
			}
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null && cursor.getCount() >= 1) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return result;
	}

	/**
	 * Upserts one message the way addBbs upserts posts. New ids are inserted in full and appended
	 * to listReply; existing ids get only message_del_flag updated. Before an insert, the details
	 * from mStrListUser override the name, rank, element and avatar sent with the message when the
	 * creator id is found in that list.
	 */
	private void addUserMsg(ObjMsg objMsg) {
		SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
		int msgId = objMsg.getMessageId();
		boolean exits = exitsMsgId(msgId);
		StringBuilder sqlEx = new StringBuilder();
		List<Object> bindArgs = new ArrayList<Object>();
		// The user list is reparsed for every message, so saving n messages parses the stored
		// string n times.
		List<JSONObject> mListUser = Utils.getStringJson(mStrListUser,
				"user");
		if (!exits) {
			addUserInfo(mListUser, objMsg);
			// listReply must already exist here; saveMsgLocal creates it before it calls this
			// method.
			listReply.add(objMsg);
			sqlEx.append("INSERT INTO "
					+ TABLE_T_USER_MESSAGE
					+ "(message_id,message_bbs_id,message_create_user_id,message_to_user_id,message_text,user_name,element,avata_md,rank,message_del_flag) VALUES( ");
			sqlEx.append(objMsg.getMessageId() + ",");
			sqlEx.append(objMsg.getMessageBbsId() + ",");
			sqlEx.append(objMsg.getMessageCreateUserId() + ",");
			sqlEx.append(objMsg.getMessageToUserId() + ",");
			sqlEx.append("?,");
			bindArgs.add(String.valueOf(objMsg.getMessageText()));
			sqlEx.append("?,");
			bindArgs.add(String.valueOf(objMsg.getUserName()));
			sqlEx.append(objMsg.getElement() + ",");
			sqlEx.append("?,");
			bindArgs.add(String.valueOf(objMsg.getAvatarFile()));
			sqlEx.append(objMsg.getRank() + ",");
			// message_del_flag closes the value list without a placeholder, so bindArgs ends with
			// the avatar.
			sqlEx.append(objMsg.getMessageDelFlag() + ")");
		} else {
			sqlEx.append("UPDATE " + TABLE_T_USER_MESSAGE + " SET ");
			sqlEx.append("message_del_flag = "
					+ objMsg.getMessageDelFlag());
			sqlEx.append(" WHERE message_id = ");
			sqlEx.append(msgId);
		}
		try {
			if (!db.isOpen()) {
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getWritableDatabase();
			}
			db.execSQL(sqlEx.toString(), bindArgs.toArray());
		} catch (Exception e) {
		}
		db.close();
		if (mListUser != null) {
			mListUser.clear();
		}
	}

	/**
	 * Counts active content per post type. The first query counts undeleted posts per type; the
	 * second counts messages attached to undeleted posts per type and adds them on top. Types 1 to
	 * 4 feed the chatting, question, capture and welcome counters, and other types are dropped.
	 * Example: two type 1 posts holding three messages in total give a chatting count of 5.
	 */
	public ObjBbsCounter getCounterBbs() {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT bbs_type, COUNT(bbs_id) AS num ");
		sql.append(" FROM " + TABLE_T_BBS);
		sql.append(" WHERE bbs_delete_flag = 0");
		sql.append(" GROUP by bbs_type");
		ObjBbsCounter bbsCounter = new ObjBbsCounter();
		Cursor cursor = null;
		SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
		try {
			if (!db.isOpen()) {
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getReadableDatabase();
			}
			cursor = db.rawQuery(sql.toString(), null);
			// Each row carries one type and its post count; GROUP BY yields one row per type, so
			// each setter runs at most once.
			if (cursor != null && cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor
						.moveToNext()) {
					int index = cursor
							.getColumnIndexOrThrow("bbs_type");
					int type = cursor.getInt(index);
					index = cursor.getColumnIndexOrThrow("num");
					int count = cursor.getInt(index);
					if (type == 1) {
						bbsCounter.setChattingCounter(count);
					} else if (type == 2) {
						bbsCounter.setQuestionCounter(count);
					} else if (type == 3) {
						bbsCounter.setCaptureCounter(count);
					} else if (type == 4) {
						bbsCounter.setWelcomeCounter(count);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// db is closed after the first query; the second query relies on its isOpen check to
			// get a new handle.
			db.close();
		}
		StringBuilder sql1 = new StringBuilder();
		sql1.append("SELECT bbs.bbs_type, COUNT(msg.message_id) as num ");
		sql1.append(" FROM t_user_message AS msg");
		// Messages whose post is missing get a null bbs_delete_flag and fail the WHERE test, so
		// this LEFT JOIN keeps only messages with a stored post.
		sql1.append(" LEFT JOIN t_bbs as bbs ");
		sql1.append(" ON msg.message_bbs_id =  bbs.bbs_id ");
		sql1.append(" WHERE bbs.bbs_delete_flag = 0");
		sql1.append(" GROUP by bbs.bbs_type");
		try {
			if (!db.isOpen()) {
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getReadableDatabase();
			}
			cursor = db.rawQuery(sql1.toString(), null);
			if (cursor != null && cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor
						.moveToNext()) {
					int index = cursor
							.getColumnIndexOrThrow("bbs_type");
					int type = cursor.getInt(index);
					index = cursor.getColumnIndexOrThrow("num");
					int count = cursor.getInt(index);
					// Message counts are added to the post counts set by the first query.
					if (type == 1) {
						count += bbsCounter.getChattingCounter();
						bbsCounter.setChattingCounter(count);
					} else if (type == 2) {
						count += bbsCounter.getQuestionCounter();
						bbsCounter.setQuestionCounter(count);
					} else if (type == 3) {
						count += bbsCounter.getCaptureCounter();
						bbsCounter.setCaptureCounter(count);
					} else if (type == 4) {
						count += bbsCounter.getWelcomeCounter();
						bbsCounter.setWelcomeCounter(count);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return bbsCounter;
	}

	/**
	 * Returns one page of undeleted posts with their message counts, newest register date first. A
	 * type of -1 means any type. With userId above 0, memo true keeps posts whose memo list
	 * contains ",userId," and memo false keeps posts owned by that user; a userId of 0 or less
	 * adds no user filter.
	 */
	public List<ObjBbs> getListBbs(int type, int userId, boolean memo, int page) {
		List<ObjBbs> bbs = new ArrayList<ObjBbs>();
		int limit = 5;
		int baseOffset = 0;
		// Pages count from 1 and hold 5 rows each: page 1 gives OFFSET 0, page 3 gives OFFSET 10.
		int offset = baseOffset + (page - 1) * limit;
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT bbs.bbs_id,bbs.bbs_type,bbs.bbs_owner_user_id,bbs.bbs_memo_list_id,bbs.bbs_text_data_id,bbs.bbs_delete_flag,bbs.element,bbs.avata_md,bbs.user_name,bbs.rank,bbs.bbs_regist_date,count(message_id) as num ");
		sql.append(" FROM t_bbs AS bbs ");
		sql.append(" LEFT JOIN  t_user_message AS msg ");
		sql.append(" ON msg.message_bbs_id = bbs.bbs_id ");
		if (type != -1) {
			sql.append(" WHERE  bbs_type = " + type
					+ " AND bbs_delete_flag = 0");
		} else {
			sql.append(" WHERE  bbs_delete_flag = 0");
		}
		if (userId > 0) {
			if (memo) {
				// The pattern needs a comma on both sides of the id, so an id of 1 does not match
				// ",11,". The first and last ids in a list match only if the stored list also
				// starts and ends with a comma.
				sql.append(" AND bbs_memo_list_id LIKE '%,"
						+ userId + ",%'");
			} else {
				sql.append(" AND bbs_owner_user_id = "
						+ userId);
			}
		}
		// Grouping by bbs_id makes count(message_id) the number of messages per post; thanks to
		// the LEFT JOIN, posts without messages still appear, with 0.
		sql.append(" GROUP BY  bbs.bbs_id ");
		sql.append(" ORDER BY  bbs_regist_date DESC ");
		sql.append(" LIMIT " + limit);
		sql.append(" OFFSET "+offset);
		Cursor cursor = null;
		SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
		try {
			if (!db.isOpen()) {
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getReadableDatabase();
			}
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int indexBbsId = cursor
						.getColumnIndexOrThrow("bbs_id");
				int indexUserId = cursor
						.getColumnIndexOrThrow("bbs_owner_user_id");
				int indexmemoListId = cursor
						.getColumnIndexOrThrow("bbs_memo_list_id");
				int indexTxtDataId = cursor
						.getColumnIndexOrThrow("bbs_text_data_id");
				int indexDel = cursor
						.getColumnIndexOrThrow("bbs_delete_flag");
				int indexDate = cursor
						.getColumnIndexOrThrow("bbs_regist_date");
				int indexNum = cursor.getColumnIndexOrThrow("num");
				int indexType = cursor
						.getColumnIndexOrThrow("bbs_type");
				int indexRank = cursor.getColumnIndexOrThrow("rank");
				int indexElem = cursor.getColumnIndexOrThrow("element");
				int indexUserName = cursor
						.getColumnIndexOrThrow("user_name");
				int indexAvata = cursor
						.getColumnIndexOrThrow("avata_md");
				List<JSONObject> mListUser = Utils.getStringJson(mStrListUser,
						"user");
				// Column indexes are looked up once before the loop, and the loop starts again
				// from the first row.
				for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor
						.moveToNext()) {
					ObjBbs objBbs = new ObjBbs();
					int bbsId = cursor.getInt(indexBbsId);
					int bbsType = cursor.getInt(indexType);
					int bbsOwnerUserId = cursor.getInt(indexUserId);
					String bbsMemoListId = cursor.getString(indexmemoListId);
					String bbsTextDataId = cursor.getString(indexTxtDataId);
					int bbsDeleteFlag = cursor.getInt(indexDel);
					String bbsRegistDate = cursor.getString(indexDate);
					int num = cursor.getInt(indexNum);
					objBbs.setBbsId(bbsId);
					objBbs.setBbsType(bbsType);
					objBbs.setBbsOwnerUserId(bbsOwnerUserId);
					objBbs.setBbsMemoListId(bbsMemoListId);
					objBbs.setBbsTextDataId(bbsTextDataId);
					objBbs.setBbsDeleteFlag(bbsDeleteFlag);
					objBbs.setBbsRegistDate(bbsRegistDate);
					objBbs.setCommenntCount(num);
					objBbs.setRank(cursor.getInt(indexRank));
					objBbs.setUserName(cursor.getString(indexUserName));
					objBbs.setAvatarFile(cursor.getString(indexAvata));
					objBbs.setElement(cursor.getInt(indexElem));
					bbs.add(objBbs);
				}
				if (mListUser != null) {
					mListUser.clear();
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return bbs;
	}

	/**
	 * Returns the undeleted messages of one post, highest message_id first, using the user fields
	 * stored on each row. An unknown bbsId yields an empty list. Errors are swallowed, and the
	 * list then holds whatever rows were read before the failure.
	 */
	public List<ObjMsg> getListMsg(int bbsId) {
		List<ObjMsg> msg = new ArrayList<ObjMsg>();
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT msg.message_id,msg.message_bbs_id,msg.message_create_user_id,msg.message_text,msg.element,msg.avata_md,msg.user_name,msg.rank,msg.message_to_user_id,msg.message_del_flag");
		sql.append(" FROM t_user_message AS msg ");
		sql.append(" WHERE  message_bbs_id = "
				+ bbsId
				+ " AND message_del_flag = 0");
		sql.append(" ORDER BY  message_id DESC ");
		Cursor cursor = null;
		SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
		try {
			if (!db.isOpen()) {
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getReadableDatabase();
			}
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null && cursor.getCount() > 0) {
				List<JSONObject> mListUser = Utils.getStringJson(mStrListUser,
						"user");
				for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor
						.moveToNext()) {
					ObjMsg objMsg = new ObjMsg();
					int index = cursor
							.getColumnIndexOrThrow("message_id");
					int messageId = cursor.getInt(index);
					index = cursor
							.getColumnIndexOrThrow("message_create_user_id");
					int messageCreateUserId = cursor.getInt(index);
					index = cursor
							.getColumnIndexOrThrow("message_text");
					String messageText = cursor.getString(index);
					index = cursor
							.getColumnIndexOrThrow("message_bbs_id");
					int messageBbsId = cursor.getInt(index);
					index = cursor
							.getColumnIndexOrThrow("message_to_user_id");
					int messageToUserId = cursor.getInt(index);
					objMsg.setMessageBbsId(messageBbsId);
					objMsg.setMessageId(messageId);
					objMsg.setMessageCreateUserId(messageCreateUserId);
					objMsg.setMessageText(messageText);
					objMsg.setMessageToUserId(messageToUserId);
					index = cursor
							.getColumnIndexOrThrow("rank");
					objMsg.setRank(cursor.getInt(index));
					index = cursor
							.getColumnIndexOrThrow("user_name");
					objMsg.setUserName(cursor.getString(index));
					index = cursor
							.getColumnIndexOrThrow("avata_md");
					objMsg.setAvatarFile(cursor.getString(index));
					index = cursor
							.getColumnIndexOrThrow("element");
					objMsg.setElement(cursor.getInt(index));
					msg.add(objMsg);
				}
				if (mListUser != null) {
					mListUser.clear();
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return msg;
	}

	/**
	 * Copies rank, name, avatar and element into the post from the first entry in mListUser whose
	 * user_id equals userId, and passes the avatar to Utils.getMonsterImage along the way. A null
	 * list, or no matching entry, leaves the post unchanged.
	 */
	private void addUserInfo(List<JSONObject> mListUser, ObjBbs objBbs,
			int userId) {
		if (mListUser != null) {
			for (JSONObject jsonObject : mListUser) {
				int Id = Utils.getValueInt(mListUser, jsonObject,
						"user_id");
				if (Id == userId) {
					String avatar = Utils.getValue(mListUser, jsonObject,
							"avata_md");
					Utils.getMonsterImage(avatar);
					int rank = Utils.getValueInt(mListUser, jsonObject,
							"rank");
					String name = Utils.getValue(mListUser, jsonObject,
							"user_name");
					int element = Utils.getValueInt(mListUser, jsonObject,
							"element");
					objBbs.setRank(rank);
					objBbs.setUserName(name);
					objBbs.setAvatarFile(avatar);
					objBbs.setElement(element);
					break;
				}
			}
		}
	}

	/**
	 * Same lookup as the post version, keyed on the message's creator id, with the same handling
	 * of a null list or no match.
	 */
	private void addUserInfo(List<JSONObject> mListUser, ObjMsg objMsg) {
		if (mListUser != null) {
			for (JSONObject jsonObject : mListUser) {
				int Id = Utils.getValueInt(mListUser, jsonObject,
						"user_id");
				if (Id == objMsg.getMessageCreateUserId()) {
					int rank = Utils.getValueInt(mListUser, jsonObject,
							"rank");
					String name = Utils.getValue(mListUser, jsonObject,
							"user_name");
					String avatar = Utils.getValue(mListUser, jsonObject,
							"avata_md");
					Utils.getMonsterImage(avatar);
					int element = Utils.getValueInt(mListUser, jsonObject,
							"element");
					objMsg.setElement(element);
					objMsg.setRank(rank);
					objMsg.setUserName(name);
					objMsg.setAvatarFile(avatar);
					break;
				}
			}
		}
	}

	/**
	 * Applies the post part of a reply to a single-post request. bbsMore stays true while the
	 * server's latest revision is above the stored one; otherwise it turns false once the server's
	 * old revision reaches the stored old revision. Example: stored 10 and -1, reply 10 and 0
	 * gives false, because 10 is not above 10 and 0 >= -1. The comparisons use the stored values
	 * before they are replaced below.
	 */
	private void updateBbs() {
		jsonAnalysis.AnalysisData("bbsresult");
		int result = Utils.getInt(jsonAnalysis.getData(0,
				"result"));
		int bbslastrevision = Utils.getInt(jsonAnalysis.getData(0,
				"bbslastrevision"));
		int bbsoldrevision = Utils.getInt(jsonAnalysis.getData(0,
				"bbsoldrevision"));
		bbsMore = true;
		if (bbslastrevision > MonterActivity.mCheckUser
				.getBbsRevision()) {
			bbsMore = true;
		} else {
			if (bbsoldrevision >= MonterActivity.mCheckUser
							.getBbsOldRevision()) {
				bbsMore = false;
			}
		}
		// update config
		if (result == 1) {
			// Both revisions move together, and only when the reply reports success and a latest
			// revision above 1.
			if (bbslastrevision > 1) {
				MonterActivity.mCheckUser.setBbsRevision(bbslastrevision);
				MonterActivity.mCheckUser.setBbsOldRevision(bbsoldrevision);
			}
		}
		saveBbsLocal();
	}

	/**
	 * Message counterpart of updateBbs. msgMore uses the same two comparisons against the stored
	 * message revisions. Both message revisions are then stored under the same result and
	 * greater-than-1 rule, and the messages are saved through saveMsgLocal.
	 */
	private void updateMsg() {
		jsonAnalysis.AnalysisData("bbsresult");
		int result = Utils.getInt(jsonAnalysis.getData(0,
				"result"));
		int msglastrevision = Utils.getInt(jsonAnalysis.getData(0,
				"msglastrevision"));
		int msgoldrevision = Utils.getInt(jsonAnalysis.getData(0,
				"msgoldrevision"));
		msgMore = true;
		if (msglastrevision > MonterActivity.mCheckUser.getMsgRevision()) {
				msgMore = true;
		} else {
			if (msgoldrevision >= MonterActivity.mCheckUser.getMsgOldRevision()) {
				msgMore = false;
			}
		}
		// update config
		if (result == 1) {
			if (msglastrevision > 1) {
				MonterActivity.mCheckUser.setMsgRevision(msglastrevision);
				MonterActivity.mCheckUser.setMsgOldRevision(msgoldrevision);
			}
		}
		saveMsgLocal();
	}

	/**
	 * Reads the "bbs" section of the loaded reply and upserts each entry with a positive bbs_id
	 * through addBbs; entries with an id of 0 or less are skipped. Every post costs two database
	 * opens, one for the existence check and one for the write.
	 */
	private void saveBbsLocal() {
		jsonAnalysis.AnalysisData("bbs");
		List<JSONObject> mListBbs = new ArrayList<JSONObject>();
		// The returned list replaces the one passed in and is checked for null before use.
		mListBbs = jsonAnalysis.getListData(mListBbs);
		if (mListBbs != null) {
			Logger.error("", "mListBbs.size()=" + mListBbs.size());
			for (JSONObject jsonObject : mListBbs) {
				int bbsId = Utils.getValueInt(mListBbs, jsonObject,
						"bbs_id");
				if (bbsId > 0) {
					ObjBbs objBbs = new ObjBbs();
					int bbsType = Utils.getValueInt(mListBbs, jsonObject,
							"bbs_type");
					int bbsOwnerUserId = Utils.getValueInt(mListBbs, jsonObject,
							"bbs_owner_user_id");
					int bbsToUserId = Utils.getValueInt(mListBbs, jsonObject,
							"bbs_to_user_id");
					String bbsMemoListId = Utils.getValue(mListBbs, jsonObject,
							"bbs_memo_list_id");
					String bbsTextDataId = Utils.getValue(mListBbs, jsonObject,
							"bbs_text_data_id");
					int bbsDeleteFlag = Utils.getValueInt(mListBbs, jsonObject,
							"bbs_delete_flag");
					String bbsRegistDate = Utils.getValue(mListBbs, jsonObject,
							"bbs_regist_date");
					objBbs.setBbsId(bbsId);
					objBbs.setBbsType(bbsType);
					objBbs.setBbsOwnerUserId(bbsOwnerUserId);
					objBbs.setBbstoUserId(bbsToUserId);
					objBbs.setBbsMemoListId(bbsMemoListId);
					objBbs.setBbsTextDataId(bbsTextDataId);
					objBbs.setBbsDeleteFlag(bbsDeleteFlag);
					objBbs.setBbsRegistDate(bbsRegistDate);
					objBbs.setUserName(Utils.getValue(mListBbs, jsonObject,
							"user_name"));
					objBbs.setAvatarFile(Utils.getValue(mListBbs, jsonObject,
							"avata_md"));
					objBbs.setElement(Utils.getValueInt(mListBbs, jsonObject,
							"element"));
					objBbs.setRank(Utils.getValueInt(mListBbs, jsonObject,
							"rank"));
					addBbs(objBbs);
				}
			}
			mListBbs.clear();
		}
	}

	/**
	 * Reads the "msg" section and upserts each entry with a positive message_id through
	 * addUserMsg. listReply is replaced with an empty list first, so afterwards it holds only the
	 * messages inserted from this reply. Any exception ends the loop silently, and the rows saved
	 * before it stay.
	 */
	private void saveMsgLocal() {
		jsonAnalysis.AnalysisData("msg");
		List<JSONObject> mListMsg = new ArrayList<JSONObject>();
		mListMsg = jsonAnalysis.getListData(mListMsg);
		try {
			listReply = new ArrayList<ObjMsg>();
			// get message
			if (mListMsg != null) {
				for (JSONObject jsonObject : mListMsg) {
					int messageId = Utils.getValueInt(mListMsg, jsonObject,
							"message_id");
					if (messageId > 0) {
						ObjMsg objMsg = new ObjMsg();
						int messageBbsId = Utils
								.getValueInt(
										mListMsg,
										jsonObject,
										"message_bbs_id");
						int messageCreateUserId = Utils
								.getValueInt(
										mListMsg,
										jsonObject,
										"message_create_user_id");
						String messageText = Utils
								.getValue(
										mListMsg,
										jsonObject,
										"message_text");
						int messageDelFlag = Utils
								.getValueInt(
										mListMsg,
										jsonObject,
										"message_del_flag");
						int messageToUserId = Utils
								.getValueInt(
										mListMsg,
										jsonObject,
										"message_to_user_id");
						objMsg.setMessageId(messageId);
						objMsg.setMessageBbsId(messageBbsId);
						objMsg.setMessageToUserId(messageToUserId);
						objMsg.setMessageCreateUserId(messageCreateUserId);
						objMsg.setMessageDelFlag(messageDelFlag);
						objMsg.setMessageText(messageText);
						objMsg.setUserName(Utils.getValue(mListMsg, jsonObject,
								"user_name"));
						objMsg.setAvatarFile(Utils.getValue(mListMsg,
								jsonObject, "avata_md"));
						objMsg.setElement(Utils.getValueInt(mListMsg,
								jsonObject, "element"));
						objMsg.setRank(Utils.getValueInt(mListMsg, jsonObject,
								"rank"));
						addUserMsg(objMsg);
					}
				}
				mListMsg.clear();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Creates a post. The text is URL-encoded as UTF-8 and sent with the owner, the addressee, the
	 * type and the current post revisions. If encoding fails, the text parameter stays empty. type
	 * and handleOk are assigned right after Execute, and handlerAddBbs reads both.
	 */
	public void addBbsToServer(int userId, int toUSerId, String message,
			int type, Handler handlerOk) {
		String str = "";
		try {
			str = URLEncoder.encode(message, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String _Url = "http://game-server.example/mmdus/monter/" + BBS_ADD_MESSAGE;
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		jsonAnalysis.addParam("bbs_revision",
				new StringBuilder().append(
						MonterActivity.mCheckUser.getBbsRevision()).toString());
		jsonAnalysis.addParam("bbs_old_revision",
				new StringBuilder()
						.append(MonterActivity.mCheckUser.getBbsOldRevision())
						.toString());
		jsonAnalysis.addParam("bbs_owner_user_id",
				new StringBuilder().append(userId).toString());
		jsonAnalysis.addParam("bbs_to_user_id",
				new StringBuilder().append(toUSerId).toString());
		jsonAnalysis.addParam("bbs_text_data_id", str);
		jsonAnalysis.addParam("bbs_type", new StringBuilder().append(
				type).toString());
		jsonAnalysis.Execute("data", handlerAddBbs);
		this.type = type;
		this.handleOk = handlerOk;
	}
	/**
	 * Asks the server to mark a post deleted by sending bbs_delete_flag 1 for bbsId along with the
	 * post revisions. handlerUpdateBbs upserts the returned posts, which sets the delete flag on
	 * the existing row.
	 */
	public void updateBbsToServer(int bbsId, Handler handlerOk) {
		String _Url = "http://game-server.example/mmdus/monter/" + BBS_UPDATE_MESSAGE;
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		jsonAnalysis.addParam("bbs_revision",
				new StringBuilder().append(
						MonterActivity.mCheckUser.getBbsRevision()).toString());
		jsonAnalysis.addParam("bbs_old_revision",
				new StringBuilder()
						.append(MonterActivity.mCheckUser.getBbsOldRevision())
						.toString());
		jsonAnalysis.addParam("bbs_delete_flag","1");
		jsonAnalysis.addParam("bbs_id",new StringBuilder().append(
				bbsId).toString());
		this.handleOk = handlerOk;
		jsonAnalysis.Execute("data", handlerUpdateBbs);
	}
	/**
	 * Adds a message to post bbsId, and the reply goes to handlerAddMsg. An encoding failure is
	 * ignored, and an empty text is sent instead.
	 */
	public void addCommentToServer(int bbsId, int userId, String message,
			Handler handlerOk) {
		String str = "";
		try {
			str = URLEncoder.encode(message, "UTF-8");
		} catch (Exception e) {
		}
		String _Url = "http://game-server.example/mmdus/monter/" + BBS_ADD_COMMENT;
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		jsonAnalysis.addParam("message_revision",
				new StringBuilder().append(
						MonterActivity.mCheckUser.getMsgRevision()).toString());
		jsonAnalysis.addParam("message_old_revision",
				new StringBuilder()
						.append(MonterActivity.mCheckUser.getMsgOldRevision())
						.toString());
		jsonAnalysis.addParam("message_create_user_id",
				new StringBuilder().append(userId).toString());
		jsonAnalysis.addParam("message_text", str);
		jsonAnalysis.addParam("message_bbs_id",
				new StringBuilder().append(bbsId).toString());
		jsonAnalysis.Execute("data", handlerAddMsg);
		this.handleOk = handlerOk;
	}

	/**
	 * Sends a memo change for a post and user with the given flag. A null handlerOk leaves the
	 * previous handleOk in place, which is how the ModifyMemo path keeps its caller's handler.
	 */
	public void updateMemoBBsToServer(int bbsId, int userId, int flag,
			Handler handlerOk) {
		String _Url = "http://game-server.example/mmdus/monter/" + BBS_UPDATE_MEMO;
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		jsonAnalysis.addParam("bbs_revision",
				new StringBuilder().append(
						MonterActivity.mCheckUser.getBbsRevision()).toString());
		jsonAnalysis.addParam("bbs_old_revision",
				new StringBuilder()
						.append(MonterActivity.mCheckUser.getBbsOldRevision())
						.toString());
		jsonAnalysis.addParam("bbs_id",new StringBuilder().append(
				bbsId).toString());
		jsonAnalysis.addParam("user_id",new StringBuilder().append(
				userId).toString());
		jsonAnalysis.addParam("flag",new StringBuilder().append(
				flag).toString());
		if (handlerOk != null) {
			this.handleOk = handlerOk;
		}
		jsonAnalysis.Execute("data", handlerUpdateMemoBbs);
	}
	/**
	 * Asks the user to confirm a memo change before sending it. The handler and flag are stored
	 * first, and the dialog text follows the flag, with 1 selecting the delete text. Yes dismisses
	 * the dialog and calls updateMemoBBsToServer with a null handler, so the stored handler stays;
	 * No only dismisses. The dialog is built on the given context, but its title comes from
	 * mContext.
	 */
	public void ModifyMemo(Context context, final int bbsId, final int userId, final int flag,
			Handler handlerOk) {
		this.handleOk = handlerOk;
		modifyMemoFlag = flag;
		String content = "";
		if (modifyMemoFlag == 1) {
			content = context.getResources().getString(
					R.string.bbs_delete_memo_confir);
		} else {
			content = context.getResources().getString(
					R.string.bbs_input_memo_confir);
		}
		final ConfirmDialog confirmDialog = new ConfirmDialog(context,
				2,
				mContext.getString(R.string.dialog_title_confirm), content);
		// The buttons are relabelled after show, through the dialog's own btnCancel and btnYes
		// fields.
		confirmDialog.show();
		// add button
		confirmDialog.btnCancel
				.setText(R.string.monter_box_btn_no);
		confirmDialog.btnYes
				.setText(R.string.monter_box_btn_yes);
		final int bbsIdLocal = bbsId;
		final int userIdLocal = userId;
		final int flagLocal = flag;
		// add event
		confirmDialog.btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});

		confirmDialog.btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				updateMemoBBsToServer(bbsIdLocal, userIdLocal,
						flagLocal, null);
			}
		});
	}

	/**
	 * Sends a direct message to toUserId through the same endpoint as comments, with
	 * message_bbs_id set to 0 instead of a post id; the reply goes to handlerSendMsg.
	 */
	public void addMessageToServer(int toUserId, int userId, String message,
			Handler handlerOk) {
		String str = "";
		try {
			str = URLEncoder.encode(message, "UTF-8");
		} catch (Exception e) {
		}
		String _Url = "http://game-server.example/mmdus/monter/" + BBS_ADD_COMMENT;
		jsonAnalysis = new JsonAnalysis(_Url, mContext);
		jsonAnalysis.addParam("message_revision",
				new StringBuilder().append(
						MonterActivity.mCheckUser.getMsgRevision()).toString());
		jsonAnalysis.addParam("message_old_revision",
				new StringBuilder()
						.append(MonterActivity.mCheckUser.getMsgOldRevision())
						.toString());
		jsonAnalysis.addParam("message_create_user_id",
				new StringBuilder().append(userId).toString());
		jsonAnalysis.addParam(
				"message_to_user_id",
				new StringBuilder().append(toUserId).toString());
		jsonAnalysis.addParam("message_text", str);
		jsonAnalysis.addParam("message_bbs_id", "0");
		jsonAnalysis.Execute("data", handlerSendMsg);
		this.handleOk = handlerOk;
	}

	/**
	 * Returns one page of 5 undeleted message-box entries. A type of 1 selects type 5 posts
	 * addressed to userId, 2 selects type 5 posts owned by userId, and any other value selects
	 * type 4 posts addressed to userId. Each entry gets a status read from bbs_memo_list_id and
	 * the other party's details from mStrListUser.
	 */
	public List<ObjBbs> getListBbsMessageBox(int type, int userId, int page) {
		List<ObjBbs> bbs = new ArrayList<ObjBbs>();
		int limit = 5;
		int baseOffset = 0;
		// Paging works as in getListBbs: page 1 is OFFSET 0, page 2 is OFFSET 5.
		int offset = baseOffset + (page - 1) * limit;
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT bbs.bbs_id,bbs.bbs_type,bbs.bbs_owner_user_id,bbs.bbs_memo_list_id,bbs.bbs_text_data_id,bbs.bbs_delete_flag,bbs.bbs_to_user_id,bbs.bbs_regist_date,bbs.element,bbs.avata_md,bbs.user_name,bbs.rank,count(message_id) as num ");
		sql.append(" FROM t_bbs AS bbs ");
		sql.append(" LEFT JOIN  t_user_message AS msg ");
		sql.append(" ON msg.message_bbs_id = bbs.bbs_id ");
		if (type == 1) {
			sql.append(" WHERE  bbs.bbs_to_user_id = " + userId
					+ " AND bbs.bbs_delete_flag = 0 AND bbs.bbs_type = "
					+ 5);
		} else if(type == 2) {
			sql.append(" WHERE  bbs.bbs_owner_user_id = " + userId
					+ " AND bbs.bbs_delete_flag = 0 AND bbs.bbs_type = "
					+ 5);
		}else {
			sql.append(" WHERE  bbs.bbs_to_user_id = " + userId
					+ " AND bbs.bbs_delete_flag = 0 AND bbs.bbs_type = "
					+ 4);
		}
		sql.append(" GROUP BY  bbs.bbs_id ");
		sql.append(" ORDER BY  bbs_regist_date DESC ");
		sql.append(" LIMIT " + limit);
		sql.append(" OFFSET "+offset);
		Cursor cursor = null;
		SQLiteDatabase db = mySQLiteHelper.getReadableDatabase();
		try {
			if (!db.isOpen()) {
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getReadableDatabase();
			}
			cursor = db.rawQuery(sql.toString(), null);
			if (cursor != null && cursor.getCount() > 0) {
				List<JSONObject> mListUser = Utils.getStringJson(mStrListUser,
						"user");
				cursor.moveToFirst();
				int indexBbsId = cursor
						.getColumnIndexOrThrow("bbs_id");
				int indexUserId = cursor
						.getColumnIndexOrThrow("bbs_owner_user_id");
				int indexToUserId = cursor
						.getColumnIndexOrThrow("bbs_to_user_id");
				int indexmemoListId = cursor
						.getColumnIndexOrThrow("bbs_memo_list_id");
				int indexTxtDataId = cursor
						.getColumnIndexOrThrow("bbs_text_data_id");
				int indexDel = cursor
						.getColumnIndexOrThrow("bbs_delete_flag");
				int indexDate = cursor
						.getColumnIndexOrThrow("bbs_regist_date");
				int indexNum = cursor.getColumnIndexOrThrow("num");
				int indexType = cursor
						.getColumnIndexOrThrow("bbs_type");
				for (cursor.moveToFirst(); !(cursor.isAfterLast()); cursor
						.moveToNext()) {
					ObjBbs objBbs = new ObjBbs();
					int bbsId = cursor.getInt(indexBbsId);
					int bbsType = cursor.getInt(indexType);
					int bbsOwnerUserId = cursor.getInt(indexUserId);
					int bbsToUserId = cursor.getInt(indexToUserId);
					String bbsMemoListId = cursor.getString(indexmemoListId);
					String bbsTextDataId = cursor.getString(indexTxtDataId);
					int bbsDeleteFlag = cursor.getInt(indexDel);
					String bbsRegistDate = cursor.getString(indexDate);
					int num = cursor.getInt(indexNum);
					objBbs.setBbsId(bbsId);
					objBbs.setBbsType(bbsType);
					objBbs.setBbsOwnerUserId(bbsOwnerUserId);
					objBbs.setBbstoUserId(bbsToUserId);
					objBbs.setBbsMemoListId(bbsMemoListId);
					objBbs.setBbsTextDataId(bbsTextDataId);
					objBbs.setBbsDeleteFlag(bbsDeleteFlag);
					objBbs.setBbsRegistDate(bbsRegistDate);
					objBbs.setCommenntCount(num);
					// the memo list column holds the status for message box entries
					if(bbsMemoListId.equals("2")){
						// Only the exact texts "2" and "3" map to statuses 2 and 3, and any other
						// stored value gives 1; setBbsStatus writes the status as such a text.
						objBbs.setStatus(2);
					}else if(bbsMemoListId.equals("3")){
						objBbs.setStatus(3);
					}else {
						objBbs.setStatus(1);
					}
					// Types 1 and the default take the owner's details, while type 2 takes the
					// addressee's, since those are the player's own outgoing posts.
					if (type == 1) {
						addUserInfo(mListUser, objBbs,
								objBbs.getBbsOwnerUserId());
					} else if (type == 2) {
						addUserInfo(mListUser, objBbs, objBbs.getBbstoUserId());
					} else {
						addUserInfo(mListUser, objBbs,
								objBbs.getBbsOwnerUserId());
					}
					bbs.add(objBbs);
				}
				if (mListUser != null) {
					mListUser.clear();
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return bbs;
	}
	/**
	 * Stores a message-box status in bbs_memo_list_id as quoted text, so getListBbsMessageBox can
	 * read it back with equals; for example, a Status of 3 writes '3'. Errors are ignored.
	 */
	public void setBbsStatus(int bbsId,int Status){
		StringBuilder sqlEx = new StringBuilder();
		SQLiteDatabase db = mySQLiteHelper.getWritableDatabase();
		sqlEx.append("UPDATE " + TABLE_T_BBS + " SET ");
		sqlEx.append("bbs_memo_list_id = "
				+ "'" + Status + "'");
		sqlEx.append(" WHERE bbs_id = ");
		sqlEx.append(bbsId);
		try {
			if (!db.isOpen()) {
				mySQLiteHelper.onOpen(db);
				db = mySQLiteHelper.getWritableDatabase();
			}
			db.execSQL(sqlEx.toString());
		} catch (Exception e) {
		}
		db.close();
	}
	/**
	 * Lowers the reply count by one for a post addressed to the current player, the counterpart of
	 * the setReplyNum(1) in addBbs. Posts with no addressee (0 or less), or addressed to someone
	 * else, are ignored.
	 */
	public void setNumReply(ObjBbs objBbs) {
		if (objBbs.getBbstoUserId() > 0 && objBbs.getBbstoUserId() == MonterActivity.mCheckUser.getIdPlayer()) {
			MonterActivity.mCheckUser.setReplyNum(-1);
		}
	}
	/**
	 * Runs the SQL asset files in the given asset folder, limited to those whose file name
	 * contains t_user_message or t_bbs anywhere. Each file is read whole, split on '/', and each
	 * piece is executed in turn. Listing and reading errors are printed and swallowed; an execSQL
	 * failure is not caught here.
	 */
	private void execSql(SQLiteDatabase db, String assetsDir) throws IOException {
        AssetManager as = mContext.getResources().getAssets();
        try {
            String[] files = as.list(assetsDir);
            // as.list returns the folder's file names, and their order decides the order of
            // statements across files.
            for (int i = 0; i < files.length; i ++) {
                String s = readFile(as.open(assetsDir + "/" + files[i]));
                if (files[i].indexOf(TABLE_T_USER_MESSAGE) != -1 ||files[i].indexOf(TABLE_T_BBS) != -1) {
	                // statements in the asset files are separated by '/'
	                for (String sql : s.split("/")) {
	                    db.execSQL(sql);
	                }
                }
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Reads the whole stream as Shift JIS text, line by line, adding a newline after each line.
     * The reader is closed in finally, which also closes the stream.
     */
    private String readFile(InputStream is) throws IOException {
        String str;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(is, "SJIS"));
            StringBuilder sb = new StringBuilder();
            while ((str = br.readLine()) != null) {
                sb.append(str + "\n");
            }
            return sb.toString();
        } finally {
            if (br != null) {
                br.close();
            }
        }
    }
}
