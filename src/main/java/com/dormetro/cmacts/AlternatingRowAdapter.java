/*
 * Binds cursor columns to row views through SimpleCursorAdapter, then sets each row's background
 * from rowColors. The entry is chosen by the row's position, so the pattern repeats every
 * rowColors.length rows.
 */
package com.dormetro.cmacts;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;

public final class AlternatingRowAdapter extends SimpleCursorAdapter {

    // Fully transparent white for both row kinds
    private int[] rowColors = { 0x00FFFFFF , 0x00FFFFFF};
    public AlternatingRowAdapter(final Context context, final int layout,
                                 final Cursor cursor, final String[] from,
                                 final int[] to) {
        super(context, layout, cursor, from, to);
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent)
    {

        View view = super.getView(position, convertView, parent);
        // Position modulo the array length cycles the index: with two colors, position 5 gives
        // index 1.
        int rowIndex = position % rowColors.length;
        view.setBackgroundColor(rowColors[rowIndex]);
        return view;
    }

}
