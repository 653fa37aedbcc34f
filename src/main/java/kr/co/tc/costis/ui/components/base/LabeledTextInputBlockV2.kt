/*
 * Renders a labeled single-line text field that takes a place in a shared focus chain and sets the
 * keyboard's action button from that place. The composable gets its FocusRequester from the
 * FocusChainManager once, then asks the chain for the requester after it and whether it is the
 * last one. It hands these to private helpers that build the keyboard options and actions. Fields
 * before the last show Next and move focus on; the last shows Done, clears focus and calls onDone.
 * Text state stays with the caller through value and onValueChange.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import kr.co.tc.costis.common.utils.FocusChainManager

/**
 * 포커스 체인 기반 라벨 텍스트 입력 컴포넌트
 *
 * - 자동 포커스 체인 지원
 * - Done 버튼 클릭 시 onDone 호출
 * - FocusChainManager를 통해 포커스 자동 이동
 */
@Composable
fun LabeledTextInputBlockV2(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    focusChain: FocusChainManager,
    isPassword: Boolean = false,
    showLabel: Boolean = true, // 이 매개변수는 사용되지 않음
    onDone: () -> Unit = {},
    modifier: Modifier = Modifier
) {
    // remember keeps the same requester across recompositions; without it, every recomposition
    // would call next() again and take a new slot in the chain.
    val focusRequester = remember { focusChain.next() }
    // Recomputed on each recomposition from the remembered requester, so the neighbour and
    // last-field checks follow the chain's current state.
    val nextFocusRequester = focusChain.getNextAfter(focusRequester)
    val isLastField = focusChain.isLast(focusRequester)
    val focusManager = LocalFocusManager.current

    // Stacks the grey label above the input, and the placeholder is built from the same label
    // text.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 라벨 표시
        Text(
            text = label,
            color = Color(0xFF6C757D),
            fontSize = MaterialTheme.typography.bodyLarge.fontSize,
            fontWeight = FontWeight.Medium
        )

        // 입력 필드
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .focusRequester(focusRequester)
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 2.dp),
            // 이 함수에서는 에러 처리를 하지 않으므로 기본값(false) 사용
            isError = false,
            placeholder = {
                Text(
                    text = "${label}를 입력하세요.",
                    fontSize = MaterialTheme.typography.displaySmall.fontSize,
                    color = Color.Unspecified
                )
            },
            textStyle = MaterialTheme.typography.displaySmall,
            visualTransformation = getVisualTransformation(isPassword),
            keyboardOptions = getKeyboardOptions(isLastField),
            keyboardActions = getKeyboardActions(focusManager, nextFocusRequester, onDone),
            singleLine = true,
            shape = RectangleShape,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = MaterialTheme.colorScheme.surface,
                unfocusedContainerColor = MaterialTheme.colorScheme.surface,
                disabledContainerColor = MaterialTheme.colorScheme.background,
                focusedIndicatorColor = MaterialTheme.colorScheme.primary,
                unfocusedIndicatorColor = Color(0xFFEBEBEB),
                disabledIndicatorColor = Color.Gray
            )
        )
    }
}

/**
 * Only the displayed text is masked; the value passed to onValueChange stays the real text.
 */
private fun getVisualTransformation(isPassword: Boolean): VisualTransformation {
    return if (isPassword) PasswordVisualTransformation() else VisualTransformation.None
}

/**
 * For example, in a chain of three fields the first two show Next and only the third shows Done.
 */
private fun getKeyboardOptions(isLastField: Boolean): KeyboardOptions {
    return KeyboardOptions.Default.copy(
        imeAction = if (isLastField) ImeAction.Done else ImeAction.Next
    )
}

/**
 * onDone clears focus before calling the caller's callback, which hides the keyboard first. It
 * fires only where imeAction is Done, which is the last field. onNext does nothing when there is
 * no following requester.
 */
private fun getKeyboardActions(
    focusManager: FocusManager,
    nextFocusRequester: FocusRequester?,
    onDone: () -> Unit
): KeyboardActions {
    return KeyboardActions(
        onDone = {
            focusManager.clearFocus()
            onDone()
        },
        onNext = {
            nextFocusRequester?.requestFocus()
        }
    )
}
