/*
 * Function object that returns a stock table row's stockDays as text.
 */
package kr.co.tc.costis.ui.components.base

import kr.co.tc.costis.viewmodel.menu.StockTableRow

internal object StockDaysSelector : (StockTableRow) -> String {
    override fun invoke(row: StockTableRow): String = row.stockDays
}
