/*
 * Shows the weekly report HTML from WeeklyReportViewModel in one remembered WebView. When
 * state.html changes, the HTML is loaded into that WebView. When errorMessage is set, it is sent
 * to gvm.showError and then cleared. While isLoading is true, a spinner is drawn over the content.
 * The WebView is destroyed when the screen leaves composition.
 */
package kr.co.tc.costis.ui.screen.menu

import android.annotation.SuppressLint
import android.graphics.Color
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import kr.co.tc.costis.ui.components.base.TopBar
import kr.co.tc.costis.ui.components.gvm
import kr.co.tc.costis.ui.components.nav
import kr.co.tc.costis.viewmodel.menu.WeeklyReportViewModel

/**
 * 주간자료 화면 - HTML 리포트를 WebView로 표시
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WeeklyReportScreen(
    vm: WeeklyReportViewModel = hiltViewModel()
) {
    val navController = nav.current
    val gvm = gvm.current
    val state by vm.state.collectAsState()
    val context = LocalContext.current

    // 물리적 Back 키
    BackHandler(enabled = false) { navController.popBackStack() }

    // 에러 표시
    LaunchedEffect(state.errorMessage) {
        // Clearing sets the key back to null, so the effect reruns and does nothing. If the same
        // message arrives again later, the key changes from null to that text and it is shown
        // again.
        state.errorMessage?.let {
            gvm.showError(it)
            vm.clearError()
        }
    }

    // WebView
    val webView = remember {
        // remember keeps a single instance across recompositions, so the loaded page is not
        // rebuilt on each state change.
        WebView(context).apply {
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
            settings.domStorageEnabled = true
            // With a WebViewClient set, links load inside this view instead of going to an outside
            // browser.
            webViewClient = WebViewClient()
            setBackgroundColor(Color.parseColor("#f5f7fa"))
        }
    }

    // The Unit key means dispose runs once, when the screen leaves composition. After destroy()
    // the instance must not be used again.
    DisposableEffect(Unit) {
        onDispose {
            webView.destroy()
        }
    }

    // HTML이 변경될 때만 로드
    LaunchedEffect(state.html) {
        // A null html means there is nothing to show yet. The asset base URL lets relative
        // references in the HTML resolve to app assets.
        state.html?.let { html ->
            webView.loadDataWithBaseURL(
                "file:///android_asset/",
                html,
                "text/html",
                "UTF-8",
                null
            )
        }
    }

    Scaffold(
        topBar = {
            TopBar(
                title = "주간자료",
                onBack = { navController.popBackStack() }
            )
        }
    ) { p ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(p),
            contentAlignment = Alignment.Center
        ) {
            // HTML이 있을 때만 AndroidView 표시 (remember한 WebView 재사용)
            if (state.html != null) {
                // The factory returns the remembered WebView rather than creating one, so its
                // loaded content is kept.
                AndroidView(
                    factory = { webView },
                    modifier = Modifier.fillMaxSize()
                )
            }

            // 로딩 표시는 오버레이로
            if (state.isLoading) {
                // It is declared after the AndroidView in the centered Box, so it draws on top of
                // the page.
                CircularProgressIndicator()
            }
        }
    }
}
