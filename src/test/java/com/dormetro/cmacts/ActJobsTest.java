/*
 * Runs one set of Robolectric tests three times, once per Act, by building every view id, string
 * and table name from the Act's prefix (crpc, ipc or iea) and resolving it at run time with
 * getIdentifier. Each test builds a screen with buildActivity(...).setup(), drives it with shadow
 * clicks or SearchView queries, and compares what the screen shows with rows read straight from
 * the database through query. Some tests first change rows with write. Both helpers open and close
 * their own CmaDatabaseHelper on every call, so each check sees the latest stored state.
 */
package com.dormetro.cmacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The jobs of each Act's four screens, on the shipped database, for CrPC, IPC and IEA. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ActJobsTest {

    /**
     * Each row gives the prefix, the four screen classes in constructor order, and the Act's
     * highest section id. The {0} pattern names each run by its prefix.
     */
    @Parameters(name = "{0}")
    public static List<Object[]> acts() {
        return Arrays.asList(new Object[][] {
                { "crpc", CrPCMainActivity.class, CrPCSectionActivity.class, CrPCBookmarkActivity.class,
                        CrPCViewActivity.class, 578 },
                { "ipc", IPCMainActivity.class, IPCSectionActivity.class, IPCBookmarkActivity.class,
                        IPCViewActivity.class, 558 },
                { "iea", IEAMainActivity.class, IEASectionActivity.class, IEABookmarkActivity.class,
                        IEAViewActivity.class, 183 } });
    }

    private final String act;
    private final Class<? extends Activity> mainClass, sectionClass, bookmarkClass, viewClass;
    /**
     * The stepping test walks next from id 1 up to this value, expecting each click to show the
     * following number, so it must equal the Act's last section id.
     */
    private final int lastId;
    /**
     * The Robolectric application, used for resource lookups and for building the intents that
     * start screens.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    public ActJobsTest(String act, Class<? extends Activity> mainClass, Class<? extends Activity> sectionClass,
            Class<? extends Activity> bookmarkClass, Class<? extends Activity> viewClass, int lastId) {
        this.act = act;
        this.mainClass = mainClass;
        this.sectionClass = sectionClass;
        this.bookmarkClass = bookmarkClass;
        this.viewClass = viewClass;
        this.lastId = lastId;
    }

    @Test
    public void chapterListShowsEveryChapterInOrder() {
        Activity main = Robolectric.buildActivity(mainClass).setup().get();
        ListView list = main.findViewById(id(act + "chapter_list"));
        int chapters = Integer.parseInt(query("SELECT count(*) FROM " + act + "chapters"));
        assertEquals(chapters, list.getCount());
        // The adapter's id at position p must be p + 1, so chapters must be listed by chapterid
        // starting at 1 with no gaps.
        for (int position = 0; position < chapters; position++) {
            assertEquals(position + 1, list.getItemIdAtPosition(position));
        }
        // getView with a null convertView inflates a fresh row, so the bound name can be read
        // without the list laying out its children.
        TextView name = list.getAdapter().getView(0, null, list).findViewById(id(act + "chapter_name"));
        assertEquals(query("SELECT chaptername FROM " + act + "chapters WHERE chapterid = 1"), name.getText());
    }

    @Test
    public void chapterSearchMatchesTheHiddenExtraColumnAndClearingRestores() {
        Activity main = Robolectric.buildActivity(mainClass).setup().get();
        ListView list = main.findViewById(id(act + "chapter_list"));
        SearchView search = main.findViewById(id("search_" + act + "chapter"));
        int chapters = list.getCount();
        // Searches for the extra text of the last chapter, whose chapterid equals the count. The
        // list doesn't show that column, yet exactly that chapter must match. Because the submit
        // flag is false only the text changes, so the screen has to filter on each text change.
        search.setQuery(query("SELECT extra FROM " + act + "chapters WHERE chapterid = ?", "" + chapters), false);
        assertEquals(1, list.getCount());
        assertEquals(chapters, list.getItemIdAtPosition(0));
        search.setQuery("", false);
        assertEquals(chapters, list.getCount());
    }

    @Test
    public void tappingAChapterOpensItsSectionsAndTheMenuOpensBookmarks() {
        Activity main = Robolectric.buildActivity(mainClass).setup().get();
        ListView list = main.findViewById(id(act + "chapter_list"));
        // Uses the second row (chapterid 2) because in CrPC the first row opens
        // FirstScheduleActivity rather than the section list.
        shadowOf(list).performItemClick(1);
        Intent sections = shadowOf(main).getNextStartedActivity();
        assertEquals(sectionClass.getName(), sections.getComponent().getClassName());
        // The section screen is told its chapter by name, under the key prefix + "schname".
        assertEquals(query("SELECT chaptername FROM " + act + "chapters WHERE chapterid = 2"),
                sections.getStringExtra(act + "schname"));

        shadowOf(main).clickMenuItem(id("bookmarkmenu"));
        assertEquals(bookmarkClass.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // In CrPC the first row goes to FirstScheduleActivity; in the other Acts it opens the
        // section screen like any other row.
        shadowOf(list).performItemClick(0);
        Class<?> first = act.equals("crpc") ? FirstScheduleActivity.class : sectionClass;
        assertEquals(first.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sectionListSearchNarrowsWithinItsChapterAndATapOpensTheView() {
        String chapter = query("SELECT chaptername FROM " + act + "chapters WHERE chapterid = 2");
        Activity sections = Robolectric.buildActivity(sectionClass,
                new Intent(context, sectionClass).putExtra(act + "schname", chapter)).setup().get();
        // The title is the Act's short name, " : ", then the chapter name.
        assertEquals(string(act + "short_name") + " : " + chapter, sections.getTitle().toString());
        ListView list = sections.findViewById(id(act + "section_list"));
        int all = Integer.parseInt(query("SELECT count(*) FROM " + act + "sections WHERE schaptername = ?", chapter));
        assertEquals(all, list.getCount());

        SearchView search = sections.findViewById(id("search_" + act + "section"));
        // "Section 1" must match some but not all rows of chapter 2, and every match must still
        // carry that chapter's name, so the search stays inside the chapter.
        search.setQuery("Section 1", false);
        assertTrue(list.getCount() > 0 && list.getCount() < all);
        for (int position = 0; position < list.getCount(); position++) {
            Cursor row = (Cursor) list.getItemAtPosition(position);
            assertEquals(chapter, row.getString(row.getColumnIndexOrThrow("schaptername")));
        }
        search.setQuery("", false);
        assertEquals(all, list.getCount());

        shadowOf(list).performItemClick(0);
        Intent view = shadowOf(sections).getNextStartedActivity();
        assertEquals(viewClass.getName(), view.getComponent().getClassName());
        // The view receives the row id as a long under prefix + "viewid". The -1 default makes a
        // missing extra fail.
        assertEquals(list.getItemIdAtPosition(0), view.getLongExtra(act + "viewid", -1));
    }

    @Test
    public void sectionViewShowsTheSectionInEachStoredFontSize() {
        // Index i in this order must give 14 + 2i sp, so verysmall is 14, medium 18 and verylarge
        // 22.
        String[] sizes = { "verysmall", "small", "medium", "large", "verylarge" };
        for (int size = 0; size < sizes.length; size++) {
            // Stores the size, then opens a new view on each pass, which must pick up the size
            // when it is created.
            write("UPDATE settings SET fsize = ? WHERE settingid = 1", sizes[size]);
            Activity view = openView(2);
            assertEquals("Section 2", text(view, act + "view_head"));
            assertEquals(query("SELECT sectiontitle FROM " + act + "sections WHERE sectionid = 2"),
                    text(view, act + "view_title"));
            assertEquals(query("SELECT sectiondesc FROM " + act + "sections WHERE sectionid = 2"),
                    text(view, act + "view_section"));
            assertEquals(string(act + "short_name") + " : "
                    + query("SELECT schaptername FROM " + act + "sections WHERE sectionid = 2"),
                    view.getTitle().toString());
            // Both sides are in pixels, and the 0.01 tolerance absorbs float rounding in the unit
            // conversion.
            assertEquals(sp(14 + 2 * size), textSize(view), 0.01f);
        }
    }

    @Test
    public void previousAndNextStepThroughEveryIdAndAreDisabledAtTheEnds() {
        // At id 1 previous must be off. Next is then clicked lastId - 1 times, each click showing
        // the following section.
        Activity view = openView(1);
        FloatingActionButton previous = view.findViewById(id("previous_" + act + "section"));
        FloatingActionButton next = view.findViewById(id("next_" + act + "section"));
        assertFalse(previous.isEnabled());
        for (int section = 2; section <= lastId; section++) {
            assertTrue(next.isEnabled());
            next.performClick();
            assertEquals("Section " + section, text(view, act + "view_head"));
        }
        // At lastId next turns off. One step back shows lastId - 1 (577 for CrPC) and turns next
        // back on.
        assertFalse(next.isEnabled());
        assertTrue(previous.isEnabled());
        previous.performClick();
        assertEquals("Section " + (lastId - 1), text(view, act + "view_head"));
        assertTrue(next.isEnabled());
    }

    @Test
    public void bookmarkButtonTogglesTheStoredFlagAndTheBookmarkList() {
        Activity view = openView(3);
        FloatingActionButton bookmark = view.findViewById(id("bookmark_" + act + "section"));
        // The first tap stores "1", swaps the icon to ic_bookmark, and shows a toast ending in
        // favtext_name. The icons are compared by constant state because each getDrawable call
        // returns a separate object.
        bookmark.performClick();
        assertEquals("1", query("SELECT bookmark FROM " + act + "sections WHERE sectionid = 3"));
        assertEquals(context.getDrawable(R.drawable.ic_bookmark).getConstantState(),
                bookmark.getDrawable().getConstantState());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(context.getString(R.string.favtext_name)));
        // This expects exactly one bookmark, so no other section may be bookmarked beforehand.
        assertEquals(1, bookmarkList().getCount());
        assertEquals(3, bookmarkList().getItemIdAtPosition(0));

        bookmark.performClick();
        // The second tap stores the empty string, not NULL or "0", and the bookmark list becomes
        // empty again.
        assertEquals("", query("SELECT bookmark FROM " + act + "sections WHERE sectionid = 3"));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(context.getString(R.string.unfavtext_name)));
        assertEquals(0, bookmarkList().getCount());
    }

    @Test
    public void bookmarkListSearchNarrowsWithinBookmarksAndATapOpensTheView() {
        // Marks sections 2 and 3 directly in the table, without going through the view screen.
        write("UPDATE " + act + "sections SET bookmark = '1' WHERE sectionid IN (2, 3)");
        Activity bookmarks = Robolectric.buildActivity(bookmarkClass).setup().get();
        assertEquals(string(act + "short_name") + " : " + context.getString(R.string.sbookmarks_name),
                bookmarks.getTitle().toString());
        ListView list = bookmarks.findViewById(id(act + "bookmark_list"));
        assertEquals(2, list.getCount());
        SearchView search = bookmarks.findViewById(id("search_" + act + "bookmark"));
        // Only section 2 matches, so the search narrows among bookmarked rows only.
        search.setQuery("Section 2", false);
        assertEquals(1, list.getCount());
        assertEquals(2, list.getItemIdAtPosition(0));
        search.setQuery("", false);
        assertEquals(2, list.getCount());

        // Position 1 opens id 3, so bookmarks are listed by ascending section id.
        shadowOf(list).performItemClick(1);
        Intent view = shadowOf(bookmarks).getNextStartedActivity();
        assertEquals(viewClass.getName(), view.getComponent().getClassName());
        assertEquals(3, view.getLongExtra(act + "viewid", -1));
    }

    @Test
    public void viewMenuReadsAloudStopsSharesAndReloadsWithTheSizeTappedInSettings() throws Exception {
        Activity view = openView(4);
        // The speech engine is not exposed, so it is found by field type on the view class.
        TextToSpeech speech = speech(view);
        shadowOf(view).clickMenuItem(R.id.playmenu);
        // The spoken text must hold ",Section 4,", so the head is read between commas with the
        // other parts.
        assertTrue(shadowOf(speech).getLastSpokenText().contains(",Section 4,"));
        shadowOf(view).clickMenuItem(R.id.stopmenu);
        assertTrue(shadowOf(speech).isStopped());

        shadowOf(view).clickMenuItem(R.id.sectionsharemenu);
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                query("SELECT sectiondesc FROM " + act + "sections WHERE sectionid = 4")));

        // Settings is started for a result. The test builds it from the captured intent, taps
        // vbfont_radio, and then hands RESULT_OK back to the view, which must reload at 22 sp.
        shadowOf(view).clickMenuItem(R.id.settingsmenu);
        Intent settingsIntent = shadowOf(view).getNextStartedActivityForResult().intent;
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.vbfont_radio).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        shadowOf(view).receiveResult(settingsIntent, Activity.RESULT_OK, null);
        assertEquals(sp(22), textSize(view), 0.01f);
    }

    /**
     * Starts the view screen for one section id, passed as a long under prefix + "viewid".
     */
    private Activity openView(long sectionId) {
        return Robolectric.buildActivity(viewClass,
                new Intent(context, viewClass).putExtra(act + "viewid", sectionId)).setup().get();
    }

    /**
     * Builds a new bookmark screen on every call, so its list shows the database as it is at that
     * moment.
     */
    private ListView bookmarkList() {
        return Robolectric.buildActivity(bookmarkClass).setup().get().findViewById(id(act + "bookmark_list"));
    }

    /**
     * Takes the first field declared on the activity class whose type is exactly TextToSpeech. If
     * there is none, it throws AssertionError so the test fails clearly.
     */
    private static TextToSpeech speech(Activity view) throws Exception {
        for (Field field : view.getClass().getDeclaredFields()) {
            if (field.getType() == TextToSpeech.class) {
                field.setAccessible(true);
                return (TextToSpeech) field.get(view);
            }
        }
        throw new AssertionError("no TextToSpeech in " + view);
    }

    private float textSize(Activity view) {
        // getTextSize returns pixels, matching the pixels that sp produces.
        return ((TextView) view.findViewById(id(act + "view_section"))).getTextSize();
    }

    private float sp(int size) {
        // Converts sp to pixels with the current display metrics, so expected sizes follow
        // Robolectric's screen density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics());
    }

    private String text(Activity activity, String name) {
        return ((TextView) activity.findViewById(id(name))).getText().toString();
    }

    private int id(String name) {
        // getIdentifier returns 0 for an unknown name, so a misspelt prefix shows up as a missing
        // view.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private String string(String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /**
     * Returns column 0 of the first row as text; a NULL value comes back as null. When there are
     * no rows, moveToFirst returns false and getString throws, which fails the test.
     */
    static String query(String sql, String... args) {
        CmaDatabaseHelper helper = new CmaDatabaseHelper(RuntimeEnvironment.getApplication());
        // try-with-resources closes the cursor before the finally block closes the helper.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            helper.close();
        }
    }

    /**
     * Runs one statement with its arguments bound in order, for example a size name for fsize,
     * then closes the helper.
     */
    static void write(String sql, Object... args) {
        CmaDatabaseHelper helper = new CmaDatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase database = helper.getWritableDatabase();
        database.execSQL(sql, args);
        helper.close();
    }
}
