/*
 * Shows a banner ad and five radio buttons for the stored font size, which it reads and writes as
 * the fsize value of settings row 1 through SettingsStore. onCreate opens the store and checks the
 * radio matching the stored value. Each radio is wired so a click unchecks the other four, works
 * out the chosen size, writes it to the database and sets RESULT_OK. The store's helper is closed
 * in onDestroy, ending the connection the listeners write through.
 */
package com.dormetro.cmacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingsActivity extends android.support.v7.app.AppCompatActivity {
    // Ad view
    private AdView adView;
    private AdRequest adRequest;

    //UI Elements
    private RadioButton verySmallRadio, smallRadio, mediumRadio, largeRadio, veryLargeRadio;

    /**
     * Held for the activity's lifetime through startManagingCursor, and used only for the starting
     * font size.
     */
    private Cursor settingsCursor;
    private SettingsStore settingsStore;

    /**
     * The current choice, one of verysmall, small, medium, large or verylarge, shared between
     * onCreate and all five listeners.
     */
    private String fontSize;
    private Long settingId;

    //android life cycle method
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.settings);

        // Initialize ad view
        adView = (AdView) this
                .findViewById(R.id.adViewSettings);
        adView.setAdListener(new AdListener() {
            public final void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            public final void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });

        // Create an ad request.
        adRequest = new AdRequest.Builder()
                .build();
        // Start loading the ad.
        adView.loadAd(adRequest);

        verySmallRadio = (RadioButton) findViewById(R.id.vsfont_radio);
        smallRadio = (RadioButton) findViewById(R.id.sfont_radio);
        mediumRadio = (RadioButton) findViewById(R.id.dfont_radio);
        largeRadio = (RadioButton) findViewById(R.id.bfont_radio);
        veryLargeRadio = (RadioButton) findViewById(R.id.vbfont_radio);

        // openDatabase must run before getFontSize and before any listener writes, because both
        // use the database field it assigns.
        settingsStore = new SettingsStore(SettingsActivity.this);
        settingsStore.openDatabase();

        // Settings live in a single row keyed by settingid 1, and every read and write in this
        // activity targets it.
        settingId = 1L;
        settingsCursor = settingsStore.getFontSize(settingId);
        // Handing the cursor to the activity lets the framework deactivate and close it along with
        // the activity, so it is not closed here.
        startManagingCursor(settingsCursor);
        // getFontSize has already moved to the first row. If row 1 is absent, the cursor has no
        // current row and this read throws.
        fontSize = settingsCursor.getString(settingsCursor
                .getColumnIndexOrThrow("fsize"));

        // A stored value outside the five names leaves every radio unchecked, and a null value
        // throws here.
        if (fontSize.equals("verysmall")) {
            verySmallRadio.setChecked(true);
        } else if (fontSize.equals("small")) {
            smallRadio.setChecked(true);
        } else if (fontSize.equals("medium")) {
            mediumRadio.setChecked(true);
        } else if (fontSize.equals("large")) {
            largeRadio.setChecked(true);
        } else if (fontSize.equals("verylarge")) {
            veryLargeRadio.setChecked(true);
        }

        // Clicking a radio checks it, so once the other four are cleared only this one is checked
        // and the chain below resolves to its name.
        verySmallRadio.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                smallRadio.setChecked(false);
                mediumRadio.setChecked(false);
                largeRadio.setChecked(false);
                veryLargeRadio.setChecked(false);

                // Traced for this listener: verySmallRadio is the checked one, so the first branch
                // sets verysmall. The chain is the same in all five listeners and stops at the
                // first checked radio.
                if (verySmallRadio.isChecked()) {
                    fontSize = "verysmall";
                } else if (smallRadio.isChecked()) {
                    fontSize = "small";
                } else if (mediumRadio.isChecked()) {
                    fontSize = "medium";
                } else if (largeRadio.isChecked()) {
                    fontSize = "large";
                } else if (veryLargeRadio.isChecked()) {
                    fontSize = "verylarge";
                }

                settingId = 1L;
                ContentValues values = new ContentValues();
                values.put("fsize", fontSize);
                // The update goes straight through the store's package-visible database field and
                // overwrites fsize in row 1. No row is added if row 1 is missing.
                settingsStore.database.update("settings", values, "settingid=" + settingId, null);
                // RESULT_OK reports a change to an activity that started this one for a result,
                // and this activity stays open.
                setResult(RESULT_OK);
            }
        });

        // Same steps as the previous listener. With smallRadio clicked, verySmallRadio is cleared,
        // the first branch fails and small is chosen.
        smallRadio.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                verySmallRadio.setChecked(false);
                mediumRadio.setChecked(false);
                largeRadio.setChecked(false);
                veryLargeRadio.setChecked(false);

                if (verySmallRadio.isChecked()) {
                    fontSize = "verysmall";
                } else if (smallRadio.isChecked()) {
                    fontSize = "small";
                } else if (mediumRadio.isChecked()) {
                    fontSize = "medium";
                } else if (largeRadio.isChecked()) {
                    fontSize = "large";
                } else if (veryLargeRadio.isChecked()) {
                    fontSize = "verylarge";
                }

                settingId = 1L;
                ContentValues values = new ContentValues();
                values.put("fsize", fontSize);
                settingsStore.database.update("settings", values, "settingid=" + settingId, null);
                setResult(RESULT_OK);
            }
        });

        // Same steps; the first two branches fail after clearing, so medium is written.
        mediumRadio.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                verySmallRadio.setChecked(false);
                smallRadio.setChecked(false);
                largeRadio.setChecked(false);
                veryLargeRadio.setChecked(false);

                if (verySmallRadio.isChecked()) {
                    fontSize = "verysmall";
                } else if (smallRadio.isChecked()) {
                    fontSize = "small";
                } else if (mediumRadio.isChecked()) {
                    fontSize = "medium";
                } else if (largeRadio.isChecked()) {
                    fontSize = "large";
                } else if (veryLargeRadio.isChecked()) {
                    fontSize = "verylarge";
                }

                settingId = 1L;
                ContentValues values = new ContentValues();
                values.put("fsize", fontSize);
                settingsStore.database.update("settings", values, "settingid=" + settingId, null);
                setResult(RESULT_OK);
            }
        });

        // Same steps; large is written after the first three branches fail.
        largeRadio.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                verySmallRadio.setChecked(false);
                smallRadio.setChecked(false);
                mediumRadio.setChecked(false);
                veryLargeRadio.setChecked(false);

                if (verySmallRadio.isChecked()) {
                    fontSize = "verysmall";
                } else if (smallRadio.isChecked()) {
                    fontSize = "small";
                } else if (mediumRadio.isChecked()) {
                    fontSize = "medium";
                } else if (largeRadio.isChecked()) {
                    fontSize = "large";
                } else if (veryLargeRadio.isChecked()) {
                    fontSize = "verylarge";
                }

                settingId = 1L;
                ContentValues values = new ContentValues();
                values.put("fsize", fontSize);
                settingsStore.database.update("settings", values, "settingid=" + settingId, null);
                setResult(RESULT_OK);
            }
        });

        // Same steps; only the last branch can match, so verylarge is written.
        veryLargeRadio.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                verySmallRadio.setChecked(false);
                smallRadio.setChecked(false);
                mediumRadio.setChecked(false);
                largeRadio.setChecked(false);

                if (verySmallRadio.isChecked()) {
                    fontSize = "verysmall";
                } else if (smallRadio.isChecked()) {
                    fontSize = "small";
                } else if (mediumRadio.isChecked()) {
                    fontSize = "medium";
                } else if (largeRadio.isChecked()) {
                    fontSize = "large";
                } else if (veryLargeRadio.isChecked()) {
                    fontSize = "verylarge";
                }

                settingId = 1L;
                ContentValues values = new ContentValues();
                values.put("fsize", fontSize);
                settingsStore.database.update("settings", values, "settingid=" + settingId, null);
                setResult(RESULT_OK);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        // openDatabase sets helper before opening the connection, so closing it here ends the
        // connection the listeners wrote through.
        if (settingsStore != null) {
            settingsStore.helper.close();
        }
        super.onDestroy();
    }

    /**
     * The banner is paused before the superclass here and resumed after it in onResume.
     */
    @Override
    public void onPause() {
        // Pause the AdView.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
