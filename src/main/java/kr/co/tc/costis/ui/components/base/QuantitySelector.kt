/*
 * Function object that returns a stock table row's quantity as text.
 */
package kr.co.tc.costis.ui.components.base

import kr.co.tc.costis.viewmodel.menu.StockTableRow

internal object QuantitySelector : (StockTableRow) -> String {
    override fun invoke(row: StockTableRow): String = row.quantity
}
