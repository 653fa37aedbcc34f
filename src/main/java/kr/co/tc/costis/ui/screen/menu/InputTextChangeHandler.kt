package kr.co.tc.costis.ui.screen.menu

import androidx.compose.runtime.MutableState

/**
 * Hands the whole new field value, not a delta, to inputText.
 */
private class InputTextChangeHandler(val inputText: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        inputText.value = value
    }
}
