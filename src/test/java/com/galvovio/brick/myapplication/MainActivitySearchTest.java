/*
 * Checks the search tab against the server's answers. A query lists device cards before user
 * cards, with a title prefixed by the kind and the serial or email below it. Tapping a device card
 * adds that device to the device tab. A second query then reuses a row view for another card, and
 * the test checks that the reused view acts on the tag of the card it now shows.
 */
package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySearchTest extends AppHost {

    /**
     * Reads the text of one TextView inside a list row, found by view id.
     */
    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchShowsCardsAndTappedDeviceJoinsDeviceTab() throws Exception {
        startApp(true);
        registerAndLogin("Ann", "ann@example.org", "secret1");

        search("an");
        assertEquals(2, ((ListView) main.findViewById(R.id.search_list)).getAdapter().getCount());
        assertEquals("device: Garden panel", text(row(R.id.search_list, 0), R.id.tv_card_standard_title));
        assertEquals("SN106-0003", text(row(R.id.search_list, 0), R.id.tv_card_standard_description));
        assertEquals("user: Ann", text(row(R.id.search_list, 1), R.id.tv_card_standard_title));
        assertEquals("ann@example.org", text(row(R.id.search_list, 1), R.id.tv_card_standard_description));

        // Tapping the device card adds it, and the device tab's list is then polled until it holds
        // that one row.
        tapCard(R.id.search_list, 0);
        main.findViewById(R.id.tab_device).performClick();
        waitFor(() -> ((ListView) main.findViewById(R.id.device_listView)).getAdapter().getCount() == 1);
        assertEquals("Garden panel", text(row(R.id.device_listView, 0), R.id.tv_card_standard_title));
        // A long description is shown cut to 31 characters followed by three dots.
        assertEquals("Two-way switch panel by the bac...",
                text(row(R.id.device_listView, 0), R.id.tv_card_standard_description));

        // The list hands the first row's view back for the second card, as it does on scrolling.
        search("SN10");
        ListView cards = (ListView) main.findViewById(R.id.search_list);
        cards.getAdapter().getView(1, row(R.id.search_list, 0), cards).findViewById(R.id.cv_standard).performClick();
        waitFor(() -> received.stream().anyMatch(o -> o.optString("tag").equals("plug-kitchen")));
    }
}
