package kr.co.tc.costis.ui.hooks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import kr.co.tc.costis.ui.components.base.FullScreenImageSwipeViewer
import kr.co.tc.costis.ui.components.gvm

@Composable
fun UseFullscreen() {
    val model = gvm.current
    val uiState by model.state.collectAsState()
    val images = uiState.fullScreenImages
    val index = uiState.fullScreenImageIndex
    val deletable = uiState.isImageDeletable

    // A null index means the viewer is closed. Requiring a non-empty list keeps initialIndex from
    // pointing into an empty list.
    if (index != null && images.isNotEmpty()) {
        // Back press, an outside tap and the close button all go through hideFullScreenImage.
        // usePlatformDefaultWidth false lets the dialog fill the screen.
        Dialog(
            onDismissRequest = { model.hideFullScreenImage() },
            properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = true, usePlatformDefaultWidth = false)
        ) {
            // 삭제 가능한 경우에만 onDelete 를 전달한다.
            FullScreenImageSwipeViewer(
                images = images,
                initialIndex = index,
                onClose = { model.hideFullScreenImage() },
                onDelete = if (deletable) { idx -> model.removeImageAt(idx) } else null,
                onIndexChange = { idx -> model.setFullScreenImageIndex(idx) },
            )
        }
    }
}
