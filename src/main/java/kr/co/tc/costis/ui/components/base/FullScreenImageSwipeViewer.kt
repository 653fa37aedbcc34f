/*
 * Shows a list of image URIs full screen on black, one image per page in a horizontal swipe pager,
 * and reports the visible page back through onIndexChange. The caller owns the list. Delete only
 * passes the current page index to onDelete, and if the supplied list is empty the viewer calls
 * onClose instead of drawing. The close button is always shown; the delete button appears only
 * when onDelete is given.
 */
package kr.co.tc.costis.ui.components.base

import android.net.Uri
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FullScreenImageSwipeViewer(
    images: List<Uri>,
    initialIndex: Int,
    onClose: () -> Unit,
    onDelete: ((Int) -> Unit)? = null,
    onIndexChange: (Int) -> Unit
) {
    // Returning here, before the pager state is created, keeps an empty list away from the pager.
    // The effect fires onClose once while this branch stays composed.
    if (images.isEmpty()) {
        // 이미지가 없으면 자동으로 닫기
        LaunchedEffect(Unit) {
            onClose()
        }
        return
    }

    // initialIndex is read only when the state is first remembered, so later changes to it do not
    // move the pager.
    val pagerState = rememberPagerState(initialPage = initialIndex)
    val coroutineScope = rememberCoroutineScope()

    // 초기 인덱스 콜백 호출
    LaunchedEffect(Unit) {
        onIndexChange(initialIndex)
    }

    // 인덱스 변경 시 콜백 호출
    LaunchedEffect(pagerState.currentPage) {
        onIndexChange(pagerState.currentPage)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
    ) {
        HorizontalPager(
            count = images.size,
            state = pagerState,
            modifier = Modifier.fillMaxSize()
        ) { page ->
            val painter = rememberAsyncImagePainter(model = images[page])
            Image(
                painter = painter,
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize()
            )
        }

        // The index passed is whichever page is showing at click time. Removing that image from
        // images is left to the caller.
        if (onDelete != null) {
            IconButton(
                onClick = { onDelete(pagerState.currentPage) },
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(16.dp)
                    .background(Color.Red)
            ) {

            }
        }

        IconButton(
            onClick = onClose,
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(16.dp)
                .background(Color.Red)
        ) {

        }
    }
}
