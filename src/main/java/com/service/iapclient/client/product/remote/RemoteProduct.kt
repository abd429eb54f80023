/*
 * Describes a product by its id string and its Billing product type.
 */
package com.service.iapclient.client.product.remote

interface RemoteProduct {
    fun id(): String
    fun type(): String
}
