package kr.co.tc.costis.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/**
 * display* 스타일은 다이얼로그 제목/메시지와 입력 필드 글자에 쓰이므로 작게 잡는다.
 * 여기서 정하지 않은 스타일은 Material 3 기본값을 따른다.
 */
val kostudyTypography = Typography(
    displayMedium = TextStyle(fontSize = 18.sp, lineHeight = 24.sp),
    displaySmall = TextStyle(fontSize = 15.sp, lineHeight = 22.sp)
)
