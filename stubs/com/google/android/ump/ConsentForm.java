/* Stand-in for Google's User Messaging Platform, which is not served here: only the members the app calls. */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
