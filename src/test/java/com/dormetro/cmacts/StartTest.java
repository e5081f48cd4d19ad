/*
 * Checks that the package's launch intent resolves to MainActivity, then starts that activity with
 * the same intent. It clicks each of the three Act buttons in turn, reading the next started
 * intent after each click to confirm that the matching Act's main screen opens.
 */
package com.dormetro.cmacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its launcher entry, and the home buttons open the three Acts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsMainActivityWhoseButtonsOpenTheActs() {
        // The intent comes from the package manager, so the manifest's launcher entry must point
        // at MainActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dormetro.cmacts");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("Started " + home.getLocalClassName() + ": " + home.getTitle());
        // The banner must be hidden; with the AdView here every load fails with no fill.
        assertEquals(View.GONE, home.findViewById(R.id.adViewMain).getVisibility());
        int[] buttons = { R.id.crpc_button, R.id.ipc_button, R.id.iea_button };
        Class<?>[] acts = { CrPCMainActivity.class, IPCMainActivity.class, IEAMainActivity.class };
        // The two arrays are paired by index, so they must stay the same length and order.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(acts[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
