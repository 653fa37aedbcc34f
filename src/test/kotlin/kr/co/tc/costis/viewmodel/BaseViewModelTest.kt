/*
 * Checks the order in which BaseViewModel.withApi calls its callbacks. Probe appends one entry to
 * its list state from each callback. So for each call the state shows loading, then ok or error,
 * then finally.
 */
package kr.co.tc.costis.viewmodel

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import kr.co.tc.costis.common.exception.ServerException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class BaseViewModelTest {
    private class Probe : BaseViewModel<List<String>>() {
        override fun initialState() = emptyList<String>()

        fun run(result: Result<String>) = withApi(
            { result },
            onLoading = { updateState { it + "loading" } },
            onSuccess = { value -> updateState { plus("ok:$value") } },
            onError = { msg -> updateState { it + "error:$msg" } },
            onFinally = { updateState { it + "finally" } }
        )
    }

    @Test
    fun withApiReportsSuccessAndFailureThroughItsCallbacks() {
        val vm = Probe()
        vm.run(Result.success("v"))
        vm.run(Result.failure(ServerException(500, "boom")))
        // Idling the main looper lets both calls finish before the state is read. The error text
        // carries the ServerException's code and message.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(
            listOf("loading", "ok:v", "finally", "loading", "error:서버 오류 [500]: boom", "finally"),
            vm.state.value
        )
    }
}
