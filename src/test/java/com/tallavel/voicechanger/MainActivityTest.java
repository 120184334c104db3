/*
 * Opens MainActivity as a launcher would, checks that two views exist, and checks that the
 * settings button starts SettingActivity.
 */
package com.tallavel.voicechanger;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensFromLauncherWithItsButtonsWired() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNotNull(activity.findViewById(R.id.main_hold_touch));
        assertNotNull(activity.findViewById(R.id.switch_compat));

        // performClick runs the listener synchronously.
        activity.findViewById(R.id.setting_btn).performClick();

        // Robolectric records started intents instead of launching them, and this returns the one
        // the click queued.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
