/*
 * Registers and logs in against the server, then checks that the session is 32 characters long.
 * The device sync that follows must send a sack whose seqa is "0000000000". A second login with
 * the wrong password must show login_failed and leave no valid session and an empty session
 * string.
 */
package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLoginTest extends AppHost {

    @Test
    public void goodPasswordGivesSessionWrongOneResetsIt() throws Exception {
        startApp(true);
        registerAndLogin("Ann", "ann@example.org", "secret1");
        assertEquals(32, InternetManager.get_session().length());
        // The device sync that follows the login carries the session and the first seq.
        waitFor(() -> received.stream().anyMatch(o -> o.optString("cmd").equals("sack")));
        JSONObject sack = received.stream().filter(o -> o.optString("cmd").equals("sack")).findFirst().get();
        assertEquals("0000000000", sack.getString("seqa"));

        // This reuses the REQUEST_REGISTER path of onActivityResult to send a fresh login.
        handBack(Activity.RESULT_OK, new Intent().putExtra("email", "ann@example.org").putExtra("password", "wrong12"));
        String failed = main.getString(R.string.login_failed);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(InternetManager.hasValidSession());
        assertEquals("", InternetManager.get_session());
    }
}
