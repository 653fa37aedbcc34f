/*
 * Builds the mic button's click callback, which starts or stops recognition based on the current
 * UI state and the recorded audio permission. The when branches are tested in order, so a session
 * that is already listening is stopped before permission is looked at.
 */
package kr.co.tc.costis.ui.screen.menu

import android.Manifest
import android.content.Context
import android.speech.SpeechRecognizer
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kr.co.tc.costis.viewmodel.GlobalUIViewModel
import kr.co.tc.costis.viewmodel.menu.VoiceTestViewModel

internal fun StartOrStopMicAction(
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    state: State<VoiceTestViewModel.UIState>,
    vm: VoiceTestViewModel,
    currentRecognizer: MutableState<SpeechRecognizer?>,
    hasAudioPermission: MutableState<Boolean>,
    context: Context,
    gvm: GlobalUIViewModel
) = {
    when {
        // A tap while listening hands off to stopMic with the same recognizer holder.
        state.value.isListening -> stopMic(vm, state, currentRecognizer)
        // With permission recorded as granted, recognition starts. Otherwise the RECORD_AUDIO
        // request is launched, and the launcher's result callback decides what follows.
        hasAudioPermission.value -> startMic(context, vm, state, currentRecognizer, gvm)
        else -> permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }
}
