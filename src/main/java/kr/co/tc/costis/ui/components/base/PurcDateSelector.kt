/*
 * Function object that returns a stock table row's purcDate as text.
 */
package kr.co.tc.costis.ui.components.base

import kr.co.tc.costis.viewmodel.menu.StockTableRow

internal object PurcDateSelector : (StockTableRow) -> String {
    override fun invoke(row: StockTableRow): String = row.purcDate
}
