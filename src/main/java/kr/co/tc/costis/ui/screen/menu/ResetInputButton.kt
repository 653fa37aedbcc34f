/*
 * Shows a small text button whose click clears the input text and resets the view model through
 * the callback from ResetInputAction.
 */
package kr.co.tc.costis.ui.screen.menu

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.sp
import kr.co.tc.costis.viewmodel.menu.VoiceTestViewModel

@Suppress("FunctionName")
@Composable
internal fun ResetInputButton(vm: VoiceTestViewModel, inputText: MutableState<String>) = TextButton(onClick = ResetInputAction(vm, inputText)) {
    // The Korean label reads as "reset test" and is drawn at 10sp.
    Text(
        text = "테스트 초기화",
        fontSize = 10.sp
    )
}
