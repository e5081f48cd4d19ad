/*
 * Opens the cma.db database shipped in the app's assets through SQLiteAssetHelper, at schema
 * version 1.
 */
package com.dormetro.cmacts;

import android.content.Context;

public final class CmaDatabaseHelper extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    public CmaDatabaseHelper(Context context) {
        super(context, "cma.db", null, 1);
        setForcedUpgrade();
    }
}
