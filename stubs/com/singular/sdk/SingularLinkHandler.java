/* Stand-in for the Singular SDK, which is not served here and whose server cannot be had: only the members the app calls. */
package com.singular.sdk;

public interface SingularLinkHandler {
    void onResolved(SingularLinkParams params);
}
