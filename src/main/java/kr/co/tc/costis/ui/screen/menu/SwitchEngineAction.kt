/*
 * Builds the callback for switching STT engines. It cancels and destroys any live recognizer,
 * clears the holder and the input text, then passes the new engine to the view model.
 */
package kr.co.tc.costis.ui.screen.menu

import android.speech.SpeechRecognizer
import androidx.compose.runtime.MutableState
import kr.co.tc.costis.viewmodel.menu.SttEngine
import kr.co.tc.costis.viewmodel.menu.VoiceTestViewModel

/**
 * Nulling the holder after destroy keeps later reads from getting a destroyed recognizer. The safe
 * calls make teardown a no-op when none exists.
 */
internal fun SwitchEngineAction(
    vm: VoiceTestViewModel,
    engine: SttEngine,
    currentRecognizer: MutableState<SpeechRecognizer?>,
    inputText: MutableState<String>
) = {
    currentRecognizer.value?.cancel()
    currentRecognizer.value?.destroy()
    currentRecognizer.value = null
    inputText.value = ""
    vm.setSttEngine(engine)
}
