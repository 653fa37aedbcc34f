/*
 * Wraps content in a full-width Material 3 card whose look depends on compact: when true, the card
 * has no elevation, square corners and no inner padding; otherwise it gets 4dp elevation, the
 * default card shape and 12dp padding. Children are stacked in a column with 10dp between them.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 리스트 카드 
 * @param compact 상하좌우 패딩없이 콘텐츠가 바로 표시됨
 * @param onCardClick 카드 클릭 이벤트에 대한 콜백
 * @param colors 카드 색상 설정
 */
@Composable
fun CustomCard(
    compact: Boolean = false,
    onCardClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    colors: CardColors = CardDefaults.cardColors(
        containerColor = Color(0xFFFDFEFF),
    ),
    content: @Composable () -> Unit,
) {
    val elevation = CardDefaults.cardElevation(
        defaultElevation =  if (compact) 0.dp else 4.dp,
    )

    val shape = if (compact) RoundedCornerShape(0.dp) else CardDefaults.shape

    // This is the clickable Card overload, so the card reacts to taps even when onCardClick is
    // null, and the lambda then does nothing.
    Card(
        onClick = { onCardClick?.invoke() },
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        shape = shape,
        colors = colors,
        elevation = elevation,
    ) {
        // Padding is added only outside compact mode, and the caller's modifier goes on the card,
        // not on this column.
        Column(
            verticalArrangement = Arrangement.spacedBy(10.dp),
            modifier = Modifier.fillMaxWidth()
                .then(if (!compact) Modifier.padding(12.dp) else Modifier)
        ) {
            content()
        }
    }
}
