/*
 * Function object that returns a stock table row's weight as text.
 */
package kr.co.tc.costis.ui.components.base

import kr.co.tc.costis.viewmodel.menu.StockTableRow

internal object WeightSelector : (StockTableRow) -> String {
    override fun invoke(row: StockTableRow): String = row.weight
}
