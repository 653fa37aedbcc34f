/*
 * Singleton function object returning a stock table row's defect text unchanged.
 */
package kr.co.tc.costis.ui.components.base

import kr.co.tc.costis.viewmodel.menu.StockTableRow

internal object StockTableDefectColumn : (StockTableRow) -> String {
    override fun invoke(row: StockTableRow): String = row.defect
}
