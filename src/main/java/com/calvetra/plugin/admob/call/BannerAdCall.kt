/*
 * Ad types that also support hiding, resuming and destroying their views.
 */
package com.calvetra.plugin.admob.call

interface BannerAdCall : AdCall {
    fun destroy()

    fun hide()

    fun resume()
}
