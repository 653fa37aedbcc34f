/*
 * Puts only the chat clear button into the stock search top bar's action area and passes the view
 * model through.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.runtime.Composable
import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel

/**
 * 재고 조회 상단바 우측 영역: 채팅 삭제 버튼
 */
@Composable
fun StockSearchTopBarContent(vm: StockSearchViewModel) {
    ClearChatButton(vm)
}
