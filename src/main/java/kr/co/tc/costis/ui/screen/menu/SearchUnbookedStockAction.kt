/*
 * Runs a search with a fixed Korean query string through the same searchByText path as typed
 * input.
 */
package kr.co.tc.costis.ui.screen.menu

import kr.co.tc.costis.viewmodel.GlobalUIViewModel
import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel

internal class SearchUnbookedStockAction(val vm: StockSearchViewModel, val gvm: GlobalUIViewModel) : () -> Unit {
    override fun invoke() {
        vm.searchByText(gvm, "예약 없는 재고만 보여줘")
    }
}
