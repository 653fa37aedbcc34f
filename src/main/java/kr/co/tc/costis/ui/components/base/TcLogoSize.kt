package kr.co.tc.costis.ui.components.base

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 로고 크기 구분
 * - SMALL: 아주 작은 버전
 * - MEDIUM: 기본 버전
 * - LARGE: 큰 버전
 */
enum class TcLogoSize(val dp: Dp) {
    /**
     * Each value is the square's side length; 20dp of its height goes to the logo's vertical
     * padding.
     */
    SMALL(70.dp),
    MEDIUM(110.dp),
    LARGE(150.dp)
}
