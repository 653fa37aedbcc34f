/*
 * Holds one stock table row as an immutable value; all cells except the row number are text.
 */
package kr.co.tc.costis.viewmodel.menu

/**
 * Columns after weight default to empty strings when omitted.
 */
data class StockTableRow(
    val no: Int,
    val custName: String,
    val product: String,
    val spec: String,
    val size: String,
    val quantity: String,
    val weight: String,
    val unitPrice: String = "",
    val reservation: String = "",
    val aprvDt: String = "",
    val defect: String = "",
    val prodNo: String = "",
    val manager: String = "",
    val purcDate: String = "",
    val wareDate: String = "",
    val site: String = "",
    val stockDays: String = ""
)
