/*
 * Shows the user's elements with on/off switches and keeps them in step with server messages. A
 * switch change takes a snapshot of the element, marks it busy through a pending task, sends a
 * module_write request with a random record_key through the host Callback, and schedules an
 * Async_Runnable after REPLY_TIMEOUT_MS. onReceived matches each module_reply against that key
 * using filter and record_item_link, stores the result in record_reply_link and refreshes the row.
 * The runnable then clears the records or, when no reply came, restores the previous value. An
 * update_user_element_list message updates the list: it adds new tags and drops the ones the
 * server no longer lists.
 */
package com.galvovio.brick.myapplication;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRecentHolder extends Fragment implements ElementListAdapter.Callback {

    View rootView = null;
    private ElementListAdapter listAdapter;

    boolean initial = true;
    private ListView listView = null;
    public List<ElementObject> list = new ArrayList<>();

    /**
     * record_keys of writes still waiting for a reply; a reply whose key is not here is ignored.
     */
    private List<String> filter = new ArrayList<String>();
    /**
     * Maps each record_key to the list index of the row being written.
     */
    private HashMap<String, Integer> record_item_link = new LinkedHashMap<>();
    /**
     * Maps each record_key to the result string from its reply, which Async_Runnable reads after
     * the timeout.
     */
    private HashMap<String, String> record_reply_link = new LinkedHashMap<>();


    private Callback callback;

    private static final int REPLY_TIMEOUT_MS = 5000;

    public interface Callback {
        void onSwitchChanged(ExpressMail express);
        void onImiClicked(String tag, String name, String sn);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recent, container, false);
            listView = (ListView)rootView.findViewById(R.id.lv_home_recent_main);
            listAdapter = new ElementListAdapter(list, getContext());
            listView.setAdapter(listAdapter);
            listAdapter.setCallback(this);
            listView.setDividerHeight(0);
        }
        return rootView;
    }

    public void onReceived(String msg) {
        Messenger mm = new Messenger();
        mm.analyze(msg);

        String record_key = mm.get_object("record_key");

        String cmd = mm.get_object("cmd");

        // A reply is handled only if it carries a key, that key is still outstanding, and it is a
        // module_reply; a reply arriving after timeout has removed the key is dropped.
        if(!record_key.isEmpty() && filter.contains(record_key) && cmd.equals("module_reply")) {
            String result = mm.get_object("result");
            String value_from_gateway = mm.get_object("value");

            String last_user_name = mm.get_object("last_user_name");
            String last_user_email = mm.get_object("last_user_email");
            int index = record_item_link.get(record_key);


            // Stamps the row with the current time and the user named in the reply.
            list.get(index).set_time_event(last_user_name, last_user_email);
            list.get(index).build_description();

            // Storing the result lets the delayed runnable tell a reply apart from silence.
            record_reply_link.put(record_key, result);
            filter.remove(record_key);
            // The task is removed before busy is cleared; while other writes on the same row are
            // still pending, get_busy stays true even after set_busy(false).
            list.get(index).task_remove();

            // Busy state is cleared here when the reply arrives, not by Async_Runnable
            list.get(index).set_busy(false);
            updateItemView(index, true);
        }

        if(cmd.equals("update_user_element_list")) {
            update_all(msg);
        }
    }

    private void update_all(String msg) {
        Messenger mm = new Messenger();
        mm.analyze(msg);

        // These arrays are parallel: index i in each describes one element, so each must be at
        // least as long as element[], and every value[] entry must parse as an integer.
        List<String> tag      = mm.get_array("element[]");
        List<String> name     = mm.get_array("name[]");
        List<String> value    = mm.get_array("value[]");
        List<String> online   = mm.get_array("online[]");
        List<String> sn       = mm.get_array("sn[]");
        List<String> time     = mm.get_array("time[]");
        List<String> nick     = mm.get_array("last_user_name[]");
        List<String> email    = mm.get_array("last_user_email[]");

        // For example, if the list holds A and B and the server lists B and C, B is updated in
        // place, C is appended, and the next loop removes A.
        for(int i = 0; i < tag.size(); i++) {
            int v = Integer.parseInt(value.get(i));
            update(tag.get(i), name.get(i), sn.get(i), time.get(i), nick.get(i), email.get(i), v);
        }

        //  remove element based on update info from server
        for(int i = list.size() - 1; i >= 0; i--) {
            if(!tag.contains(list.get(i).get_tag()))
                list.remove(i);
        }

        listAdapter.notifyDataSetChanged();
    }

    /**
     * Matches by tag. A busy row keeps its value, time and description, so server state does not
     * overwrite a pending user change, while the name and sn are always refreshed.
     */
    private void update(String tag, String name, String sn, String time, String last_user_name, String last_user_email, int value) {
        boolean existing = false;

        for(int i = 0; i < list.size(); i++) {
            if(list.get(i).get_tag().equals(tag)) {
                list.get(i).set_name(name);
                list.get(i).set_sn(sn);
                if(!list.get(i).get_busy()) {
                    list.get(i).set_value(value);
                    list.get(i).set_time_event(time, last_user_name, last_user_email);
                    list.get(i).build_description();
                }
                // With updateButton false, the on-screen switch keeps its checked state and only
                // the text and spinner refresh.
                updateItemView(i, false);
                existing = true;
            }
        }

        if(existing == false) {
            // New elements use the pad drawable as their icon and start out not busy.
            ElementObject obj = new ElementObject(tag, name, sn, value, R.drawable.pad, false);
            obj.set_time_event(time, last_user_name, last_user_email);
            obj.build_description();
            list.add(obj);
        }
    }

    private void updateItemView(int index, boolean updateButton) {
        // Maps a list index to a child index: with the first visible position at 10 and 6
        // children, index 12 is child 2, and only indexes 10 to 15 are refreshed.
        int firstListItemPostion = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPostion + listView.getChildCount() - 1;

        int id = index - firstListItemPostion;

        // Only rows currently on screen have a view to refresh
        if(id >= 0 && index <= lastListItemPosition) {
            // Relies on each on-screen row carrying the ViewHolder that ElementListAdapter.getView
            // stored as its tag.
            ElementListAdapter.ViewHolder holder = (ElementListAdapter.ViewHolder) listView.getChildAt(id).getTag();
            String des = list.get(index).get_description();
            String name = list.get(index).get_name();
            boolean busy = list.get(index).get_busy();

            holder.dectv.setText(des);
            holder.nametv.setText(name);
            if(busy)
                holder.progressBar.setVisibility(View.VISIBLE);
            else
                holder.progressBar.setVisibility(View.GONE);

            if(updateButton)
                holder.btnSwitch.setChecked(list.get(index).get_value_boolean());
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Marks the row busy and sends module_write; the Async_Runnable posted after the timeout
     * clears the record on a "done" reply or rolls the row back when none came.
     */
    @Override
    public void onSwitchChanged(int id, boolean value) {
        ElementObject element = list.get(id);
        // The snapshot is taken before the value changes, so a timeout can restore the state from
        // before the click.
        element.save_current();
        element.set_value(value);
        // Raises the pending count, which keeps get_busy true until a reply or the timeout calls
        // task_remove.
        element.task_add();
        // A random key lets the reply be matched to this write even when several writes are in
        // flight.
        String record_key = UUID.randomUUID().toString();

        Messenger mm = new Messenger();
        mm.add("cmd", "module_write");
        mm.add("element", element.get_tag());
        mm.add("sn", element.get_sn());
        mm.add("value", String.valueOf(element.get_value_int()));
        mm.add("record_key", record_key);
        // Messenger encodes the fields, and its content goes as "msg" inside a client_req_msg JSON
        // envelope.
        mm.parse();
        JSONObject object = new JSONObject();
        try {
            object.put("cmd", "client_req_msg");
            object.put("msg", mm.get_content());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Async_Runnable runnable = new Async_Runnable(id, record_key);
        // Registered before sending, so that a fast reply is already recognised by onReceived.
        runnable.inform_filter();
        updateItemView(id, true);
        // Sent as an ExpressMail with a retry maximum of 1 and the reply timeout as the retry
        // interval.
        callback.onSwitchChanged(new ExpressMail(object, 1, REPLY_TIMEOUT_MS));
        // Runs on the main thread, where the row views can be touched, once REPLY_TIMEOUT_MS has
        // passed.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, REPLY_TIMEOUT_MS);
    }

    @Override
    public void onImiClicked(String tag, String name, String sn) {
        callback.onImiClicked(tag, name, sn);
    }

    /**
     * Holds the row index and record_key of one write. inform_filter registers them, and run acts
     * after the timeout on whatever result onReceived has stored.
     */
    private class Async_Runnable implements Runnable {

        int id;
        String record_key;

        public Async_Runnable(int id, String record_key) {
            this.id = id;
            this.record_key = record_key;
        }

        public void inform_filter() {
            if(!filter.contains(record_key)) {
                filter.add(record_key);
                record_item_link.put(record_key, id);
            }
        }

        @Override
        public void run() {
            // A missing result means no module_reply arrived before the timeout.
            if(record_reply_link.containsKey(record_key)) {
                if(record_reply_link.get(record_key).equals("done")) {
                    done();
                }
                else if(record_reply_link.get(record_key).equals("fail")) {
                    fail();
                }
                else if(record_reply_link.get(record_key).equals("send")) {
                    send();
                }
                else if(record_reply_link.get(record_key).equals("not send")) {
                    not_send();
                }
            }
            else {
                timeout();
            }
        }
        private void done() {
            record_item_link.remove(record_key);
            record_reply_link.remove(record_key);
        }
        private void fail() {

        }
        private void send() {

        }
        private void not_send() {

        }
        /**
         * Removes the key from all three collections so that a late reply is ignored, then
         * restores the value and busy state from the snapshot taken in onSwitchChanged.
         */
        private void timeout() {
            filter.remove(record_key);
            record_item_link.remove(record_key);
            record_reply_link.remove(record_key);

            list.get(id).task_remove();
            list.get(id).set_description("failed: time out");
            list.get(id).set_value(list.get(id).get_previous_object().get_value_boolean());
            // The saved busy state is the effective one at snapshot time, including any other
            // tasks that were pending then.
            list.get(id).set_busy(list.get(id).get_previous_object().get_busy());

            updateItemView(id, true);
        }
    }
}
