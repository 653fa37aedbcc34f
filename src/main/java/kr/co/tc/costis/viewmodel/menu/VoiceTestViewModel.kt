/*
 * Captures speech for a test screen in one of two ways: it streams microphone PCM chunks into
 * memory, or it reads an audio file the user picks. It then sends the audio to the speech-to-text
 * service chosen in UIState and publishes the text or an error. startListening launches a
 * coroutine that fills audioChunks. stopListening must follow it: it stops the recorder, joins the
 * chunks, wraps them as WAV and routes them through recognizeWithEngine. For ANDROID, routing
 * throws, and results arrive only through the onAndroid callbacks.
 */
package kr.co.tc.costis.viewmodel.menu

import android.content.Context
import android.net.Uri
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.tc.costis.data.speech.AudioDecoder
import kr.co.tc.costis.data.speech.AudioRecordManager
import kr.co.tc.costis.data.speech.ClovaSpeechService
import kr.co.tc.costis.data.speech.GoogleSpeechService
import kr.co.tc.costis.data.speech.WhisperService
import kr.co.tc.costis.viewmodel.BaseViewModel

@HiltViewModel
class VoiceTestViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val clovaSpeechService: ClovaSpeechService,
    private val googleSpeechService: GoogleSpeechService,
    private val whisperService: WhisperService,
    private val audioRecordManager: AudioRecordManager
) : BaseViewModel<VoiceTestViewModel.UIState>() {

    /**
     * A non-empty uploadProgress means a recognition request is in flight. Only reset sets
     * errorMessage back to null; the start, stop and upload paths leave an earlier message in
     * place.
     */
    data class UIState(
        val isListening: Boolean = false,
        val recognizedText: String = "",
        val uploadProgress: String = "",
        val errorMessage: String? = null,
        val sttEngine: SttEngine = SttEngine.WHISPER,
        val whisperModel: WhisperModel = WhisperModel.WHISPER_1,
        val googleModel: GoogleSttModel = GoogleSttModel.DEFAULT
    )

    /**
     * Filled in arrival order by the recording coroutine and drained by stopListening.
     * startListening clears it first so a new take never mixes with leftover chunks.
     */
    private val audioChunks = mutableListOf<ByteArray>()
    /**
     * Holds only the recording coroutine. The recognition coroutines launched in stopListening and
     * onFileSelected are not stored, so cancelling this job stops capture but never an in-flight
     * request.
     */
    private var recognitionJob: Job? = null

    override fun initialState(): UIState = UIState()

    // ==================== STT 엔진 선택 ====================

    fun setSttEngine(engine: SttEngine) {
        // 이전 엔진 중지
        audioRecordManager.stopRecording()
        // Switching engines abandons any capture in progress. The chunks it leaves behind are
        // dropped by the next startListening.
        recognitionJob?.cancel()
        updateState { copy(sttEngine = engine, isListening = false, recognizedText = "") }
    }

    fun setWhisperModel(model: WhisperModel) {
        // The model is read only when recognizeWithEngine runs, so a change applies to the next
        // request.
        updateState { copy(whisperModel = model, recognizedText = "") }
    }

    fun setGoogleModel(model: GoogleSttModel) {
        updateState { copy(googleModel = model, recognizedText = "") }
    }

    // ==================== Clova / Google / Whisper 직접 녹음 ====================

    fun startListening() {
        audioChunks.clear()
        updateState { copy(isListening = true, recognizedText = "", uploadProgress = "") }

        recognitionJob = viewModelScope.launch {
            try {
                // collect suspends until the recorder's flow ends or this coroutine is cancelled,
                // appending each chunk as it arrives.
                audioRecordManager.startRecording().collect { chunk ->
                    audioChunks.add(chunk)
                }
            } catch (e: CancellationException) {
                // cancelled
            } catch (e: Exception) {
                // Cancellation from stop, reset or an engine change is swallowed above, so only
                // real recording failures reach this branch and show an error.
                android.util.Log.e("VoiceTestVM", "Recording error", e)
                updateState { copy(isListening = false, errorMessage = "녹음 중 오류가 발생했습니다.") }
            }
        }
    }

    fun stopListening() {
        audioRecordManager.stopRecording()
        // The recorder is stopped before the job is cancelled; chunks collected up to this point
        // stay in audioChunks for the join below.
        recognitionJob?.cancel()
        updateState { copy(isListening = false) }

        if (audioChunks.isEmpty()) {
            updateState { copy(errorMessage = "녹음된 음성이 없습니다.") }
            return
        }

        // The chunks are joined into one contiguous buffer. For example, chunks of 3200, 3200 and
        // 1600 bytes give totalSize 8000, copied at offsets 0, 3200 and 6400.
        val totalSize = audioChunks.sumOf { it.size }
        val pcmBytes = ByteArray(totalSize)
        var offset = 0
        for (chunk in audioChunks) {
            chunk.copyInto(pcmBytes, offset)
            offset += chunk.size
        }
        // The joined copy now owns the audio, so the list is emptied to keep this take from being
        // reused.
        audioChunks.clear()

        val wavBytes = audioRecordManager.pcmToWav(pcmBytes)

        updateState { copy(uploadProgress = "음성 인식 중...") }
        viewModelScope.launch {
            try {
                // The engine is read from state at call time. WHISPER_BACKEND and ANDROID throw
                // there, which lands in the catch with the exception message.
                val text = recognizeWithEngine(wavBytes, "recording.wav")
                // A blank result is reported as "nothing recognized" rather than shown as empty
                // text.
                if (text.isBlank()) {
                    updateState { copy(uploadProgress = "", errorMessage = "음성을 인식하지 못했습니다.") }
                } else {
                    updateState { copy(recognizedText = text, uploadProgress = "") }
                }
            } catch (e: Exception) {
                android.util.Log.e("VoiceTestVM", "Speech recognition error", e)
                updateState { copy(uploadProgress = "", errorMessage = "음성 인식에 실패했습니다: ${e.message}") }
            }
        }
    }

    // ==================== 음성 파일 업로드 ====================

    fun onFileSelected(uri: Uri) {
        updateState { copy(uploadProgress = "음성 파일 인식 중...") }
        viewModelScope.launch {
            try {
                var fileName = getFileName(uri)
                // The engine is read once here to choose conversion; recognizeWithEngine reads the
                // state again when it routes.
                val engine = state.value.sttEngine

                // 확장자가 있으면 그대로, 없으면 MIME type으로 자동 부여
                if (!fileName.contains(".")) {
                    val mimeType = context.contentResolver.getType(uri) ?: ""
                    // The extension comes from the first matching MIME substring. For example,
                    // "audio/mpeg" gives ".mp3", and a null or unknown type falls back to ".m4a".
                    val ext = when {
                        mimeType.contains("mp4") || mimeType.contains("m4a") -> ".m4a"
                        mimeType.contains("mpeg") || mimeType.contains("mp3") -> ".mp3"
                        mimeType.contains("wav") -> ".wav"
                        mimeType.contains("ogg") -> ".ogg"
                        mimeType.contains("flac") -> ".flac"
                        else -> ".m4a" // 기본값
                    }
                    fileName = "$fileName$ext"
                }

                // Google / Whisper STT → 폰에서 WAV 변환
                val needsConvert = engine == SttEngine.GOOGLE || engine == SttEngine.WHISPER
                val audioBytes = if (needsConvert) {
                    // Decoding and reading happen on the IO dispatcher so the main thread is not
                    // blocked by file work.
                    withContext(Dispatchers.IO) {
                        val pcm = AudioDecoder.decodeToRawPcm(context, uri)
                        audioRecordManager.pcmToWav(pcm)
                    }
                } else {
                    // Clova — 원본 그대로 전송
                    withContext(Dispatchers.IO) {
                        // A null stream becomes an exception that the catch below turns into the
                        // generic failure message.
                        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                            ?: throw IllegalStateException("파일을 읽을 수 없습니다.")
                    }
                }
                // 변환된 경우 WAV로 파일명 변경
                fileName = if (needsConvert) "audio.wav" else fileName

                android.util.Log.d("VoiceTestVM", "File: $fileName, engine=$engine, size: ${audioBytes.size}")
                val text = recognizeWithEngine(audioBytes, fileName)
                if (text.isBlank()) {
                    updateState { copy(uploadProgress = "", errorMessage = "음성을 인식하지 못했습니다.") }
                } else {
                    updateState { copy(recognizedText = text, uploadProgress = "") }
                }
            } catch (e: Exception) {
                android.util.Log.e("VoiceTestVM", "onFileSelected STT error", e)
                // Every failure maps to one fixed message; the exception detail goes only to the
                // log.
                updateState { copy(uploadProgress = "", errorMessage = "음성 파일 인식에 실패했습니다.") }
            }
        }
    }

    // ==================== 엔진별 인식 라우팅 ====================

    private suspend fun recognizeWithEngine(audioBytes: ByteArray, fileName: String = "audio.wav"): String {
        // A single snapshot keeps the engine and its model id consistent for this call.
        val s = state.value
        return when (s.sttEngine) {
            SttEngine.WHISPER -> whisperService.recognize(audioBytes, fileName, modelId = s.whisperModel.id)
            SttEngine.WHISPER_BACKEND -> throw IllegalStateException("백엔드 Whisper는 MarketTipViewModel에서 사용")
            SttEngine.CLOVA -> clovaSpeechService.recognize(audioBytes)
            SttEngine.GOOGLE -> googleSpeechService.recognize(audioBytes, fileName, modelId = s.googleModel.id)
            SttEngine.ANDROID -> throw IllegalStateException("Android STT는 직접 호출 방식")
        }
    }

    // ==================== Android STT 콜백 ====================

    fun onAndroidVoiceResult(text: String) {
        // The final result replaces any partial text and ends the listening state.
        updateState { copy(isListening = false, recognizedText = text) }
    }

    /**
     * Each partial result overwrites the previous one instead of appending.
     */
    fun onAndroidPartialResult(text: String) {
        updateState { copy(recognizedText = text) }
    }

    fun onAndroidListeningStarted() {
        updateState { copy(isListening = true, recognizedText = "") }
    }

    fun onAndroidListeningStopped() {
        updateState { copy(isListening = false) }
    }

    // ==================== 리셋 ====================

    fun reset() {
        // This does not clear audioChunks or cancel a pending recognition coroutine, so a request
        // already sent can still set text after reset.
        audioRecordManager.stopRecording()
        recognitionJob?.cancel()
        updateState { copy(isListening = false, recognizedText = "", uploadProgress = "", errorMessage = null) }
    }

    // ==================== 유틸 ====================

    private fun getFileName(uri: Uri): String {
        // The default is kept when the query returns null, the name column is missing or the
        // cursor is empty. Because it has no dot, onFileSelected adds a MIME-based extension.
        var name = "audio_file"
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
            if (nameIndex >= 0 && cursor.moveToFirst()) {
                name = cursor.getString(nameIndex)
            }
        }
        return name
    }
}
