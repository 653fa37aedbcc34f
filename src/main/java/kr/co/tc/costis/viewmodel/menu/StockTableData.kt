/*
 * Bundles a stock table's condition text, rows, string totals, a hint defaulting to empty, and a
 * nullable error.
 */
package kr.co.tc.costis.viewmodel.menu

data class StockTableData(
    val conditionText: String,
    val rows: List<StockTableRow>,
    val totalCount: String,
    val totalQuantity: String,
    val totalWeight: String,
    val hint: String = "",
    val errorMessage: String? = null
)
