/*
 * Error callback that logs a share failure with its stack trace.
 */
package kr.co.tc.costis.ui.components.base

import android.util.Log

internal object ShareErrorLogger : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Log.e("StockTableFullscreen", "share error", t)
    }
}
