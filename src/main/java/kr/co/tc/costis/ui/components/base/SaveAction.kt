/*
 * No-argument callback that saves the full stock table by passing its stored context, data,
 * density and font scale to saveFullTable.
 */
package kr.co.tc.costis.ui.components.base

import android.content.Context
import kr.co.tc.costis.viewmodel.menu.StockTableData

internal class SaveAction(
    private val context: Context,
    private val data: StockTableData,
    private val density: Float,
    private val fontScale: Float
) : () -> Unit {

    override fun invoke() {
        // SaveErrorLogger goes in as the error callback.
        saveFullTable(context, data, density, fontScale, SaveErrorLogger)
    }
}
