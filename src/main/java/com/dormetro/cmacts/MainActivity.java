/*
 * Serves as the launcher screen: it shows a banner ad, preloads an interstitial ad, and offers
 * three shadowed buttons that start CrPCMainActivity, IPCMainActivity or IEAMainActivity. Its
 * options menu opens the store listing, an about screen, a share chooser or a publisher search.
 * The settings entry shows the interstitial first when one is ready. The banner is paused, resumed
 * and destroyed in step with the activity's own lifecycle.
 */
package com.dormetro.cmacts;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends android.support.v7.app.AppCompatActivity {

    // Ad view
    private AdView adView;
    private AdRequest adRequest;
    private InterstitialAd interstitial;
    private Button crpcButton, ipcButton, ieaButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout picks up its attributes.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);

        // Initialize ad view
        adView = (AdView) this
                .findViewById(R.id.adViewMain);
        // The banner becomes visible only once an ad loads. On failure, GONE removes it so it
        // takes no layout space.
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

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitial.loadAd(new AdRequest.Builder().build());

        // An interstitial can be shown once per load, so closing it starts loading the next one
        // for a later settings visit.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        });

        crpcButton = (Button) findViewById(R.id.crpc_button);
        ipcButton = (Button) findViewById(R.id.ipc_button);
        ieaButton = (Button) findViewById(R.id.iea_button);

        //shadow layer for text
        crpcButton.setShadowLayer(7,2,2,Color.BLACK);
        ipcButton.setShadowLayer(7,2,2,Color.BLACK);
        ieaButton.setShadowLayer(7,2,2,Color.BLACK);

        // Each button starts its own activity with an explicit intent, and MainActivity stays on
        // the back stack beneath it.
        crpcButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent crpcmainactivity = new Intent(
                        MainActivity.this,
                        CrPCMainActivity.class);
                MainActivity.this.startActivity(crpcmainactivity);
            }
        });
        ipcButton.setOnClickListener(new View.OnClickListener() {

            // Starting a new activity
            public void onClick(View v) {

                Intent ipcmainactivity = new Intent(
                        MainActivity.this,
                        IPCMainActivity.class);
                MainActivity.this.startActivity(ipcmainactivity);
            }
        });
        ieaButton.setOnClickListener(new View.OnClickListener() {

            // Starting a new activity
            public void onClick(View v) {
                Intent ieamainactivity = new Intent(
                        MainActivity.this,
                        IEAMainActivity.class);
                MainActivity.this.startActivity(ieamainactivity);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuinflater = getMenuInflater();
        menuinflater.inflate(R.menu.mainmenu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Every handled case breaks rather than returning, so control always reaches the superclass
     * call, and its result is what gets returned.
     */
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        Intent i;
        Intent share;
        switch (menuitem.getItemId()) {
            default:
                break;
            case R.id.ratemenu:
                i = new Intent(android.content.Intent.ACTION_VIEW);
                // The market scheme hands the request to the store app, which opens this app's own
                // listing by package name.
                i.setData(Uri.parse("market://details?id=com.dormetro.cmacts"));
                startActivity(i);
                break;
            case R.id.aboutmenu:
                i = new Intent(MainActivity.this,
                        AboutActivity.class);
                startActivity(i);
                break;
            case R.id.sharemenu:
                // Both share entries build the same plain-text intent from string resources and
                // wrap it in a chooser titled by via_name.
                share = new Intent(android.content.Intent.ACTION_SEND);
                share.putExtra(android.content.Intent.EXTRA_TEXT, getResources()
                        .getString(R.string.sharedetails_name));
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources()
                        .getString(R.string.dshare_name));
                share.setDataAndType(Uri.parse(""), "text/plain");
                i = Intent.createChooser(share, getResources().getString(
                        R.string.via_name));
                startActivity(i);
                break;
            case R.id.msharemenu:
                share = new Intent(android.content.Intent.ACTION_SEND);
                share.putExtra(android.content.Intent.EXTRA_TEXT, getResources()
                        .getString(R.string.sharedetails_name));
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources()
                        .getString(R.string.dshare_name));
                share.setDataAndType(Uri.parse(""), "text/plain");
                i = Intent.createChooser(share, getResources().getString(
                        R.string.via_name));
                startActivity(i);
                break;
            case R.id.sparklemenu:
                i = new Intent(android.content.Intent.ACTION_VIEW);
                String publisherName = "pub:\"" + "Example Publisher" + "\"";
                i.setData(Uri.parse("market://search?q=" + publisherName));
                startActivity(i);
                break;
            case R.id.setmenu:
                // The interstitial appears only if it finished loading. The settings activity is
                // started either way, so the ad is shown as that screen opens.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                i = new Intent(MainActivity.this,
                        SettingsActivity.class);
                startActivity(i);
                break;

        }
        return super.onOptionsItemSelected(menuitem);
    }

    /**
     * The banner is paused before the superclass and resumed after it, bracketing the time the
     * activity is in the foreground.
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
