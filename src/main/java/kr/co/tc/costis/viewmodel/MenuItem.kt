package kr.co.tc.costis.viewmodel

/**
 * 메뉴 아이템
 */
data class MenuItem(
    val title: String,
    val route: String,
    val description: String,
    val iconResId: Int
)
