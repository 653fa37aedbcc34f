/*
 * Renders the login form bound to LoginViewModel's state. Each keystroke goes to onChangeUsername
 * or onChangePassword, and the fields show whatever the state then holds, so the text lives only
 * in the view model. Both fields share one focus chain manager, and the remember checkboxes
 * forward their new value to the view model. Login is triggered from the button or from the
 * password field's Done action, and each hands over the nav controller and the global view model.
 */
package kr.co.tc.costis.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import kr.co.tc.costis.common.utils.rememberFocusChainManager
import kr.co.tc.costis.ui.components.base.CheckboxWithLabel
import kr.co.tc.costis.ui.components.base.CustomButton
import kr.co.tc.costis.ui.components.base.CustomTextField
import kr.co.tc.costis.ui.components.base.TcLogo
import kr.co.tc.costis.ui.components.base.TcLogoSize
import kr.co.tc.costis.ui.components.gvm
import kr.co.tc.costis.ui.components.nav
import kr.co.tc.costis.viewmodel.LoginViewModel

/**
 * 로그인 화면
 *
 * 아이디/비밀번호 입력, 아이디·비밀번호 저장 체크, 로그인 버튼.
 * 비밀번호 필드의 Done 키도 로그인 버튼과 같이 로그인한다.
 */
@Composable
fun LoginScreen(
    vm: LoginViewModel = hiltViewModel()
) {
    // Read during composition, as CompositionLocal values must be; the login lambdas below capture
    // them.
    val navController = nav.current
    val globalViewModel = gvm.current
    // The fields are controlled: if the view model does not write the new text into state, the
    // field does not change on screen.
    val state by vm.state.collectAsState()

    // 아이디 → 비밀번호 순서로 포커스 이동
    val focusChain = rememberFocusChainManager()

    // The column scrolls vertically, so the form stays reachable when the keyboard or a short
    // screen leaves less height than the spacers, logo and fields need together.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A fixed 60 dp gap pushes the large logo down from the top; the column is
            // top-aligned, not centred vertically.
            Spacer(modifier = Modifier.height(60.dp))

            // 로고
            TcLogo(size = TcLogoSize.LARGE)

            Spacer(modifier = Modifier.height(24.dp))

            // 아이디
            CustomTextField(
                label = "아이디",
                value = state.username,
                onValueChange = { vm.onChangeUsername(it) },
                focusChain = focusChain,
                showLabel = false
            )

            // 비밀번호
            CustomTextField(
                label = "비밀번호",
                value = state.password,
                onValueChange = { vm.onChangePassword(it) },
                focusChain = focusChain,
                isPassword = true,
                showLabel = false,
                onDone = { vm.login(navController, globalViewModel) }
            )

            // 아이디 저장 / 비밀번호 저장
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Each checkbox shows state.rememberId or state.rememberPw and changes only when
                // the view model writes the toggled value back.
                CheckboxWithLabel(
                    label = "아이디 저장",
                    checked = state.rememberId,
                    onCheckedChange = { vm.onClickRememberId(it) }
                )
                CheckboxWithLabel(
                    label = "비밀번호 저장",
                    checked = state.rememberPw,
                    onCheckedChange = { vm.onClickRememberPw(it) }
                )
            }

            Spacer(modifier = Modifier.height(24.dp))

            // 로그인
            CustomButton(
                text = "로그인",
                onClick = { vm.login(navController, globalViewModel) }
            )
        }
    }
}
