/*
 * Starts and stops speech input for the voice test screen, branching on the engine in the state at
 * each call. For the on-device engine it creates a SpeechRecognizer and keeps it in the caller's
 * MutableState, so stopMic and the screen's dispose effect reach the same instance; its listener
 * turns recognizer callbacks into view model calls. For every other engine, both functions only
 * call the view model's start or stop.
 */
package kr.co.tc.costis.ui.screen.menu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kr.co.tc.costis.viewmodel.GlobalUIViewModel
import kr.co.tc.costis.viewmodel.menu.SttEngine
import kr.co.tc.costis.viewmodel.menu.VoiceTestViewModel

/**
 * 마이크 시작. Android 엔진은 기기의 SpeechRecognizer 로 직접 인식하고 결과를 뷰모델에 넘긴다.
 * 그 밖의 엔진은 뷰모델이 녹음 후 서버 STT 로 보낸다.
 */
internal fun startMic(
    context: Context,
    vm: VoiceTestViewModel,
    state: State<VoiceTestViewModel.UIState>,
    currentRecognizer: MutableState<SpeechRecognizer?>,
    gvm: GlobalUIViewModel
) {
    // state.value is read at call time, so the engine selected just before the tap, or before a
    // permission answer, decides the branch.
    if (state.value.sttEngine != SttEngine.ANDROID) {
        vm.startListening()
        return
    }

    // 이전 인식기는 정리하고 새로 만든다
    currentRecognizer.value?.destroy()
    // A new recognizer is created on every start; the holder is assigned only after the listener
    // and intent are ready, right before listening begins.
    val recognizer = SpeechRecognizer.createSpeechRecognizer(context)
    recognizer.setRecognitionListener(object : RecognitionListener {
        override fun onReadyForSpeech(params: Bundle?) {
            vm.onAndroidListeningStarted()
        }

        override fun onBeginningOfSpeech() {}

        override fun onRmsChanged(rmsdB: Float) {}

        override fun onBufferReceived(buffer: ByteArray?) {}

        override fun onEndOfSpeech() {
            vm.onAndroidListeningStopped()
        }

        // An error ends the listening state and shows the raw SpeechRecognizer error code to the
        // user through the global error display.
        override fun onError(error: Int) {
            vm.onAndroidListeningStopped()
            gvm.showError("음성 인식 중 오류가 발생했습니다. (코드: $error)")
        }

        override fun onResults(results: Bundle?) {
            // Only the first, most likely hypothesis is used; a missing bundle or an empty list
            // gives null.
            val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
            // A final callback without text still ends the listening state, so the screen does not
            // stay in listening mode.
            if (text != null) vm.onAndroidVoiceResult(text) else vm.onAndroidListeningStopped()
        }

        // Partial results arrive because EXTRA_PARTIAL_RESULTS is set below; null or empty ones
        // are dropped.
        override fun onPartialResults(partialResults: Bundle?) {
            partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()
                ?.let { vm.onAndroidPartialResult(it) }
        }

        override fun onEvent(eventType: Int, params: Bundle?) {}
    })

    // Asks for free-form dictation in Korean (ko-KR); no other language is requested.
    val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
        putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR")
        putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
    }
    currentRecognizer.value = recognizer
    recognizer.startListening(intent)
}

/**
 * 마이크 중지. Android 엔진은 인식기에 중지를 알리고(남은 결과는 리스너로 온다), 그 밖의 엔진은 뷰모델이 녹음을
 * 멈추고 인식을 시작한다.
 */
internal fun stopMic(
    vm: VoiceTestViewModel,
    state: State<VoiceTestViewModel.UIState>,
    currentRecognizer: MutableState<SpeechRecognizer?>
) {
    if (state.value.sttEngine == SttEngine.ANDROID) {
        // stopListening asks for a result from the speech heard so far rather than cancelling, so
        // onResults can still arrive after the view model has been told listening stopped.
        currentRecognizer.value?.stopListening()
        vm.onAndroidListeningStopped()
    } else {
        vm.stopListening()
    }
}
