/*
 * Shows a modal loading dialog with a spinner, a title and a subtitle. An empty onDismissRequest
 * is combined with back-press and outside-click dismissal turned off, so the dialog stays up for
 * as long as the caller keeps it in composition. The title and subtitle sizes come from the
 * theme's displayMedium and displaySmall styles.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * 전역 로딩 인디케이터
 *
 * 뒤로가기나 바깥 터치로 닫히지 않으며, hideLoading으로만 사라진다.
 */
@Composable
fun CustomIndicator(
    title: String,
    subtitle: String
) {
    // Even if a dismiss request arrived, the empty callback would ignore it; hiding depends only
    // on the caller removing this composable.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
    ) {
        Surface(
            shape = MaterialTheme.shapes.large,
            color = MaterialTheme.colorScheme.background
        ) {
            // The contents are centred horizontally in a padded column: spinner first, then title,
            // then subtitle.
            Column(
                modifier = Modifier.padding(horizontal = 32.dp, vertical = 24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 진행 표시
                CircularProgressIndicator(
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.padding(bottom = 16.dp)
                )

                // 제목
                Text(
                    text = title,
                    fontWeight = FontWeight.SemiBold,
                    fontSize = MaterialTheme.typography.displayMedium.fontSize,
                    color = MaterialTheme.colorScheme.onSurface
                )

                // 부제목
                Text(
                    text = subtitle,
                    fontSize = MaterialTheme.typography.displaySmall.fontSize,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
        }
    }
}
