/*
 * Logs in a new user with the "Garden" device added and checks the two elements in the recent
 * list: their names, the ON/OFF text and the switch state. It then feeds a Messenger-encoded
 * update_user_element_list straight into the service, skipping the network, and checks that the
 * first row's description is rebuilt from the value, the time and the last user's name.
 */
package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.json.JSONObject;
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

        // A time in the noon hour keeps its hour.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Messenger mm = new Messenger();
        mm.add("cmd", "update_user_element_list");
        mm.add("element[]", "garden-light");
        mm.add("name[]", "Garden light");
        mm.add("value[]", "1");
        mm.add("online[]", "1");
        mm.add("sn[]", "SN106-0003");
        mm.add("time[]", "2020-06-01 12:30:00");
        mm.add("last_user_name[]", "Bob");
        mm.add("last_user_email[]", "bob@example.org");
        mm.parse();
        // service.receive is the path a server reply takes, so this reaches the recent tab through
        // onSend2UI with cmd server_resp_msg.
        service.receive(new JSONObject().put("cmd", "server_resp_msg").put("msg", mm.get_content()));
        idle();
        // A value of "1" shows as ON, followed by the time as sent and "by" with the last user's
        // name.
        assertEquals("ON, 2020-06-01 12:30:00 by Bob", element(0).dectv.getText().toString());
    }
}
