/*
 * Checks both outcomes of flipping an element's switch. When replies arrive, the row shows a
 * spinner until the reply sets it to ON with a time and the acting user. When replies are dropped,
 * the switch shows its new state while the request is pending. After five seconds the row reports
 * a timeout, the switch returns to checked, and the recent entry keeps the earlier time.
 */
package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySwitchTest extends AppHost {

    @Test
    public void switchTurnsOnByReplyOrRollsBackWithoutOne() throws Exception {
        startApp(true);
        loginWithDevice("Garden", 2);

        ElementListAdapter.ViewHolder fountain = element(1);
        fountain.btnSwitch.performClick();
        assertEquals(View.VISIBLE, fountain.progressBar.getVisibility());
        waitFor(() -> fountain.dectv.getText().toString().endsWith(" by Ann"));
        assertTrue(fountain.dectv.getText().toString().startsWith("ON, "));
        assertTrue(fountain.btnSwitch.isChecked());
        assertEquals(View.GONE, fountain.progressBar.getVisibility());

        // From here the second tap, on the light that is on, gets no reply.
        dropReplies = true;
        ElementListAdapter.ViewHolder light = element(0);
        String time = main.recentHolder.list.get(0).get_time();
        light.btnSwitch.performClick();
        assertFalse(light.btnSwitch.isChecked());
        assertEquals(View.VISIBLE, light.progressBar.getVisibility());
        // Advancing the main looper's clock by five seconds runs the timeout without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("failed: time out", light.dectv.getText().toString());
        assertTrue(light.btnSwitch.isChecked());
        assertEquals(View.GONE, light.progressBar.getVisibility());
        // The rolled-back entry holds the time read before the tap as its previous record.
        assertEquals(time, main.recentHolder.list.get(0).get_previous_object().get_time());
    }
}
