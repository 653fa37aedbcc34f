/*
 * Builds a callback that empties the local input text and then calls the view model's reset.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.runtime.MutableState
import kr.co.tc.costis.viewmodel.menu.VoiceTestViewModel

internal fun ResetInputAction(vm: VoiceTestViewModel, inputText: MutableState<String>) = {
    inputText.value = ""
    vm.reset()
}
