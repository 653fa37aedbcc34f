/*
 * Counts rapid taps, and on a third quick tap it either starts listening or asks for audio
 * permission. The tap count and last-tap time are shared mutable state, so every tap must reach
 * the same instances for counting to work.
 */
package kr.co.tc.costis.ui.screen.menu

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel

internal class TripleTapHandler(val vm: StockSearchViewModel, val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>, val lastTapTime: MutableLongState, val tapCount: MutableIntState, val state: State<StockSearchViewModel.UIState>, val hasAudioPermission: MutableState<Boolean>) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        // Taps less than 400 ms apart are counted; the third one starts listening
        val now = System.currentTimeMillis()
        // A gap of 400 ms or more restarts the count at 1. Taps at 0, 300 and 650 ms reach a count
        // of 3, but with a third tap at 750 ms the 450 ms gap resets the count to 1.
        if (now - lastTapTime.longValue < 400) tapCount.intValue = tapCount.intValue + 1
        else tapCount.intValue = 1
        lastTapTime.longValue = now
        if (tapCount.intValue >= 3) {
            // Resetting to 0 means a fourth quick tap starts a new run at 1 instead of firing
            // again.
            tapCount.intValue = 0
            // If listening is already active, the triple tap is used up and nothing else happens.
            if (!state.value.isListening) {
                if (hasAudioPermission.value) vm.startListening()
                else permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
    }
}
