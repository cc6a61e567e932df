/*
 * Keeps the active user's credentials in static fields, so every new UserManager sees the same
 * user. It builds the login request from those credentials and turns the server's login result
 * into a saved or reset session. setActiveUser must run before loginToServer; otherwise the JSON
 * puts receive null values and the request goes out without credentials.
 */
package com.galvovio.brick.myapplication;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The active user, kept in static fields: every caller makes a new UserManager.
 */
public class UserManager {

    private static String email = null;
    private static String password = null;

    public void setActiveUser(String aEmail, String aPassword) {
        email = aEmail;
        password = aPassword;
    }

    public String getEmail() {
        return email;
    }

    public void loginToServer() {
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "login");
            object.put("email", email);
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Frank", "login to server");
        new PostOffice().collect(new ExpressMail(object, 1, 1000));
    }

    public void setLoginResult(String result, String session) {
        // Any result other than "ok" resets the session, and a null result throws
        // NullPointerException here.
        if (result.equals("ok")) {
            InternetManager.saveSession(session);
        } else {
            InternetManager.resetSession();
        }
    }
}
