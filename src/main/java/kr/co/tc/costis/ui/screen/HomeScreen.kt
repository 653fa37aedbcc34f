/*
 * Renders the home screen from HomeViewModel's state flow. The top bar shows the selected
 * company's name, and the menu buttons are built from state.availableMenus, two per row. Extra
 * text buttons open fixed routes or run the view model's auth test. The company dialog is shown
 * only while state.showSettings is true: the settings icon calls openSettings, and picking a
 * company or closing the dialog also goes through the view model, whose state changes recompose
 * the screen. Logout goes through the view model, together with the nav controller and global view
 * model read from composition locals.
 */
package kr.co.tc.costis.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import kr.co.tc.costis.ui.components.base.LogoutFab
import kr.co.tc.costis.ui.components.base.MenuButton
import kr.co.tc.costis.ui.components.base.TcLogo
import kr.co.tc.costis.ui.components.base.TcLogoSize
import kr.co.tc.costis.ui.components.base.TopBar
import kr.co.tc.costis.ui.components.gvm
import kr.co.tc.costis.ui.components.nav
import kr.co.tc.costis.ui.router.Screen
import kr.co.tc.costis.viewmodel.HomeViewModel

/**
 * 홈 화면
 *
 * - 메뉴 버튼 (2열): 누르면 해당 메뉴의 라우트로 이동
 * - 상단 설정 아이콘: 회사 선택 다이얼로그
 * - 하단 글자 버튼: 주간자료, 음성 인식 테스트, 인증 테스트
 * - 로그아웃 FAB: 확인 다이얼로그 후 로그아웃
 */
@Composable
fun HomeScreen(
    vm: HomeViewModel = hiltViewModel()
) {
    // Both locals are read here, during composition, because CompositionLocal values can only be
    // read there; the click lambdas below capture them and run later.
    val navController = nav.current
    val globalViewModel = gvm.current
    // collectAsState turns the StateFlow into Compose state, so every state update recomposes this
    // screen.
    val state by vm.state.collectAsState()

    // While no company is selected, the top bar title falls back to an empty string.
    Scaffold(
        topBar = {
            TopBar(
                title = state.selectedCompany?.name ?: "",
                actions = {
                    // 설정 → 회사 선택
                    IconButton(
                        onClick = { vm.openSettings() },
                        content = HomeScreenSingletons.settingsIcon
                    )
                }
            )
        },
        floatingActionButton = {
            LogoutFab(onClick = { vm.logout(globalViewModel, navController) })
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 로고
            TcLogo(size = TcLogoSize.SMALL)

            // 메뉴 버튼 (한 줄에 2개)
            state.availableMenus.chunked(2).forEach { rowMenus ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Each button gets weight 1f, so two buttons split the row width equally, and
                    // a tap navigates to that menu's own route string.
                    rowMenus.forEach { menu ->
                        MenuButton(
                            text = menu.title,
                            onClick = { navController.navigate(menu.route) },
                            description = menu.description,
                            icon = menu.iconResId,
                            modifier = Modifier.weight(1f)
                        )
                    }
                    // 홀수 개일 때 마지막 버튼이 반 칸만 차지하도록
                    if (rowMenus.size == 1) {
                        // Example: five menus chunk into rows of [2, 2, 1]. The last row holds one
                        // button at weight 1f and this spacer at weight 1f, so the button keeps
                        // half the width instead of stretching across.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }

            // 메뉴 목록에 없는 화면과 인증 테스트
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center
            ) {
                // These routes are fixed Screen entries, so the buttons show whatever
                // availableMenus contains.
                TextButton(onClick = { navController.navigate(Screen.WeeklyReport.route) }) {
                    Text("주간자료")
                }
                TextButton(onClick = { navController.navigate(Screen.VoiceTest.route) }) {
                    Text("음성 인식 테스트")
                }
                // Unlike its neighbours this button does not navigate; it passes the global view
                // model to the view model's auth test.
                TextButton(onClick = { vm.testAuthApi(globalViewModel) }) {
                    Text("인증 테스트")
                }
            }
        }
    }

    // 회사 선택 (현재 회사에 표시)
    if (state.showSettings) {
        // Tapping outside and the close button both call closeSettings, so the dialog stays up
        // only as long as the view model keeps showSettings true.
        AlertDialog(
            onDismissRequest = { vm.closeSettings() },
            title = { Text("회사 선택") },
            text = {
                Column {
                    // The rows come from vm.companies directly, not from the state flow, so this
                    // list is read again each time the dialog recomposes.
                    vm.companies.forEach { company ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { vm.selectCompany(company) },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // A company counts as selected when its code matches, not when it is
                            // the same object. Both the row click and the radio click call
                            // selectCompany, so tapping the name works like tapping the button.
                            RadioButton(
                                selected = company.code == state.selectedCompany?.code,
                                onClick = { vm.selectCompany(company) }
                            )
                            Text(text = company.name)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { vm.closeSettings() }) {
                    Text("닫기")
                }
            }
        )
    }
}
