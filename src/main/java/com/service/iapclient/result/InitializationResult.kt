package com.service.iapclient.result

/**
 * Tells whether the billing client connected; false also when the config lacks "products".
 */
fun interface InitializationResult {
    fun onResult(success: Boolean)
}
