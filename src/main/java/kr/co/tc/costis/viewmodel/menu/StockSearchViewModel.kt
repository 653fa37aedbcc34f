package kr.co.tc.costis.viewmodel.menu

import android.util.Log
import androidx.lifecycle.viewModelScope
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.tc.costis.common.di.SoundPlayer
import kr.co.tc.costis.common.utils.SttCorrectionHelper
import kr.co.tc.costis.data.api.ChatApiService
import kr.co.tc.costis.data.api.CommonApiService
import kr.co.tc.costis.data.api.StockApiService
import kr.co.tc.costis.data.model.ChatHistoryMessage
import kr.co.tc.costis.data.model.ChatRequest
import kr.co.tc.costis.data.speech.AudioRecordManager
import kr.co.tc.costis.data.speech.BackendSttService
import kr.co.tc.costis.data.speech.WhisperService
import kr.co.tc.costis.data.store.ChatPreference
import kr.co.tc.costis.data.store.SessionManager
import kr.co.tc.costis.viewmodel.BaseViewModel
import kr.co.tc.costis.viewmodel.GlobalUIViewModel
import kr.co.tc.costis.viewmodel.menu.ChatMessage.BotLoading
import kr.co.tc.costis.viewmodel.menu.ChatMessage.BotStockTable
import kr.co.tc.costis.viewmodel.menu.ChatMessage.BotStreaming
import kr.co.tc.costis.viewmodel.menu.ChatMessage.BotText
import kr.co.tc.costis.viewmodel.menu.ChatMessage.DateDivider
import kr.co.tc.costis.viewmodel.menu.ChatMessage.UserMessage
import org.json.JSONObject

class StockSearchViewModel @Inject constructor(
    private val soundPlayer: SoundPlayer,
    internal val stockApiService: StockApiService,
    internal val chatApiService: ChatApiService,
    private val chatPreference: ChatPreference,
    private val sessionManager: SessionManager,
    private val whisperService: WhisperService,
    private val backendSttService: BackendSttService,
    internal val commonApiService: CommonApiService,
    private val audioRecordManager: AudioRecordManager
) : BaseViewModel<StockSearchViewModel.UIState>() {

    data class UIState(
        val messages: List<ChatMessage> = emptyList(),
        val isListening: Boolean = false,
        val isRecognizing: Boolean = false,
        val recognizedText: String = "",
        val errorMessage: String? = null,
        val isInitializing: Boolean = true,
    )

    override fun initialState(): UIState = UIState()

    // ── 채팅방 ID ──
    private var currentRoomId: String? = null

    private var boostWords: String = ""
    private var hallucinations: List<String> = emptyList()
    private var replacements: Map<String, String> = emptyMap()

    init {
        loadBoostWordsAndValidValues()
        loadHallucinations()
        loadReplacements()

        // 저장된 roomId가 있으면 대화내용 로드, 없으면 새 채팅
        viewModelScope.launch {
            try {
                val roomId = chatPreference.stockRoomId.first()
                if (!roomId.isNullOrBlank()) {
                    Log.d("StockSearchVM", "init: DataStore roomId=$roomId → history 조회")
                    currentRoomId = roomId
                    loadChatHistory(roomId)
                } else {
                    Log.d("StockSearchVM", "init: 저장된 roomId 없음 → 새 채팅")
                }
            } finally {
                // Runs in finally, so the initializing flag clears even when reading the
                // preference throws or no history loads.
                updateState { copy(isInitializing = false) }
            }
        }
    }

    private fun loadBoostWordsAndValidValues() {
        viewModelScope.launch {
            sessionManager.loadSessionIfNeeded()
            val companyCode = sessionManager.getCompanyCode().orEmpty()
            Log.d("StockSearchVM", "companyCode for STT: $companyCode")

            // CancellationException is rethrown so that clearing viewModelScope is not swallowed
            // as an ordinary error. coroutineScope waits for any child coroutines applyBoostWords
            // starts, so their failures are caught here.
            try {
                coroutineScope {
                    applyBoostWords(companyCode)
                }
            } catch (e: CancellationException) { throw e
            } catch (e: Exception) { Log.e("StockSearchVM", "loadBoostWordsAndValidValues error", e) }
        }
    }

    private fun loadHallucinations() {
        viewModelScope.launch {
            try {
                val prompt = withContext(Dispatchers.IO) { fetchHallucinationPrompt() }
                if (prompt.isSuccessful()) {
                    val raw = prompt.body()?.etc?.trim().orEmpty()
                    if (raw.isNotEmpty()) {
                        // For example, "x, y,,z" becomes [x, y, z]. Until this finishes, the
                        // filter runs with an empty list.
                        hallucinations = raw.split(",").map { it.trim() }.filter { it.isNotEmpty() }
                    }
                    Log.d("StockSearchVM", "hallucinations loaded: $hallucinations")
                }
            } catch (e: Exception) {
                Log.e("StockSearchVM", "loadHallucinations error", e)
            }
        }
    }

    private fun loadReplacements() {
        viewModelScope.launch {
            try {
                val prompt = withContext(Dispatchers.IO) { fetchReplacementPrompt() }
                if (prompt.isSuccessful()) {
                    val raw = prompt.body()?.etc?.trim().orEmpty()
                    if (raw.isNotEmpty()) {
                        // Parses "a=b,c=d" into {a→b, c→d}. An entry with no '=' or more than one
                        // '=' is dropped, and for a repeated key the last entry wins. An empty or
                        // failed response keeps the existing map.
                        replacements = raw.split(",").mapNotNull { pair ->
                            val parts = pair.split("=")
                            if (parts.size == 2) parts[0].trim() to parts[1].trim() else null
                        }.toMap()
                    }
                    Log.d("StockSearchVM", "replacements loaded: $replacements")
                }
            } catch (e: Exception) {
                Log.e("StockSearchVM", "loadReplacements error", e)
            }
        }
    }

    /** 채팅방 대화 기록 로드 (초기화 시) */
    private suspend fun loadChatHistory(roomId: String) {
        try {
            val token = sessionManager.getAccessToken() ?: return
            val response = withContext(Dispatchers.IO) {
                chatApiService.getHistory("Bearer $token", roomId)
            }
            if (response.isSuccessful) {
                val history = response.body() ?: return
                renderHistory(history)
            }
        } catch (e: Exception) {
            Log.w("StockSearchVM", "채팅 이력 로드 실패: ${e.message}")
        }
    }

    /** History API 응답을 ChatMessage 리스트로 변환하여 상태 업데이트 */
    private fun renderHistory(history: List<ChatHistoryMessage>) {
        Log.w("StockSearchVM", "history: $history")
        val msgs = mutableListOf<ChatMessage>()
        // 날짜 구분선: 메시지 날짜가 바뀔 때마다 삽입
        var lastDate = ""
        for (msg in history) {
            val msgDate = msg.regDt?.let { extractDate(it) } ?: ""

            // 날짜가 바뀌면 날짜 구분선 삽입
            if (msgDate.isNotBlank() && msgDate != lastDate) {
                msgs.add(DateDivider(formatRegDtDate(msg.regDt!!)))
                lastDate = msgDate
            }

            val time = msg.regDt?.let { formatRegDt(it) }
            when (msg.role) {
                "user" -> msgs.add(UserMessage(msg.content, time))
                else -> {
                    // This buffer-limit error text is shown as a fixed notice instead of the raw
                    // content.
                    if (msg.content.contains("Exceeded limit on max bytes to buffer")) {
                        msgs.add(BotText("조회결과가 너무 많습니다.\n조건을 더 구체적으로 입력해주세요",timestamp = time))
                    } else {
                        try {
                            val json = JSONObject(msg.content)
                            // Content with rows or conditions becomes a table. success=false shows
                            // the error field, falling back to the raw content. A missing success
                            // counts as true, and non-JSON content falls through to plain text.
                            if (json.has("rows") || json.has("conditions")) {
                                msgs.add(BotStockTable(parseStockTableData(json), time))
                            } else if (!json.optBoolean("success", true)) {
                                msgs.add(BotText(json.optString("error", msg.content), timestamp = time))
                            } else {
                                msgs.add(BotText(msg.content, timestamp = time))
                            }
                        } catch (_: Exception) {
                            msgs.add(BotText(msg.content, timestamp = time))
                        }
                    }
                }
            }
        }
        updateState { copy(messages = msgs) }
    }

    fun searchByVoice(gvm: GlobalUIViewModel) {
        val query = state.value.recognizedText.trim()
        if (query.isBlank()) return
        updateState { copy(recognizedText = "") }
        search(gvm, query)
    }

    fun searchByText(gvm: GlobalUIViewModel, text: String) {
        val query = text.trim()
        if (query.isBlank()) return
        search(gvm, query)
    }

    /** 음성 인식 결과로 검색 실행 */
    private fun searchByVoiceResult(text: String) {
        val query = text.trim()
        if (query.isBlank()) return
        search(null, query)
    }

    /** 채팅방 → 채팅 요청 플로우 */
    private fun search(gvm: GlobalUIViewModel?, query: String) {
        // 날짜 구분선 (오늘 날짜가 마지막 DateDivider와 다르면 추가)
        val todayStr = SimpleDateFormat("yyyy년 M월 d일 EEEE", Locale.KOREA)
            .format(Date())
        val lastDateDivider = state.value.messages.filterIsInstance<DateDivider>().lastOrNull()
        // The divider is compared as a string against the last DateDivider, so a divider added for
        // a different day is followed by a new one for today.
        if (lastDateDivider?.date != todayStr) {
            addMessage(DateDivider(todayStr))
        }
        // 사용자 메시지 추가
        addMessage(UserMessage(query, timestamp = nowTime()))

        val userId = sessionManager.getUserId() ?: "unknown"

        viewModelScope.launch {
            // The loading bubble appears 300 ms after the user message.
            delay(300L)
            addMessage(BotLoading("검색 중입니다"))

            try {
                // 1단계: roomId 없으면 채팅방 생성
                if (currentRoomId == null) {
                    val roomResponse = withContext(Dispatchers.IO) {
                        requestRoom(userId, query)
                    }

                    if (!roomResponse.isSuccessful) {
                        removeLoading()
                        addMessage(
                            BotText("채팅방 생성에 실패했습니다. (${roomResponse.code()})")
                        )
                        return@launch
                    }

                    val roomBody = roomResponse.body()
                    // A null body or idx leaves currentRoomId null, which the check below reports.
                    currentRoomId = roomBody?.idx
                    currentRoomId?.let { chatPreference.saveStockRoomId(it) }
                }

                val roomId = currentRoomId
                if (roomId == null) {
                    removeLoading()
                    addMessage(BotText("채팅방 ID를 가져올 수 없습니다."))
                    return@launch
                }

                // 2단계: 채팅 요청
                val companyCode = sessionManager.getCompanyCode().orEmpty()
                val chatRequest = ChatRequest(
                    user_input = query,
                    company = companyCode
                )

                Log.d("StockSearchVM", "▶ roomId=$roomId, user_input=${chatRequest.user_input}, message_seq=${chatRequest.message_seq}, company=${chatRequest.company}")
                val response = withContext(Dispatchers.IO) {
                    requestChat(roomId, chatRequest)
                }
                Log.d("StockSearchVM1", "◀ status=${response.code()}, headers=${response.headers()}")
                Log.e("StockSearchVM2", "◀ response=${response.body()}")
                if (!response.isSuccessful) {
                    val errorBody = response.errorBody()?.string()
                    Log.e("StockSearchVM3", "◀ errorBody=$errorBody")
                    removeLoading()
                    addMessage(BotText("서버 오류가 발생했습니다. (${response.code()})"))
                    return@launch
                }

                val body = response.body()
                if (body == null) {
                    removeLoading()
                    addMessage(BotText("응답이 비어있습니다."))
                    return@launch
                }

                // 3단계: 스트림 응답 처리
                removeLoading()
                // This placeholder is swapped for the final message once the stream ends.
                addMessage(BotStreaming(""))

                val textBuffer = StringBuilder()
                var pendingTable: StockTableData? = null

                withContext(Dispatchers.IO) {
                    // If the stream delivers more than one table, only the last one is kept.
                    streamResponse(body, textBuffer) { pendingTable = it }
                }

                // 스트리밍 완료 → 확정 메시지로 교체
                val timeStr = nowTime()
                // A table takes precedence over any streamed text. A blank buffer without a table
                // shows the no-results message.
                if (pendingTable != null) {
                    replaceLastStreamingWith(BotStockTable(pendingTable!!, timeStr))
                } else if (textBuffer.isBlank()) {
                    replaceLastStreamingWith(BotText("조회 내역이 없습니다.", timestamp = timeStr))
                } else {
                    replaceLastStreamingWith(BotText(textBuffer.toString(), timestamp = timeStr))
                }


            } catch (e: Exception) {
                Log.e("StockSearchVM5", "Search error", e)
                // Both placeholders are removed, so a failure at any stage leaves neither the
                // loading nor the streaming bubble behind.
                removeLoading()
                removeStreaming()
                addMessage(BotText("조회에 실패했습니다. 다시 시도해주세요.", timestamp = nowTime()))
            }
        }
    }

    // ── 음성 인식 ──

    private var recognitionJob: Job? = null
    private val audioChunks = mutableListOf<ByteArray>()

    private val sttCorrection = SttCorrectionHelper()

    fun startListening() {
        // Chunks from an earlier recording are discarded before a new one starts.
        audioChunks.clear()
        updateState { copy(isListening = true, recognizedText = "") }

        recognitionJob = viewModelScope.launch {
            try {
                audioRecordManager.startRecording().collect { chunk ->
                    audioChunks += chunk
                }
            } catch (_: Exception) {
                // 녹음 중 발생한 예외는 무시
            }
        }
    }

    fun stopListening() {
        // Recording stops before the collecting job is cancelled. Chunks already received stay in
        // audioChunks for the merge below.
        audioRecordManager.stopRecording()
        recognitionJob?.cancel()
        updateState { copy(isListening = false) }

        if (audioChunks.isEmpty()) {
            updateState { copy(errorMessage = "녹음된 오디오가 없습니다.") }
            return
        }

        // 녹음된 PCM을 하나로 합치고 WAV로 변환
        val totalSize = audioChunks.sumOf { it.size }
        val pcmBytes = ByteArray(totalSize)
        var offset = 0
        for (chunk in audioChunks) {
            chunk.copyInto(pcmBytes, offset)
            offset += chunk.size
        }
        audioChunks.clear()

        val wavBytes = audioRecordManager.pcmToWav(pcmBytes)

        // 무음 체크: RMS 기반 음성 감지
        val rms = calculateRms(wavBytes)
        Log.d("StockSearchVM", "Audio RMS: $rms")
        // Anything below this RMS is treated as silence. The STT call is skipped and
        // recognizedText is cleared, so no search runs.
        if (rms < 100.0) {
            Log.d("StockSearchVM", "Audio too quiet (RMS=$rms), skipping API call")
            updateState { copy(isRecognizing = false, recognizedText = "") }
            return
        }

        updateState { copy(isRecognizing = true) }

        viewModelScope.launch {
            try {
                // Cleaning runs in two steps: filterHallucination first, then sttCorrection on its
                // output.
                val text = recognizeWithBackend(wavBytes)
                Log.d("StockSearchVM", "Backend STT result: $text")
                updateState {
                    copy(isRecognizing = false)
                }
                if (text.isNotBlank()) {
                    // A voice result searches with a null gvm.
                    searchByVoiceResult(text)
                } else {
                    Log.d("StockSearchVM", "STT result is blank after filtering")
                    updateState { copy(recognizedText = "") }
                }
            } catch (e: Exception) {
                Log.e("StockSearchVM", "Speech recognition error", e)
                updateState {
                    copy(isRecognizing = false, errorMessage = "음성 인식 중 오류가 발생했습니다.")
                }
            }
        }
    }

    private suspend fun recognizeWithBackend(audioBytes: ByteArray): String {
        Log.d("StockSearchVM", "STT request - boostWords: $boostWords")
        val text = backendSttService.transcribe(audioBytes, boostWords)
        return sttCorrection.correct(filterHallucination(text))
    }

    /**
     * Reads the WAV bytes after the 44-byte header as 16-bit little-endian samples. For example,
     * the byte pair 0x34, 0x12 gives 0x1234 = 4660. A trailing odd byte is ignored. A buffer of 45
     * bytes or fewer has no samples and returns 0.0.
     */
    private fun calculateRms(wavBytes: ByteArray): Double {
        var sumSquares = 0.0
        val startOffset = 44
        var sampleCount = 0
        var i = startOffset
        while (i + 1 < wavBytes.size) {
            val sample = (wavBytes[i].toInt() and 0xFF) or (wavBytes[i + 1].toInt() shl 8)
            val signed = if (sample > 32767) sample - 65536 else sample
            sumSquares += signed.toDouble() * signed
            sampleCount++
            i += 2
        }
        return if (sampleCount > 0) sqrt(sumSquares / sampleCount) else 0.0
    }

    /**
     * The order matters. Commas become spaces, then double spaces are collapsed once, so three
     * spaces still leave two. Replacements run before the hallucination check, so a replacement
     * can create or remove a listed phrase.
     */
    private fun filterHallucination(text: String): String {
        var cleaned = text.replace(",", " ").replace("  ", " ").trim()

        // Hyphens are dropped unless the text contains the word 대시 or 하이픈.
        if ("대시" !in cleaned && "하이픈" !in cleaned) {
            cleaned = cleaned.replace("-", "").trim()
        }

        for ((wrong, correct) in replacements) {
            cleaned = cleaned.replace(wrong, correct)
        }

        // One matching phrase empties the whole result, and an empty result never triggers a
        // search.
        if (hallucinations.any { cleaned.contains(it) }) return ""

        return cleaned
    }

    // ── 상태 갱신 헬퍼 ──

    private fun addMessage(msg: ChatMessage) {
        updateState {
            copy(messages = messages + msg)
        }
    }

    fun clearError() {
        updateState { copy(errorMessage = null) }
    }

    /** 채팅창 초기화 + 새 채팅 시작 */
    fun clearChat() {
        // With no room id, the next search creates a new room.
        currentRoomId = null
        updateState {
            copy(
                messages = emptyList(),
                recognizedText = ""
            )
        }
    }

    private fun removeLoading() {
        updateState {
            copy(messages = messages.filter { it !is BotLoading })
        }
    }

    private fun removeStreaming() {
        updateState {
            copy(messages = messages.filter { it !is BotStreaming })
        }
    }

    /** 스트리밍 텍스트 업데이트 (마지막 BotStreaming 메시지) */
    private fun updateLastStreamingMessage(text: String) {
        // Rewrites every BotStreaming entry, not just one.
        updateState {
            copy(
                messages = messages.map { msg ->
                    when (msg) {
                        is BotStreaming -> msg.copy(rawText = text)
                        else -> msg
                    }
                }
            )
        }
    }

    /** 스트리밍 메시지를 최종 BotText/BotStockTable로 교체 */
    private fun replaceLastStreamingWith(msg: ChatMessage) {
        // Every BotStreaming entry is replaced by msg.
        updateState {
            copy(
                messages = messages.map {
                    if (it is BotStreaming) msg else it
                }
            )
        }
    }

}
