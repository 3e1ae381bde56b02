/*
 * Builds SettingLightRoom under Robolectric and checks the panel in its backgroundLayer: its
 * views, their texts, and what clicking the app-page button and the close icon does.
 */
package com.mitenex.addfacetovideo.newupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitenex.addfacetovideo.StringDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingLightRoomTest {

    /**
     * Built once from two empty arrays; the title, the button label and the intent action must
     * equal it, and the data string must start with it.
     */
    private static final String SD = StringDecoder.decode(new byte[]{}, new byte[]{});

    // The side panel holds the close icon, the logo, the title, a divider and two buttons; the second button opens
    // the app's own page, the close icon ends the screen.
    @Test
    public void opensWithItsImagesAndButtons() {
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // before they are read.
        SettingLightRoom activity = Robolectric.buildActivity(SettingLightRoom.class).setup().get();
        ViewGroup panel = (ViewGroup) activity.backgroundLayer.getChildAt(0);
        assertEquals(6, panel.getChildCount());
        assertTrue(panel.getChildAt(0) instanceof ImageView && panel.getChildAt(1) instanceof ImageView);
        assertEquals(SD, ((TextView) panel.getChildAt(2)).getText().toString());
        ViewGroup button = (ViewGroup) panel.getChildAt(5);
        assertEquals(SD, ((TextView) button.getChildAt(0)).getText().toString());

        button.performClick();
        // Takes the intent the click started; if none was started this is null and the next line
        // throws.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SD, page.getAction());
        assertEquals(SD + activity.getPackageName(), page.getDataString());
        // The close icon must call finish(), which isFinishing then reports.
        panel.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
