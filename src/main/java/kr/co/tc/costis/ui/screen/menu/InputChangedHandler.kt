/*
 * Builds a text-field change callback that writes each new value into the shared input state.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.runtime.MutableState

internal fun InputChangedHandler(inputText: MutableState<String>) = { value: String -> inputText.value = value }
