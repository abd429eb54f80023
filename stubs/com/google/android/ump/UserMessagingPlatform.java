/* Stand-in for Google's User Messaging Platform, which is not served here: only the members the app calls. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /** Shows the form when consent is required, which obtains it; the listener hears later on the main looper. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        if (information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            information.store(ConsentInformation.ConsentStatus.OBTAINED);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
