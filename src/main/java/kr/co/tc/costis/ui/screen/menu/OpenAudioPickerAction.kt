/*
 * Builds a click callback that clears the input text, leaves editing mode, then launches the
 * content picker limited to audio MIME types.
 */
package kr.co.tc.costis.ui.screen.menu

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

private fun OpenAudioPickerAction(
    filePicker: ManagedActivityResultLauncher<String, Uri?>,
    inputText: MutableState<String>,
    isEditing: MutableState<Boolean>
) = {
    inputText.value = ""
    isEditing.value = false
    filePicker.launch("audio/*")
}
