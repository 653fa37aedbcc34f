/*
 * Builds a callback for choosing a Whisper model, which clears the input text before handing the
 * chosen model to the view model.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.runtime.MutableState
import kr.co.tc.costis.viewmodel.menu.VoiceTestViewModel
import kr.co.tc.costis.viewmodel.menu.WhisperModel

internal fun SelectWhisperAction(vm: VoiceTestViewModel, model: WhisperModel, inputText: MutableState<String>) = {
    inputText.value = ""
    vm.setWhisperModel(model)
}
