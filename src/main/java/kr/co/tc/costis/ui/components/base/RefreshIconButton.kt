/*
 * Wraps a refresh icon in an IconButton that passes taps straight to the caller's onClick, with 4
 * dp of vertical padding. The content description gives screen readers, and text-based UI tests, a
 * label to find it by.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 새로고침 버튼. 무엇을 새로 불러올지는 호출하는 쪽이 정한다.
 */
@Composable
fun RefreshIconButton(onClick: () -> Unit) {
    IconButton(
        onClick = onClick,
        modifier = Modifier.padding(vertical = 4.dp)
    ) {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = "새로고침"
        )
    }
}
