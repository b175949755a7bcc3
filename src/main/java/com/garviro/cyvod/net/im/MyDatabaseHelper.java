/*
 * Creates the msg table the first time SQLiteOpenHelper opens the database file. MsgDB reads these
 * rows by column position, so the column order here is part of the contract between the two
 * classes.
 */
package com.garviro.cyvod.net.im;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {
    public static final String CREATE_DB_STRING = "create table msg("
            + "msg_id integer primary key autoincrement,"
            + "msg_to text,"
            + "msg_from text,"
            + "msg_type integer,"
            + "msg_text text,"
            + "file_path text,"
            + "to_or_from integer,"
            + "msg_time text)";
    private Context mContext;

    public MyDatabaseHelper(Context context, String nameString,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, nameString, factory, version);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is new, so later edits to CREATE_DB_STRING do not reach
        // an existing install.
        db.execSQL(CREATE_DB_STRING);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
