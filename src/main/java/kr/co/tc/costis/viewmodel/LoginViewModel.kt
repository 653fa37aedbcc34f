package kr.co.tc.costis.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kr.co.tc.costis.data.repository.AuthRepository
import kr.co.tc.costis.data.repository.ChatRepository
import kr.co.tc.costis.data.store.ChatPreference
import kr.co.tc.costis.data.store.SessionManager

/// 로그인 화면 ViewModel
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val chatRepository: ChatRepository,
    private val chatPreference: ChatPreference,
    private val sessionManager: SessionManager
) : BaseViewModel<LoginViewModel.UIState>() {

    /// UI 상태
    data class UIState(
        val username: String = "",         /// 사용자 아이디
        val password: String = "",         /// 비밀번호
        val rememberId: Boolean = false,   /// 아이디 저장 체크
        val rememberPw: Boolean = false    /// 비밀번호 저장 체크
    )

    /// 초기 상태 설정
    override fun initialState() = UIState()

    init {
        loadRememberInputs()
    }

    /// 저장된 아이디/비밀번호 불러오기
    private fun loadRememberInputs() {
        viewModelScope.launch {
            val remember = authRepository.getRememberInputs()

            updateState {
                // The checkboxes are derived from what was saved, not stored separately. For
                // example, a saved username "abc" with no saved password gives rememberId = true
                // and rememberPw = false.
                it.copy(
                    username = remember.username ?: "",
                    password = remember.password ?: "",
                    rememberId = !remember.username.isNullOrEmpty(),
                    rememberPw = !remember.password.isNullOrEmpty()
                )
            }
        }
    }

    /// 로그인 처리 (API 호출)
    fun login(nav: NavController, gvm: GlobalUIViewModel) {
        // The inputs are read once here, so edits made while the request is running do not change
        // what gets sent.
        val username = state.value.username
        val password = state.value.password
        val rememberId = state.value.rememberId
        val rememberPw = state.value.rememberPw

        /// 1) 아이디 입력 검증
        if (username.isBlank()) {
            gvm.showError("아이디를 입력해주세요.")
            return
        }

        /// 2) 비밀번호 입력 검증
        if (password.isBlank()) {
            gvm.showError("비밀번호를 입력해주세요.")
            return
        }

        /// 3) 로그인 API 호출
        withApi(
            { authRepository.authenticate(username, password, rememberId, rememberPw) },
            onLoading = { gvm.showLoading("로그인 중..") },
            onSuccess = {
                gvm.hideLoading()
                nav.navigate("home")
                gvm.setHasLoggedIn(true)

                /// 로그인 직후 채팅 데이터 로드
                viewModelScope.launch {
                    loadChatData()
                }
            },
            onError = { gvm.showDialog("로그인할 수 없어요", "비밀번호가 틀렸습니다") },
            onFinally = { gvm.hideLoading() }
        )
    }

    /// 로그인 직후 채팅 데이터 로드
    ///
    /// - 최근 채팅방 목록 조회 → 최신 방 하나만 선정 → stockRoomId 저장
    /// - 최신 방 채팅 이력 1회 조회 → 로그 출력
    /// - 채팅방 0개면 DataStore stockRoomId 초기화
    private suspend fun loadChatData() {
        // Without a token the whole chat load is skipped, and any stored stockRoomId stays as it
        // was.
        val token = sessionManager.getAccessToken() ?: return

        val roomsResult = chatRepository.getRooms(token)
        roomsResult.onSuccess { rooms ->
            Log.i("LoginVM", "채팅방 목록: ${rooms.size}개")

            /// 최근 활동 방 1개 선정 (modDt/regDt 기준 최신, 없으면 첫 번째 방)
            val latest = rooms.maxByOrNull { it.modDt ?: it.regDt ?: "" }

            // maxByOrNull returns null only for an empty list. It compares date strings as text,
            // so the pick follows time order only while all dates share one fixed-width format.
            // Rooms with neither date rank lowest, and among equal keys the first room is kept.
            if (latest != null) {
                /// 최신 방 idx DataStore 저장
                chatPreference.saveStockRoomId(latest.idx)
                Log.i("LoginVM", "최근방 idx=${latest.idx} → DataStore 저장")

                /// 최신 방 채팅 이력 1회 조회
                val historyResult = chatRepository.getHistory(token, latest.idx)
                // The history is fetched only to log its size and is not kept.
                historyResult.onSuccess { history ->
                    Log.i("LoginVM", "최근방[${latest.idx}] 이력: ${history.size}건")
                }
                historyResult.onFailure { e ->
                    Log.w("LoginVM", "채팅 이력 조회 실패: ${e.message}")
                }
            } else {
                /// 채팅방 0개 → DataStore 값 클리어
                chatPreference.saveStockRoomId("")
                // An empty room list overwrites any room id left over from an earlier login.
                Log.i("LoginVM", "채팅방 0개 → DataStore stockRoomId 클리어")
            }
        }
        // A failed room query is only logged, and the stored room id is left unchanged.
        roomsResult.onFailure { e ->
            Log.w("LoginVM", "채팅방 목록 조회 실패: ${e.message}")
        }
    }

    /// 아이디 입력값 변경
    fun onChangeUsername(value: String) {
        updateState { it.copy(username = value) }
    }

    /// 비밀번호 입력값 변경
    fun onChangePassword(value: String) {
        updateState { it.copy(password = value) }
    }

    /// 아이디 저장 체크 변경
    fun onClickRememberId(value: Boolean) {
        updateState { it.copy(rememberId = value) }
    }

    /// 비밀번호 저장 체크 변경
    fun onClickRememberPw(value: Boolean) {
        updateState { it.copy(rememberPw = value) }
    }
}
