/*
 * Renders a labeled, single-line outlined text field whose keyboard action moves focus along a
 * shared FocusChainManager. The composable takes a FocusRequester from the chain and attaches it
 * to the field. It then asks the chain for the following requester and whether this one is last.
 * The private helpers turn those answers into the IME action, password masking and key handlers.
 */
package kr.co.tc.costis.ui.components.base

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import kr.co.tc.costis.common.utils.FocusChainManager

/**
 * 체계적인 포커스(1,2,3...)를 지원하는 공통 텍스트 입력 필드 컴포넌트
 */
@Composable
fun CustomTextField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    focusChain: FocusChainManager,
    isPassword: Boolean = false,
    showLabel: Boolean = true,
    onDone: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val focusManager = LocalFocusManager.current
    
    // 현재 필드의 고유한 순번 포커스 요청자 획득
    val focusRequester = remember { focusChain.next() }
    // Both lookups run on every recomposition, using the requester that remember kept from the
    // first composition, so next() is not called again. A null result makes the Next key do
    // nothing.
    val nextFocusRequester = focusChain.getNextAfter(focusRequester)
    val isLastField = focusChain.isLast(focusRequester)
    
    Column(modifier = modifier
        .fillMaxWidth()
        .padding(vertical = 4.dp)
    ) {
        // With showLabel false the label still shows inside the outlined field through its label
        // slot. Only the text above the field is dropped.
        if (showLabel) {
          Text(
            text = label,
            modifier = Modifier.padding(bottom = 4.dp)
          )
        }
        
        val visualTransformation = getVisualTransformation(isPassword)
        val keyboardOptions = getKeyboardOptions(isLastField)
        // The handlers capture this composition's next requester and onDone callback, so they
        // follow any change to either on recomposition.
        val keyboardActions = getKeyboardActions(focusManager, nextFocusRequester, onDone)
        
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester),
            label = { Text(label) },
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = true
        )
    }
}

private fun getVisualTransformation(isPassword: Boolean): VisualTransformation {
    // Masking only changes what is drawn; value and onValueChange still carry the plain text.
    return if (isPassword) PasswordVisualTransformation() else VisualTransformation.None
}

private fun getKeyboardOptions(isLastField: Boolean): KeyboardOptions {
    // The last field in the chain shows Done and every other field shows Next, which picks the
    // handler that runs in getKeyboardActions.
    return KeyboardOptions(
        imeAction = if (isLastField) ImeAction.Done else ImeAction.Next
    )
}

private fun getKeyboardActions(
    focusManager: FocusManager,
    nextFocusRequester: FocusRequester?,
    onDone: () -> Unit
): KeyboardActions {
    return KeyboardActions(
        onNext = { 
            nextFocusRequester?.requestFocus() 
        },
        onDone = {
            focusManager.clearFocus()
            onDone()
        }
    )
}
