/*
 * Opens the SQLite database Local.db through SQLiteOpenHelper and creates two tables, device and
 * timeline, whose columns have no declared types. An upgrade from any older stored version drops
 * the tables and creates them again, so all local rows are lost.
 */
package com.galvovio.brick.myapplication;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

//This class just helps set up and maintain the database
public class LocalDBHelper extends SQLiteOpenHelper {

    /*** Constants used in queries ***/
    // For all tables
    public static final String COLUMN_SID="sid";
    public static final String TABLE_DEVICE="device";
    public static final String TABLE_TIMELINE="timeline";

    public static final String COLUMN_TAG="tag";
    public static final String COLUMN_SN="sn";
    public static final String COLUMN_TIMELINE="timeline";
    public static final String COLUMN_USER="user";
    public static final String COLUMN_LABEL="label";
    public static final String COLUMN_TYPE="type";
    public static final String COLUMN_NAME="name";

    public static final String COLUMN_SENDER_ID = "sender_id";
    public static final String COLUMN_SENDER_TYPE = "sender_type";
    public static final String COLUMN_RECEIVER_ID = "receiver_id";
    public static final String COLUMN_RECEIVER_TYPE = "receiver_type";
    public static final String COLUMN_CONTENT_ID = "content_id";

    private static String DB_NAME = "Local.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database when it opens
     * it. A higher number here runs onUpgrade, which wipes the tables.
     */
    private static int DB_VERSION = 26; // remember to change version number when modifying Local.db tables/columns

    public LocalDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs when the database file is first created. IF NOT EXISTS also lets onUpgrade call it
     * right after dropping the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // create table: device
        String sql_create="CREATE TABLE IF NOT EXISTS device (sid, tag, name, label, sn, type, user )";
        db.execSQL(sql_create);

        // create table: timeline
        sql_create="CREATE TABLE IF NOT EXISTS timeline (timeline, user )";
        db.execSQL(sql_create);
        Log.i("Frank", "onCreate: "+sql_create);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS device");
        db.execSQL("DROP TABLE IF EXISTS timeline");
        // Devices_Timeline is dropped here but onCreate does not create it again.
        db.execSQL("DROP TABLE IF EXISTS Devices_Timeline");
        onCreate(db);
    }
}
