/*
 * Error callback that logs a save failure with its stack trace.
 */
package kr.co.tc.costis.ui.components.base

import android.util.Log

internal object SaveErrorLogger : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Log.e("StockTableFullscreen", "save error", t)
    }
}
