/*
 * Keeps the current user's devices in a static list shared by every DeviceManager, and stores them
 * in the device table of LocalDBHelper's database. readAll and getDevices reload the list from
 * rows whose user column equals UserManager's email, while get and print only read the list as it
 * was last loaded. contains and insert also use that email, whereas clear deletes the rows of all
 * users. setContext must be called before any database method, and each method opens and closes
 * its own helper.
 */
package com.galvovio.brick.myapplication;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {

    /**
     * getDevices returns this same list object, so a reference a caller is holding changes
     * whenever any readAll runs.
     */
    private static List<Device> devices = new ArrayList<>();

    private Context context;

    public void setContext(Context context){
        this.context = context;
    }

    public List<Device> getDevices(){
        //force refresh the list
        readAll();
        return devices;
    }

    public Device get(int index){
        // Nothing is reloaded here: index refers to the list as it was last loaded and must be in
        // range.
        return devices.get(index);
    }

    public String print(){
        String info = "Device List: ";
        for(int i=0; i<devices.size(); i++){
            info += devices.get(i).print()+" ";
        }
        return info;
    }

    public boolean contains(Device device){
        LocalDBHelper helper = new LocalDBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        //get username
        UserManager userManager = new UserManager();
        String username = userManager.getEmail();
        String sql = "SELECT * FROM device WHERE user= ? AND tag= ?";
        // String.valueOf turns a null email or tag into the text "null", which is then matched
        // literally.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(username), String.valueOf(device.getTag())});
        boolean flag = cursor.getCount()>0;
        cursor.close();
        db.close();
        helper.close();
        return flag;
    }

    public void readDeviceInfo(String resp){
    }

    public void readAll(){
        LocalDBHelper helper = new LocalDBHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        //get username
        UserManager userManager = new UserManager();
        String username = userManager.getEmail();
        //clear
        devices.clear();
        String sql = "SELECT * FROM device WHERE user = ?;";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(username)});
        while(cursor.moveToNext()){
            //read the record
            String sid = cursor.getString(cursor.getColumnIndex("sid"));
            String tag = cursor.getString(cursor.getColumnIndex("tag"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String label = cursor.getString(cursor.getColumnIndex("label"));
            String sn = cursor.getString(cursor.getColumnIndex("sn"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            //build device
            Device device = new Device();
            device.setSid(sid);
            device.setTag(tag);
            device.setName(name);
            device.setLabel(label);
            device.setSn(sn);
            device.setType(type);
            devices.add(device);
            Log.i("Frank","DeviceManager, line 73: "+device.print());
        }
        cursor.close();
        db.close();
        helper.close();
    }

    public void clear(){
        LocalDBHelper helper = new LocalDBHelper(context);
        // The delete has no user condition, so the devices of all users are removed.
        SQLiteDatabase db = helper.getWritableDatabase();
        //clear all the item
        db.execSQL("delete from device;");

        db.close();
        helper.close();
    }

    public void insert(Device device){
        LocalDBHelper helper = new LocalDBHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        //get username
        UserManager userManager = new UserManager();
        String username = userManager.getEmail();
        String sql = "INSERT INTO device (sid, tag, name, label, sn, type, user) VALUES("
                + "?, ?, ?, ?, ?, ?, ?"
                +");";

        // Each value goes through String.valueOf, so a null field is stored as the text "null"
        // rather than as SQL NULL.
        Log.i("Frank", "sql: "+sql);
        //update
        db.execSQL(sql, new Object[]{
                String.valueOf(device.getSid()),
                String.valueOf(device.getTag()),
                String.valueOf(device.getName()),
                String.valueOf(device.getLabel()),
                String.valueOf(device.getSn()),
                String.valueOf(device.getType()),
                String.valueOf(username)});
        Log.i("Frank", "sql done");

        db.close();
        helper.close();
    }
}
