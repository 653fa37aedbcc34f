/*
 * Click handler that flips the shared date-row visibility flag on each tap.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.runtime.MutableState

internal class MarketTipDateRowToggleAction(
    private val showDateRow: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showDateRow.value = !showDateRow.value
    }
}
