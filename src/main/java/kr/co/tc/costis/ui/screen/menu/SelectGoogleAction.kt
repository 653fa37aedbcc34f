/*
 * Builds a callback for choosing a Google STT model, which clears the input text before handing
 * the chosen model to the view model.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.runtime.MutableState
import kr.co.tc.costis.viewmodel.menu.GoogleSttModel
import kr.co.tc.costis.viewmodel.menu.VoiceTestViewModel

internal fun SelectGoogleAction(vm: VoiceTestViewModel, model: GoogleSttModel, inputText: MutableState<String>) = {
    inputText.value = ""
    vm.setGoogleModel(model)
}
