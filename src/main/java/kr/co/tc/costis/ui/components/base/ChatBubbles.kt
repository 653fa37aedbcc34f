/*
 * Provides the building blocks of the stock-inquiry chat screen. BotBubbleRow is the shared
 * left-aligned frame, with content first and BubbleTime after it. UserBubble mirrors that frame on
 * the right. The loading, stock-table and BotBubble bubbles all fill BotBubbleRow's RowScope slot,
 * so they can use weight to leave room for the time. Long-press support goes through
 * bubbleLongClick, which compares the handler by reference with the caller's default no-op. The
 * two shapes give user bubbles a sharp top-right corner and bot bubbles a sharp top-left corner.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.co.tc.costis.viewmodel.menu.StockTableData
import kr.co.tc.costis.viewmodel.menu.StockTableRow

// ============================================================================
//  💬 채팅 말풍선 – 재고 조회 채팅 화면의 메시지 표시용
//
//  사용자 말풍선(오른쪽), 봇 말풍선(왼쪽), 로딩 말풍선, 재고 표 말풍선, 날짜 구분선
// ============================================================================

// 사용자 말풍선: 오른쪽 위 모서리만 각지게
internal val UserBubbleShape = RoundedCornerShape(topStart = 16.dp, topEnd = 4.dp, bottomEnd = 16.dp, bottomStart = 16.dp)

// 봇 말풍선: 왼쪽 위 모서리만 각지게
internal val BotBubbleShape = RoundedCornerShape(topStart = 4.dp, topEnd = 16.dp, bottomEnd = 16.dp, bottomStart = 16.dp)

/**
 * 길게 누르기: 기본값(no-op)일 때는 제스처를 달지 않아, 화면의 탭 처리가 말풍선 위에서도 그대로 동작한다.
 */
internal fun Modifier.bubbleLongClick(onLongClick: () -> Unit, noOp: () -> Unit): Modifier =
    if (onLongClick === noOp) this
    else this.pointerInput(onLongClick) { detectTapGestures(onLongPress = { onLongClick() }) }

/** 말풍선 옆 시간 (오전 9:38) */
@Composable
internal fun BubbleTime(time: String?) {
    // A null or blank time draws nothing, leaving only the 6dp spacer next to the bubble.
    if (!time.isNullOrBlank()) {
        Text(
            text = time,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f),
            fontSize = 12.sp,
        )
    }
}

/** 사용자 말풍선 (오른쪽 정렬, 왼쪽에 시간) */
@Composable
fun UserBubble(
    text: String,
    time: String?,
    modifier: Modifier = Modifier,
    onLongClick: () -> Unit = UserBubbleNoOp,
) {
    val colors = MaterialTheme.colorScheme
    // Arrangement.End pushes the time and bubble to the right edge; bottom alignment keeps the
    // time level with the bubble's last line.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Bottom,
    ) {
        BubbleTime(time)
        Spacer(Modifier.width(6.dp))
        // Because bubbleLongClick compares by reference, only the exact UserBubbleNoOp default
        // skips the pointerInput. Any other lambda, even an empty one, installs a tap detector
        // that takes taps over the bubble.
        Text(
            text = text,
            modifier = Modifier
                .widthIn(max = 280.dp)
                .background(colors.primary, UserBubbleShape)
                .bubbleLongClick(onLongClick, UserBubbleNoOp)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            color = colors.onPrimary,
            fontSize = 17.sp,
            lineHeight = 23.sp,
        )
    }
}

/** 봇 말풍선 틀 (왼쪽 정렬, 오른쪽에 시간) */
@Composable
internal fun BotBubbleRow(
    time: String?,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    // Content comes before the time here, the mirror of UserBubble's order.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom,
    ) {
        content()
        Spacer(Modifier.width(6.dp))
        BubbleTime(time)
    }
}

/** 로딩 말풍선 ("검색 중입니다") */
@Composable
fun BotLoadingBubble(
    text: String?,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme
    // time is always null, so the loading bubble never shows a time.
    BotBubbleRow(time = null, modifier = modifier) {
        Row(
            modifier = Modifier
                .background(colors.surfaceVariant, BotBubbleShape)
                .padding(horizontal = 14.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                color = colors.primary,
                strokeWidth = 2.dp,
            )
            Spacer(Modifier.width(10.dp))
            // A null text falls back to the default searching message.
            Text(
                text = text ?: "검색 중입니다",
                color = colors.onSurfaceVariant,
                fontSize = 17.sp,
            )
        }
    }
}

/**
 * 재고 표 말풍선: 조회 조건 + 주요 컬럼 표 + 합계. 누르면 onClick (크게 보기).
 */
@Composable
fun StockTableBubble(
    data: StockTableData,
    time: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme
    val headerBg = Color(0xFF4A90D9)
    // Used for the thin dividers between data rows.
    val borderColor = colors.onSurface.copy(alpha = 0.15f)
    // 말풍선에는 주요 컬럼만 (전체 컬럼은 크게 보기에서)
    val cols: List<Triple<String, Float, (StockTableRow) -> String>> = listOf(
        Triple("품목", 0.8f, ProductSelector),
        Triple("규격", 1.4f, SpecSelector),
        Triple("사이즈", 2.2f, SizeSelector),
        Triple("수량", 0.8f, QuantitySelector),
        Triple("중량", 1.1f, WeightSelector),
    )

    // Each column is a header, a width weight and an extractor. The header row, the data rows and
    // the total row all use the same weights, which keeps their cells lined up.
    BotBubbleRow(time = time, modifier = modifier) {
        // The whole bubble is clickable and calls onClick, which the surrounding comment describes
        // as opening the enlarged view.
        Column(
            modifier = Modifier
                .weight(1f, fill = false)
                .background(colors.surfaceVariant, BotBubbleShape)
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 10.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = "재고 조회 결과 (${data.rows.size}건)",
                    color = colors.onSurface,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // The spacer takes the leftover width so the enlarge label sits at the right edge.
                Spacer(Modifier.weight(1f))
                Text(
                    text = "크게 보기",
                    color = colors.primary,
                    fontSize = 13.sp,
                )
            }

            // ─── 조회 조건 ───
            if (data.conditionText.isNotBlank()) {
                Spacer(Modifier.height(6.dp))
                Text(
                    text = "🔍 조회 조건",
                    color = colors.onSurface.copy(alpha = 0.80f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = data.conditionText.trim(),
                    color = colors.onSurface.copy(alpha = 0.70f),
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                )
            }

            Spacer(Modifier.height(8.dp))

            // An empty result shows a message instead of the header, the rows and the totals.
            if (data.rows.isEmpty()) {
                Text(
                    "일치하는 재고가 없습니다.",
                    color = colors.onSurface.copy(alpha = 0.60f),
                    fontSize = 15.sp,
                )
            } else {
                // ─── 헤더 ───
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(headerBg, RoundedCornerShape(topStart = 4.dp, topEnd = 4.dp))
                        .padding(vertical = 4.dp),
                ) {
                    cols.forEach { (header, weight, _) ->
                        BubbleTableCell(header, weight, Color.White, FontWeight.Bold, TextAlign.Center)
                    }
                }
                // ─── 데이터 행 ───
                data.rows.forEachIndexed { index, row ->
                    Row(modifier = Modifier.padding(vertical = 4.dp)) {
                        // Columns with index 3 and above, quantity and weight, are right-aligned
                        // as numbers; the first three are left-aligned.
                        cols.forEachIndexed { i, (_, weight, extract) ->
                            BubbleTableCell(
                                extract(row), weight, colors.onSurface,
                                align = if (i >= 3) TextAlign.End else TextAlign.Start,
                            )
                        }
                    }
                    // Dividers go only between rows, never after the last one.
                    if (index < data.rows.lastIndex) {
                        HorizontalDivider(thickness = 0.5.dp, color = borderColor)
                    }
                }
                // ─── 합계 ───
                if (data.totalCount.isNotBlank()) {
                    // The total row appears only when totalCount is non-blank and is set off by a
                    // heavier divider.
                    HorizontalDivider(thickness = 1.dp, color = colors.onSurface.copy(alpha = 0.30f))
                    Row(modifier = Modifier.padding(vertical = 4.dp)) {
                        // The label cell spans the first three weights, 0.8 + 1.4 + 2.2 = 4.4, so
                        // the quantity and weight totals fall under their own columns.
                        BubbleTableCell("합계 (${data.totalCount}건)", cols[0].second + cols[1].second + cols[2].second, colors.onSurface, FontWeight.Bold)
                        BubbleTableCell(data.totalQuantity, cols[3].second, colors.primary, FontWeight.Bold, TextAlign.End)
                        BubbleTableCell(data.totalWeight, cols[4].second, colors.primary, FontWeight.Bold, TextAlign.End)
                    }
                }
            }

            // ─── 안내 문구 (오류가 있으면 오류 문구) ───
            if (data.hint.isNotBlank()) {
                Spacer(Modifier.height(6.dp))
                // The hint is always the shown text; a non-null errorMessage only switches its
                // colour to the error colour.
                Text(
                    text = data.hint,
                    color = if (data.errorMessage != null) colors.error else colors.onSurface.copy(alpha = 0.55f),
                    fontSize = 13.sp,
                )
            }
        }
    }
}

/**
 * Each cell takes its share of the row through weight, and its text is forced onto one line with
 * an ellipsis, so long values never make a row taller or break the column alignment.
 */
@Composable
private fun RowScope.BubbleTableCell(
    text: String,
    weight: Float,
    color: Color,
    fontWeight: FontWeight = FontWeight.Normal,
    align: TextAlign = TextAlign.Start,
) {
    Text(
        text = text,
        modifier = Modifier
            .weight(weight)
            .padding(horizontal = 2.dp),
        color = color,
        fontSize = 12.sp,
        fontWeight = fontWeight,
        textAlign = align,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
    )
}

/** 날짜 구분선 (2025년 1월 5일 일요일) */
@Composable
fun ChatDateDivider(
    date: String,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme
    // The two dividers carry equal weight, so the date text stays centred between them.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        HorizontalDivider(modifier = Modifier.weight(1f), thickness = 0.5.dp, color = colors.outline)
        Text(
            text = date,
            modifier = Modifier.padding(horizontal = 10.dp),
            color = colors.onSurface.copy(alpha = 0.5f),
            fontSize = 13.sp,
        )
        HorizontalDivider(modifier = Modifier.weight(1f), thickness = 0.5.dp, color = colors.outline)
    }
}
