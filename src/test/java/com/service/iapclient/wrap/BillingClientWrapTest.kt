/*
 * Checks under Robolectric that BillingClientWrap stores one client under "instance" in the map it
 * is given, reuses it on a second connect, and leaves it not ready after disconnect.
 */
package com.service.iapclient.wrap

import com.android.billingclient.api.BillingClient
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BillingClientWrapTest {

    @Test
    fun connectStartsOneCachedClientAndDisconnectEndsIt() {
        val cachedInstance = HashMap<String, BillingClient>()
        val wrap = BillingClientWrap(RuntimeEnvironment.getApplication(), cachedInstance)

        wrap.connect()
        // getValue throws when nothing is stored under "instance", so a connect that caches
        // nothing fails here.
        val client = cachedInstance.getValue("instance")
        assertTrue(client.isReady)
        wrap.connect()
        assertSame(client, cachedInstance["instance"])

        wrap.disconnect()
        assertFalse(client.isReady)
    }
}
