/*
 * Submits the typed text as a search and then empties the field, doing nothing for blank input.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.runtime.MutableState

import kr.co.tc.costis.viewmodel.GlobalUIViewModel
import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel

private class SearchTextAction(val vm: StockSearchViewModel, val gvm: GlobalUIViewModel, val inputText: MutableState<String>) : () -> Unit {
    override fun invoke() {
        if (inputText.value.isNotBlank()) {
            vm.searchByText(gvm, inputText.value)
            // The field is emptied only after the search call, which has already been given the
            // typed string.
            inputText.value = ""
        }
    }
}
