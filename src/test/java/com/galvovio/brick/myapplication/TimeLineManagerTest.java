/*
 * Checks how TimeLineManager applies a server_sync_resp that carries a new timeline number and one
 * device. The first time, it reports an increment and stores the device for the active user with
 * its tag and name. The same response a second time reports no increment and adds nothing.
 */
package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeLineManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh manager on each call, so the second call's missing increment comes from
     * stored state rather than from the manager object.
     */
    private boolean sync(JSONObject response) {
        TimeLineManager manager = new TimeLineManager();
        manager.setContext(context);
        manager.server_sync_resp(response);
        return manager.is_incr();
    }

    @Test
    public void newTimelineStoresDeviceOnce() throws Exception {
        new UserManager().setActiveUser("ann@example.org", "secret1");
        Device device = Device.buildFromJsonString("{\"sid\":\"1\",\"tag\":\"lamp-hall\",\"name\":\"Hall lamp\","
                + "\"label\":\"Ceiling\",\"sn\":\"SN1\",\"type\":\"104\"}");
        JSONObject response = new JSONObject().put("cmd", "server_sync_resp").put("timeline", 1)
                .put("data", device.toJsonString());

        assertTrue(sync(response));
        DeviceManager deviceManager = new DeviceManager();
        deviceManager.setContext(context);
        List<Device> devices = deviceManager.getDevices();
        assertEquals(1, devices.size());
        assertEquals("lamp-hall", devices.get(0).getTag());
        assertEquals("Hall lamp", devices.get(0).getName());

        assertFalse(sync(response));
        assertEquals(1, deviceManager.getDevices().size());
    }
}
