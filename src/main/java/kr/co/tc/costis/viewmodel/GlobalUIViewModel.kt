package kr.co.tc.costis.viewmodel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kr.co.tc.costis.data.repository.CommonRepository
import kr.co.tc.costis.data.store.SessionManager
import timber.log.Timber

/**
 * 앱 전역에서 사용하는 UI 상태를 관리하는 글로벌 ViewModel입니다.
 *
 * [BaseViewModel]을 상속하며,
 * 다음과 같은 전역 UI 요소를 관리합니다:
 * - 로딩 인디케이터 (showLoading / hideLoading)
 * - 다이얼로그 (showDialog / hideDialog)
 * - 바텀시트 (showBottomSheet / hideBottomSheet)
 * - 에러/토스트 메시지 (showError / showToast)
 *
 * @property commonRepository 공통 API (버전 체크 등)를 처리하는 Repository
 * @property session 인증 토큰 및 사용자 정보를 관리하는 세션 매니저
 */
@HiltViewModel
class GlobalUIViewModel @Inject constructor(
    private val session: SessionManager,
    private val commonRepository: CommonRepository,
    @ApplicationContext private val appContext: Context
) : BaseViewModel<GlobalUIViewModel.UIState>() {

    companion object {
        private const val TAG = "GlobalUIVM"
        // 구버전 감지 시 열 스토어 URL
        private const val UPDATE_URL = "https://app-update.example/download"
    }

    /**
     * 전역 UI 상태를 나타내는 데이터 클래스입니다.
     *
     * 이 상태는 앱 전역에서 공유되며, 로딩 인디케이터, 다이얼로그, 바텀시트,
     * 에러 메시지 등의 UI 요소를 제어합니다.
     *
     * @property isSessionValid 세션 유효성 여부
     *   - `null`: 세션 체크 중
     *   - `true`: 세션 유효
     *   - `false`: 세션 만료
     * @property dialog 다이얼로그 표시 상태 (null이면 표시 안 함)
     * @property bottomSheet 바텀시트 표시 상태 (null이면 표시 안 함)
     * @property loading 로딩 인디케이터 상태 (null이면 표시 안 함)
     * @property isManualLogout 수동 로그아웃 여부 (의도적 로그아웃 구분용)
     * @property errorMessage 에러 메시지 (null이면 표시 안 함, 일회성 소비)
     * @property fullScreenImages 전체 화면으로 표시할 이미지 URI 목록
     * @property fullScreenImageIndex 현재 표시 중인 이미지 인덱스 (null이면 닫힘)
     */
    data class UIState(
        val isSessionValid: Boolean? = null,
        val dialog: DialogState? = null,
        val bottomSheet: BottomSheetState? = null,
        val loading: LoadingState? = null,
        var isManualLogout: Boolean = false,
        val errorMessage: String? = null,
        val fullScreenImages: List<Uri> = emptyList(),
        val fullScreenImageIndex: Int? = null,
        val isImageDeletable: Boolean = false,
        val hasLoggedIn: Boolean = false, // ✅ 로그인 여부
        val needsUpdate: Boolean = false
    )

    /** [BaseViewModel] 추상 메서드 구현: 초기 UI 상태 반환 */
    override fun initialState() = UIState()

    /**
     * ViewModel 초기화 블록입니다.
     *
     * 다음 기능들을 초기화합니다:
     * 1. 서버 버전 확인
     * 2. 세션 로드 및 로그인 상태 관찰
     * 3. 세션 만료 이벤트 구독
     */
    init {
        /**
         * Checks the app version once per ViewModel. A non-latest result sets needsUpdate and
         * shows the update dialog. The version string here and the one in the dialog text must be
         * changed together.
         */
        viewModelScope.launch {
            val LATEST_VERSION = "v1.0.5" // 현재 앱 버전
            val isLatest = commonRepository.checkVersion(LATEST_VERSION) // 서버와 비교

            if (!isLatest) {
                Log.d(TAG, "구버전 감지(현재=1.0.5) → 강제 업데이트 안내")
                updateState { it.copy(needsUpdate = true) }
                showUpdateDialog()
            }
        }

        // 앱 시작 시 SessionManager에 저장된 세션 로드
        viewModelScope.launch {
            // The stored session is loaded before collection starts. Until the first emission,
            // isSessionValid stays null, which means the check is still in progress.
            session.loadSessionIfNeeded()

            // isLoggedInFlow: 로그인/로그아웃 상태를 지속적으로 관찰
            session.isLoggedInFlow
                .distinctUntilChanged()
                .collect { isLoggedIn ->
                    Log.d(TAG, "🔔 isLoggedInFlow 변경: $isLoggedIn (현재 hasLoggedIn=${state.value.hasLoggedIn})")
                    // isSessionValid와 hasLoggedIn을 한 번에 업데이트
                    updateState { state ->
                        state.copy(
                            isSessionValid = isLoggedIn,
                            hasLoggedIn = isLoggedIn || state.hasLoggedIn
                        )
                    }
                    // hasLoggedIn is sticky. A true emission sets it, but a later false does not
                    // clear it, so a logout after a login still reads hasLoggedIn = true. Only
                    // setHasLoggedIn can reset it.
                    Log.d(TAG, "🔔 상태 업데이트 완료: isSessionValid=${state.value.isSessionValid}, hasLoggedIn=${state.value.hasLoggedIn}")
                }
        }

        // sessionExpiredEvent: SharedFlow에서 1회성 이벤트 수신
        viewModelScope.launch {
            session.sessionExpiredEvent.collect {
                Log.d(TAG, "🚨 sessionExpiredEvent 수신! → isSessionValid=false 설정")
                Log.d(TAG, "🚨 현재 hasLoggedIn=${state.value.hasLoggedIn}, isManualLogout=${state.value.isManualLogout}")
                // 의도적 로그아웃이 아닌 경우에만 세션 만료 처리
                if (!state.value.isManualLogout) {
                    // isSessionValid 값 변경
                    updateState {
                        // This only runs when isManualLogout is false, so an intentional logout
                        // does not show up as an expired session. The flag is not reset here;
                        // setManualLogout must clear it.
                        it.copy(isSessionValid = false)
                    }
                    Log.d(TAG, "🚨 상태 업데이트 완료: isSessionValid=${state.value.isSessionValid}, hasLoggedIn=${state.value.hasLoggedIn}")
                }
            }
        }

    }

    /**
     * 로딩 인디케이터를 표시합니다.
     *
     * @param title 로딩 제목 (null이면 "처리 중입니다" 표시)
     * @param message 로딩 메시지 (null이면 "정보를 불러오고 있어요." 표시)
     */
    fun showLoading(
        title: String? = null,
        message: String? = null,
    ) {
        // Null title or message falls back to the default Korean texts.
        updateState {
            it.copy(
                loading = LoadingState(
                    show = true,
                    title = title ?: "처리 중입니다",
                    message = message ?: "정보를 불러오고 있어요."
                )
            )
        }
    }

    /**
     * 다이얼로그를 표시합니다.
     *
     * @param title 다이얼로그 제목
     * @param message 다이얼로그 메시지
     * @param onConfirm 확인 버튼 클릭 시 실행할 콜백
     */
    fun showDialog(
        title: String,
        message: String,
        onConfirm: (() -> Unit)? = null,
        onClick: (() -> Unit)? = null, // ⭐ 다이얼로그 닫히고 실행할 코드
    ) {
        // onCancel always hides the dialog before running onClick, so onClick can show a new
        // dialog without it being cleared right away.
        updateState {
            it.copy(
                dialog = DialogState(
                    show = true,
                    title = title,
                    message = message,
                    onConfirm = onConfirm,
                    onCancel = {
                        hideDialog()
                        onClick?.invoke()
                    }
                )
            )
        }
    }
    /** 다이얼로그를 숨깁니다. */
    fun hideDialog() {
        updateState { it.copy(dialog = null) }
    }

    /**
     * Shows the forced-update dialog. Its dismiss action first hides the dialog through
     * showDialog's onCancel, then opens the store and calls this method again, so the dialog
     * reappears every time and cannot be closed for good.
     */
    private fun showUpdateDialog() {
        showDialog(
            title = "업데이트 안내",
            message = "현재 버전(v1.0.5)은 더 이상 사용할 수 없습니다.\n최신 버전으로 업데이트 후 이용해 주세요.",
            onClick = {
                openStore()   // 스토어 열기
                showUpdateDialog()  // ✅ 다이얼로그 유지
            }
        )
    }


    private fun openStore() {
        // If no app can handle the URL, startActivity throws. That failure is logged here instead
        // of crashing the dialog callback.
        runCatching {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(UPDATE_URL))
            // appContext is the application context, not an Activity, so starting an activity from
            // it needs NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            appContext.startActivity(i)
        }.onFailure { e ->
            Log.w(TAG, "스토어 열기 실패: $UPDATE_URL", e)
        }
    }

    /** 로딩 인디케이터를 숨깁니다. */
    fun hideLoading() {
        updateState {
            it.copy(loading = null)
        }
    }

    /**
     * 바텀시트를 표시합니다.
     *
     * @param content 바텀시트에 표시할 Composable 콘텐츠
     */
    fun showBottomSheet(content: @Composable () -> Unit) {
        updateState {
            it.copy(bottomSheet = BottomSheetState(show = true, content = content))
        }
    }

    /**
     * 바텀시트를 숨깁니다.
     * 기존 콘텐츠 정보는 유지하되 show만 false로 변경합니다.
     */
    fun hideBottomSheet() {
        updateState {
            // The content is kept so a hide animation can still render it. If no sheet was shown,
            // the sheet stays null.
            it.copy(bottomSheet = it.bottomSheet?.copy(show = false))
        }
    }

    /**
     * ViewModel이 파괴될 때 호출됩니다.
     * 디버깅을 위해 로그를 남깁니다.
     */
    override fun onCleared() {
        super.onCleared()  // 반드시 호출
        Timber.d("GlobalUIViewModel cleared")  // 디버깅 로그
    }

    /**
     * 에러 메시지를 표시합니다.
     * 기존에 동일한 메시지가 표시 중인 경우를 대비해 null로 먼저 초기화 후 재설정합니다.
     * 이를 통해 Compose State가 변경을 감지할 수 있습니다.
     *
     * @param message 표시할 에러 메시지
     */
    fun showError(message: String) {
        // 기존 값이 같아도 Compose State가 항상 변화 감지하도록 null로 초기화 후 재설정
        updateState { it.copy(errorMessage = null) }
        // The message is cleared first and set again after 10 ms, so the same text shows up as a
        // new value. If two calls happen inside that window, both coroutines run and the later
        // write wins.
        viewModelScope.launch {
            delay(10)  // 짧은 딜레이 후 메시지 표시
            updateState { it.copy(errorMessage = message) }
        }
    }

    /** 에러 메시지를 숨깁니다. */
    fun hideError() {
        updateState { it.copy(errorMessage = null) }
    }

    /**
     * 전체 화면 이미지 뷰어를 표시합니다.
     *
     * @param index 표시할 이미지의 인덱스
     * @param images 갤러리에 표시할 이미지 URI 목록
     * @param deletable 삭제 버튼 표시 여부
     * @param onListChanged 이미지 목록 변경 시 호출될 콜백
     */
    fun showFullScreenImage(
        index: Int,
        images: List<Uri>,
        deletable: Boolean = false,
        onListChanged: ((List<Uri>) -> Unit)? = null
    ) {
        // Replaces any earlier callback. A null argument clears it, so deletions are no longer
        // reported.
        onImageListChanged = onListChanged
        updateState {
            it.copy(
                fullScreenImages = images,
                fullScreenImageIndex = index,
                isImageDeletable = deletable
            )
        }
    }

    /** 전체 화면 이미지 뷰어를 닫습니다. */
    fun hideFullScreenImage() {
        // Only the index is cleared. The image list and the deletable flag stay until the next
        // showFullScreenImage call.
        updateState { it.copy(fullScreenImageIndex = null) }
    }

    private var onImageListChanged: ((List<Uri>) -> Unit)? = null

    /**
     * 지정된 인덱스의 이미지를 갤러리에서 제거합니다.
     *
     * @param index 삭제할 이미지의 인덱스
     */
    fun removeImageAt(index: Int) {
        // removeAt throws IndexOutOfBoundsException if the index is outside the current list. The
        // callback gets the shortened list before the state is replaced, and the viewer closes
        // because the index becomes null.
        updateState { state ->
            val newImages = state.fullScreenImages.toMutableList().apply { removeAt(index) }
            onImageListChanged?.invoke(newImages)
            state.copy(
                fullScreenImages = newImages,
                fullScreenImageIndex = null
            )
        }
    }

    /**
     * 표시할 이미지 변경을 위해 쓰임
     */
    fun setFullScreenImageIndex(index: Int) {
        updateState { it.copy(fullScreenImageIndex = index) }
    }

    /**
     * 로그인 상태를 수동으로 설정합니다.
     *
     * @param hasLoggedIn 로그인 완료 여부
     */
    fun setHasLoggedIn(hasLoggedIn: Boolean) {
        updateState { it.copy(hasLoggedIn = hasLoggedIn) }
    }

    /**
     * 수동 로그아웃 여부를 설정합니다.
     * true로 설정 시 sessionExpiredEvent 처리를 건너뜁니다.
     *
     * @param value 수동 로그아웃 여부
     */
    fun setManualLogout(value: Boolean) {
        updateState { it.copy(isManualLogout = value) }
    }

    /**
     * 시스템 Toast 메시지를 표시합니다.
     * - 간단한 피드백용
     *
     * @param message 표시할 메시지
     */
    fun showToast(message: String) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show()
    }
}
