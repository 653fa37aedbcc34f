/*
 * Draws the TC logo drawable in a square whose side comes from a TcLogoSize entry, defaulting to
 * the medium size.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kr.co.tc.costis.R

/**
 * TC 로고 컴포넌트
 * 원하는 화면에서 쉽게 삽입할 수 있으며, 사이즈 지정 가능.
 */
@Composable
fun TcLogo(
    size: TcLogoSize = TcLogoSize.MEDIUM
) {
    // Padding is applied after size, so the 10 dp vertical inset falls inside the square and
    // shrinks the drawn image rather than enlarging the component.
    Image(
        painter = painterResource(R.drawable.tc_logo),
        contentDescription = "TC Logo",
        modifier = Modifier
            .size(size.dp)
            .padding(
                vertical = 10.dp
            )
    )
}
