/*
 * Shows a text button labelled 삭제, and each click clears the chat through the view model's
 * clearChat.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel

@Composable
internal fun ClearChatButton(vm: StockSearchViewModel) {
    TextButton(onClick = { vm.clearChat() }) {
        Text("삭제")
    }
}
