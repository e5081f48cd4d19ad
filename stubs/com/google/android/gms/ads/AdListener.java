// Stand-in for the ads SDK's listener, which is not served: the callbacks the app overrides, all empty.
package com.google.android.gms.ads;

public class AdListener {

    /** An ad has loaded. */
    public void a() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    /** An ad was closed. */
    public void c() {
    }
}
