/*
 * Covers the screens outside the three Acts. Each home menu item is clicked and the intent it
 * starts is inspected. The settings radio buttons are checked against row one of settings and
 * written back into it. For the first schedule, both the WebView's loaded URL and the bundled
 * asset file are read. The about layout's two texts are compared with their string resources.
 */
package com.dormetro.cmacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home menu, the settings, first schedule and about screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void homeMenuEntriesEachStartTheirScreenOrLink() {
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rate entry opens the store listing of this package by its market URI.
        assertEquals("market://details?id=com.dormetro.cmacts", menu(home, R.id.ratemenu).getDataString());
        assertEquals("market://search?q=pub:\"Example Publisher\"", menu(home, R.id.sparklemenu).getDataString());
        assertEquals(AboutActivity.class.getName(), menu(home, R.id.aboutmenu).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), menu(home, R.id.setmenu).getComponent().getClassName());
        // Both share items must build the same chooser, with the same title, text and subject.
        for (int share : new int[] { R.id.sharemenu, R.id.msharemenu }) {
            Intent chooser = menu(home, share);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(context.getString(R.string.via_name), chooser.getStringExtra(Intent.EXTRA_TITLE));
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(context.getString(R.string.sharedetails_name), send.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(context.getString(R.string.dshare_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        }
    }

    @Test
    public void settingsShowTheStoredSizeAndStoreTheTappedOneInRowOne() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RadioButton medium = settings.findViewById(R.id.dfont_radio);
        RadioButton verySmall = settings.findViewById(R.id.vsfont_radio);
        // This expects the stored size in row one to be medium when the test starts.
        assertTrue(medium.isChecked());
        assertFalse(verySmall.isChecked());

        // A single tap both stores the size and sets RESULT_OK; there is no separate save step.
        verySmall.performClick();
        assertTrue(verySmall.isChecked());
        assertFalse(medium.isChecked());
        // Reads the row through ActJobsTest's package-level query helper, which opens its own
        // database helper.
        assertEquals("verysmall", ActJobsTest.query("SELECT fsize FROM settings WHERE settingid = 1"));
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    }

    @Test
    public void firstScheduleShowsTheBundledPageUnderItsTitle() throws Exception {
        Activity schedule = Robolectric.buildActivity(FirstScheduleActivity.class).setup().get();
        assertEquals(context.getString(R.string.crpcshort_name) + " : " + context.getString(R.string.fschedule_name),
                schedule.getTitle().toString());
        ViewGroup content = schedule.findViewById(android.R.id.content);
        // The WebView is taken as the first child of the content frame, so the activity has to set
        // it directly as its content view.
        WebView page = (WebView) content.getChildAt(0);
        assertEquals("file:///android_asset/firstschedule.html", shadowOf(page).getLastLoadedUrl());
        // Also reads the asset itself, because the recorded URL alone would pass even if the file
        // were missing or had no table.
        try (InputStream html = context.getAssets().open("firstschedule.html")) {
            assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("<table>"));
        }
    }

    @Test
    public void aboutShowsTheAppNameAndItsLine() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The layout's root is the content frame's first child, and its first two children must be
        // the name and the line, in that order.
        ViewGroup screen = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(context.getString(R.string.app_name), ((TextView) screen.getChildAt(0)).getText().toString());
        assertEquals(context.getString(R.string.about_text), ((TextView) screen.getChildAt(1)).getText().toString());
    }

    /**
     * Clicks the item and returns the next started intent, which is null if the item started
     * nothing.
     */
    private static Intent menu(Activity home, int item) {
        shadowOf(home).clickMenuItem(item);
        return shadowOf(home).getNextStartedActivity();
    }
}
