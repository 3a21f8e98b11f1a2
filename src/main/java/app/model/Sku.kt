/*
 * Wraps billing-library SkuDetails: the secondary constructor copies its sku, title, price and
 * description, adds the given billingType, and keeps the details object itself.
 */
package app.model

import com.android.billingclient.api.SkuDetails

data class Sku(val sku: String?, val title: String?, val price: String?, val description: String?, val billingType: String?, val skuDetails: SkuDetails?) {

    constructor(details: SkuDetails, billingType: String) : this(
        details.sku,
        details.title,
        details.price,
        details.description,
        billingType,
        details
    )
}
