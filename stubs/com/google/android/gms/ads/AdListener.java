// Stand-in for the ads SDK's listener, which is not served: the callbacks the app overrides, all empty.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
