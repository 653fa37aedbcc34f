/*
 * Builds the developer voice recognition test screen around VoiceTestViewModel's state. The
 * inputText holder is the editable result: it is filled from state.recognizedText when that
 * changes and is handed to the top bar button and the engine and model actions. Microphone taps go
 * through a permission launcher and startMic or stopMic, which share the currentRecognizer holder,
 * and a dispose effect also receives that holder. Engine and model rows are built from the enum
 * entries, and a file picker sends a chosen audio URI to the view model in place of the
 * microphone.
 */
package kr.co.tc.costis.ui.screen.menu

import android.net.Uri
import android.speech.SpeechRecognizer
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import kr.co.tc.costis.ui.components.base.TopBar
import kr.co.tc.costis.ui.components.base.VoiceGuide
import kr.co.tc.costis.ui.components.gvm
import kr.co.tc.costis.ui.components.nav
import kr.co.tc.costis.viewmodel.menu.GoogleSttModel
import kr.co.tc.costis.viewmodel.menu.SttEngine
import kr.co.tc.costis.viewmodel.menu.VoiceTestViewModel
import kr.co.tc.costis.viewmodel.menu.WhisperModel

/**
 * 음성 인식 테스트 화면 (개발용)
 *   엔진/모델 선택 → 마이크 녹음 또는 음성 파일 선택 → 인식 결과 표시
 */
@Composable
fun VoiceTestScreen(
    vm: VoiceTestViewModel = hiltViewModel()
) {
    // These vals reuse the names of the locals they read, so from here on those names in this
    // function mean the read values.
    val nav = nav.current
    val gvm = gvm.current
    val context = LocalContext.current
    // Kept as a State object, not delegated, because startMic and stopMic take State and read
    // .value when called, so a callback that fires later sees the current engine.
    val state = vm.state.collectAsState()

    // Plain remember, so the text survives recomposition but not a configuration change.
    val inputText = remember { mutableStateOf("") }
    // Android 엔진용 인식기. 화면을 떠날 때 정리한다.
    val currentRecognizer = remember { mutableStateOf<SpeechRecognizer?>(null) }
    // Keyed on Unit, so the effect starts once when the screen enters composition and is disposed
    // once when it leaves. Passing the holder rather than its value lets the effect see whichever
    // recognizer startMic created last.
    DisposableEffect(Unit) { DisposeRecognizerEffect(currentRecognizer) }

    // 마이크 권한 요청
    val hasAudioPermission = remember { mutableStateOf(false) }
    // On a grant, the callback starts the mic at once, so the user does not have to tap again;
    // hasAudioPermission records the answer, and the mic action also receives it.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        hasAudioPermission.value = granted
        if (granted) startMic(context, vm, state, currentRecognizer, gvm)
        else gvm.showError("음성 인식을 사용하려면 마이크 권한이 필요합니다")
    }

    // 음성 파일 선택기
    val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { vm.onFileSelected(it) }
    }

    // 음성 인식 결과 → 입력창
    LaunchedEffect(state.value.recognizedText) {
        // A blank recognizedText never overwrites the field. The effect reruns only when the text
        // changes, so if the user edits the field and the next result equals the previous one, the
        // edit stays.
        if (state.value.recognizedText.isNotBlank()) inputText.value = state.value.recognizedText
    }

    // ViewModel 에러 → 전역 에러 표시
    LaunchedEffect(state.value.errorMessage) {
        // Keyed on the message, so the same error string twice in a row is shown only once, and a
        // null message shows nothing.
        state.value.errorMessage?.let { gvm.showError(it) }
    }

    val cs = MaterialTheme.colorScheme

    Scaffold(
        topBar = {
            TopBar(
                title = "음성 인식 테스트",
                onBack = NavigateHomeAction(nav)
            ) {
                // The trailing lambda fills the top bar's action slot; ResetInputButton receives
                // the inputText holder as well as the view model.
                ResetInputButton(vm, inputText)
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 20.dp)
        ) {
            // ── STT 엔진 선택 ──
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // One button per SttEngine entry, in declaration order; the row scrolls sideways
                // when the labels do not fit.
                for (engine in SttEngine.entries) {
                    TextButton(onClick = SwitchEngineAction(vm, engine, currentRecognizer, inputText)) {
                        // The label is told whether this entry equals the state's engine, so
                        // exactly one engine is marked as selected.
                        EngineLabel(engine, state.value.sttEngine == engine)
                    }
                }
            }

            // ── 모델 선택 (Whisper / Google) ──
            when (state.value.sttEngine) {
                // Only WHISPER and GOOGLE have a model row, and every other engine shows nothing
                // here, so an engine that gains models needs its own branch.
                SttEngine.WHISPER -> Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    for (model in WhisperModel.entries) {
                        // As in the engine row, the mark compares against state.whisperModel.
                        TextButton(onClick = SelectWhisperAction(vm, model, inputText)) {
                            WhisperLabel(model, state.value.whisperModel == model)
                        }
                    }
                }
                SttEngine.GOOGLE -> Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState()),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    for (model in GoogleSttModel.entries) {
                        TextButton(onClick = SelectGoogleAction(vm, model, inputText)) {
                            GoogleLabel(model, state.value.googleModel == model)
                        }
                    }
                }
                else -> {}
            }

            // ── 파일 선택 ──
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                OutlinedButton(
                    onClick = { filePicker.launch("audio/*") },
                    shape = RoundedCornerShape(20.dp),
                    border = BorderStroke(1.dp, cs.outline.copy(.5f)),
                    contentPadding = PaddingValues(horizontal = 18.dp, vertical = 10.dp)
                ) { Text("파일 선택", color = cs.onSurface.copy(.6f), fontSize = 16.sp) }
            }

            Spacer(Modifier.height(8.dp))

            // ── 인식 결과 ──
            Text(
                "인식 결과",
                color = cs.onBackground,
                fontSize = 17.sp,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(8.dp))
            // The fixed height of 160 dp keeps the layout steady; longer text scrolls inside the
            // field.
            OutlinedTextField(
                value = inputText.value,
                onValueChange = InputChangedHandler(inputText),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(160.dp),
                textStyle = TextStyle(fontSize = 19.sp, lineHeight = 27.sp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedBorderColor = cs.primary,
                    unfocusedBorderColor = cs.outline.copy(.3f)
                )
            )

            // ── 업로드/인식 진행 ──
            if (state.value.uploadProgress.isNotBlank()) {
                // The row appears whenever uploadProgress is not blank, and its text is shown as
                // it is; a blank string hides the spinner.
                Spacer(Modifier.height(12.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = cs.primary,
                        strokeWidth = 2.dp
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(state.value.uploadProgress, color = cs.onSurface.copy(.6f), fontSize = 16.sp)
                }
            }

            // ── 마이크 ──
            VoiceGuide(
                isListening = state.value.isListening,
                idleTitle = "${state.value.sttEngine.label} 음성 인식",
                onMicClick = StartOrStopMicAction(
                    permissionLauncher, state, vm, currentRecognizer, hasAudioPermission, context, gvm
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
            )
        }
    }
}
