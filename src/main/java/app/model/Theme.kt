/*
 * Immutable theme record: an id, a title and a resource file name, all nullable.
 */
package app.model

data class Theme(val id: Long?, val title: String?, val resFileName: String?)
