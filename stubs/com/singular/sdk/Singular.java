/* Stand-in for the Singular SDK, which is not served here and whose server cannot be had: only the members the app calls. */
package com.singular.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Singular {

    private static final String TAG = "Singular";

    /** The ad-revenue events reported since start, where a test can read them. */
    public static final List<SingularAdData> adRevenueEvents = new CopyOnWriteArrayList<>();

    private static SingularConfig config;

    private Singular() {
    }

    /** Keeps the configuration and hands the link handler the link that the launch intent carries. */
    public static boolean init(Context context, SingularConfig singularConfig) {
        config = singularConfig;
        Intent intent = singularConfig.intent;
        Uri link = intent == null ? null : intent.getData();
        if (link != null && singularConfig.linkHandler != null) {
            singularConfig.linkHandler.onResolved(new SingularLinkParams(link.toString(), link.getQueryParameter("_p"), false));
        }
        return true;
    }

    /** Records the revenue event of an initialized SDK; before init it is dropped. */
    public static void adRevenue(SingularAdData data) {
        if (config == null) {
            Log.w(TAG, "adRevenue before init: " + data);
            return;
        }
        adRevenueEvents.add(data);
        Log.i(TAG, "adRevenue: " + data);
    }
}
