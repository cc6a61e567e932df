/*
 * Bound service that links the UI to the network layer. Requests passed to Binder.handle go to a
 * new ReqRouter. Replies from InternetManager arrive through the callback set in onCreate and pass
 * to a new RespRouter with this service as context. RespRouter's own callback then hands result
 * strings to whichever callback a client registered with setCallback. onUnbind clears that
 * callback, so results that arrive while no callback is registered are dropped.
 */
package com.galvovio.brick.myapplication;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONObject;

public class CoreService extends Service {

    Context mContext;
    //callback
    private Callback callback = null;

    public interface Callback {
        //designed for interactive with ui
        void onSend2UI(String result);
    }

    public class Binder extends android.os.Binder{
        public void setContext(Context context){
            mContext = context;
        }

        public CoreService getService(){
            return CoreService.this;
        }

        //entry to service
        public void handle(JSONObject in){
            Log.i("Frank","service handle");
            //load the message or command
            ReqRouter reqRouter = new ReqRouter();
            // Each request gets a new ReqRouter, so no routing state is kept between calls.
            reqRouter.route(in);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    //ui
    private void onSend2UI(String result){
        if (callback != null){
            callback.onSend2UI(result);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i("frank","service onUnbind...");
        callback = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both registrations happen when the service is created. Replies that come before a client
        // calls setCallback still reach onSend2UI, which drops them while callback is null.
        InternetManager.setCallback(new InternetManager.Callback() {
            @Override
            public void onReceived(JSONObject in) {
                receive(in);
            }
        });
        RespRouter.setCallback(new RespRouter.Callback() {
            @Override
            public void onSend2UI(String result) {
                CoreService.this.onSend2UI(result);
            }
        });
    }

    void receive(JSONObject in){
        //send to router
        RespRouter rr = new RespRouter();
        rr.setContext(this);
        rr.route(in);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("Frank","service onStartCommand...");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Log.i("Frank","service onDestroy...");
        super.onDestroy();
    }

    public CoreService.Callback getCallback(){
        return callback;
    }

    public void setCallback(CoreService.Callback call){
        callback = call;
    }
}
