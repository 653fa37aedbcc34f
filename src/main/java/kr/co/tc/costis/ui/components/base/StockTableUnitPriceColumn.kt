/*
 * Singleton function object returning a stock table row's unit price string unchanged.
 */
package kr.co.tc.costis.ui.components.base

import kr.co.tc.costis.viewmodel.menu.StockTableRow

internal object StockTableUnitPriceColumn : (StockTableRow) -> String {
    override fun invoke(row: StockTableRow): String = row.unitPrice
}
