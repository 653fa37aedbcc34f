/*
 * Plain data that holds a label's type and text together with its lines of content.
 */
package kr.co.tc.costis.ui.components.base

data class LabelGroup(
    val labelType: String,
    val labelText: String,
    val contentLines: List<String>
)
