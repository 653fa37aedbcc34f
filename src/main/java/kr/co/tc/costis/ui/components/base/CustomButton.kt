package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * 앱 전반에서 사용되는 커스텀 버튼 컴포넌트입니다.
 * 미리 정의된 스타일(Primary)을 제공하며, 버튼의 타입에 따라 모양(shape)을 변경할 수 있습니다.
 *
 * @param text 버튼 내부에 표시될 텍스트.
 * @param onClick 버튼이 클릭되었을 때 호출될 콜백 함수.
 * @param modifier 컴포넌트의 Modifier.
 * @param type 버튼의 스타일 타입을 결정합니다.
 * @param enabled 버튼의 활성화 여부를 제어합니다. 기본값은 true입니다.
 */
@Composable
fun CustomButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    type: CustomButtonType = CustomButtonType.Primary,
    enabled: Boolean = true
) {
    // Modifier를 조건부로 확장하여 초기 modifier가 Modifier일 경우에만 크기와 높이를 적용합니다.
    val style = when (type) {
        // A caller-supplied modifier replaces both full width and the 50.dp height, so a caller
        // adding only padding must also set the size itself.
        CustomButtonType.Primary -> NullableButtonStyle(
            shape = MaterialTheme.shapes.extraSmall,
            modifier = if (modifier == Modifier) modifier.fillMaxWidth().height(50.dp) else modifier
        )
    }
    // The medium shape applies only when the style has no shape, and Primary always sets
    // extraSmall.
    Button(
        onClick = onClick,
        modifier = style.modifier,
        enabled = enabled,
        shape = style.shape ?: MaterialTheme.shapes.medium
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.titleSmall
        )
    }
}

/**
 * 버튼 타입별 스타일. shape가 null이면 CustomButton이 기본 shape를 쓴다.
 */
private data class NullableButtonStyle(
    val shape: Shape? = null,
    val modifier: Modifier = Modifier
)
