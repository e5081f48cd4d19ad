package com.dormetro.cmacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads the font size setting from the settings table. openDatabase must run before getFontSize.
 */
public final class SettingsStore {

    CmaDatabaseHelper helper;
    SQLiteDatabase database;
    private Context context;

    /**
     * @param context used to open the database
     */
    public SettingsStore(Context context) {
        this.context = context;
    }

    /**
     * @return the stored font size for the given setting id,
     * moved to its first row.
     */
    public final Cursor getFontSize(long settingid) {

        // Only fsize is returned. An id with no row yields an empty cursor, and reading a column
        // from it throws.
        Cursor mCursor =

                database.query(true, "settings", new String[] {
                        "fsize"}, "settingid"
                        + "="
                        + settingid, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public final SettingsStore openDatabase()
    {
        helper = new CmaDatabaseHelper(this.context);
        // Opening a writable database connection

        database = helper.getWritableDatabase();

        return this;
    }

}
