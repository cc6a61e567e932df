/*
 * Runs the app without the server and checks that the contact tab lists exactly one row, "Chat
 * Service". Tapping that row must reach MainActivity's onContactClicked, which shows the name as a
 * toast.
 */
package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityContactTest extends AppHost {

    @Test
    public void contactTabShowsOneRowThatReachesMain() throws Exception {
        startApp(false);
        // The tab click only shows the fragment; its list is populated without any server reply.
        main.findViewById(R.id.tab_contact).performClick();
        ListView contacts = (ListView) main.findViewById(R.id.contact_listView);
        assertEquals(1, contacts.getAdapter().getCount());
        assertEquals("Chat Service", ((TextView) row(R.id.contact_listView, 0).findViewById(R.id.chat_name)).getText().toString());

        contacts.performItemClick(row(R.id.contact_listView, 0), 0, 0);
        assertEquals("Chat Service", ShadowToast.getTextOfLatestToast());
    }
}
