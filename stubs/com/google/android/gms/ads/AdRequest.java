// Stand-in for the ads SDK's request, which is not served: it carries nothing, as no ad service is here.
package com.google.android.gms.ads;

public class AdRequest {

    static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /**
         * Returns an empty request with no settings, unlike the SDK's builder.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
