/* Stand-in for the Singular SDK, which is not served here and whose server cannot be had: only the members the app calls. */
package com.singular.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** One ad-revenue event: source, currency, revenue, and the ad's type and placement. */
public class SingularAdData extends JSONObject {

    public SingularAdData(String source, String currency, double revenue) {
        try {
            put("source", source);
            put("currency", currency);
            put("revenue", revenue);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public SingularAdData withAdType(String type) {
        return with("type", type);
    }

    public SingularAdData withAdPlacementName(String placement) {
        return with("placement", placement);
    }

    private SingularAdData with(String key, String value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
