/*
 * Shows a logout icon button; tapping it opens a confirmation dialog through the showDialog method
 * of the gvm value.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Logout
import androidx.compose.runtime.Composable
import kr.co.tc.costis.ui.components.gvm

/**
 * 로그아웃 버튼
 */
@Composable
fun LogoutFab(
    onClick: () -> Unit,
){
    val globalViewModel = gvm.current

    // onClick runs only from the dialog's onConfirm, so a tap alone never logs out.
    CustomFab(
        onClick = {
            globalViewModel.showDialog(
                title = "로그아웃 하시겠습니까?",
                message = "로그인 페이지로 이동합니다.",
                onConfirm = { onClick() }
            )
        },
        icon = Icons.Filled.Logout,
        contentDescription = "로그아웃",
    )
}
