/*
 * Watches a lazy list's scroll position and calls onLoadMore when the last visible row comes
 * within buffer rows of the list's end.
 */
package kr.co.tc.costis.ui.hooks

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

@Composable
fun <T> UseInfiniteScroll(
    list: List<T>,
    listState: LazyListState,
    buffer: Int = 5,
    onLoadMore: () -> Unit
) {
    LaunchedEffect(list, listState) {
        snapshotFlow {
            // With no visible items the index falls back to 0. With size 10 and buffer 5, index 4
            // or above triggers, because 4 >= 10 - 1 - 5.
            val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastVisibleItem to list.size
        }
            .distinctUntilChanged()
            // Request more items once the last visible item is within `buffer` items of the end
            .filter { (lastVisible, total) ->
                total > 0 && lastVisible >= total - 1 - buffer
            }
            .collectLatest {
                // Fires again only when the index or size pair changes, since distinctUntilChanged
                // drops repeated pairs.
                onLoadMore()
            }
    }
}
