/*
 * Drives the home screen: a UI state holds a fixed menu list and the chosen company, and the
 * company code saved in the session is loaded when the view model is created. Opening settings,
 * closing them and picking a company all change that state, and a new pick is also written back to
 * the session. Logout sets flags on the shared global view model, calls the repository's logout
 * and resets navigation to the login screen. A test call sends a GET through the injected
 * OkHttpClient and shows the result in a dialog on the global view model.
 */
package kr.co.tc.costis.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.co.tc.costis.R
import kr.co.tc.costis.data.repository.AuthRepository
import kr.co.tc.costis.data.store.SessionManager
import kr.co.tc.costis.ui.router.Screen
import okhttp3.OkHttpClient
import okhttp3.Request
import kr.co.tc.costis.common.di.serverUrl

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val session: SessionManager,
    internal val authRepository: AuthRepository,
    private val okHttpClient: OkHttpClient
) : BaseViewModel<HomeViewModel.UIState>() {

    companion object {
        private const val TAG = "HomeViewModel"
    }

    /**
     * The code is the value kept in the session and matched against companyCode.
     */
    data class Company(
        val name: String,
        val code: String
    )

    data class UIState(
        val companyCode: String = "",                    // 회사 코드
        val availableMenus: List<MenuItem> = emptyList(),// 메뉴 목록
        val showDialog: Boolean = false,                 // 공통 다이얼로그 표시 여부
        val showSettings: Boolean = false,               // 설정 다이얼로그 표시 여부
        val selectedCompany: Company? = null             // 선택된 회사
    )

    // 정적 메뉴 목록
    private val menus = listOf(
        MenuItem("재고 검색", Screen.StockSearch.route, "Stock Search", R.drawable.check),
        MenuItem("시황 제보", Screen.MarketTip.route, "Market Tip", R.drawable.menu_2),
    )

    // 회사 목록
    val companies = listOf(
        Company("태창철강", "T"),
        Company("신라철강", "L")
    )

    /**
     * Only the menus are set here, so companyCode stays empty until the coroutine in init has read
     * the session.
     */
    override fun initialState() = UIState(
        availableMenus = menus
    )

    init {
        viewModelScope.launch {
            // If no code is stored, no company matches, so selectedCompany stays null.
            val code = session.getCompanyCode().orEmpty()
            val current = companies.find { it.code == code }

            updateState {
                copy(
                    companyCode = code,
                    selectedCompany = current
                )
            }
        }
    }

    fun openSettings() {
        // The selection is worked out again from companyCode, so the dialog shows the stored
        // company even if selectedCompany is out of date.
        val current = companies.find { it.code == getState().value.companyCode }

        updateState {
            copy(
                showSettings = true,
                selectedCompany = current
            )
        }
    }

    fun closeSettings() {
        updateState { copy(showSettings = false) }
    }

    fun selectCompany(company: Company) {
        // The state changes at once, and the session write runs later in a coroutine, so the UI
        // does not wait for it.
        updateState { copy(companyCode = company.code, showSettings = false, selectedCompany = company) }
        viewModelScope.launch {
            session.updateCompanyCode(company.code)
            Log.d(TAG, "회사 변경: ${company.name} (${company.code})")
        }
    }

    fun logout(gvm: GlobalUIViewModel,navController: NavController) {
        viewModelScope.launch {
            // The manual-logout flag is on before the login state changes and before the
            // repository logout, and it goes off only after navigation.
            gvm.setManualLogout(true)    // 수동 로그아웃 모드 On
            gvm.setHasLoggedIn(false)
            authRepository.logout()
            // 로그인 화면으로 이동
            navController.navigate(Screen.Login.route) {
                // popUpTo(0) with inclusive removes the whole back stack, so Back cannot return to
                // home.
                popUpTo(0) { inclusive = true }   // 모든 백스택 제거
            }
            gvm.setManualLogout(false)    // 수동 로그아웃 모드 Off
        }
    }

    fun testAuthApi(gvm: GlobalUIViewModel) {
        // This runs on the IO dispatcher because execute() blocks the thread.
        viewModelScope.launch(Dispatchers.IO) {
            val at = session.getAccessToken()
            Log.d(TAG, "🧪 ━━━━━━━━━━ 인증 테스트 시작 ━━━━━━━━━━")
            Log.d(TAG, "🧪 URL: https://service.example/chat/rooms")
            Log.d(TAG, "🧪 A/T 존재: ${!at.isNullOrBlank()}")

            try {
                val request = Request.Builder()
                    .url(serverUrl("https://service.example/chat/rooms"))
                    .addHeader("Accept", "application/json")
                    .get()
                    .build()
                // OkHttpClient가 AuthInterceptor를 통과 → A/T 자동 추가
                Log.d(TAG, "🧪 OkHttpClient → AuthInterceptor 경유 (Authorization 자동 추가)")

                val response = okHttpClient.newCall(request).execute()
                val body = response.body?.string()

                Log.d(TAG, "🧪 HTTP 상태코드: ${response.code}")
                Log.d(TAG, "🧪 인증 성공 여부: ${response.isSuccessful}")
                Log.d(TAG, "🧪 ━━━━━━━━━━ 인증 테스트 완료 ━━━━━━━━━━")

                // 401 응답이면 UI 표시 없이 종료
                if (response.code == 401) {
                    // A 401 ends the test without a dialog, and any other code goes on to show
                    // one.
                    return@launch
                }

                // For example, a 1,000-character body is cut to its first 300 characters, and a
                // null body shows "(empty)".
                val displayBody = body?.take(300) ?: "(empty)"

                // Dialog calls are launched on Main as a child of the IO coroutine.
                launch(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        gvm.showDialog("✅ 인증 테스트 성공 (${response.code})", displayBody)
                    } else {
                        gvm.showDialog("❌ 인증 테스트 실패 (${response.code})", displayBody)
                    }
                }

            } catch (e: Exception) {
                Log.e(TAG, "🧪 인증 테스트 예외 발생", e)

                // Any exception, such as a network failure, shows its message, or a fixed text if
                // the message is null.
                launch(Dispatchers.Main) {
                    gvm.showDialog("❌ 테스트 오류", e.message ?: "알 수 없는 오류")
                }
            }
        }
    }
}
