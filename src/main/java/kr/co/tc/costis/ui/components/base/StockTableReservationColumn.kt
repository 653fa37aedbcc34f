/*
 * Singleton function object returning a stock table row's reservation text unchanged.
 */
package kr.co.tc.costis.ui.components.base

import kr.co.tc.costis.viewmodel.menu.StockTableRow

internal object StockTableReservationColumn : (StockTableRow) -> String {
    override fun invoke(row: StockTableRow): String = row.reservation
}
