/*
 * Click handler that passes its fixed tag to the shared toggle callback.
 */
package kr.co.tc.costis.ui.screen.menu

internal class MarketTipTagToggleAction(
    private val onTagToggle: (String) -> Unit,
    private val tag: String,
) : () -> Unit {
    override fun invoke() {
        onTagToggle(tag)
    }
}
