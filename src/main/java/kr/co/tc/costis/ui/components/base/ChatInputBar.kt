/*
 * Draws the chat composer: a text field, one mic slot and a send button in a single row. The
 * caller owns every piece of state; inputText, isListening and isRecognizing come in, and every
 * action goes out through a callback. The mic slot's look depends on the recording state. The send
 * button's enabled state and tint both follow whether inputText is blank.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Stop
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 채팅 입력 바: 텍스트 입력 + 마이크(녹음 중이면 중지) + 전송
 *
 * 녹음 중에는 중지 버튼, 음성 인식 중에는 진행 표시가 마이크 자리에 나온다.
 */
@Composable
fun ChatInputBar(
    inputText: String,
    onValueChange: (String) -> Unit,
    isListening: Boolean,
    isRecognizing: Boolean,
    onMicClick: () -> Unit,
    onMicStop: () -> Unit,
    onSubmit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = MaterialTheme.colorScheme

    Surface(
        modifier = modifier.fillMaxWidth(),
        color = colors.background,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The field takes all width left over by the two buttons and grows up to 4 lines. The
            // keyboard's Send action calls onSubmit directly, without the blank check applied to
            // the send button.
            OutlinedTextField(
                value = inputText,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f),
                textStyle = TextStyle(fontSize = 17.sp),
                placeholder = {
                    Text(
                        "검색할 재고를 입력하세요",
                        color = colors.onSurface.copy(.4f),
                        fontSize = 17.sp
                    )
                },
                maxLines = 4,
                shape = RoundedCornerShape(20.dp),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = { onSubmit() }),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = colors.primary,
                    unfocusedBorderColor = colors.outline.copy(.3f)
                )
            )

            Spacer(Modifier.width(4.dp))

            // 마이크 / 중지 / 인식 중 표시
            when {
                // Listening takes priority over recognizing. The stop button shows while
                // recording, and the progress spinner shows only after recording has ended but
                // recognition is still running.
                isListening -> IconButton(onClick = onMicStop) {
                    Icon(Icons.Filled.Stop, contentDescription = "녹음 중지", tint = colors.tertiary)
                }
                // The 48dp box takes the space of an icon button, so the text field keeps its
                // width while the spinner is shown.
                isRecognizing -> Box(Modifier.size(48.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
                }
                else -> IconButton(onClick = onMicClick) {
                    Icon(Icons.Filled.Mic, contentDescription = "음성 입력", tint = colors.primary)
                }
            }

            // 전송: 입력이 있을 때만 누를 수 있다
            IconButton(onClick = onSubmit, enabled = inputText.isNotBlank()) {
                // The tint follows the same blank check as enabled, so a disabled button also
                // looks dimmed.
                Icon(
                    Icons.AutoMirrored.Filled.Send,
                    contentDescription = "전송",
                    tint = if (inputText.isNotBlank()) colors.primary else colors.onSurface.copy(.3f)
                )
            }
        }
    }
}
