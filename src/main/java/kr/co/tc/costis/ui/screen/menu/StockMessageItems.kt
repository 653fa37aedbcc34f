/*
 * Adds one lazy-list item per chat message and picks the bubble composable from the message's
 * subtype. Items get a key and a content type, so per-item state such as the table popup flag
 * stays with its message as new messages arrive. The quick-search button appears only under the
 * message whose id equals lastResultId, and only while the state says the view model is neither
 * listening nor recognizing.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.co.tc.costis.ui.components.base.BotBubble
import kr.co.tc.costis.ui.components.base.BotLoadingBubble
import kr.co.tc.costis.ui.components.base.ChatDateDivider
import kr.co.tc.costis.ui.components.base.StockTableBubble
import kr.co.tc.costis.ui.components.base.StockTableFullscreenDialog
import kr.co.tc.costis.ui.components.base.UserBubble
import kr.co.tc.costis.viewmodel.GlobalUIViewModel
import kr.co.tc.costis.viewmodel.menu.ChatMessage
import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel

/**
 * 재고 조회 채팅 메시지 목록. 메시지 종류마다 말풍선 하나.
 * 가장 최근 결과(lastResultId) 아래에는 "예약 없는 재고만 보여줘" 빠른 검색 버튼을 둔다.
 */
fun LazyListScope.stockMessageItems(
    messages: List<ChatMessage>,
    lastResultId: String?,
    state: StockSearchViewModel.UIState,
    vm: StockSearchViewModel,
    gvm: GlobalUIViewModel
) {
    // Stable keys make remember blocks inside an item follow their message when items are inserted
    // or shift, instead of staying at a list position. contentType lets items of the same kind
    // reuse each other's composition.
    items(
        items = messages,
        key = ChatMessageIdSelector,
        contentType = ChatMessageTypeSelector
    ) { msg ->
        // reverseLayout 목록에서도 말풍선 → 빠른 검색 순서가 유지되도록 Column 으로 묶는다
        Column {
            // BotText and BotStreaming both render through BotBubble, so a streaming reply and a
            // finished one share the same look.
            when (msg) {
                is ChatMessage.UserMessage -> UserBubble(text = msg.text, time = msg.time)
                is ChatMessage.BotText -> BotBubble(parsed = msg.parsed, time = msg.time)
                is ChatMessage.BotStreaming -> BotBubble(parsed = msg.parsed, time = msg.time)
                is ChatMessage.BotLoading -> BotLoadingBubble(text = msg.text)
                is ChatMessage.BotStockTable -> {
                    // 표를 누르면 전체 컬럼 "크게 보기" 팝업
                    var showFullTable by remember { mutableStateOf(false) }
                    // The flag is remembered per item, so opening one table's popup never opens
                    // another's. It goes back to false when the item leaves composition, for
                    // example when it scrolls off.
                    StockTableBubble(
                        data = msg.data,
                        time = msg.time,
                        onClick = { showFullTable = true }
                    )
                    // The bubble and the dialog read the same msg.data, so the popup always shows
                    // the table of the message that was tapped.
                    if (showFullTable) {
                        StockTableFullscreenDialog(
                            data = msg.data,
                            onDismiss = { showFullTable = false }
                        )
                    }
                }
                is ChatMessage.DateDivider -> ChatDateDivider(date = msg.date)
            }

            // 최근 결과 아래 빠른 검색 (듣는 중/인식 중에는 숨김)
            if (msg.id == lastResultId && !state.isListening && !state.isRecognizing) {
                // Example: lastResultId is the id of the newest table. While the microphone is
                // listening the condition is false and the button disappears; it returns once both
                // isListening and isRecognizing are false.
                OutlinedButton(
                    onClick = SearchUnbookedStockAction(vm, gvm),
                    modifier = Modifier.padding(top = 2.dp, bottom = 6.dp),
                    shape = RoundedCornerShape(20.dp),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(.5f)),
                    contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp)
                ) {
                    Text(
                        "예약 없는 재고만 보여줘",
                        color = MaterialTheme.colorScheme.onSurface.copy(.6f),
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}
