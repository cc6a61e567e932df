/*
 * Checks that renaming an element from its list row reaches the list: the rename screen opens with
 * the current name filled in, and its submitted result, passed back to the main screen, changes
 * the row.
 */
package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRenameTest extends AppHost {

    @Test
    public void renamedElementShowsNewName() throws Exception {
        startApp(true);
        loginWithDevice("Hall", 1);

        element(0).imicon.performClick();
        ActivityRename rename = open(ActivityRename.class);
        assertEquals("Hall light", rename.rename.getText().toString());
        rename.rename.setText("Porch light");
        rename.btn_submit.performClick();
        handBack(shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        // Waits for the row to show the new name instead of asserting it at once.
        waitFor(() -> element(0).nametv.getText().toString().equals("Porch light"));
    }
}
