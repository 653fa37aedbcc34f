/*
 * Draws a modal dialog with a title, a message and one or two text buttons. CustomDialog opens a
 * Dialog window, wraps it in a themed Surface and passes every argument unchanged to the private
 * content composable. The content composable stacks the title, the message and a button row.
 * Whether onConfirm is null decides how many buttons appear.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/**
 * 공통 다이얼로그
 *
 * 바깥 터치나 뒤로가기는 onCancel로 처리된다. 본문과 버튼은 [CustomDialogContent]가 그린다.
 */
@Composable
fun CustomDialog(
    title: String,
    message: String,
    onConfirm: (() -> Unit)? = null,
    onCancel: () -> Unit,
    cancelText: String = "취소",
    confirmText: String = "확인"
) {
    // The same onCancel lambda also reaches the button row, so one caller handler covers both
    // dismissing and pressing cancel.
    Dialog(onDismissRequest = onCancel) {
        // Surface gives the content the theme's large shape and background color.
        Surface(
            shape = MaterialTheme.shapes.large,
            color = MaterialTheme.colorScheme.background
        ) {
            CustomDialogContent(
                title = title,
                message = message,
                onConfirm = onConfirm,
                onCancel = onCancel,
                cancelText = cancelText,
                confirmText = confirmText
            )
        }
    }
}

/**
 * With a non-null onConfirm, cancel and confirm sit side by side at weight 1f each, so they split
 * the row width equally after the 8dp gap. With a null onConfirm, only the confirmText button
 * shows; it fills the row and calls onCancel, as in a notice with a single "확인". The confirm
 * lambda is remembered on both callbacks, so it is rebuilt only when either one changes.
 */
@Composable
private fun CustomDialogContent(
    title: String,
    message: String,
    onConfirm: (() -> Unit)?,
    onCancel: () -> Unit,
    cancelText: String,
    confirmText: String
) {
    // Content is padded 24dp sideways and 20dp vertically, and the children are centered
    // horizontally.
    Column(
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 제목
        Text(
            text = title, fontWeight = FontWeight.SemiBold,
            fontSize = MaterialTheme.typography.displayMedium.fontSize,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(bottom = 12.dp)
        )

        // 메시지
        Text(
            text = message,
            fontSize = MaterialTheme.typography.displaySmall.fontSize,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Start,
            modifier = Modifier.padding(bottom = 24.dp)
        )

        // 버튼 영역
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // 취소 버튼
            if (onConfirm != null) {
                // The cancel button is drawn only in two-button mode, and it goes on the left.
                TextButton(
                    onClick = onCancel,
                    modifier = Modifier.weight(1f),
                    content = { Text(text = cancelText) }
                )
                // This gap exists only when both buttons are present.
                Spacer(modifier = Modifier.width(8.dp))
            }

            // 확인 버튼
            TextButton(
                onClick = remember(onConfirm, onCancel) {
                    { if (onConfirm != null) onConfirm() else onCancel() }
                },
                modifier = Modifier.weight(1f),
                content = { Text(text = confirmText) }
            )
        }
    }
}
