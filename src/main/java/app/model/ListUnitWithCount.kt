/*
 * Carries the same fields as ListUnit plus a countItems total that defaults to 0.
 */
package app.model

data class ListUnitWithCount(
    var id: Long? = null,
    var title: String? = null,
    var colorId: Int = 0,
    var isSecretFlag: Boolean = false,
    var dateCreated: Long? = null,
    var dateModified: Long? = null,
    var countItems: Long = 0
)
