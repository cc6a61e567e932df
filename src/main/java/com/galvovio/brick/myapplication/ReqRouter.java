/*
 * Dispatches a JSON request by its cmd field. For login it reads email and password and starts a
 * UserManager login. For search, getProfile, addDevice and addDeviceByPW it wraps the request in
 * an ExpressMail with 5 retries 5000 ms apart and gives it to a PostOffice. An object with no cmd,
 * or with any other cmd, is ignored.
 */
package com.galvovio.brick.myapplication;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqRouter {

    /**
     * route overwrites this field, so one instance must not route two objects at the same time.
     */
    private JSONObject jsonObject;

    public void route(JSONObject object){
        this.jsonObject=object;
        if(!jsonObject.has("cmd"))
        {
            return;
        }
        String cmdStr=get("cmd");
        if(cmdStr.equals("login"))
        {
            login();
            return;
        }
        boolean genericCmds=cmdStr.equals("search")|cmdStr.equals("getProfile")|cmdStr.equals("addDevice")|cmdStr.equals("addDeviceByPW");
        if(genericCmds)
        {
            defaultHandle();
        }
    }

    /**
     * Returns "" when the key is missing, because JSONObject.get throws JSONException for it. Any
     * other value is turned into text.
     */
    private String get(String key){
        String  value="";
        try {
            value=jsonObject.get(key).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  value;
    }

    private void login(){
        Log.i("Frank","executor login");
        String email=get("email");
        String password=get("password");
        UserManager userManager=new UserManager();
        userManager.setActiveUser(email, password);
        userManager.loginToServer();
    }


    private void defaultHandle(){
        ExpressMail mail=new ExpressMail(jsonObject,5,5000);
        PostOffice postOffice=new PostOffice();
        postOffice.collect(mail);
    }

}
