/*
 * Opens the local chat-log SQLite database and creates its chatlog table on first use. The table
 * has an auto-increment index plus user name, content and time text columns, each defaulting to an
 * empty string.
 */
package com.galvovio.brick.myapplication;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ChatLog extends SQLiteOpenHelper {

    public ChatLog(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public ChatLog(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE chatlog(chatlog_index INTEGER PRIMARY KEY AUTOINCREMENT," +
                "chatlog_user_name TEXT DEFAULT \"\"," +
                "chatlog_content TEXT DEFAULT \"\", chatlog_time TEXT DEFAULT \"\")");
    }

    /**
     * Does nothing, so raising the version number leaves the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
