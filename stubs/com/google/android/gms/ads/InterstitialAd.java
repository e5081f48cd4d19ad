// Stand-in for the ads SDK's full-screen ad, which is not served. No ad service is here, so no ad
// ever loads: a.a() is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /** The loaded ad: a() says whether one has loaded, c() shows it. */
    public final Ad a = new Ad();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public static final class Ad {
        public boolean a() {
            return false;
        }

        public void c() {
        }
    }
}
