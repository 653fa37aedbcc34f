/*
 * Renders a bot reply that parseBotBubbleText has already split into label groups. The groups are
 * drawn as a column inside a bot-shaped bubble placed by BotBubbleRow. A long-press gesture is
 * attached only when a real handler is supplied. Each group's labelType chooses how its label and
 * first content line are drawn. Whatever content lines remain are then drawn as plain text lines.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 봇 텍스트 말풍선 (왼쪽 정렬, 오른쪽에 시간).
 *
 * parsed 의 묶음(LabelGroup) 순서대로 그린다.
 * - "title": 라벨을 굵게 한 줄, 내용은 그 아래
 * - "item": "라벨: 내용" 한 줄 (라벨은 흐리게), 이어지는 줄은 그 아래
 * - "plain": 내용 줄만
 * 묶음이 하나도 없으면 (스트리밍 시작 직후) 진행 표시만 보인다.
 */
@Composable
fun BotBubble(
    parsed: ParsedBotBubbleText,
    time: String?,
    modifier: Modifier = Modifier,
    onLongClick: () -> Unit = BotBubbleNoOp,
) {
    val colors = MaterialTheme.colorScheme
    BotBubbleRow(time = time, modifier = modifier) {
        // weight(1f, fill = false) lets the bubble shrink to its text but never push the time
        // label out of the row, and the column is capped at 300dp.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .widthIn(max = 300.dp)
                .background(colors.surfaceVariant, BotBubbleShape)
                .bubbleLongClick(onLongClick, BotBubbleNoOp)
                .padding(horizontal = 14.dp, vertical = 10.dp),
        ) {
            if (parsed.groups.isEmpty()) {
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = colors.primary,
                    strokeWidth = 2.dp,
                )
            }
            parsed.groups.forEachIndexed { index, group ->
                // 묶음 사이 간격
                if (index > 0) Spacer(Modifier.height(8.dp))
                // lines is reassigned so the "item" branch can consume the first line into the
                // label row while the other types keep every line.
                var lines = group.contentLines
                when (group.labelType) {
                    "title" -> Text(
                        text = group.labelText,
                        color = colors.primary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    "item" -> {
                        Text(
                            text = buildAnnotatedString {
                                withStyle(SpanStyle(color = colors.onSurface.copy(alpha = 0.6f))) {
                                    append("${group.labelText}: ")
                                }
                                append(lines.firstOrNull().orEmpty())
                            },
                            color = colors.onSurfaceVariant,
                            fontSize = 17.sp,
                            lineHeight = 23.sp,
                        )
                        // For an item group labelled Spec with lines SS400 and "10 mm", the first
                        // row reads "Spec: SS400" and only "10 mm" is left for the loop below.
                        lines = lines.drop(1)
                    }
                }
                // "title" and "plain" groups, or any other labelType, reach this loop with all
                // their content lines.
                lines.forEach { line ->
                    Text(
                        text = line,
                        color = colors.onSurfaceVariant,
                        fontSize = 17.sp,
                        lineHeight = 23.sp,
                    )
                }
            }
        }
    }
}
