/* Stand-in for Google's User Messaging Platform, which is not served here: only the members the app calls. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/** The consent state, kept in the app's preferences: required until the form has been shown, obtained after. */
public class ConsentInformation {

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final SharedPreferences prefs;

    ConsentInformation(Context context) {
        prefs = context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    /**
     * Unlike the UMP SDK, which asks its server and may report failure or NOT_REQUIRED, this stub
     * ignores its arguments, never calls onFailure and turns UNKNOWN into REQUIRED.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        if (getConsentStatus() == ConsentStatus.UNKNOWN) {
            store(ConsentStatus.REQUIRED);
        }
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        return prefs.getInt("consentStatus", ConsentStatus.UNKNOWN);
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
    }

    void store(int status) {
        prefs.edit().putInt("consentStatus", status).apply();
    }
}
