/*
 * Wraps a single product JSON object as a RemoteProduct. The default constructor uses
 * InternalRemoteProduct, and perform forwards to the injected mapping.
 */
package com.service.iapclient.client.product.remote

import com.service.iapclient.tool.Mapping

import org.json.JSONObject

internal class ToInternalRemoteProductMapping(
    private val mapping: Mapping<JSONObject, RemoteProduct>
) : Mapping<JSONObject, RemoteProduct> {

    constructor() : this(Mapping { input ->
        InternalRemoteProduct(input)
    })

    override fun perform(input: JSONObject): RemoteProduct {
        return mapping.perform(input)
    }
}
