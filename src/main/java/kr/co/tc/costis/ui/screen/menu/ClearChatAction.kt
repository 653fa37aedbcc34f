/*
 * Wraps the view model's clearChat call as a no-argument function value.
 */
package kr.co.tc.costis.ui.screen.menu

import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel

private class ClearChatAction(val vm: StockSearchViewModel) : () -> Unit {
    override fun invoke() {
        vm.clearChat()
    }
}
