/*
 * Installs a tap detector on a pointer input scope and feeds each tap into a TripleTapHandler. Tap
 * timing and tap count live in the state objects passed in, so they persist across separate
 * gesture detections.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel

private suspend fun PointerInputScope.detectTripleTap(vm: StockSearchViewModel, permissionLauncher: ManagedActivityResultLauncher<String, Boolean>, lastTapTime: MutableLongState, tapCount: MutableIntState, state: State<StockSearchViewModel.UIState>, hasAudioPermission: MutableState<Boolean>) {
    // Suspends inside detectTapGestures, which keeps handling taps until the surrounding coroutine
    // is cancelled.
    detectTapGestures(onTap = TripleTapHandler(vm, permissionLauncher, lastTapTime, tapCount, state, hasAudioPermission))
}
