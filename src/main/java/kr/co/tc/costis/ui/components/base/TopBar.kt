/*
 * Builds the shared Material 3 top app bar with a black, medium-weight title in the caller's text
 * style. Each optional parameter controls one element: a null callback or null content leaves out
 * that button or slot entirely rather than disabling it, so screens pick their icons by what they
 * pass.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/**
 * 공통 상단바 (TopAppBar) 컴포넌트
 *
 * - 배경 색상 고정
 * - 선택적으로 뒤로가기/로그아웃/새로고침 아이콘 지원
 */
@Composable
fun TopBar(
    title: String,
    onBack: (() -> Unit)? = null,
    onLogoutClick: (() -> Unit)? = null,
    onRefreshClick: (() -> Unit)? = null,
    textStyle: TextStyle = MaterialTheme.typography.titleSmall,
    actions: (@Composable () -> Unit)? = null
) {
    // The color scheme is read so the bar's container colour follows the theme's background
    // colour.
    val colors = MaterialTheme.colorScheme

    TopAppBar(
        title = {
            Text(
                text = title,
                color = Color.Black,
                fontWeight = FontWeight.Medium,
                style = textStyle
            )
        },

        // -------------------------
        // 왼쪽 뒤로가기
        // -------------------------
        navigationIcon = {
            if (onBack != null) {
                // A null onBack leaves the navigation slot empty, so no back button is drawn.
                BackIconButton(onClick = onBack)
            }
        },

        // -------------------------
        // 우측 아이콘 영역
        // ➤ actions → 로그아웃 → 새로고침 순서로 배치
        // -------------------------
        actions = {
            if (actions != null) {
                actions()
            }

            if (onLogoutClick != null) {
                // Logout and refresh are checked separately, so either, both or neither may
                // appear.
                LogoutButton(onClick = onLogoutClick)
            }

            if (onRefreshClick != null) {
                RefreshIconButton(onClick = onRefreshClick)
            }
        },

        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = colors.background
        )
    )
}
