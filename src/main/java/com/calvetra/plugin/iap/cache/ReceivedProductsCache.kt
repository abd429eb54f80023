/*
 * Stores product JSON objects in SharedPreferences as one JSON array string, keyed by each
 * product's "id". Every read parses the whole array into a map. Every write reads that map,
 * changes one entry and writes the whole array back, so the stored array holds at most one object
 * per id.
 */
package com.calvetra.plugin.iap.cache

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ReceivedProductsCache(private val prefs: SharedPreferences) {

  constructor(context: Context): this(context.getSharedPreferences("available_products", Context.MODE_PRIVATE))

  @Throws(JSONException::class)
  fun getProducts(): HashMap<String, JSONObject> {
    val result = HashMap<String, JSONObject>()
    // A missing key falls back to an empty array, so a fresh store yields an empty map.
    val cachedProductsJsonString = prefs.getString("all_products", "[]")

    val arrayAll = JSONArray(cachedProductsJsonString)
    val lengthAll = arrayAll.length()
    for (index in 0 until lengthAll) {
      // Each element must be a JSON object with a string "id", or the cast or getString throws; a
      // later element with the same id replaces an earlier one.
      val product = arrayAll.get(index) as JSONObject
      val id = product.getString("id")
      result[id] = product
    }
    return result
  }


  val productsAsJsonArray: JSONArray
    @Throws(JSONException::class)
    get() {
      // Values come out in HashMap iteration order, not in the stored order.
      val values = getProducts().values
      return JSONArray(values.toTypedArray())
    }
  @Throws(JSONException::class)
  fun updateProduct(newProduct: JSONObject, forced: Boolean = false) {
    // a product without an id would break every later getProducts() call
    val productId = newProduct.optString("id").takeIf { newProduct.has("id") } ?: return
    val products = getProducts()
    // An existing product with the same id is replaced whole, not merged.
    products[productId] = newProduct
    val editor = prefs.edit()
    val values = products.values
    val jsonArray = JSONArray(values.toTypedArray())
    editor.putString("all_products", jsonArray.toString()).apply()
  }

  @Throws(JSONException::class)
  fun removeProduct(productId: String) {

    val products = getProducts()
    // Removing an absent id still rewrites the same array.
    products.remove(productId)
    val editor = prefs.edit()
    val values = products.values
    val jsonArray = JSONArray(values.toTypedArray())
    editor.putString("all_products", jsonArray.toString()).commit()

  }

  companion object {
    private const val TAG = "ReceivedProductsCache"
  }
}
