/*
 * Returns every crpcchapters row as a cursor sorted by chapterid, aliased to _id as cursor
 * adapters need. database is never assigned here, so code in the package must set it before
 * getChapters runs.
 */
package com.dormetro.cmacts;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class CrPCChapters {

    CmaDatabaseHelper helper;
    SQLiteDatabase database;
    Context context;

    public CrPCChapters(Context context) {
        this.context = context;
    }

    public final Cursor getChapters()
    {
        return database.query("crpcchapters", new String[] {
                        "chapterid as _id",
                        "chaptername",
                        "chaptertitle",
                        "chapterdesc",
                        "extra"
                }, null, null, null, null,
                "chapterid COLLATE NOCASE ASC");
    }
}
