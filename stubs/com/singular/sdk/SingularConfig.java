/* Stand-in for the Singular SDK, which is not served here and whose server cannot be had: only the members the app calls. */
package com.singular.sdk;

import android.content.Intent;

public class SingularConfig {

    final String apiKey;
    final String secret;
    Intent intent;
    SingularLinkHandler linkHandler;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public SingularConfig withSingularLink(Intent intent, SingularLinkHandler handler) {
        this.intent = intent;
        this.linkHandler = handler;
        return this;
    }
}
