/*
 * Shows the stock search chat screen and wires it to the view model's state flow. Input comes from
 * typing or from speech recognition: recognized text is copied into the input field, and
 * submitting sends it to the view model and clears the field. The mic needs RECORD_AUDIO, so each
 * mic entry point either starts listening or launches the permission request first. With no
 * messages the screen shows a spinner while initializing or a voice guide; otherwise it shows the
 * newest-first message list, where a double tap restarts listening, plus a full-screen overlay
 * while listening.
 */
package kr.co.tc.costis.ui.screen.menu

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import kr.co.tc.costis.ui.components.base.ChatInputBar
import kr.co.tc.costis.ui.components.base.TopBar
import kr.co.tc.costis.ui.components.base.VoiceGuide
import kr.co.tc.costis.ui.components.gvm
import kr.co.tc.costis.ui.components.nav
import kr.co.tc.costis.viewmodel.menu.ChatMessage
import kr.co.tc.costis.viewmodel.menu.StockSearchViewModel

/**
 * 재고 조회 채팅 화면
 */
@Composable
fun StockSearchScreen(
    vm: StockSearchViewModel = hiltViewModel()
) {
    val nav = nav.current
    val gvm = gvm.current
    val state by vm.state.collectAsState()

    // The draft text lives here rather than in the view model, and onSubmit empties it after
    // handing it to searchByText.
    var inputText by remember { mutableStateOf("") }
    // This starts as false, so the first mic press always goes through the permission launcher,
    // even when the permission is already granted.
    var hasAudioPermission by remember { mutableStateOf(false) }

    // ── 오디오 권한 런처 ──────────────────────────────────────────
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { granted ->
        hasAudioPermission = granted
        // When the user grants the permission, listening starts right away, so the press that
        // asked for it still starts recognition.
        if (granted) vm.startListening()
        else gvm.showError("음성 인식을 사용하려면 마이크 권한이 필요합니다")
    }

    // ── 인식된 텍스트 → 입력창 자동 채우기 ──────────────────────
    LaunchedEffect(state.recognizedText) {
        // The blank check keeps typed text in place when the recognized text is reset to empty,
        // such as when listening restarts.
        if (state.recognizedText.isNotBlank()) {
            inputText = state.recognizedText
        }
    }

    // This is keyed on the message, and clearError resets it afterwards, so the same message
    // arriving again changes the key and is shown again.
    LaunchedEffect(state.errorMessage) {
        state.errorMessage?.let {
            gvm.showError(it)
            vm.clearError()
        }
    }

    // ── 자동 스크롤 (최하단으로) ─────────────────────────────────
    val listState = rememberLazyListState()
    // This is keyed on the list size, so it runs when messages are added or removed, not when an
    // existing message changes.
    LaunchedEffect(state.messages.size) {
        if (state.messages.isNotEmpty()) {
            // With reverseLayout, index 0 is the newest message at the bottom, so this scrolls to
            // the latest entry.
            listState.animateScrollToItem(0)
        }
    }

    // 상태바 인셋 분리
    val statusBarPadding = WindowInsets.statusBars

    // contentWindowInsets covers only the status bars, so innerPadding keeps the content below the
    // status bar.
    Scaffold(
        topBar = {
            TopBar(
                title   = "",
                onBack  = { nav.popBackStack() }
            ) {
                StockSearchTopBarContent(vm)
            }
        },
        bottomBar = {
            ChatInputBar(
                inputText      = inputText,
                onValueChange  = { inputText = it },
                isListening    = state.isListening,
                isRecognizing  = state.isRecognizing,
                onMicClick     = {
                    if (hasAudioPermission) vm.startListening()
                    else permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                },
                onMicStop      = { vm.stopListening() },
                onSubmit = {
                    vm.searchByText(gvm, inputText)
                    inputText = ""
                }
            )
        },
        // 상태바 영역으로 콘텐츠가 침범하지 않도록
        contentWindowInsets = statusBarPadding
    ) { innerPadding ->

        if (state.messages.isEmpty()) {
            // 빈 상태
            if (state.isInitializing) {
                // The spinner shows only when there are no messages yet; once messages exist,
                // isInitializing is not checked.
                Box(
                    modifier         = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            } else {
                // One button both starts and stops listening. It stops when already listening,
                // otherwise starts listening or asks for permission.
                VoiceGuide(
                    isListening = state.isListening,
                    idleTitle   = "음성으로 재고를 검색하세요",
                    onMicClick  = {
                        if (state.isListening) vm.stopListening()
                        else if (hasAudioPermission) vm.startListening()
                        else permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                )
            }

        } else {
            // 더블탭 감지용 상태: 탭 횟수 & 마지막 탭 시각
            var tapCount     by remember { mutableIntStateOf(0)    }
            // These counters live inside this branch, so they reset whenever the message list
            // empties and this branch leaves composition.
            var lastTapTime  by remember { mutableLongStateOf(0L)  }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .pointerInput(Unit) {
                        // The gesture block is keyed on Unit and never restarts. It still sees
                        // current values because state and hasAudioPermission are read through
                        // their delegates on each tap.
                        detectTapGestures(
                            onTap = {
                                val now = System.currentTimeMillis()
                                val diff = now - lastTapTime

                                if (diff < 2000L) {
                                    // Two taps at 0 ms and 1500 ms give diff 1500 < 2000, so the
                                    // count reaches 2 and listening restarts. A second tap at 2500
                                    // ms instead resets the count to 1.
                                    tapCount++
                                } else {
                                    tapCount = 1
                                }
                                lastTapTime = now

                                if (tapCount == 2) {
                                    // 더블탭 → 처음부터 재입력
                                    tapCount = 0
                                    // Clearing lastTapTime makes the next tap's diff large, so a
                                    // third quick tap starts a new count of 1 instead of
                                    // triggering again.
                                    lastTapTime = 0L
                                    // Taps while listening are ignored here; the overlay's own
                                    // button handles stopping.
                                    if (!state.isListening) {
                                        // 음성 인식 중이 아닐 때만 재시작 (startListening 이 인식 텍스트를 비운다)
                                        if (hasAudioPermission) vm.startListening()
                                        else permissionLauncher.launch(
                                            Manifest.permission.RECORD_AUDIO
                                        )
                                    }
                                }
                            }
                        )
                    }
            ) {
                // asReversed gives a newest-first view without copying. It is recomputed only when
                // the messages list instance changes.
                val reversedMessages = remember(state.messages) {
                    state.messages.asReversed()
                }

                // 가장 최근 봇 메시지(Text 또는 Table)의 ID
                val lastResultId = remember(reversedMessages) {
                    // Because the list is newest-first, the first BotText or BotStockTable found
                    // is the most recent result. The id is null if no bot result exists yet.
                    reversedMessages.firstOrNull { it is ChatMessage.BotText || it is ChatMessage.BotStockTable }?.id
                }

                // A newest-first list inside a reverse layout puts the oldest message at the top
                // and the newest at the bottom, anchored near the input bar.
                LazyColumn(
                    state                 = listState,
                    modifier              = Modifier.fillMaxSize(),
                    reverseLayout         = true,
                    contentPadding        = PaddingValues(
                        start  = 16.dp, end = 16.dp,
                        top    = 8.dp,  bottom = 8.dp
                    )
                ) {
                    // lastResultId is passed along so the item builder can treat the latest bot
                    // result differently from older ones.
                    stockMessageItems(
                        messages = reversedMessages,
                        lastResultId = lastResultId,
                        state = state,
                        vm = vm,
                        gvm = gvm
                    )
                }

                // ── 음성 인식 중 전체 화면 오버레이 ─────────────────────────────────────
                if (state.isListening) {
                    // The opaque background hides the message list underneath; this guide only
                    // stops listening.
                    VoiceGuide(
                        isListening = true,
                        idleTitle   = "음성으로 재고를 검색하세요",
                        onMicClick  = { vm.stopListening() },
                        modifier    = Modifier
                            .fillMaxSize()
                            .background(MaterialTheme.colorScheme.background)
                    )
                }
            }
        }
    }
}
