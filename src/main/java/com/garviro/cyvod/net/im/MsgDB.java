/*
 * Keeps chat messages in the SQLite msg table and reads them back as MsgBean lists. Each method
 * opens the database through dbHelper, runs one insert or query, and closes it before returning,
 * so the db field holds an open connection only during a single call. Dates are stored as text
 * formatted by sdfMsgTime and parsed back with the same pattern.
 */
package com.garviro.cyvod.net.im;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MsgDB {

	/** 数据库名 */
	public static final String DB_NAME = "MyMsg";
	/** 数据库版本号 */
	public static final int VERSION = 1;
	/** sqlite对象 */
	private SQLiteDatabase db;
	/** 时间 */
	private SimpleDateFormat sdfMsgTime = new SimpleDateFormat(
			"yyyyMMdd-HH:mm:ss");
	/** 表名 */
	private static final String TABLE_NAME = "msg";
	/** sqlite帮助类 */
	MyDatabaseHelper dbHelper;
	/** 单例对象 */
	private static MsgDB msgDB;

	public MsgDB(Context context) {
		dbHelper = new MyDatabaseHelper(context, DB_NAME, null, VERSION);
		// Opening the database once here makes the helper run onCreate on first install, so the
		// msg table exists before any save or query; the connection is closed right after.
		db = dbHelper.getWritableDatabase();
		db.close();
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; later calls ignore
	 * their context and reuse the helper built with the first one.
	 */
	public synchronized static MsgDB getInstance(Context context) {
		if (msgDB == null) {
			msgDB = new MsgDB(context);
		}
		return msgDB;
	}

	public void saveMsg(MsgBean msg) {
		db = dbHelper.getWritableDatabase();
		if (msg != null) {
			ContentValues values = new ContentValues();
			values.put("msg_from", msg.getMsgFrom());
			values.put("msg_to", msg.getMsgTo());
			values.put("msg_type", msg.getMsgType());
			values.put("msg_text", msg.getMsgText());
			values.put("file_path", msg.getFilePath());
			values.put("to_or_from", msg.getToOrFrom());
			values.put("msg_time", sdfMsgTime.format(msg.getMsgDate()));
			db.insert(TABLE_NAME, null, values);
		}
		db.close();
	}

	public int getMaxId() {
		db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, new String[] { "max(msg_id)" },
				null, null, null, null, null);
		int id = -1;
		// The max() aggregate yields one row, so this loop sets id once; id stays -1 only if no
		// row comes back.
		while (cursor.moveToNext()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return id;
	}

	/**
	 * 
	 * @param msg_from
	 *            :发送方
	 * @param msg_to
	 *            :接收方
	 * @return :返回发送方发送给接收方的信息
	 */
	public List<MsgBean> queryMsg(String msg_from, String msg_to) {
		db = dbHelper.getReadableDatabase();
		// Both columns must match exactly, so rows going from msg_to back to msg_from are not
		// returned; with no ORDER BY, rows arrive in SQLite's own order.
		Cursor cursor = db.query(TABLE_NAME, new String[] { "*" },
				"msg_from = ? and msg_to = ? ", new String[] { msg_from, msg_to },
				null, null, null);
		List<MsgBean> listMsgs = new ArrayList<MsgBean>();
		while (cursor.moveToNext()) {
			// The indices follow the column order in CREATE_DB_STRING, where msg_to comes before
			// msg_from.
			String msgFrom = cursor.getString(2); // msg_from
			String msgTo = cursor.getString(1); // msg_to
			int msgType = cursor.getInt(3); // msg_type
			String msgText = cursor.getString(4); // msg_text
			String filePath = cursor.getString(5); // file_path
			int toOrFrom = cursor.getInt(6); // to_or_from
			String msgTime = cursor.getString(7); // msg_time

			try {
				Date msgDate = sdfMsgTime.parse(msgTime);
				MsgBean msg = new MsgBean(msgFrom, msgTo, msgType, msgText,
						filePath, toOrFrom, msgDate);
				listMsgs.add(msg);
			} catch (Exception e) {
				Log.e("MsgDB Err: ", e.toString());
			}
		}
		cursor.close();
		db.close();
		return listMsgs;
	}

}
