package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityElementListTest extends AppHost {

    @Test
    public void loginShowsElementsOfUsersDevices() throws Exception {
        startApp(true);
        loginWithDevice("Garden", 2);
        ElementListAdapter.ViewHolder light = element(0);
        ElementListAdapter.ViewHolder fountain = element(1);
        assertEquals("Garden light", light.nametv.getText().toString());
        assertTrue(light.dectv.getText().toString().startsWith("ON, "));
        assertTrue(light.btnSwitch.isChecked());
        assertEquals("Fountain", fountain.nametv.getText().toString());
        assertTrue(fountain.dectv.getText().toString().startsWith("OFF, "));
    }
}
