/*
 * Opens ActivityRename with a name extra and checks that the field is prefilled with it. The test
 * then edits and submits the form and expects RESULT_OK with the edited text under "result", the
 * key MainActivity reads in onActivityResult.
 */
package com.galvovio.brick.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityRenameTest {

    @Test
    public void returnsEditedName() {
        Intent intent = new Intent().putExtra("name", "Hall light");
        ActivityRename activity = Robolectric.buildActivity(ActivityRename.class, intent).setup().get();
        assertEquals("Hall light", activity.rename.getText().toString());

        activity.rename.setText("Porch light");
        activity.btn_submit.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Porch light", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }
}
