/*
 * Adds the "Hall" device, opens the device tab and taps its card, which sends getProfile through
 * the service; the "getProfile" reply makes MainActivity build a dialog. The dialog's list must
 * hold the five rows name, label, sn, type and tag, in that order, with the values the server
 * holds for that device.
 */
package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityProfileTest extends AppHost {

    @Test
    public void tappedDeviceShowsProfileRows() throws Exception {
        startApp(true);
        registerAndLogin("Ann", "ann@example.org", "secret1");
        addDevice("Hall");
        main.findViewById(R.id.tab_device).performClick();
        tapCard(R.id.device_listView, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        ListAdapter rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        String[][] expected = {{"name", "Hall lamp"}, {"label", "Ceiling light in the hall"}, {"sn", "SN104-0001"},
                {"type", "104"}, {"tag", "lamp-hall"}};
        // The count is checked first so that the loop cannot miss extra rows.
        assertEquals(expected.length, rows.getCount());
        for (int i = 0; i < expected.length; i++) {
            GeneralListObject row = (GeneralListObject) rows.getItem(i);
            assertEquals(expected[i][0], row.getName());
            assertEquals(expected[i][1], row.getDesc());
        }
    }
}
