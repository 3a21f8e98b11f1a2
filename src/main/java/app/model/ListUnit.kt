/*
 * Holds a list's stored fields; dates are nullable Longs and colorId defaults to 0.
 */
package app.model

data class ListUnit(
    var id: Long? = null,
    var title: String? = null,
    var colorId: Int = 0,
    var isSecretFlag: Boolean = false,
    var dateCreated: Long? = null,
    var dateModified: Long? = null
)
