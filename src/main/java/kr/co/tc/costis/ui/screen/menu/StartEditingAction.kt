/*
 * Builds a callback that clears the input text and switches the screen into editing mode.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
private fun StartEditingAction(inputText: MutableState<String>, isEditing: MutableState<Boolean>) = {
    inputText.value = ""
    isEditing.value = true
}
