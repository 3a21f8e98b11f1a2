/*
 * Immutable purchase record: three nullable identifiers plus a non-null integer code.
 */
package app.model

data class PurchaseStatus(val uuid: String?, val orderId: String?, val sku: String?, val code: Int)
