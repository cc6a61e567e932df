/*
 * Wraps an outgoing JSON message together with a sequence number and its retry settings. The
 * constructor stamps the message with the next serial from InternetManager as a zero-padded,
 * ten-digit "seq" field and then advances the serial. With no valid session, seq stays empty and
 * the object is left unchanged.
 */
package com.galvovio.brick.myapplication;

import android.util.Log;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressMail {

    public JSONObject object;
    public String seq;
    public int retries;
    public int retries_max;
    public int retry_interval_ms;

    public ExpressMail (JSONObject object, int max_retry, int interval_ms) {
        this.object = object;
        seq = newSeq();
        retries = 0;
        retries_max = max_retry;
        retry_interval_ms = interval_ms;
    }

    public String getSeq () {
        return seq;
    }

    // A sequence number is only assigned while a valid session exists
    private synchronized String newSeq () {
        String seq = "";

        if (!InternetManager.hasValidSession()) return seq;

        Log.i("Frank", "create new seq");

        // Pads to ten digits, so serial 42 becomes "0000000042".
        seq = new DecimalFormat("0000000000").format(InternetManager.getSerial());
        try {
            object.put("seq", seq);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // The serial is advanced after it has been read, so the next message takes the following
        // number.
        InternetManager.incrSerial();
        return seq;
    }

}
