/*
 * Shows an exit icon button, described as 로그아웃 for accessibility services, that passes each tap
 * straight to the caller's onClick and adds only vertical padding.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LogoutButton(onClick: () -> Unit) {
    IconButton(
        modifier = Modifier.padding(vertical = 4.dp, horizontal = 0.dp),
        onClick = onClick
    ) {
        Icon(
            imageVector = Icons.Filled.ExitToApp,
            contentDescription = "로그아웃"
        )
    }
}
