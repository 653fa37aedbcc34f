/*
 * Holds one market tip record; only idx, summary and isDel lack defaults.
 */
package kr.co.tc.costis.data.model

data class MarketTipItem(
    val idx: Long,
    val summary: String,
    val summaryContent: String? = null,
    val content: String? = null,
    val interpretedContent: String? = null,
    val emplNo: String? = null,
    val emplName: String? = null,
    val regDt: String? = null,
    var isDel: String,
    val isRead: Boolean = false,
    val tags: List<String>? = null
)
