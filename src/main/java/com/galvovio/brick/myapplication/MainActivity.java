/*
 * Builds the main screen from three tab fragments stacked in one container, with one shown at a
 * time, plus a search list backed by RespRouter.searchCards. User actions become JSON commands
 * passed to the bound CoreService through its Binder, or mail handed to a PostOffice. Replies come
 * back through onSend2UI in one of three forms: a bare keyword ("search" or "getProfile"), a JSON
 * object dispatched on its cmd, or any other text, which is shown as a toast. If no user email is
 * known yet, registration opens first and its result triggers a login.
 */
package com.galvovio.brick.myapplication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: hosts the element, device and contact tabs and the search, binds CoreService, and
 * hands each reply that comes back from it to the part that it is for.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, ServiceConnection,
        CoreService.Callback, CardAdapter.CallBack, FragmentRecentHolder.Callback,
        FragmentDeviceHolder.Callback, FragmentContactHolder.Callback {

    /**
     * The request codes let onActivityResult tell a registration result from a rename result.
     */
    private static final int REQUEST_REGISTER = 1;
    private static final int REQUEST_RENAME = 2;

    /**
     * These are created with the activity and added once in onCreate, so tab clicks only hide and
     * show the same instances.
     */
    FragmentRecentHolder recentHolder = new FragmentRecentHolder();
    FragmentDeviceHolder deviceHolder = new FragmentDeviceHolder();
    FragmentContactHolder contactHolder = new FragmentContactHolder();
    EditText searchKey;
    private CardAdapter cardAdapter;
    /**
     * This stays null until onServiceConnected runs; bindService is asynchronous, so it is not yet
     * set when onCreate returns.
     */
    private CoreService.Binder binder = null;
    /** The element that ActivityRename is renaming. */
    private String renameTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));
        recentHolder.setCallback(this);
        deviceHolder.setCallback(this);
        contactHolder.setCallback(this);
        // All three fragments are added in one transaction and two of them are hidden, so the
        // recent tab is the one visible at start.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, recentHolder)
                .add(R.id.main_content, deviceHolder)
                .add(R.id.main_content, contactHolder)
                .hide(deviceHolder)
                .hide(contactHolder)
                .commit();
        findViewById(R.id.tab_recent).setOnClickListener(this);
        findViewById(R.id.tab_device).setOnClickListener(this);
        findViewById(R.id.tab_contact).setOnClickListener(this);
        findViewById(R.id.search_button).setOnClickListener(this);
        searchKey = (EditText) findViewById(R.id.search_key);
        cardAdapter = new CardAdapter(this);
        // show() answers a "search" reply with notifyDataSetChanged alone, and onClicked indexes
        // RespRouter.searchCards directly, so adapter positions and list positions must stay in
        // step.
        cardAdapter.setCards(RespRouter.searchCards);
        cardAdapter.setCallBack(this);
        ((ListView) findViewById(R.id.search_list)).setAdapter(cardAdapter);
        // BIND_AUTO_CREATE creates CoreService if it is not running; this activity is the
        // connection and receives the binder in onServiceConnected.
        bindService(new Intent(this, CoreService.class), this, Context.BIND_AUTO_CREATE);
        // UserManager keeps the email in a static field, so a login made earlier in the same
        // process skips registration.
        if (new UserManager().getEmail() == null) {
            startActivityForResult(new Intent(this, ActivityRegister.class), REQUEST_REGISTER);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ActivityRegister replaces the service's single callback while it is open.
        if (binder != null) {
            binder.getService().setCallback(this);
        }
    }

    @Override
    protected void onDestroy() {
        // This pairs with the bindService call in onCreate.
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        binder = (CoreService.Binder) iBinder;
        // Setting the service's callback here routes every later reply to onSend2UI.
        binder.getService().setCallback(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child activity changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_REGISTER) {
            // ActivityRegister returns the email and password it used, and they are sent as a
            // login command through the service.
            binder.handle(json("cmd", "login", "email", data.getStringExtra("email"),
                    "password", data.getStringExtra("password")));
        } else if (requestCode == REQUEST_RENAME) {
            // The rename is encoded with Messenger, and its parsed content travels as the msg
            // field of a client_req_msg mail; renameTag was set by onImiClicked before the rename
            // screen opened.
            Messenger mm = new Messenger();
            mm.add("cmd", "module_rename");
            mm.add("element", renameTag);
            mm.add("name", data.getStringExtra("result"));
            mm.parse();
            new PostOffice().collect(new ExpressMail(json("cmd", "client_req_msg", "msg", mm.get_content()), 1, 1000));
        }
    }

    @Override
    public void onClick(View v) {
        // The search button sends the typed key; the reply arrives later as the plain text
        // "search".
        if (v.getId() == R.id.search_button) {
            binder.handle(json("cmd", "search", "key", searchKey.getText().toString()));
            return;
        }
        // Any clicked view other than the device or contact tab falls through to the recent tab.
        Fragment shown = recentHolder;
        if (v.getId() == R.id.tab_device) {
            shown = deviceHolder;
        } else if (v.getId() == R.id.tab_contact) {
            shown = contactHolder;
        }
        // Hiding all three fragments and then showing one leaves exactly one tab visible,
        // whichever was shown before.
        getSupportFragmentManager().beginTransaction()
                .hide(recentHolder).hide(deviceHolder).hide(contactHolder).show(shown).commit();
    }

    /** Replies arrive on a network thread. */
    @Override
    public void onSend2UI(final String result) {
        // Views may only be touched on the main thread, so the reply is posted there before show
        // reads or changes them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(result);
            }
        });
    }

    private void show(String result) {
        // The two bare keywords are checked before JSON parsing because neither of them parses as
        // a JSON object.
        if (result.equals("search")) {
            cardAdapter.notifyDataSetChanged();
            return;
        }
        if (result.equals("getProfile")) {
            showProfile(RespRouter.device);
            return;
        }
        JSONObject object;
        try {
            object = new JSONObject(result);
        } catch (JSONException e) {
            // Any other plain text is the result of addDevice.
            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
            deviceHolder.update();
            return;
        }
        // optString gives "" when cmd is absent, so an object with no cmd matches no branch and is
        // ignored.
        String cmd = object.optString("cmd");
        if (cmd.equals("login")) {
            // For example, {"cmd":"login","result":"ok"} refreshes the device list, while any
            // other result, or none at all, shows login_failed.
            if (object.optString("result").equals("ok")) {
                deviceHolder.update();
            } else {
                Toast.makeText(this, R.string.login_failed, Toast.LENGTH_LONG).show();
            }
        } else if (cmd.equals("local_timeline_incr")) {
            deviceHolder.update();
        } else if (cmd.equals("server_resp_msg")) {
            // The msg payload, a Messenger-encoded string, is passed on unchanged to the recent
            // tab.
            recentHolder.onReceived(object.optString("msg"));
        }
    }

    private void showProfile(Device device) {
        // Five label/value rows in a fixed order fill the dialog's list, and no click listener is
        // given for them.
        List<GeneralListObject> rows = new ArrayList<>();
        rows.add(new GeneralListObject("name", device.getName(), 0));
        rows.add(new GeneralListObject("label", device.getLabel(), 0));
        rows.add(new GeneralListObject("sn", device.getSn(), 0));
        rows.add(new GeneralListObject("type", device.getType(), 0));
        rows.add(new GeneralListObject("tag", device.getTag(), 0));
        new AlertDialog.Builder(this)
                .setTitle(device.getName())
                .setAdapter(new GeneralListAdapter(rows, this), null)
                .show();
    }

    @Override
    public void onClicked(int i, int j) {
        // i indexes RespRouter.searchCards, the same list the adapter shows, and j is not used
        // here. Only device cards act: their data is sent as the tag of an addDevice command.
        Card card = RespRouter.searchCards.get(i);
        if (card.getType().equals("device")) {
            binder.handle(json("cmd", "addDevice", "tag", card.getData()));
        }
    }

    @Override
    public void onDeviceClicked(Device device) {
        binder.handle(json("cmd", "getProfile", "type", "device", "tag", device.getTag()));
    }

    @Override
    public void onContactClicked(String contact) {
        Toast.makeText(this, contact, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSwitchChanged(ExpressMail express) {
        // A switch change arrives already packed as an ExpressMail and goes straight to a new
        // PostOffice, not through the service binder.
        new PostOffice().collect(express);
    }

    @Override
    public void onImiClicked(String tag, String name, String sn) {
        // The tag is kept so that onActivityResult knows which element the returned name belongs
        // to; only the current name is passed to ActivityRename.
        renameTag = tag;
        startActivityForResult(new Intent(this, ActivityRename.class).putExtra("name", name), REQUEST_RENAME);
    }

    /** A JSON object from key, value pairs. */
    static JSONObject json(String... pairs) {
        // Pairs are read two at a time: json("cmd", "search", "key", "lamp") gives
        // {"cmd":"search","key":"lamp"}. Callers must pass an even number of strings, or pairs[i +
        // 1] goes out of bounds. A repeated key keeps its last value, and a null value leaves the
        // key out.
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            // On JSONException, the pairs put before the failure are kept and the partial object
            // is still returned.
            e.printStackTrace();
        }
        return object;
    }
}
