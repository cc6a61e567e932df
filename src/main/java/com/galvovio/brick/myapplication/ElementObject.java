/*
 * Holds one switchable element: its identifiers, display text, an integer value read as on/off,
 * the time and user of the last change, and a busy flag. A pending-task counter overrides the busy
 * flag, so get_busy reports true while any task_add has not yet been matched by task_remove.
 * save_current copies the current fields into a parallel set of previous_ fields, and
 * get_previous_object rebuilds an ElementObject from them so that a caller can roll back a change
 * that failed. build_description turns the value, time and user into the short text shown in the
 * list.
 */
package com.galvovio.brick.myapplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ElementObject {

    /**
     * Used as a drawable resource: ElementListAdapter passes it to setImageResource, and new
     * elements get R.drawable.pad.
     */
    private int id;
    private String tag;
    private String sn;
    private String name;
    private String description;
    /**
     * Kept as an int; get_value_boolean treats only 1 as on and every other number as off.
     */
    private int value;
    /**
     * A UTC timestamp in "yyyy-MM-dd HH:mm:ss" form, which build_description must be able to
     * parse.
     */
    private String time;
    private String user_name;
    private String user_email;
    private String owner;
    private boolean busy;
    /**
     * task_add and task_remove must be paired, because any count above zero keeps get_busy true.
     */
    private int task = 0;

    private int previous_id;
    private String previous_tag;
    private String previous_sn;
    private String previous_name;
    private String previous_description;
    private int previous_value;
    private String previous_time;
    private String previous_user_name;
    private String previous_user_email;
    private String previous_owner;
    private boolean previous_busy;

    /**
     * Copies the tag, name, description, value, busy state, id and sn only; the time, the user,
     * the owner, the snapshot and the task count start empty. The value goes through
     * set_value(boolean), so a source value of 2 becomes 0. The busy flag takes the source's
     * effective busy state, including its pending tasks.
     */
    public ElementObject(ElementObject obj) {
        set_tag(obj.get_tag());
        set_name(obj.get_name());
        set_description(obj.get_description());
        set_value(obj.get_value_boolean());
        set_busy(obj.get_busy());
        set_id(obj.get_id());
        set_sn(obj.get_sn());
    }

    /**
     * This int overload keeps the raw value, while the boolean overload below stores 1 for true
     * and 0 for false.
     */
    public ElementObject(String tag, String name, String sn, int value, int id, boolean busy) {
        set_tag(tag);
        set_name(name);
        set_value(value);
        set_busy(busy);
        set_id(id);
        set_sn(sn);
    }

    public ElementObject(String tag, String name, String sn, boolean value, int id, boolean busy) {
        set_tag(tag);
        set_name(name);
        set_value(value);
        set_busy(busy);
        set_id(id);
        set_sn(sn);
    }

    public void task_add() {
        task++;
    }

    public void task_remove() {
        task--;
    }

    /**
     * Records the effective busy state, including pending tasks, with the time, user and owner.
     */
    public void save_current() {
        set_previous_tag(get_tag());
        set_previous_name(get_name());
        set_previous_description(get_description());
        set_previous_busy(get_busy());
        // Saved as the raw integer, so a value other than 0 or 1 survives the snapshot.
        set_previous_value(get_value_int());
        set_previous_id(get_id());
        set_previous_sn(get_sn());
        previous_time = get_time();
        previous_user_name = get_user_name();
        previous_user_email = get_user_email();
        previous_owner = get_owner();
    }

    /**
     * Built through the int constructor, so the copy's task count is zero and its busy flag is the
     * effective busy state saved at snapshot time.
     */
    public ElementObject get_previous_object() {
        ElementObject obj = new ElementObject(previous_tag, previous_name, previous_sn, previous_value, previous_id, previous_busy);
        obj.set_description(previous_description);
        obj.set_time_event(previous_time, previous_user_name, previous_user_email);
        obj.set_owner(previous_owner);

        return obj;
    }

    public void set_previous_id(int id) {
        this.previous_id = id;
    }

    private void set_previous_value(int value) {
        this.previous_value = value;
    }

    private void set_previous_busy(boolean busy) {
        this.previous_busy = busy;
    }

    private void set_previous_description(String des) {
        this.previous_description = des;
    }

    private void set_previous_tag(String tag) {
        this.previous_tag = tag;
    }

    private void set_previous_name(String name) {
        this.previous_name = name;
    }

    private void set_previous_sn(String sn) {
        this.previous_sn = sn;
    }

    public int get_id() {
        return id;
    }

    public String get_tag() {
        return tag;
    }

    public String get_name() {
        return name;
    }

    public String get_description() {
        return description;
    }

    public boolean get_value_boolean() {
        if(value == 1)
            return true;
        else
            return false;
    }

    public int get_value_int() {
        return value;
    }

    public boolean get_busy() {
        if(has_pending_task())
            return true;
        else
            return busy;
    }

    public String get_sn() {
        return sn;
    }

    public String get_time() {
        return time;
    }

    public String get_user_name() {
        return user_name;
    }

    public String get_user_email() {
        return user_email;
    }

    public String get_owner() {
        return owner;
    }

    public void set_tag(String tag) {
        this.tag = tag;
    }

    public void set_name(String name) {
        this.name = name;
    }

    public void set_description(String description) {
        this.description = description;
    }

    public void set_value(boolean value) {
        if(value == true)
            this.value = 1;
        else
            this.value = 0;
    }

    public void set_value(int value) {
        this.value = value;
    }

    public void set_id(int id) {
        this.id = id;
    }

    public void set_busy(boolean busy) {
        this.busy = busy;
    }

    public void set_sn(String sn) {
        this.sn = sn;
    }

    public void set_time_event(String time, String name, String email) {
        this.time = time;
        this.user_name = name;
        this.user_email = email;
    }

    /**
     * Stamps the current instant in UTC, in the same pattern build_description parses, together
     * with the acting user.
     */
    public void set_time_event(String name, String email) {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.time = formatter.format(date);
        this.user_name = name;
        this.user_email = email;
    }

    public void set_owner(String owner) {
        this.owner = owner;
    }

    /**
     * Builds "ON" or "OFF", the local time of the last change and the user name. "ON, " plus the
     * 19-character timestamp plus " by " is 27 characters, so a user name longer than 8 characters
     * passes the 35-character limit, and the text is cut to 32 characters with "..." added.
     */
    public void build_description() {
        String onoff = "";

        if(get_value_boolean())
            onoff = "ON";
        else
            onoff = "OFF";

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date dt = null;
        try {
            // If the stored time does not match the pattern, the ParseException is caught and the
            // old description is kept.
            dt = formatter.parse(this.time);

            // This formatter has no time zone set, so the shown time is in the device's default
            // zone and not in UTC.
            String date = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(dt);
            String description = onoff + ", " + date + " by " + this.user_name;

            if(description.length() > 35) {
                description = description.substring(0, 32);
                description += "...";
            }
            this.description = description;
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private boolean has_pending_task() {
        if(task > 0)
            return true;
        else
            return false;
    }
}
