/*
 * Holds one device's sid, tag, name, label, serial number and type as strings, and converts it to
 * and from JSON text. toJsonString writes the six fields plus a "class" marker, and
 * buildFromJsonString reads them back. When a key is missing, buildFromJsonString returns a partly
 * filled device instead of failing.
 */
package com.galvovio.brick.myapplication;

import org.json.JSONException;
import org.json.JSONObject;

public class Device {

    private String sid;
    private String tag;
    private String name;
    private String label;
    private String sn;
    private String type;

    String getType(){
        return type;
    }

    String getSid(){
        return sid;
    }

    public String getTag(){
        return tag;
    }

    public String getName(){
        return name;
    }

    public String getLabel(){
        return label;
    }

    public String getSn(){
        return sn;
    }

    void setSid(String sid){
        this.sid = sid;
    }

    public void setTag(String tg){
        tag = tg;
    }

    public void setName(String name){
        this.name = name;
    }

    void setLabel(String label){
        this.label = label;
    }

    void setSn(String sn){
        this.sn = sn;
    }

    void setType(String type){
        this.type = type;
    }

    public String print(){
        // Fields that were never set print as "null".
        return "sid: "+sid+" "+"tag: "+tag+" "
                +"name: "+name+" "+"label: "+label+" "+
                "sn: "+sn+" "+"type: "+type;
    }

    public static Device buildFromJsonString(String jsonString){
        Device device = new Device();
        try{
            // Keys are read in order, and the first missing one stops the rest. JSON lacking
            // "label" yields a device with sid, tag and name set but label, sn and type null. Text
            // that is not JSON yields a device with every field null.
            JSONObject jobj = new JSONObject(jsonString);
            device.sid = jobj.getString("sid");
            device.tag = jobj.getString("tag");
            device.name = jobj.getString("name");
            device.label = jobj.getString("label");
            device.sn = jobj.getString("sn");
            device.type = jobj.getString("type");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return device;
    }

    public String toJsonString(){
        JSONObject jobj = new JSONObject();
        try{
            jobj.put("class","Device");
            // A null field's key is left out, because JSONObject.put removes a key given a null
            // value. Reading that output back stops at the first key left out.
            jobj.put("sid",sid);
            jobj.put("tag",tag);
            jobj.put("name",name);
            jobj.put("label",label);
            jobj.put("sn",sn);
            jobj.put("type",type);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jobj.toString();
    }


}
