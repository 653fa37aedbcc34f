/*
 * Hands out FocusRequesters in creation order so each field can find the next one to focus. The
 * order of next() calls defines the chain, and remember keeps one manager across recompositions.
 */
package kr.co.tc.costis.common.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

class FocusChainManager {
    private val requesters = mutableListOf<FocusRequester>()

    fun next(): FocusRequester {
        val requester = FocusRequester()
        requesters.add(requester)
        return requester
    }

    fun getNextAfter(current: FocusRequester): FocusRequester? {
        val index = requesters.indexOf(current)
        // The range stops before lastIndex, so both the last requester and an unknown one (index
        // -1) yield null.
        return if (index in 0 until requesters.lastIndex) {
            requesters[index + 1]
        } else null
    }

    fun isLast(current: FocusRequester): Boolean {
        return requesters.indexOf(current) == requesters.lastIndex
    }
}

@Composable
fun rememberFocusChainManager(): FocusChainManager {
    return remember { FocusChainManager() }
}
