/*
 * Starts listening through the view model when audio permission is already held, and otherwise
 * asks for the record-audio permission instead.
 */
package kr.co.tc.costis.ui.screen.menu

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel

private class StartListeningOrRequestAction(val vm: StockSearchViewModel, val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>, val hasAudioPermission: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // When permission is missing, this call only launches the request and does not start
        // listening.
        if (hasAudioPermission.value) vm.startListening()
        else permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }
}
