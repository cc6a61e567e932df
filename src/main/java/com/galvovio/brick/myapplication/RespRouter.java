/*
 * Handles server responses by their cmd field and reports to the UI through a static callback.
 * Acknowledgements go to PostOffice, login results to UserManager, and sync responses to a
 * TimeLineManager that uses the context set earlier. Search and device profile data are stored in
 * the static searchCards list and the device object before the callback names which of them to
 * read. setCallback must be called before any response that reaches the callback, and setContext
 * before a server_sync_resp.
 */
package com.galvovio.brick.myapplication;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RespRouter {


    private JSONObject cObject;
    private Context context;

    RespRouter(){
    }

    interface Callback{
        void onSend2UI(String object);
    }

    /**
     * Shared results that the UI reads after the callback fires with "search" or "getProfile";
     * each search replaces the list's contents.
     */
    static List<Card> searchCards=new ArrayList<>();
    static Device device=new Device();
    private static Callback callback;

    void setContext(Context aContext){
        this.context=aContext;
    }

    void route(JSONObject object){
        this.cObject=object;
        if(!cObject.has("cmd"))
        {
            return;
        }
        String cmdStr=getString("cmd");
        // The seqa value is removed from PostOffice's pending list, which ends the retries for
        // that mail.
        if(cmdStr.equals("sack"))
        {
            String seqa=getString("seqa");
            Log.i("Frank","SEQA: "+seqa);
            PostOffice.receiveSeqAck(seqa);
            return;
        }
        if(cmdStr.equals("login"))
        {
            String result=getString("result");
            String session=getString("session");
            UserManager userManager=new UserManager();
            userManager.setLoginResult(result, session);
            callback.onSend2UI(cObject.toString());
            return;
        }
        if(cmdStr.equals("server_sync_resp"))
        {
            TimeLineManager timeLineManager=new TimeLineManager();
            timeLineManager.setContext(context);
            timeLineManager.server_sync_resp(cObject);
            // Only an incremental sync tells the UI. It gets a new object with cmd
            // local_timeline_incr, not the server's response.
            if(timeLineManager.is_incr()) {
                JSONObject sendObj = new JSONObject();
                try {
                    sendObj.put("cmd", "local_timeline_incr");
                    callback.onSend2UI(sendObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        // These two branches do not return, but none of the checks below can match their cmd
        // values, so nothing more runs.
        if(cmdStr.equals("server_resp_msg"))
        {
            callback.onSend2UI(cObject.toString());
        }

        if(cmdStr.equals("server_resp_enroll"))
        {
            callback.onSend2UI(cObject.toString());
        }

        if(cmdStr.equals("search"))
        {
            search();
            return;
        }
        if(cmdStr.equals("getProfile"))
        {
            getProfile();
            return;
        }

        if(cmdStr.equals("addDevice"))
        {
            addDevice();
            return;
        }

    }

    /**
     * Stores the tag in the shared device and sends only the result text to the UI.
     */
    private void addDevice(){
        String resultStr=getString("result");
        String tagStr=getString("tag");
        device.setTag(tagStr);
        callback.onSend2UI(resultStr);
    }

    /**
     * With no type field, no callback fires. A "user" type calls getUserProfile, which has no
     * body.
     */
    private void getProfile(){

        if(!cObject.has("type"))
        {
            return;
        }
        String type=getString("type");

        if(type.equals("device")) {
            getDeviceProfile();
        }

        if(type.equals("user"))
        {
            getUserProfile();
        }


    }

    /**
     * Reads the d-prefixed keys; a missing key becomes "" through getString. The UI is sent only
     * "getProfile" and reads the fields from RespRouter.device.
     */
    private void getDeviceProfile(){
        String type=getString("dType");
        String name=getString("dName");
        String sn=getString("dSn");
        String label=getString("dLabel");
        String tag=getString("dTag");
        String sid=getString("dSid");

        device.setTag(tag);
        device.setName(name);
        device.setLabel(label);
        device.setType(type);
        device.setSn(sn);
        device.setSid(sid);

        callback.onSend2UI("getProfile");
    }

    private void getUserProfile(){

    }

    /**
     * The list is cleared first. An entry missing one of the fields throws JSONException, and only
     * that entry is skipped. The callback fires even when neither array is present, which leaves
     * the list empty.
     */
    private void search(){
        searchCards.clear();

        if(cObject.has("devices")) {
            JSONArray devicesArr=getArray("devices");
            for(int i=0;i<devicesArr.length();i++){
                try {
                    JSONObject object=devicesArr.getJSONObject(i);
                    String type=object.getString("type");
                    String name=object.getString("name");
                    String sn=object.getString("sn");
                    String tag=object.getString("tag");
                    Card card=new Card();
                    card.setType("device");
                    card.setTitle("device: "+name);
                    card.setDescription(sn);
                    card.setData(tag);
                    card.setUnreadVisible(View.INVISIBLE);
                    card.setTimeVisible(View.INVISIBLE);
                    // Type "105" gets bem105_icon and "106" gets bem106_icon; every other value
                    // gets bem104_icon.
                    if(type.equals("105")) {
                        card.setImage(R.drawable.bem105_icon);
                    }else if(type.equals("106")) {
                        card.setImage(R.drawable.bem106_icon);
                    }else {
                        card.setImage(R.drawable.bem104_icon);
                    }
                    searchCards.add(card);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        if(cObject.has("users")) {
            JSONArray usersArr=getArray("users");
            for(int i=0;i<usersArr.length();i++){
                try {
                    JSONObject object=usersArr.getJSONObject(i);
                    String email=object.getString("email");
                    String name=object.getString("name");
                    Card card=new Card();
                    card.setType("user");
                    card.setTitle("user: "+name);
                    card.setDescription(email);
                    card.setData(email);
                    card.setUnreadVisible(View.INVISIBLE);
                    card.setTimeVisible(View.INVISIBLE);
                    card.setImage(R.drawable.defult_profile_image);
                    searchCards.add(card);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        callback.onSend2UI("search");
    }

    /**
     * Returns an empty array when the key is missing or its value is not an array.
     */
    private JSONArray getArray(String key){
        JSONArray jsonArray=new JSONArray();
        if(!cObject.has(key))
        {
            return jsonArray;
        }
        try {
            jsonArray=cObject.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Gives "" for a missing key and text for other values: the number 5 becomes "5", and a JSON
     * null becomes "null".
     */
    private String getString(String key){
        if(cObject.has(key))
        {
            try {
                return  cObject.get(key).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    static void setCallback(Callback callback1){
        callback=callback1;
    }

}
