/*
 * Reads and updates rows of the crpcsections table. openDatabase creates the helper and a writable
 * connection, and it must run before any query or update because every other method uses the
 * database field it sets. Chapter and bookmark lists come back sorted by sectionid with an _id
 * alias for cursor adapters. getSectionById returns one section's columns positioned on its row,
 * and updateSection rewrites every editable column of a row at once.
 */
package com.dormetro.cmacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class CrPCSections {
    CmaDatabaseHelper helper;
    SQLiteDatabase database;
    private Context context;

    /**
     * @param context used to open the database
     */
    public CrPCSections(Context context) {
        this.context = context;
    }

    /**
     * @return the section with the given id from crpcsections,
     * moved to its first row.
     */
    public final Cursor getSectionById(long sectionid) {

        // The projection leaves out sectionid, so the cursor carries only the section's text and
        // bookmark columns and suits direct reads rather than an adapter.
        Cursor mCursor =

                database.query(true, "crpcsections", new String[] {
                                "sectionname",
                                "sectiontitle",
                                "sectiondesc",
                                "schaptername",
                                "bookmark",}, "sectionid"
                                + "="
                                + sectionid, null,
                        null, null, null, null);
        // Positioning on the first row lets callers read columns at once. When no section matches,
        // moveToFirst fails and column reads on this cursor throw.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * LIKE with a bound argument matches the whole chapter name, ignoring ASCII case, unless the
     * name holds % or _ wildcards. A null name becomes the text "null" through String.valueOf.
     */
    public final Cursor getSectionsByChapter(String schaptername) {
        return database
                .query("crpcsections", new String[] {
                                "sectionid as _id",
                                "sectionname",
                                "sectiontitle",
                                "sectiondesc",
                                "schaptername",
                                "bookmark"
                        }, "schaptername LIKE ?", new String[] { String.valueOf(schaptername) },
                        null, null,
                        "sectionid COLLATE NOCASE ASC");
    }

    public final CrPCSections openDatabase()
    {
        helper = new CmaDatabaseHelper(this.context);
        // Opening a writable database connection

        database = helper.getWritableDatabase();

        return this;
    }

    public final boolean updateSection(long sectionid, String sectionname,
                                       String sectiontitle, String sectiondesc, String schaptername,
                                       String bookmark) {
        ContentValues args = new ContentValues();
        args.put("sectionname", sectionname);
        args.put("sectiontitle", sectiontitle);
        args.put("sectiondesc", sectiondesc);
        args.put("schaptername", schaptername);
        args.put("bookmark", bookmark);

        // Returns true when at least one row with this id changed, and false when none matched.
        return database.update("crpcsections", args, "sectionid"
                + "="
                + sectionid, null) > 0;
    }

    public final Cursor getBookmarkedSections() {
        return database
                .query("crpcsections", new String[] {
                                "sectionid as _id",
                                "sectionname",
                                "sectiontitle",
                                "sectiondesc",
                                "schaptername",
                                "bookmark"
                        }, "bookmark=1", null ,
                        null, null,
                        "sectionid COLLATE NOCASE ASC");
    }
}
