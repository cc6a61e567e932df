/*
 * Registers through the form that MainActivity opens and expects a welcome toast, the form
 * finishing with RESULT_OK, and the password in its result. Handing that result back logs the user
 * in and sets the static email. A second form using the same email must be refused with a toast
 * and stay open.
 */
package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRegisterTest extends AppHost {

    @Test
    public void registerLogsInAndTakenEmailFails() throws Exception {
        startApp(true);
        ActivityRegister register = open(ActivityRegister.class);
        submit(register, "Ann", "ann@example.org", "secret1");
        assertEquals("Welcome, Ann: your account is ready.", ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertEquals("secret1", shadowOf(register).getResultIntent().getStringExtra("password"));

        handBack(Activity.RESULT_OK, shadowOf(register).getResultIntent());
        waitFor(InternetManager::hasValidSession);
        assertEquals("ann@example.org", new UserManager().getEmail());

        // This form is built directly rather than opened from MainActivity, because only the
        // refusal toast and the form staying open are checked.
        ActivityRegister again = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        idle();
        submit(again, "Ann", "ann@example.org", "secret2");
        assertEquals("The email ann@example.org is already registered.", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
