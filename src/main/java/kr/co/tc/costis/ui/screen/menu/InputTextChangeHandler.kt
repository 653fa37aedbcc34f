package kr.co.tc.costis.ui.screen.menu

import androidx.compose.runtime.MutableState

/**
 * Hands the whole new field value, not a delta, to setInputText.
 */
private class InputTextChangeHandler(val inputText: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        setInputText(inputText, value)
    }
}
