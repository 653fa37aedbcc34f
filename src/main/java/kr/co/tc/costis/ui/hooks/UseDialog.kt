package kr.co.tc.costis.ui.hooks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import kr.co.tc.costis.ui.components.base.CustomDialog
import kr.co.tc.costis.ui.components.gvm

@Composable
fun UseDialog() {
    val viewModel = gvm.current
    val gState by viewModel.state.collectAsState()

    // Nothing is drawn while dialog is null or not shown.
    gState.dialog?.also { dialogArgs ->
        if (dialogArgs.show) {
            // Without onCancel, cancelling just hides the dialog through the view model.
            // 확인도 먼저 다이얼로그를 숨긴 뒤 onConfirm을 실행한다 (onConfirm이 새 다이얼로그를 띄울 수 있도록).
            CustomDialog(
                title = dialogArgs.title,
                message = dialogArgs.message,
                onConfirm = dialogArgs.onConfirm?.let { confirm -> { viewModel.hideDialog(); confirm() } },
                onCancel = dialogArgs.onCancel ?: { viewModel.hideDialog() }
            )
        }
    }
}
