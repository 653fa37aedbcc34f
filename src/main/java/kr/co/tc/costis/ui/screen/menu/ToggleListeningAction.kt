/*
 * Flips listening on or off based on the current UI state, and asks for record-audio permission
 * first when it is missing.
 */
package kr.co.tc.costis.ui.screen.menu

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel

private class ToggleListeningAction(val vm: StockSearchViewModel, val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>, val state: State<StockSearchViewModel.UIState>, val hasAudioPermission: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // isListening is checked before permission, so stopping never needs permission; a session
        // that is listening while hasAudioPermission is false still stops instead of launching a
        // request.
        if (state.value.isListening) vm.stopListening()
        else if (hasAudioPermission.value) vm.startListening()
        else permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }
}
