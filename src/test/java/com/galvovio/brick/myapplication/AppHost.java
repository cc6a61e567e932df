package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * The host's part, as Android would do it, for the tests and the start example: the stand-in
 * server, CoreService for bindService, MainActivity, and the activities that it asks for.
 */
public abstract class AppHost {

    CoreService service;
    ActivityController<MainActivity> controller;
    MainActivity main;
    /** Every object that reached the app from the server. */
    final List<JSONObject> received = new CopyOnWriteArrayList<>();
    /** Set, the server's replies are lost on their way to the app. */
    volatile boolean dropReplies = false;
    private Intent request;

    void startApp(boolean withServer) throws Exception {
        if (withServer) {
            StandInServer.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(CoreService.class).create().get();
        InternetManager.setCallback(object -> {
            received.add(object);
            if (!dropReplies) {
                service.receive(object);
            }
        });
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                service.onBind(new Intent(app, CoreService.class)));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    /** Opens the activity that MainActivity started for a result. */
    <T extends Activity> T open(Class<T> type) {
        request = shadowOf(main).getNextStartedActivityForResult().intent;
        controller.pause();
        T activity = Robolectric.buildActivity(type, request).setup().get();
        idle();
        return activity;
    }

    /** Hands a result back to MainActivity, which comes back to the front. */
    void handBack(int resultCode, Intent data) {
        shadowOf(main).receiveResult(request, resultCode, data);
        controller.resume();
        idle();
    }

    /** Fills and sends the registration form; waits for the server's answer to be shown. */
    static void submit(ActivityRegister register, String name, String email, String password) throws Exception {
        register.textview_name.setText(name);
        register.textview_email.setText(email);
        register.textview_password.setText(password);
        register.textview_confrim_password.setText(password);
        int toasts = ShadowToast.shownToastCount();
        register.btn_register.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    void registerAndLogin(String name, String email, String password) throws Exception {
        ActivityRegister register = open(ActivityRegister.class);
        submit(register, name, email, password);
        handBack(shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        waitFor(InternetManager::hasValidSession);
    }

    void search(String key) throws Exception {
        int searches = (int) received.stream().filter(o -> o.optString("cmd").equals("search")).count();
        main.searchKey.setText(key);
        main.findViewById(R.id.search_button).performClick();
        waitFor(() -> received.stream().filter(o -> o.optString("cmd").equals("search")).count() > searches);
    }

    /** Searches for key and taps the first card, a device; waits until the sync has stored it. */
    void addDevice(String key) throws Exception {
        search(key);
        tapCard(R.id.search_list, 0);
        waitFor(() -> received.stream().anyMatch(o -> o.has("data")));
        idle();
    }

    /** Logs in a new user who owns the device that a search for key finds, with its elements listed. */
    void loginWithDevice(String key, int elements) throws Exception {
        registerAndLogin("Ann", "ann@example.org", "secret1");
        addDevice(key);
        // The next login brings the element list with the new device's elements.
        handBack(Activity.RESULT_OK, new Intent().putExtra("email", "ann@example.org").putExtra("password", "secret1"));
        waitFor(() -> main.recentHolder.list.size() == elements);
    }

    ElementListAdapter.ViewHolder element(int position) throws Exception {
        return (ElementListAdapter.ViewHolder) row(R.id.lv_home_recent_main, position).getTag();
    }

    /** The row that a list shows at a position, once it shows it. */
    View row(int listId, int position) throws Exception {
        ListView list = (ListView) main.findViewById(listId);
        waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    void tapCard(int listId, int position) throws Exception {
        row(listId, position).findViewById(R.id.cv_standard).performClick();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to ten seconds for a reply to be handled on the main thread. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(condition.call());
    }
}
