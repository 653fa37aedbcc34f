/*
 * Supplies the cleanup for a DisposableEffect, which destroys any speech recognizer held in the
 * shared state when the effect is disposed.
 */
package kr.co.tc.costis.ui.screen.menu

import android.speech.SpeechRecognizer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState

@Suppress("FunctionName")
internal fun DisposableEffectScope.DisposeRecognizerEffect(currentRecognizer: MutableState<SpeechRecognizer?>): DisposableEffectResult = onDispose {
    // The safe call means nothing is destroyed when no recognizer is held.
    currentRecognizer.value?.destroy()
}
