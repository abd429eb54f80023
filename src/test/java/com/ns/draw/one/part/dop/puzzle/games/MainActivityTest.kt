/*
 * Starts MainActivity through WebSide and checks that its Bridge holds instances of the three
 * plugins and that the WebView loaded the bridge's app URL. The plugin class names are printed to
 * the test log.
 */
package com.ns.draw.one.part.dop.puzzle.games

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startLoadsTheWebAppWithTheThreePlugins() {
        val bridge = WebSide().activity.bridge
        val url = shadowOf(bridge.webView).lastLoadedUrl
        val plugins = listOf("AdMobCall", "AbIAPClient", "A2USingular")
        plugins.forEach { assertNotNull("$it is registered", bridge.getPlugin(it)?.instance) }
        assertEquals(bridge.appUrl, url)

        println("MainActivity loaded $url with the plugins ${plugins.map { bridge.getPlugin(it).instance.javaClass.name }}")
    }
}
