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
            CustomDialog(
                title = dialogArgs.title,
                message = dialogArgs.message,
                onConfirm = dialogArgs.onConfirm,
                onCancel = dialogArgs.onCancel ?: { viewModel.hideDialog() }
            )
        }
    }
}
