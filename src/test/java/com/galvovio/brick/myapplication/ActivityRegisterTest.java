/*
 * Checks the registration form against a local socket that acts as the server. A form is filled
 * and submitted by clicking the button, and the bytes the app sends are read back, decrypted with
 * the shared key and parsed as JSON. CoreService is bound through Robolectric's shadow so that
 * ActivityRegister can reach it. Invalid forms must set field errors and send nothing before the
 * accept timeout; a valid form must send one enroll request carrying the typed fields.
 */
package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityRegisterTest {

    private ServerSocket server;
    private ActivityRegister activity;

    @Before
    public void setUp() throws Exception {
        // The socket listens on loopback port 1234 with a backlog of 5, and received() only
        // accepts here, so the app is expected to connect to this address.
        server = new ServerSocket(1234, 5, InetAddress.getLoopbackAddress());
        // accept waits at most 1.5 seconds, and that timeout is how received() decides that
        // nothing was sent.
        server.setSoTimeout(1500);
        Application app = RuntimeEnvironment.getApplication();
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        // bindService in the activity receives this binder directly, without a real service
        // lifecycle.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                service.onBind(new Intent(app, CoreService.class)));
        activity = Robolectric.buildActivity(ActivityRegister.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    private void fill(String name, String email, String password, String confirm) {
        activity.textview_name.setText(name);
        activity.textview_email.setText(email);
        activity.textview_password.setText(password);
        activity.textview_confrim_password.setText(confirm);
        activity.btn_register.performClick();
    }

    /** The request that reached the server, or null when nothing was sent. */
    private JSONObject received() throws Exception {
        try (Socket socket = server.accept()) {
            socket.setSoTimeout(1500);
            char[] buffer = new char[4096];
            // A single read of up to 4096 chars takes the request, so the request is expected to
            // arrive in one piece.
            int n = new BufferedReader(new InputStreamReader(socket.getInputStream())).read(buffer);
            // decrypt gives "" for anything that is not a cipher text under this key, and new
            // JSONObject("") then throws, so a garbled request fails the test instead of returning
            // null.
            return new JSONObject(SimpleCrypto.decrypt(new String(buffer, 0, n), "ENCRYPTION_KEY_PLACEHOLDER_32CHR"));
        } catch (SocketTimeoutException e) {
            // Only the accept or read timeout counts as nothing sent.
            return null;
        }
    }

    @Test
    public void invalidFormsSendNothing() throws Exception {
        // An empty email must be flagged with the required-field error.
        fill("Ann", "", "secret1", "secret1");
        assertEquals(activity.getString(R.string.error_field_required), activity.textview_email.getError().toString());

        // A five-character password is flagged as invalid, while the email, now filled, has its
        // error cleared; the seven-character "secret1" passes in the next test.
        fill("Ann", "ann@example.org", "abcde", "abcde");
        assertEquals(activity.getString(R.string.error_invalid_password), activity.textview_password.getError().toString());
        assertNull(activity.textview_email.getError());
        // Neither click above may have reached the server before the timeout.
        assertNull(received());
    }

    @Test
    public void validFormSendsEnrollRequest() throws Exception {
        fill("Ann", "ann@example.org", "secret1", "secret1");
        JSONObject request = received();
        // The cmd must be client_req_enroll, and the name, email and password must arrive exactly
        // as typed.
        assertEquals("client_req_enroll", request.getString("cmd"));
        assertEquals("ann@example.org", request.getString("email"));
        assertEquals("secret1", request.getString("password"));
        assertEquals("Ann", request.getString("name"));
    }
}
