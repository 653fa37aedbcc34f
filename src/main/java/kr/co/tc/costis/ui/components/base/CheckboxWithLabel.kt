package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 클릭 가능한 체크박스와 텍스트 레이블을 포함한 컴포넌트입니다.
 * Row를 클릭하면 체크 상태를 토글하며, 체크박스 자체를 직접 클릭해도 동일하게 동작합니다.
 *
 * @param label 체크박스 옆에 표시될 텍스트 레이블.
 * @param checked 체크박스의 현재 체크 상태.
 * @param onCheckedChange 체크 상태가 변경될 때 호출되는 콜백.
 */
@Composable
fun CheckboxWithLabel(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // Clicking the row reports the opposite of checked, so the caller must pass the new value back
    // in, or every row click sends the same value.
    Row(
        modifier = Modifier
            .clickable { onCheckedChange(!checked) },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The box shares the row's callback, so a direct tap reports the same value as a row tap.
        Checkbox(
            checked = checked,
            onCheckedChange = onCheckedChange
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(text = label, fontSize = 14.sp)
    }
}
