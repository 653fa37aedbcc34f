/*
 * Gives screen view models a single StateFlow of state S, created lazily from initialState().
 * updateState changes it through a reducer. withApi runs a call that returns a Result in
 * viewModelScope and passes the outcome to callbacks, in the order onLoading, then onSuccess or
 * onError, then onFinally.
 */
package kr.co.tc.costis.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kr.co.tc.costis.exception.ExceptionHandler

/**
 * 화면 상태(S)를 StateFlow로 들고 있는 ViewModel의 공통 부모.
 *
 * 상태는 처음 읽힐 때 만들어진다: 하위 클래스의 프로퍼티(예: HomeViewModel.menus)가 먼저 초기화된다.
 */
abstract class BaseViewModel<S> : ViewModel() {

    private val _state by lazy { MutableStateFlow(initialState()) }

    /**
     * JvmName gives this getter its own JVM name, so it does not clash with getState() below,
     * which would otherwise compile to the same signature.
     */
    @get:JvmName("stateFlow")
    val state: StateFlow<S> get() = _state

    fun getState(): StateFlow<S> = _state

    abstract fun initialState(): S

    /** `updateState { it.copy(...) }` 와 `updateState { copy(...) }` 두 형태 모두 쓸 수 있다. */
    protected fun updateState(reducer: S.(S) -> S) {
        val current = _state.value
        // Example: with count = 1, updateState { copy(count = count + 1) } reads 1 and publishes
        // 2. If the reducer returns a value equal to the current one, StateFlow emits nothing.
        _state.value = current.reducer(current)
    }

    /** [call]을 실행하고 결과를 콜백으로 알린다. 실패는 [ExceptionHandler]가 메시지로 바꾼다. */
    protected fun <T> withApi(
        call: suspend () -> Result<T>,
        onLoading: () -> Unit = {},
        onSuccess: (T) -> Unit = {},
        onError: (String) -> Unit = {},
        onFinally: () -> Unit = {}
    ) {
        viewModelScope.launch {
            onLoading()
            try {
                // The inner try turns an exception thrown by call() into a failure, so thrown and
                // returned failures both reach onError as a message.
                val result = try { call() } catch (e: Exception) { Result.failure(e) }
                result.fold(onSuccess) { onError(ExceptionHandler.toErrorMessage(it)) }
            } finally {
                // onFinally runs after onSuccess or onError, and also when either of them throws.
                onFinally()
            }
        }
    }
}
