/*
 * Drives an incremental device sync: sync_next asks the server for what follows the stored
 * timeline number, and server_sync_resp stores the device from each newer reply and advances that
 * number. The number lives in the timeline table, keyed by the current user's email, and the
 * database is opened and closed on every read and write. Replies whose timeline is not greater
 * than the stored one are dropped. is_incr reports whether any reply since this object was made
 * brought something new. setContext must be called before any database use.
 */
package com.galvovio.brick.myapplication;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Syncs the user's devices from the server's timeline, one entry per request, into the local
 * device table; the last timeline taken is kept per user in the timeline table.
 */
public class TimeLineManager {

    private Context context;
    /**
     * The flag is set once a newer entry is stored and is never cleared, so it stays true for the
     * life of this object.
     */
    private boolean incr = false;

    public void setContext(Context context) {
        this.context = context;
    }

    public void sync_next() {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "client_sync_req");
            // A user with no row yet sends 0.
            object.put("timeline", read_timeline());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new PostOffice().collect(new ExpressMail(object, 5, 5000));
    }

    public void server_sync_resp(JSONObject object) {
        long timeline = object.optLong("timeline");
        // Stale or repeated replies are ignored: with 7 stored, a reply carrying 7 or 5 changes
        // nothing, while a reply carrying 8 is applied.
        if (timeline <= read_timeline()) {
            return;
        }
        Device device = Device.buildFromJsonString(object.optString("data"));
        DeviceManager deviceManager = new DeviceManager();
        deviceManager.setContext(context);
        // A device that is already known is not inserted again, yet the timeline still moves
        // forward past it.
        if (!deviceManager.contains(device)) {
            deviceManager.insert(device);
        }
        write_timeline(timeline);
        incr = true;
        Log.i("Frank", "timeline: " + timeline);
    }

    public boolean is_incr() {
        return incr;
    }

    private long read_timeline() {
        LocalDBHelper helper = new LocalDBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT timeline FROM timeline WHERE user = ?;";
        // String.valueOf turns a null email into the text "null", so with no user the query looks
        // up a row for that literal name instead of failing.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(new UserManager().getEmail())});
        long timeline = 0;
        if (cursor.moveToFirst()) {
            timeline = cursor.getLong(0);
        }
        cursor.close();
        db.close();
        helper.close();
        return timeline;
    }

    private void write_timeline(long timeline) {
        LocalDBHelper helper = new LocalDBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        String username = String.valueOf(new UserManager().getEmail());
        // Deleting and then inserting leaves at most one row for this user, so it acts as an
        // upsert.
        db.execSQL("DELETE FROM timeline WHERE user = ?;", new Object[]{username});
        db.execSQL("INSERT INTO timeline (timeline, user) VALUES(?, ?);", new Object[]{timeline, username});
        db.close();
        helper.close();
    }
}
