/*
 * Carries an employee number, company and content, all required and non-null.
 */
package kr.co.tc.costis.data.model

data class MarketTipRequest(
    val emplNo: String,
    val company: String,
    val content: String
)
