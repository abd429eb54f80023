/* Stand-in for the Google Mobile Ads SDK, which is not served here: only the members the app calls. */
package com.google.android.gms.ads;

public class AdRequest {

    /** The SDK's code for an invalid request, such as an empty ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
