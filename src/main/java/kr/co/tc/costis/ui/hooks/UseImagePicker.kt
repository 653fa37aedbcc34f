/*
 * Hands callers a function that opens the system picker for choosing several images at once. Each
 * call records its callback before launching, and the picked Uris go only to the callback recorded
 * most recently.
 */
package kr.co.tc.costis.ui.hooks

import android.net.Uri

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue

@Composable
fun UseImagePicker(): ((List<Uri>) -> Unit) -> Unit {
    // 실행할 때마다 전달받은 콜백을 저장하고, 결과를 받으면 최신 콜백을 호출한다.
    var currentCallback by remember { mutableStateOf<((List<Uri>) -> Unit)?>(null) }
    // The onResult lambda below is remembered once, so it reads the callback through this state
    // holder at delivery time instead of keeping the value captured at first composition.
    val updatedCallback = rememberUpdatedState(currentCallback)
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetMultipleContents(),
        onResult = remember(updatedCallback) {
            { uris: List<Uri> -> updatedCallback.value?.invoke(uris) }
        },
    )
    return { onResult ->
        currentCallback = onResult
        // With GetMultipleContents, a cancelled pick still calls the callback, but with an empty
        // list.
        launcher.launch("image/*")
    }
}
