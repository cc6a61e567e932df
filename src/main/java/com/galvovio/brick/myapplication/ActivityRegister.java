/*
 * Collects a name, email, password and password confirmation, checks them locally, and sends an
 * enrollment request to the server through PostOffice; the reply comes back through a bound
 * CoreService. onCreate binds the service and presets a canceled result. onServiceConnected
 * registers a callback that hands each reply string to AsyncReceive, whose onPostExecute runs on
 * the main thread. A reply whose result is "ok" returns the typed email and password to the caller
 * with RESULT_OK and closes the screen; any other reply only shows its display text. The binding
 * made in onCreate is released in onDestroy.
 */
package com.galvovio.brick.myapplication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister extends AppCompatActivity
        implements View.OnClickListener, ServiceConnection {
    private View progressview;
    Button btn_register;
    TextView textview_email;
    TextView textview_password;
    TextView textview_confrim_password;
    TextView textview_name;
    //Intent
    Intent serviceintent = null;

    @Override
    protected void onDestroy() {
        // Releases the binding made in onCreate, which lets CoreService clear its callback in
        // onUnbind once no client remains bound.
        unbindService(this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        //UI
        Toolbar toolbar = (Toolbar) findViewById(R.id.register_toolbar);
        setSupportActionBar(toolbar);
        btn_register = (Button) findViewById(R.id.create_account);
        textview_email = (TextView) findViewById(R.id.email);
        textview_password = (TextView) findViewById(R.id.password);
        textview_confrim_password = (TextView) findViewById(R.id.confirmpassword);
        textview_name = (TextView) findViewById(R.id.name);
        progressview = findViewById(R.id.register_progress);
        btn_register.setOnClickListener(this);
        //bind receiver service
        serviceintent = new Intent(this,CoreService.class);
        // BIND_AUTO_CREATE starts the service if it is not running. The callback is registered
        // later, in onServiceConnected, so the service drops any reply that arrives before then.
        bindService(serviceintent,this,Context.BIND_AUTO_CREATE);
        //default return
        Bundle bundle = new Bundle();
        bundle.putString("email","NULL");
        bundle.putString("password","NULL");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // Preset result: if the user leaves before a successful reply, the caller gets
        // RESULT_CANCELED with the literal text "NULL" for both email and password.
        setResult(RESULT_CANCELED,intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen with whatever result was last set, which is normally
            // the canceled one from onCreate.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Errors are cleared first so that only problems found in this pass stay visible.
        textview_email.setError(null);
        textview_password.setError(null);
        this.textview_confrim_password.setError(null);
        textview_name.setError(null);
        String name = textview_name.getText().toString();
        String email = textview_email.getText().toString();
        String password = textview_password.getText().toString();
        String confirm_password = this.textview_confrim_password.getText().toString();
        boolean cancel = false;
        View view = null;
        // A short non-empty password is flagged first, but the checks below can still change which
        // field gets focus, because view ends up as the last field flagged. Example: an empty
        // email with password "abc" shows both errors and focuses the email field.
        if (!TextUtils.isEmpty(password) && !this.isPasswordValid(password)) {
            this.textview_password.setError(this.getString(R.string.error_invalid_password));
            view = this.textview_password;
            cancel = true;
        }
        if (TextUtils.isEmpty(email)) {
            textview_email.setError(this.getString(R.string.error_field_required));
            view = this.textview_email;
            cancel = true;
        } else {
            // Within this branch the checks run in a fixed order and stop at the first failure:
            // missing password, then email without "@", then a mismatched confirmation, then an
            // empty name.
            if (TextUtils.isEmpty(password)) {
                this.textview_password.setError(this.getString(R.string.error_field_required));
                view = this.textview_password;
                cancel = true;
            } else {
                if (!this.isEmailValid(email)) {
                    this.textview_email.setError(this.getString(R.string.error_invalid_email));
                    view = this.textview_email;
                    cancel = true;
                } else if (!this.isPasswordMatch(password, confirm_password)) {
                    this.textview_confrim_password.setError("Password not match");
                    view = this.textview_confrim_password;
                    cancel = true;
                } else if (TextUtils.isEmpty(name)) {
                    this.textview_name.setError(this.getString(R.string.error_field_required));
                    view = this.textview_name;
                    cancel = true;
                }
            }
        }
        if (cancel) {
            // Only the last flagged field gets focus, and nothing is sent while any check fails.
            view.requestFocus();
        } else {
            //register handler and back
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cmd","client_req_enroll");
                jsonObject.put("name",name);
                jsonObject.put("email",email);
                jsonObject.put("password",password);
            }catch (JSONException e){
                // A failed put is only logged, and the request is still sent with whatever keys
                // were added.
                e.printStackTrace();
            }
            // The JSON is wrapped in an ExpressMail and handed to a new PostOffice. The reply
            // arrives later through CoreService, not from this call.
            ExpressMail expressMail = new ExpressMail(jsonObject, 1, 1000);
            PostOffice postOffice = new PostOffice();
            postOffice.collect(expressMail);
        }
    }

    private boolean isPasswordMatch(String password, String confirm){
        // Exact, case-sensitive comparison, so "Abc" and "abc" do not match.
        return password.equals(confirm);
    }

    /**
     * Accepts any text containing "@": "a@" passes and "a.b" fails.
     */
    private boolean isEmailValid(String email) {
        //TODO: Replace this with your own logic
        return email.contains("@");
    }

    /**
     * Requires at least six characters: "abcde" fails and "abcdef" passes.
     */
    private boolean isPasswordValid(String password) {
        //TODO: Replace this with your own logic
        return password.length() > 5;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast relies on CoreService.onBind returning its own Binder type.
        binder = (CoreService.Binder) iBinder;
        // Replaces whatever callback the service held, so replies now come to this activity.
        binder.getService().setCallback(new CoreService.Callback() {
            @Override
            public void onSend2UI(String result) {
                AsyncReceive asyncReceive = new AsyncReceive();
                // Each reply creates a new cached thread pool. doInBackground only passes the
                // string through, so in effect the reply is handled in onPostExecute on the main
                // thread, where the Toast and finish can run.
                asyncReceive.executeOnExecutor(Executors.newCachedThreadPool(), result);
            }
        });

    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    private CoreService.Binder binder = null;

    private class AsyncReceive extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return params[0];
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.i("Frank", "ActivityRegister, line 200: " + s);
            //parse to judge succcess or not
            try {
                // The reply must carry both "result" and "display". If either key is missing or
                // the text is not JSON, the exception is only logged, no toast appears and the
                // screen stays open.
                JSONObject jobj = new JSONObject(s);
                String result = jobj.getString("result");
                String display = jobj.getString("display");
                //Toast
                Toast.makeText(ActivityRegister.this, display, Toast.LENGTH_LONG).show();
                if (result.equals("ok")) {
                    // Email and password are read from the fields now, at reply time, not from the
                    // values that were sent, so edits made while waiting would be returned.
                    String email = textview_email.getText().toString();
                    String password = textview_password.getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("email", email);
                    bundle.putString("password", password);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
