/*
 * Lets the user send a market report by picking an audio file, speaking into the microphone, or
 * typing, and then saves the text. It uses the MarketTipViewModel that belongs to the MarketTip
 * list screen's back stack entry, so the list screen sees what is saved here. The view model's
 * state drives most of the screen: recognizedText fills the text box, errorMessage goes to the
 * global error display, uploadProgress shows a spinner, and isListening switches the mic mode. The
 * text, the editing flag and the permission flag are local and start fresh each time the screen
 * opens.
 */
package kr.co.tc.costis.ui.screen.menu

import android.Manifest
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.compose.runtime.collectAsState
import kr.co.tc.costis.ui.components.gvm
import kr.co.tc.costis.ui.components.nav
import kr.co.tc.costis.ui.components.base.TopBar
import kr.co.tc.costis.ui.components.base.VoiceGuide
import kr.co.tc.costis.ui.router.Screen
import kr.co.tc.costis.viewmodel.menu.MarketTipViewModel

@Composable
fun MarketTipInputScreen() {
    val navController = nav.current
    val globalVm = gvm.current
    // The view model is scoped to the MarketTip route's entry, not to this screen, so both screens
    // share one instance; getBackStackEntry throws if that route is not on the back stack. Keying
    // on navController avoids repeating the lookup on every recomposition.
    val listEntry = remember(navController) { navController.getBackStackEntry(Screen.MarketTip.route) }
    val vm: MarketTipViewModel = hiltViewModel(listEntry)
    val state by vm.state.collectAsState()
    var inputText by remember { mutableStateOf("") }
    // isEditing keeps the text box visible while it is still empty after the user picks typing,
    // instead of falling back to mic mode.
    var isEditing by remember { mutableStateOf(false) }

    // The shared view model lives on after this screen closes, so its input is reset on dispose to
    // make the next visit start clean.
    DisposableEffect(Unit) { onDispose { vm.resetInput() } }

    // 음성 파일 선택기
    val filePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let { vm.onFileSelected(it) }
    }

    // 마이크 권한 요청
    var hasAudioPermission by remember { mutableStateOf(false) }
    // hasAudioPermission starts false on every visit, so the first mic tap always goes through
    // this launcher, even if permission was granted earlier.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        hasAudioPermission = granted
        // If permission is granted, listening starts right away, so the user does not have to tap
        // the mic again.
        if (granted) vm.startListening()
        else globalVm.showError("음성 인식을 사용하려면 마이크 권한이 필요합니다")
    }

    // 음성 인식 결과
    LaunchedEffect(state.recognizedText) {
        // A blank result is ignored so it cannot clear the box, but a non-blank result replaces
        // anything already typed.
        if (state.recognizedText.isNotBlank()) inputText = state.recognizedText
    }

    // Keyed on errorMessage: each new message is passed to the global display, and clearError is
    // called right after so the message is handled only once.
    LaunchedEffect(state.errorMessage) {
        state.errorMessage?.let {
            globalVm.showError(it)
            vm.clearError()
        }
    }

    Scaffold(
        topBar = { TopBar("", { navController.popBackStack() }) }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {

            // 상단 버튼: [파일 선택] [직접 입력]
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.Center
            ) {
                // Any active listening is stopped first so it cannot overlap the file upload.
                // Clearing the text and the editing flag moves the screen out of text mode, so it
                // shows upload progress or the mic view next.
                OutlinedButton(
                    onClick = {
                        if (state.isListening) vm.stopListeningAndReset()
                        inputText = ""
                        isEditing = false
                        filePicker.launch("audio/*")
                    },
                    shape = RoundedCornerShape(20.dp),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(.5f)),
                    contentPadding = PaddingValues(horizontal = 18.dp, vertical = 10.dp)
                ) { Text("파일 선택", color = MaterialTheme.colorScheme.onSurface.copy(.6f), fontSize = 16.sp) }

                Spacer(Modifier.width(10.dp))
                // Setting isEditing with empty text opens the text box at once, with the
                // placeholder showing.
                OutlinedButton(
                    onClick = {
                        inputText = ""
                        isEditing = true
                    },
                    shape = RoundedCornerShape(20.dp),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(.5f)),
                    contentPadding = PaddingValues(horizontal = 18.dp, vertical = 10.dp)
                ) { Text("직접 입력", color = MaterialTheme.colorScheme.onSurface.copy(.6f), fontSize = 16.sp) }
            }

            when {
                // 텍스트 입력/편집 모드
                (inputText.isNotBlank() || isEditing) && !state.isListening -> {
                    // Text mode wins whenever there is text or the user chose typing, unless
                    // listening is active. Because this branch is checked first, recognized text
                    // replaces the upload spinner as soon as it arrives.
                    Column(modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp, vertical = 8.dp)) {

                        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // The title reads "직접 입력" only while typing mode is on and the box is
                            // empty. Once any text exists, for example typed "좋음", it reads "인식
                            // 결과".
                            Text(
                                if (isEditing && inputText.isBlank()) "직접 입력" else "인식 결과",
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(Modifier.weight(1f))
                            // Saving is offered only for non-blank text, so a blank report cannot
                            // be submitted.
                            if (inputText.isNotBlank()) {
                                // The text is submitted to the shared view model before going
                                // back, so the list screen's instance holds the submission.
                                TextButton(onClick = {
                                    vm.submitByText(inputText)
                                    navController.popBackStack()
                                }) { Text("저장", color = MaterialTheme.colorScheme.primary, fontSize = 17.sp) }
                            }
                        }

                        Spacer(Modifier.height(8.dp))

                        // weight(1f) stretches the field to fill the height left in the column
                        // below the header row.
                        OutlinedTextField(
                            value = inputText,
                            onValueChange = { inputText = it },
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            readOnly = false,
                            textStyle = TextStyle(fontSize = 19.sp, lineHeight = 27.sp),
                            placeholder = {
                                Text(
                                    "오늘 장사가 어떠셨나요?",
                                    color = MaterialTheme.colorScheme.onSurface.copy(.4f),
                                    fontSize = 19.sp
                                )
                            },
                            colors = OutlinedTextFieldDefaults.colors(
                                focusedBorderColor = MaterialTheme.colorScheme.primary,
                                unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(.3f)
                            )
                        )
                    }
                }

                // 업로드 진행률
                state.uploadProgress.isNotBlank() -> {
                    // This branch is reached only when there is no text, typing mode is off or
                    // listening is active, and uploadProgress is non-blank. It shows that string
                    // under a spinner.
                    Column(Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                        Spacer(Modifier.height(16.dp))
                        Text(state.uploadProgress, color = MaterialTheme.colorScheme.onSurface.copy(.6f), fontSize = 19.sp)
                    }
                }

                // 마이크 모드 (VoiceGuide)
                else -> {
                    // This is the fallback when there is no text and no upload in progress. The
                    // mic button toggles listening, and asks for permission first when the local
                    // flag is false.
                    VoiceGuide(
                        isListening = state.isListening,
                        idleTitle = "음성으로 시황을 제보하세요",
                        onMicClick = {
                            if (state.isListening) {
                                vm.stopListening()
                            } else if (hasAudioPermission) {
                                vm.startListening()
                            } else {
                                // Listening does not start here; it starts in the permission
                                // callback only if RECORD_AUDIO is granted.
                                permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                            }
                        },
                        modifier = Modifier.fillMaxSize()
                    )
                }
            }
        }
    }
}
