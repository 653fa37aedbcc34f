/*
 * Runs a stock search chat that takes typed or spoken queries. Each query is shown as a user
 * bubble and sent to a server chat room, which is created on first use and whose id is kept in
 * ChatPreference. The answer arrives as a streaming bot bubble that is then swapped for a final
 * text or stock-table message. Voice input collects PCM chunks between startListening and
 * stopListening, merges them into WAV, skips quiet clips by RMS, then transcribes on the backend
 * and cleans the text with server-loaded lists before searching. At construction the saved room's
 * history is rendered with date dividers, and every UI change rebuilds the message list through
 * updateState.
 */
package kr.co.tc.costis.viewmodel.menu

import android.util.Log
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.DecimalFormat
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
import kr.co.tc.costis.ui.components.base.parseBotBubbleText
import kr.co.tc.costis.viewmodel.BaseViewModel
import kr.co.tc.costis.viewmodel.GlobalUIViewModel
import kr.co.tc.costis.viewmodel.menu.ChatMessage.BotLoading
import kr.co.tc.costis.viewmodel.menu.ChatMessage.BotStockTable
import kr.co.tc.costis.viewmodel.menu.ChatMessage.BotStreaming
import kr.co.tc.costis.viewmodel.menu.ChatMessage.BotText
import kr.co.tc.costis.viewmodel.menu.ChatMessage.DateDivider
import kr.co.tc.costis.viewmodel.menu.ChatMessage.UserMessage
import org.json.JSONObject

/**
 * The view model passes itself to BoostWordsLoader, both fetchers, requestCreateRoom,
 * requestStockSearch and readStreamBody, so those helpers work against this instance rather than
 * against the injected services alone.
 */
@HiltViewModel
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

    /**
     * isInitializing starts true and is cleared only by the init coroutine, after the saved room's
     * history load has ended either way.
     */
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

    /**
     * Sent with every backend transcription; it starts empty, so a recording made before it is
     * filled goes out without boost words.
     */
    internal var boostWords: String = ""
    /**
     * Phrases that void a transcript: if any one appears anywhere in the cleaned text,
     * filterHallucination returns an empty string.
     */
    private var hallucinations: List<String> = emptyList()
    /**
     * Wrong-to-correct text pairs, applied one after another in map order to every transcript.
     */
    private var replacements: Map<String, String> = emptyMap()

    /**
     * The three loaders and the history load are separate coroutines with no order between them,
     * so any of them may finish first.
     */
    init {
        loadBoostWordsAndValidValues()
        loadHallucinations()
        loadReplacements()

        // 저장된 roomId가 있으면 대화내용 로드, 없으면 새 채팅
        viewModelScope.launch {
            try {
                // first() reads the stored room id once; later changes to the store do not reach
                // this block.
                val roomId = chatPreference.stockRoomId.first()
                if (!roomId.isNullOrBlank()) {
                    Log.d("StockSearchVM", "init: DataStore roomId=$roomId → history 조회")
                    currentRoomId = roomId
                    loadChatHistory(roomId)
                } else {
                    Log.d("StockSearchVM", "init: 저장된 roomId 없음 → 새 채팅")
                }
            } finally {
                // Runs even when the history load throws or the scope is cancelled, so the
                // initializing flag cannot stay true.
                updateState { copy(isInitializing = false) }
            }
        }
    }

    /**
     * The session is loaded before the company code is read; a missing code becomes an empty
     * string and is still passed to BoostWordsLoader.
     */
    private fun loadBoostWordsAndValidValues() {
        viewModelScope.launch {
            sessionManager.loadSessionIfNeeded()
            val companyCode = sessionManager.getCompanyCode().orEmpty()
            Log.d("StockSearchVM", "companyCode for STT: $companyCode")

            // CancellationException is rethrown so that clearing viewModelScope is not swallowed
            // as an ordinary error. coroutineScope waits for any child coroutines BoostWordsLoader
            // starts, so their failures are caught here.
            try {
                coroutineScope {
                    BoostWordsLoader(this@StockSearchViewModel, companyCode).load(this)
                }
            } catch (e: CancellationException) { throw e
            } catch (e: Exception) { Log.e("StockSearchVM", "loadBoostWordsAndValidValues error", e) }
        }
    }

    private fun loadHallucinations() {
        viewModelScope.launch {
            try {
                // The request runs on the IO dispatcher, and only the etc field of the response
                // body is used.
                val prompt = withContext(Dispatchers.IO) { HallucinationsFetcher(this@StockSearchViewModel).fetch() }
                if (prompt.isSuccessful) {
                    val raw = prompt.body()?.etc?.trim().orEmpty()
                    if (raw.isNotEmpty()) {
                        // For example, an etc value of " foo, ,bar " becomes ["foo", "bar"]; a
                        // blank value keeps the previous list.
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
                val prompt = withContext(Dispatchers.IO) { ReplacementsFetcher(this@StockSearchViewModel).fetch() }
                if (prompt.isSuccessful) {
                    val raw = prompt.body()?.etc?.trim().orEmpty()
                    if (raw.isNotEmpty()) {
                        // For example, "a=b, c = d,x=y=z" gives {a=b, c=d}; entries that do not
                        // split into exactly two parts are dropped, and a repeated key keeps its
                        // last value.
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
            // Without an access token no request is made, and the message list keeps its empty
            // default.
            val token = sessionManager.getAccessToken() ?: return
            val response = withContext(Dispatchers.IO) {
                chatApiService.getHistory("Bearer $token", roomId)
            }
            if (response.isSuccessful) {
                // A non-success response or a null body leaves the messages untouched.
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
            // The day key is the first ten characters of regDt; a null regDt gives "" and never
            // inserts a divider.
            val msgDate = msg.regDt?.let { extractDate(it) } ?: ""

            // 날짜가 바뀌면 날짜 구분선 삽입
            if (msgDate.isNotBlank() && msgDate != lastDate) {
                // The label uses the same pattern as search's todayStr, so a divider for today's
                // history matches and search does not add a second one.
                msgs.add(DateDivider(formatRegDtDate(msg.regDt!!)))
                lastDate = msgDate
            }

            // time is null when regDt is null; an unparseable regDt is shown as the raw string.
            val time = msg.regDt?.let { formatRegDt(it) }
            when (msg.role) {
                "user" -> msgs.add(UserMessage(msg.content, time))
                else -> {
                    // This substring check runs before any JSON parsing and replaces the stored
                    // text with a fixed notice.
                    if (msg.content.contains("Exceeded limit on max bytes to buffer")) {
                        msgs.add(BotText("조회결과가 너무 많습니다.\n조건을 더 구체적으로 입력해주세요", time = time))
                    } else {
                        try {
                            val json = JSONObject(msg.content)
                            // rows or conditions is tested before the success flag, so a
                            // table-shaped reply is shown as a table even with success false.
                            if (json.has("rows") || json.has("conditions")) {
                                msgs.add(BotStockTable(parseStockTableData(json), time))
                            } else if (!json.optBoolean("success", true)) {
                                // When there is no error key, the full stored content is shown
                                // instead.
                                msgs.add(BotText(json.optString("error", msg.content), time = time))
                            } else {
                                msgs.add(BotText(msg.content, time = time))
                            }
                        } catch (_: Exception) {
                            msgs.add(BotText(msg.content, time = time))
                        }
                    }
                }
            }
        }
        // The rendered history replaces the whole message list instead of being appended to it.
        updateState { copy(messages = msgs) }
    }

    fun searchByVoice(gvm: GlobalUIViewModel) {
        // Reads and clears recognizedText before searching, so repeating the call does not search
        // the same text twice.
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
        // Voice results search without a GlobalUIViewModel.
        search(null, query)
    }

    /** 채팅방 → 채팅 요청 플로우 */
    private fun search(gvm: GlobalUIViewModel?, query: String) {
        // 날짜 구분선 (오늘 날짜가 마지막 DateDivider와 다르면 추가)
        val todayStr = SimpleDateFormat("yyyy년 M월 d일 EEEE", Locale.KOREA)
            .format(Date())
        // Only the latest divider is compared, so a chat that began yesterday gets today's divider
        // before the first new query.
        val lastDateDivider = state.value.messages.filterIsInstance<DateDivider>().lastOrNull()
        if (lastDateDivider?.date != todayStr) {
            // Divider and user bubble are added synchronously, before the coroutine below starts.
            addMessage(DateDivider(todayStr))
        }
        // 사용자 메시지 추가
        addMessage(UserMessage(query, time = nowTime()))

        // The user id, with a fallback of "unknown", is used only when a room has to be created.
        val userId = sessionManager.getUserId() ?: "unknown"

        viewModelScope.launch {
            // The loading bubble appears 300 ms after the user bubble.
            delay(300L)
            addMessage(BotLoading("검색 중입니다"))
            // This search's own placeholder, so a second search in flight keeps its own answer.
            val streaming = BotStreaming("")

            try {
                // 1단계: roomId 없으면 채팅방 생성
                if (currentRoomId == null) {
                    // A room is created only while no id is known; once one is held, every later
                    // search reuses it until clearChat.
                    val roomResponse = withContext(Dispatchers.IO) {
                        requestCreateRoom(this@StockSearchViewModel, userId, query)
                    }

                    if (!roomResponse.isSuccessful) {
                        removeLoading()
                        addMessage(
                            BotText("채팅방 생성에 실패했습니다. (${roomResponse.code()})")
                        )
                        return@launch
                    }

                    val roomBody = roomResponse.body()
                    // A null body leaves the id null, which the check below reports as a missing
                    // room id.
                    currentRoomId = roomBody?.idx
                    // The new id is stored only when it is non-null, so init can reopen this room
                    // next time.
                    currentRoomId?.let { chatPreference.saveStockRoomId(it) }
                }

                val roomId = currentRoomId
                // This check covers both a room creation that returned no idx and any id left
                // null.
                if (roomId == null) {
                    removeLoading()
                    addMessage(BotText("채팅방 ID를 가져올 수 없습니다."))
                    return@launch
                }

                // 2단계: 채팅 요청
                val companyCode = sessionManager.getCompanyCode().orEmpty()
                // Only user_input and company are set here; message_seq is logged below as
                // ChatRequest holds it.
                val chatRequest = ChatRequest(
                    user_input = query,
                    company = companyCode
                )

                Log.d("StockSearchVM", "▶ roomId=$roomId, user_input=${chatRequest.user_input}, message_seq=${chatRequest.message_seq}, company=${chatRequest.company}")
                val response = withContext(Dispatchers.IO) {
                    requestStockSearch(this@StockSearchViewModel, roomId, chatRequest)
                }
                Log.d("StockSearchVM1", "◀ status=${response.code()}, headers=${response.headers()}")
                Log.e("StockSearchVM2", "◀ response=${response.body()}")
                // A failed status ends the search with the status code shown; the error body is
                // read only for logging.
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
                addMessage(streaming)

                val textBuffer = StringBuilder()
                var pendingTable: StockTableData? = null

                // readStreamBody fills textBuffer, receives this search's streaming id, and can
                // hand back a parsed table through the callback.
                withContext(Dispatchers.IO) {
                    readStreamBody(body, textBuffer, this@StockSearchViewModel, streaming.id) { pendingTable = it }
                }

                // 스트리밍 완료 → 확정 메시지로 교체
                val timeStr = nowTime()
                // A table from the stream wins over any collected text; blank text becomes a
                // no-results notice.
                if (pendingTable != null) {
                    replaceStreamingWith(BotStockTable(pendingTable!!, timeStr), streaming.id)
                } else if (textBuffer.isBlank()) {
                    replaceStreamingWith(BotText("조회 내역이 없습니다.", time = timeStr), streaming.id)
                } else {
                    replaceStreamingWith(BotText(textBuffer.toString(), time = timeStr), streaming.id)
                }


            } catch (e: Exception) {
                // Any exception from room creation through streaming lands here.
                Log.e("StockSearchVM5", "Search error", e)
                // Both placeholders are removed, so a failure at any stage leaves neither the
                // loading nor this search's streaming bubble behind.
                removeLoading()
                removeStreaming(streaming.id)
                addMessage(BotText("조회에 실패했습니다. 다시 시도해주세요.", time = nowTime()))
            }
        }
    }

    // ── 음성 인식 ──

    private var recognitionJob: Job? = null
    /**
     * Appended to by the recording coroutine and drained by stopListening; each startListening
     * clears it first.
     */
    internal val audioChunks = mutableListOf<ByteArray>()

    internal val sttCorrection = SttCorrectionHelper()

    /**
     * The recording flow is collected until stopListening cancels the job; that cancellation is
     * caught and ignored, while any other error stops listening and sets an error message.
     */
    fun startListening() {
        audioChunks.clear()
        updateState { copy(isListening = true, recognizedText = "") }

        recognitionJob = viewModelScope.launch {
            try {
                audioRecordManager.startRecording().collect { chunk ->
                    audioChunks += chunk
                }
            } catch (e: CancellationException) {
                // 녹음 중지로 인한 취소
            } catch (e: Exception) {
                Log.e("StockSearchVM", "Recording error", e)
                updateState { copy(isListening = false, errorMessage = "녹음 중 오류가 발생했습니다.") }
            }
        }
    }

    fun stopListening() {
        // Recording is stopped and the collector cancelled before the chunks are read, so no chunk
        // arrives during the merge.
        audioRecordManager.stopRecording()
        recognitionJob?.cancel()
        updateState { copy(isListening = false) }

        // With no chunks, recognition is skipped and an error is shown instead.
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
        // Chunks are cleared right after merging, so the same audio is never sent twice.
        audioChunks.clear()

        val wavBytes = audioRecordManager.pcmToWav(pcmBytes)

        // 무음 체크: RMS 기반 음성 감지
        val rms = calculateRms(wavBytes)
        Log.d("StockSearchVM", "Audio RMS: $rms")
        // Clips whose RMS is below 100.0 are dropped silently, without a backend call or an error
        // message.
        if (rms < 100.0) {
            Log.d("StockSearchVM", "Audio too quiet (RMS=$rms), skipping API call")
            updateState { copy(isRecognizing = false, recognizedText = "") }
            return
        }

        updateState { copy(isRecognizing = true) }

        viewModelScope.launch {
            try {
                // The backend transcription runs in viewModelScope; blank text after filtering
                // ends recognition without a search.
                val text = recognizeWithBackend(wavBytes)
                Log.d("StockSearchVM", "Backend STT result: $text")
                updateState {
                    copy(isRecognizing = false)
                }
                if (text.isNotBlank()) {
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

    /**
     * The transcript is first filtered for hallucinations and replacements, then passed to
     * sttCorrection.
     */
    private suspend fun recognizeWithBackend(audioBytes: ByteArray): String {
        Log.d("StockSearchVM", "STT request - boostWords: $boostWords")
        val text = backendSttService.transcribe(audioBytes, boostWords)
        return sttCorrection.correct(filterHallucination(text))
    }

    /**
     * Reads 16-bit little-endian samples from byte 44 onward; a trailing odd byte is ignored.
     */
    private fun calculateRms(wavBytes: ByteArray): Double {
        var sumSquares = 0.0
        val startOffset = 44
        var sampleCount = 0
        var i = startOffset
        while (i + 1 < wavBytes.size) {
            // The high byte keeps its sign when shifted, so bytes 0xFF 0xFF read as -1 and bytes
            // 0x10 0x00 read as 16.
            val sample = (wavBytes[i].toInt() and 0xFF) or (wavBytes[i + 1].toInt() shl 8)
            val signed = if (sample > 32767) sample - 65536 else sample
            sumSquares += signed.toDouble() * signed
            sampleCount++
            i += 2
        }
        // For example, samples 3 and -4 give a square sum of 25 over 2 samples, so the RMS is
        // sqrt(12.5), about 3.54; no samples gives 0.0.
        return if (sampleCount > 0) sqrt(sumSquares / sampleCount) else 0.0
    }

    private fun filterHallucination(text: String): String {
        // Commas become spaces and one pass collapses double spaces, so "A, B" becomes "A B".
        var cleaned = text.replace(",", " ").replace("  ", " ").trim()

        // Hyphens are stripped unless the text contains either of the two spelled-out dash words
        // checked here.
        if ("대시" !in cleaned && "하이픈" !in cleaned) {
            cleaned = cleaned.replace("-", "").trim()
        }

        // Replacements apply in sequence, so a later pair can rewrite the output of an earlier
        // one.
        for ((wrong, correct) in replacements) {
            cleaned = cleaned.replace(wrong, correct)
        }

        // A single hallucination match empties the whole result rather than removing only the
        // phrase.
        if (hallucinations.any { cleaned.contains(it) }) return ""

        return cleaned
    }

    // ── 상태 갱신 헬퍼 ──

    private fun addMessage(msg: ChatMessage) {
        // New messages are always appended at the end of the list.
        updateState {
            copy(messages = messages + msg)
        }
    }

    fun clearError() {
        updateState { copy(errorMessage = null) }
    }

    /** 채팅창 초기화 + 새 채팅 시작 */
    fun clearChat() {
        // With no room id, here and in the store, the next search creates a new room.
        currentRoomId = null
        // The store is blanked asynchronously; init's isNullOrBlank check treats that value as no
        // saved room.
        viewModelScope.launch { chatPreference.saveStockRoomId("") }
        updateState {
            copy(
                messages = emptyList(),
                recognizedText = ""
            )
        }
    }

    private fun removeLoading() {
        updateState {
            // Removes every loading bubble in the list, not only the one added by the current
            // search.
            copy(messages = messages.filter { it !is BotLoading })
        }
    }

    private fun removeStreaming(id: String) {
        updateState {
            // Keeps all messages except the BotStreaming entry with this id.
            copy(messages = messages.filter { it !is BotStreaming || it.id != id })
        }
    }

    /** 스트리밍 텍스트 업데이트 (id가 같은 BotStreaming 메시지) */
    internal fun updateStreamingMessage(text: String, id: String) {
        // Rewrites only the BotStreaming entry with this id.
        updateState {
            copy(
                messages = messages.map { msg ->
                    when (msg) {
                        is BotStreaming -> if (msg.id != id) msg else msg.copy(text = text, parsed = parseBotBubbleText(text))
                        else -> msg
                    }
                }
            )
        }
    }

    /** 스트리밍 메시지를 최종 BotText/BotStockTable로 교체 */
    private fun replaceStreamingWith(msg: ChatMessage, id: String) {
        // Only the BotStreaming entry with this id is replaced by msg.
        updateState {
            copy(
                messages = messages.map {
                    // If no bubble with this id is left, for example after clearChat, msg is not
                    // added and the result is dropped.
                    if (it is BotStreaming && it.id == id) msg else it
                }
            )
        }
    }

}

/** 현재 시간 포맷 (오전 9:38, 오후 3:07) */
internal fun nowTime(): String {
    val fmt = SimpleDateFormat("a h:mm", Locale.KOREA)
    return fmt.format(Date())
}

/** regDt → Date 파싱 (여러 포맷 순서대로 시도) */
private fun parseRegDt(regDt: String): Date? {
    // Formats are tried in this order; the first one that parses wins.
    val fmts = listOf(
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd",
        "yyyyMMdd"
    )
    for (f in fmts) {
        // DateFormat.parse needs only a matching prefix, so trailing text such as fractional
        // seconds is ignored; failures are swallowed and the next format is tried.
        try { return SimpleDateFormat(f, Locale.KOREA).parse(regDt) } catch (e: Exception) {}
    }
    return null
}

/** regDt → "오전 7:42" */
internal fun formatRegDt(regDt: String): String {
    // When no format parses, the raw string is returned unchanged.
    val d = parseRegDt(regDt) ?: return regDt
    return SimpleDateFormat("a h:mm", Locale.KOREA).format(d)
}

/** regDt → "yyyy년 M월 d일 EEEE" */
internal fun formatRegDtDate(regDt: String): String {
    val d = parseRegDt(regDt) ?: return regDt
    return SimpleDateFormat("yyyy년 M월 d일 EEEE", Locale.KOREA).format(d)
}

/** regDt → "yy-MM-dd" */
private fun formatRegDtShort(regDt: String): String {
    // An empty input parses with no format and comes back as "", so a missing date stays blank in
    // the table.
    val d = parseRegDt(regDt) ?: return regDt
    return SimpleDateFormat("yy-MM-dd", Locale.KOREA).format(d)
}

/** regDt 앞 10자 (yyyy-MM-dd 부분) */
internal fun extractDate(regDt: String): String = regDt.take(10)

// ══════════════════════════════════════════════════════════════════════
// JSON → StockTableData 파싱
// ══════════════════════════════════════════════════════════════════════
internal fun parseStockTableData(json: JSONObject): StockTableData {
    // "#,###.##" groups thousands and keeps at most two decimals, so 1234.5678 becomes "1,234.57"
    // using the default locale's symbols.
    val fmt = DecimalFormat("#,###.##")

    // ── 검색 조건 텍스트 (한 줄씩 "이름: 값" 형태로 표시)
    val condSb = StringBuilder()
    // A missing or empty conditions object leaves the condition text empty.
    json.optJSONObject("conditions")?.let { cond ->
        if (cond.length() > 0) {
            // 규격, 강종 → 한 줄
            val line1Parts = mutableListOf<String>()
            val spec  = cond.optString("규격", "")
            val steel = cond.optString("강종", "")
            if (spec.isNotEmpty())  line1Parts.add("규격: $spec")
            if (steel.isNotEmpty()) line1Parts.add("강종: $steel")
            // Spec and steel grade share one line joined by " | ", and the line is written only if
            // at least one of them is present.
            if (line1Parts.isNotEmpty()) condSb.appendLine(line1Parts.joinToString(" | "))

            // 두께 min~max, 폭 min~max → 하나의 사이즈 라인으로 통합
            // "mm" 단위 제거
            val tMin  = cond.optString("두께_최소", "").replace("mm", "")
            val tMax  = cond.optString("두께_최대", "").replace("mm", "")
            val wMin  = cond.optString("폭_최소",   "").replace("mm", "")
            val wMax  = cond.optString("폭_최대",   "").replace("mm", "")
            // 두께·폭 단일 값(두께 / 폭 키) fallback
            val tOne  = cond.optString("두께", "").replace("mm", "")
            val wOne  = cond.optString("폭",   "").replace("mm", "")
            val len   = cond.optString("길이", "").replace("mm", "")

            // 범위 우선, 없으면 단일 값 사용
            val thickStr = when {
                // A range is shown only when both ends exist and differ; a lone maximum is ignored
                // and the single-value key is used instead.
                tMin.isNotEmpty() && tMax.isNotEmpty() && tMin != tMax -> "$tMin~$tMax"
                tMin.isNotEmpty() -> tMin
                tOne.isNotEmpty() -> tOne
                else -> ""
            }
            val widthStr = when {
                wMin.isNotEmpty() && wMax.isNotEmpty() && wMin != wMax -> "$wMin~$wMax"
                wMin.isNotEmpty() -> wMin
                wOne.isNotEmpty() -> wOne
                else -> ""
            }
            // Length has no range form, only the single value.
            val lenStr = if (len.isNotEmpty()) len else ""

            // For example, thickness 1.2mm~3.0mm, width "1200" and no length give "사이즈: 1.2~3.0 x
            // 1200".
            val sizeParts = listOf(thickStr, widthStr, lenStr).filter { it.isNotEmpty() }
            if (sizeParts.isNotEmpty()) condSb.appendLine("사이즈: ${sizeParts.joinToString(" x ")}")

            // 나머지 키: "키: 값" 형태로 한 줄씩 (이미 처리된 키 제외)
            val handledKeys = setOf("규격","강종","두께_최소","두께_최대","폭_최소","폭_최대","두께","폭","길이")
            // Every other condition key gets its own "key: value" line, in the order the keys
            // iterate.
            cond.keys().forEach { key ->
                if (key !in handledKeys) condSb.appendLine("$key: ${cond.getString(key)}")
            }
        }
    }

    // ── 테이블 rows
    val rowsArray = json.optJSONArray("rows")
    Log.d("StockTableParse", "rows=${rowsArray}, length=${rowsArray?.length()}, json keys=${json.keys().asSequence().toList()}")
    val rows = mutableListOf<StockTableRow>()
    // A missing rows array gives zero rows rather than an error.
    val rowsLen = rowsArray?.length() ?: 0
    for (i in 0 until rowsLen) {
        val r = rowsArray!!.getJSONObject(i)
        if (i == 0) Log.w("StockTableParse", "row[0] keys=${r.keys().asSequence().toList()}, row=$r")
        val qs = r.optString("품질상태", "")
        // A non-normal quality state only triggers logging and does not change the row.
        if (qs != "정상") {
            // 품질상태가 비정상인 행의 결함명 값 확인
            val defRaw = r.optString("결함명", "없음")
            val hasDefKey = r.has("결함명")
            if (!qs.isBlank()) Log.w("StockTableParse", "row[$i] 품질상태=$qs, 결함명=$defRaw, has결함명=$hasDefKey, keys=${r.keys().asSequence().toList()}")
        }

        // 고객사명/고객사
        val customer = r.optString("고객사명", r.optString("고객사", ""))
        // 규격: 없으면 강종
        val spec = r.optString("규격", r.optString("강종", ""))
        // 사이즈: 두께/폭/길이 키가 모두 있으면 조합, 아니면 사이즈 값 사용
        val sizeKeys = setOf("두께", "폭", "길이")
        // Size is built from its parts only when all three keys exist; otherwise the ready-made
        // size string is used.
        val allSizeProvided = sizeKeys.all { r.has(it) }
        val sizeStr = if (allSizeProvided) {
            // DecimalFormat.format accepts only numbers here, so a string thickness or width
            // throws out of this function.
            val t = fmt.format(r.get("두께"))
            val w = fmt.format(r.get("폭"))
            // A missing, non-numeric, zero or negative length shows as "C"; for example 2.3, 1219
            // and 0 give "2.3 x 1,219 x C".
            val l = r.optDouble("길이", -1.0).let { if (it <= 0) "C" else fmt.format(it) }
            "$t x $w x $l"
        } else {
            r.optString("사이즈", "")
        }
        // 수량
        val qtyRaw = r.opt("수량")
        // Numbers are formatted with thousands separators, any other value is shown as its string,
        // and a missing key gives "".
        val qty    = if (qtyRaw is Number) fmt.format(qtyRaw) else qtyRaw?.toString() ?: ""
        // 중량
        val wtRaw  = r.opt("중량")
        val wt     = if (wtRaw is Number) fmt.format(wtRaw) else wtRaw?.toString() ?: ""
        // 품목
        val product = r.optString("품목", "")
        // 매입단가
        val priceRaw = r.opt("매입단가")
        val price  = if (priceRaw is Number) fmt.format(priceRaw) else priceRaw?.toString() ?: ""
        // 예약상태 → 예약이면 예약번호, 미예약은 공란
        val resvStatus = r.optString("예약상태", "")
        // A reserved row shows its reservation number, or the status itself if no number is
        // present; an unreserved row is blank, and any other status is shown as it is.
        val resv = when (resvStatus) {
            "예약" -> r.optString("예약번호", resvStatus)
            "미예약" -> ""
            else -> resvStatus
        }
        // 출하승인일자: 없으면 승인일자
        val shipDate = (r.optString("출하승인일자", r.optString("승인일자", ""))).trim()
        // 결함 (없으면 빈칸)
        val defect = (r.optString("결함명", r.optString("결함", ""))).trim()
        // 제품번호
        val productNo = r.optString("제품번호", "")
        // 담당자
        val manager = r.optString("담당자명", r.optString("담당자", ""))
        // 매입일자: 포맷 변환
        val purchaseDateRaw = r.optString("매입일자", "")
        // 입고일자: 포맷 변환
        val warehouseDateRaw = r.optString("입고일자", "")
        // 저장위치
        val location = (r.optString("저장위치명", r.optString("저장위치", ""))).trim()
        // 재고일수
        val stockDaysRaw = r.opt("재고일수")
        val stockDays = if (stockDaysRaw is Number) fmt.format(stockDaysRaw) else stockDaysRaw?.toString() ?: ""
        if (defect.isNotBlank()) Log.w("StockTableParse", "row[$i] 예약=$resv, 결함=$defect, 제품번호=$productNo")
        // Row numbers start at 1, and both dates are reformatted to yy-MM-dd or left raw when they
        // cannot be parsed.
        rows.add(StockTableRow(i+1, customer, product, spec, sizeStr, qty, wt, price, resv, shipDate, defect, productNo, manager, formatRegDtShort(purchaseDateRaw), formatRegDtShort(warehouseDateRaw), location, stockDays))
    }

    // ── 합계 (숫자 → 천 단위 콤마 포맷)
    val totalCountRaw  = json.opt("total_count")
    val totalQtyRaw    = json.opt("total_quantity")
    val totalWtRaw     = json.opt("total_weight")
    // Totals are formatted only when they are numbers; any other type leaves the total blank.
    val totalCount    = if (totalCountRaw is Number) fmt.format(totalCountRaw) else ""
    val totalQuantity = if (totalQtyRaw is Number) fmt.format(totalQtyRaw) else ""
    val totalWeight   = if (totalWtRaw is Number) fmt.format(totalWtRaw) else ""

    // An error value takes precedence over the hint, and errorMessage is null unless the error is
    // non-blank.
    return StockTableData(
        conditionText = condSb.toString().trimEnd(),
        rows          = rows,
        totalCount    = totalCount,
        totalQuantity = totalQuantity,
        totalWeight   = totalWeight,
        hint          = json.optString("error", json.optString("hint", "")),
        errorMessage  = json.optString("error", "").let { if (it.isBlank()) null else it }
    )
}
