/*
 * Wraps Robolectric's makeText: the toast it returns is kept, and a layout holding one TextView
 * with the message id and the same text is set as its view.
 */
package com.dormetro.cmacts;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Gives a toast from makeText a view holding its message view, android.R.id.message, as Android
 * does for an app that targets SDK 28; Robolectric's own makeText leaves the view null.
 */
@Implements(Toast.class)
public class ShadowMessageToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // Calls ShadowToast's static method directly, so this override does not call itself.
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        LinearLayout view = new LinearLayout(context);
        view.addView(message);
        toast.setView(view);
        return toast;
    }
}
