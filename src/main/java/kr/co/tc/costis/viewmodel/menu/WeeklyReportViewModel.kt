/*
 * Loads an HTML report from a bundled asset into the state of a screen. Creating the view model
 * starts loadReport, which passes withApi a read of the asset and callbacks that set loading,
 * store the HTML, record a fixed error message and clear loading. clearError lets the UI dismiss
 * the message.
 */
package kr.co.tc.costis.viewmodel.menu

import android.content.Context
import android.util.Log
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kr.co.tc.costis.viewmodel.BaseViewModel

@HiltViewModel
class WeeklyReportViewModel @Inject constructor(
    @ApplicationContext private val context: Context
) : BaseViewModel<WeeklyReportViewModel.UIState>() {

    companion object {
        private const val TAG = "WeeklyReportViewModel"
        private const val SAMPLE_ASSET = "weekly_report_sample.html"
    }

    data class UIState(
        val html: String? = null,
        val isLoading: Boolean = false,
        val errorMessage: String? = null
    )

    override fun initialState() = UIState()

    init {
        loadReport()
    }

    fun loadReport() {
        withApi(
            { runCatching { loadSampleHtml() } },
            { updateState { it.copy(isLoading = true, errorMessage = null) } },
            { html -> updateState { it.copy(html = html) } },
            { msg ->
                Log.e(TAG, "주간자료 로드 실패: $msg")
                // The user sees only this fixed message, while the underlying failure text goes to
                // the log.
                updateState { it.copy(errorMessage = "주간자료를 불러오지 못했습니다.") }
            },
            { updateState { it.copy(isLoading = false) } }
        )
    }

    fun clearError() {
        updateState { it.copy(errorMessage = null) }
    }

    /**
     * The blocking read runs on the IO dispatcher, and use closes the reader even if readText
     * throws. runCatching in loadReport turns any failure, such as a missing asset, into the error
     * callback.
     */
    private suspend fun loadSampleHtml(): String = withContext(Dispatchers.IO) {
        context.assets.open(SAMPLE_ASSET)
            .bufferedReader(Charsets.UTF_8)
            .use { it.readText() }
    }
}
