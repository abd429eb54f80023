/*
 * Turns an earned reward into the object stored under a rewarded ad's reward key; the default
 * ignores the item and returns only success set to true.
 */
package com.calvetra.plugin.admob.call.rewarded

import com.calvetra.plugin.admob.common.mapping.Mapping
import com.getcapacitor.JSObject
import com.google.android.gms.ads.rewarded.RewardItem

class RewardToJSObjectMapping(
    private val mapping: Mapping<RewardItem, JSObject>
) : Mapping<RewardItem, JSObject> {

    constructor() : this(Mapping { _ ->
        JSObject().apply {
            put("success", true)
        }
    })

    override fun perform(input: RewardItem): JSObject = mapping.perform(input)
}
