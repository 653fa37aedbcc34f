/*
 * Shows a full-height modal sheet whenever the view model's state holds a bottom sheet flagged
 * show, animating it open and, on dismissal, animating it closed before asking the view model to
 * clear it.
 */
package kr.co.tc.costis.ui.hooks

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import kotlinx.coroutines.launch
import kr.co.tc.costis.ui.components.gvm

@Composable
fun UseBottomSheet() {
    val viewModel = gvm.current
    val gState by viewModel.state.collectAsState()
    // Skipping the partial state makes show() expand the sheet fully at once.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    gState.bottomSheet?.also { bottomSheet ->
        if (bottomSheet.show) {
            ModalBottomSheet(
                onDismissRequest = {
                    scope.launch {
                        // The view model is updated only after this hide animation completes.
                        sheetState.hide()
                    }.invokeOnCompletion {
                        // 숨김 코루틴이 끝난 뒤 invokeOnCompletion에서 상태 업데이트
                        viewModel.hideBottomSheet()
                    }
                },
                sheetState = sheetState,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                gState.bottomSheet?.content?.invoke()
            }

            // Keyed on Unit, this runs once each time the branch enters composition.
            LaunchedEffect(Unit) {
                sheetState.show()
            }
        }
    }
}
