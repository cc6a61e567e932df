package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityElementListTest extends AppHost {

    @Test
    public void loginShowsElementsOfUsersDevices() throws Exception {
        startApp(true);
        registerAndLogin("Ann", "ann@example.org", "secret1");
        addDevice("Garden");
        // The next login brings the element list with the new device's elements.
        handBack(Activity.RESULT_OK, new Intent().putExtra("email", "ann@example.org").putExtra("password", "secret1"));
        waitFor(() -> main.recentHolder.list.size() == 2);

        ElementListAdapter.ViewHolder light = (ElementListAdapter.ViewHolder) row(R.id.lv_home_recent_main, 0).getTag();
        ElementListAdapter.ViewHolder fountain = (ElementListAdapter.ViewHolder) row(R.id.lv_home_recent_main, 1).getTag();
        assertEquals("Garden light", light.nametv.getText().toString());
        assertTrue(light.dectv.getText().toString().startsWith("ON, "));
        assertTrue(light.btnSwitch.isChecked());
        assertEquals("Fountain", fountain.nametv.getText().toString());
        assertTrue(fountain.dectv.getText().toString().startsWith("OFF, "));
    }
}
