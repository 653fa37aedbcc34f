/*
 * Drives a market-tip screen: it loads a filtered, paged list of tips, opens a tip's detail,
 * deletes tips, and posts new tips either as typed text or as speech turned into text by a backend
 * STT service. Every change flows through updateState into a single UIState. The filter setters
 * each start a fresh list load, and that load reads the filters back from state. Voice input can
 * come from live recording, where chunks are buffered in audioChunks, or from a picked file;
 * either way the audio goes through recognizeWithBackend and a phrase filter. A submit reloads the
 * list, and any tip still showing the "요약중" marker starts five-second polling until no item shows
 * it.
 */
package kr.co.tc.costis.viewmodel.menu

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.LocalDate
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.tc.costis.data.api.CommonApiService
import kr.co.tc.costis.data.api.MarketTipApiService
import kr.co.tc.costis.data.model.MarketTipItem
import kr.co.tc.costis.data.model.MarketTipRequest
import kr.co.tc.costis.data.speech.AudioRecordManager
import kr.co.tc.costis.data.speech.BackendSttService
import kr.co.tc.costis.data.speech.WhisperService
import kr.co.tc.costis.data.store.SessionManager
import kr.co.tc.costis.viewmodel.BaseViewModel

@HiltViewModel
class MarketTipViewModel @Inject constructor(
    @ApplicationContext internal val context: Context,
    internal val marketTipApiService: MarketTipApiService,
    private val backendSttService: BackendSttService,
    internal val commonApiService: CommonApiService,  // STT 부스트 워드 조회용 (COS_A_STT02_{companyCode})
    internal val sessionManager: SessionManager,
    private val whisperService: WhisperService,
    internal val audioRecordManager: AudioRecordManager
) : BaseViewModel<MarketTipViewModel.UIState>() {

    /**
     * Holds the whole screen state; each field is replaced through copy in updateState, never
     * mutated in place.
     */
    data class UIState(
        val step: MarketTipStep = MarketTipStep.LIST,
        val items: List<MarketTipItem> = emptyList(),
        val isLoading: Boolean = false,
        val isLoadingMore: Boolean = false,
        val hasMore: Boolean = true,
        val selectedItem: MarketTipItem? = null,
        val uploadProgress: String = "",
        val errorMessage: String? = null,
        val isListening: Boolean = false,
        val recognizedText: String = "",
        // 필터
        val selectedTags: Set<String> = emptySet(),
        val availableTags: List<String> = emptyList(),
        val startDate: String? = null,  // YYYY-MM-DD (null이면 전체조회)
        val endDate: String? = null,    // YYYY-MM-DD (null이면 전체조회)
        val datePreset: String? = null, // null(전체), "TODAY", "D3"(3일), "WEEK"
        val currentUserId: String? = null, // 현재 로그인한 사용자 ID
        val companyCode: String = "", // 회사 코드
        /** 등록+요약 완료 신호 — 증가할 때마다 한 번만 처리 */
        val submitSuccessTick: Int = 0
    ) {
        /** 선택된 아이템이 본인이 작성한 것인지 확인 */
        val isOwnSelected: Boolean
            get() = selectedItem?.emplNo != null && currentUserId != null &&
                    selectedItem.emplNo == currentUserId
    }

    /**
     * Filled by startListening's collector and drained by stopListening or stopListeningAndReset;
     * it lives outside UIState, so the UI never observes it.
     */
    internal val audioChunks = mutableListOf<ByteArray>()
    /**
     * Guards startSummaryPolling so at most one polling loop is active at a time.
     */
    private var pollingJob: Job? = null

    // 음성인식 취소용 Job
    private var recognitionJob: Job? = null

    // 텍스트 등록 Job (새로 등록하면 이전 요청 취소)
    private var submitJob: Job? = null

    // 목록 로드 Job (새 로드가 시작되면 이전 로드는 취소)
    private var loadJob: Job? = null

    /** STT 부스트 워드 */
    private var boostWords = ""

    /**
     * These three starts run concurrently, with no ordering between them. Both the session
     * coroutine and loadListSuspend write companyCode into state. boostWords stays empty until its
     * own request succeeds.
     */
    init {
        // loadSessionIfNeeded 완료 후 userId, companyCode 업데이트
        viewModelScope.launch {
            sessionManager.loadSessionIfNeeded()
            updateState { copy(currentUserId = sessionManager.getUserId(), companyCode = sessionManager.getCompanyCode() ?: "") }
        }
        loadBoostWords()
        loadTagList()  // 저장된 태그 목록 UI에 표시
        loadList()
    }

    override fun initialState() = UIState()

    // 태그 토글 (단일 선택)
    fun toggleTag(tag: String) {
        updateState {
            // Selecting the tag that is already selected clears the filter; selecting any other
            // tag replaces it, so the set never holds more than one tag.
            val newTags = if (tag in selectedTags) emptySet() else setOf(tag)
            copy(selectedTags = newTags)
        }
        loadList()
    }

    // 날짜 프리셋 적용 (오늘/3일/일주일)
    fun applyDatePreset(preset: String) {
        val today = LocalDate.now()
        // Ranges include today, so D3 spans three days and WEEK spans seven; with today on the
        // 10th, D3 gives the 8th to the 10th. An unknown preset returns here without changing
        // state or reloading.
        val (start, end) = when (preset) {
            "TODAY" -> today to today
            "D3" -> today.minusDays(2) to today
            "WEEK" -> today.minusDays(6) to today
            else -> return
        }
        updateState {
            copy(
                startDate = start.toString(),
                endDate = end.toString(),
                datePreset = preset
            )
        }
        loadList()
    }

    // 사용자 지정 날짜 범위 설정 (캘린더)
    fun setCustomDateRange(start: String, end: String) {
        updateState { copy(startDate = start, endDate = end, datePreset = null) }
        loadList()
    }

    // 날짜 필터 해제 (전체 조회)
    fun clearDateRange() {
        updateState { copy(startDate = null, endDate = null, datePreset = null) }
        loadList()
    }

    fun clearTags() {
        updateState { copy(selectedTags = emptySet()) }
        loadList()
    }

    fun clearFilters() {
        updateState { copy(selectedTags = emptySet(), startDate = null, endDate = null, datePreset = null) }
        loadList()
    }

    fun clearError() = updateState { copy(errorMessage = null) }

    // ─── 태그 목록 로드 ─────────────────────

    private fun loadTagList() {
        // Failures are only logged, so availableTags keeps its previous value, which is empty at
        // start.
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    marketTipApiService.getTagList()
                }
                if (response.isSuccessful) {
                    // Blank entries are dropped and duplicates are removed after trimming, so "
                    // A", "A" and "" give just ["A"].
                    val tags = response.body()
                        ?.map { it.trim() }
                        ?.filter { it.isNotBlank() }
                        ?.distinct()
                        ?: emptyList()
                    updateState { copy(availableTags = tags) }
                } else {
                    Log.e("MarketTipVM", "getTagList failed: code=${response.code()}")
                }
            } catch (e: Exception) {
                Log.e("MarketTipVM", "loadTagList error", e)
            }
        }
    }

    /** STT 부스트 워드 로드 (etc 컬럼) */
    private fun loadBoostWords() {
        viewModelScope.launch {
            sessionManager.loadSessionIfNeeded()
            try {
                // A missing company code gives a key with nothing after the underscore, and the
                // request is still sent.
                val companyCode = sessionManager.getCompanyCode() ?: ""
                // COS_A_STT02_{companyCode} 키 사용
                val key = "COS_A_STT02_$companyCode"
                val response = withContext(Dispatchers.IO) {
                    commonApiService.getPrompt(key)
                }
                if (response.isSuccessful) {
                    // A successful response with no body or no etc value resets the words to empty
                    // rather than keeping earlier ones.
                    boostWords = response.body()?.etc?.trim() ?: ""
                    Log.d("MarketTipVM", "boostWords loaded: $boostWords")
                } else {
                    Log.e("MarketTipVM", "boostWords API failed: code=${response.code()}, key=$key")
                }
            } catch (e: Exception) {
                Log.e("MarketTipVM", "loadBoostWords error", e)
            }
        }
    }

    // ─── 리스트 로드 ──────────────────────────────────────────

    fun loadList() {
        // Only the most recent filter change wins: a slower earlier load is cancelled, so it
        // cannot overwrite newer results.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            loadListSuspend()
        }
    }

    /**
     * Shared by loadList and submitText; it runs inside the caller's coroutine, so cancelling that
     * caller's job also cancels this load.
     */
    private suspend fun loadListSuspend() {
        sessionManager.loadSessionIfNeeded()
        val companyCode = sessionManager.getCompanyCode() ?: ""
        // Clears any previous error before the request, so a stale message does not stay on screen
        // during the reload.
        updateState { copy(isLoading = true, errorMessage = null, companyCode = companyCode) }
        try {
            // Filters are read once here; a filter changed while the request is in flight calls
            // loadList again, which cancels this run.
            val current = state.value
            val tagsList = if (current.selectedTags.isNotEmpty())
                current.selectedTags.toList() else null
            val response = withContext(Dispatchers.IO) {
                marketTipApiService.getList(
                    company = companyCode,
                    tags = tagsList,
                    startDate = current.startDate,
                    endDate = current.endDate
                )
            }
            // A full page suggests more rows may exist. For example, 20 items with pageSize 20
            // sets hasMore, while 13 items clears it and stops loadMore.
            if (response.isSuccessful) {
                val list = response.body() ?: emptyList()
                updateState {
                    copy(isLoading = false, items = list,
                        hasMore = list.size >= pageSize)
                }
                // 요약중 아이템이 있으면 폴링 시작
                if (list.any { it.summary?.contains("요약중") == true }) {
                    startSummaryPolling()
                }
            } else if (response.code() == 401) {
                updateState { copy(isLoading = false) }
            } else {
                updateState { copy(isLoading = false, errorMessage = "데이터 로드 실패 (${response.code()})") }
            }
        } catch (e: CancellationException) {
            updateState { copy(isLoading = false) }
            throw e
        } catch (e: Exception) {
            Log.e("MarketTipVM", "loadList error", e)
            updateState { copy(isLoading = false, errorMessage = "네트워크 오류") }
        }
    }

    fun loadMore() {
        val current = state.value
        // A page request is skipped while any load is running or after a short page. An empty list
        // also returns on the next line, because no cursor exists.
        if (current.isLoading || current.isLoadingMore || !current.hasMore) return
        // The last item's idx is the cursor the server pages from.
        val lastIdx = current.items.lastOrNull()?.idx ?: return
        updateState { copy(isLoadingMore = true) }
        viewModelScope.launch {
            try {
                sessionManager.loadSessionIfNeeded()
                val companyCode = sessionManager.getCompanyCode() ?: ""
                // Filters come from the snapshot taken when loadMore was called, not from state at
                // response time.
                val tagsList = if (current.selectedTags.isNotEmpty())
                    current.selectedTags.toList() else null
                val response = withContext(Dispatchers.IO) {
                    marketTipApiService.getList(
                        company = companyCode,
                        tags = tagsList,
                        idx = lastIdx,
                        startDate = current.startDate,
                        endDate = current.endDate
                    )
                }
                if (response.isSuccessful) {
                    val newItems = response.body() ?: emptyList()
                    // Existing ids are read at response time, so rows that arrived meanwhile are
                    // not added twice. For example, a page holding ids 18 and 17, with 18 already
                    // shown, appends only 17.
                    val existing = state.value.items.map { it.idx }.toHashSet()
                    updateState {
                        copy(
                            items = items + newItems.filter { it.idx !in existing },
                            isLoadingMore = false,
                            hasMore = newItems.size >= pageSize
                        )
                    }
                } else {
                    updateState { copy(isLoadingMore = false, errorMessage = "추가 로드 실패") }
                }
            } catch (e: Exception) {
                Log.e("MarketTipVM", "loadMore error", e)
                updateState { copy(isLoadingMore = false, errorMessage = "네트워크 오류") }
            }
        }
    }

    /**
     * On success the tip is removed only from the local list, without a reload, so hasMore and
     * paging stay as they were.
     */
    fun deleteItem(item: MarketTipItem) {
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    marketTipApiService.delete(item.idx)
                }
                if (response.isSuccessful) {
                    updateState { copy(items = items.filterNot { it.idx == item.idx }) }
                } else {
                    updateState { copy(errorMessage = "삭제 실패 (${response.code()})") }
                }
            } catch (e: Exception) {
                Log.e("MarketTipVM", "deleteItem error", e)
                updateState { copy(errorMessage = "네트워크 오류") }
            }
        }
    }

    fun selectItem(item: MarketTipItem) {
        viewModelScope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    marketTipApiService.getDetail(item.idx)
                }
                if (response.isSuccessful) {
                    updateState {
                        // The step switches to ORIGINAL even when the body is empty, which leaves
                        // selectedItem null and isOwnSelected false.
                        copy(selectedItem = response.body(),
                            step = MarketTipStep.ORIGINAL)
                    }
                } else {
                    updateState { copy(errorMessage = "상세 조회 실패 (${response.code()})") }
                }
            } catch (e: Exception) {
                Log.e("MarketTipVM", "getDetail error", e)
                updateState { copy(errorMessage = "네트워크 오류") }
            }
        }
    }

    // DetailScreen 입력 상태 리셋 (작업 중인 입력 초기화)
    fun resetInput() {
        audioRecordManager.stopRecording()
        recognitionJob?.cancel()
        updateState { copy(isListening = false, recognizedText = "", errorMessage = null) }
    }

    // 텍스트 입력으로 메시지 전송
    fun submitByText(text: String) {
        val trimmed = text.trim()
        if (trimmed.isBlank()) return
        submitText(trimmed)
    }

    // 음성으로 메시지 전송 (STT 완료된 recognizedText 사용)
    fun submitByVoice() {
        val text = state.value.recognizedText.trim()
        if (text.isBlank()) return
        // Clears the voice fields right away; submitText clears them again along with the error
        // message.
        updateState { copy(isListening = false, recognizedText = "") }
        submitText(text)
    }

    private fun submitText(trimmed: String) {
        updateState {
            copy(
                isListening = false, recognizedText = "", errorMessage = null,
                uploadProgress = "메시지 전송 중..."
            )
        }
        // A second submit cancels the first one's coroutine, including its reload, if it has not
        // finished.
        submitJob?.cancel()
        submitJob = viewModelScope.launch {
            try {
                sessionManager.loadSessionIfNeeded()
                val userId = sessionManager.getUserId() ?: "unknown"
                val companyCode = sessionManager.getCompanyCode() ?: ""
                val response = withContext(Dispatchers.IO) {
                    marketTipApiService.submit(MarketTipRequest(userId, companyCode, trimmed))
                }
                // Cancellation is caught by its own empty branch before the generic handler, so a
                // superseded submit shows no error and leaves uploadProgress to the newer submit.
                if (!response.isSuccessful) {
                    updateState {
                        copy(errorMessage = "전송 실패 (${response.code()})", uploadProgress = "")
                    }
                    return@launch
                }
                // 등록 성공 → 목록 다시 로드
                updateState { copy(uploadProgress = "요약 대기 중...") }
                // Runs inline, so the progress text stays on screen until the reload finishes. If
                // the new tip still shows the marker, polling starts from inside this call.
                loadListSuspend()
                updateState { copy(uploadProgress = "") }
            } catch (e: CancellationException) {
                // 취소 시 별도 처리 없음
            } catch (e: Exception) {
                Log.e("MarketTipVM", "submitText error", e)
                updateState {
                    copy(errorMessage = "전송 중 오류가 발생했습니다.", uploadProgress = "")
                }
            }
        }
    }

    // 파일 선택 → 백엔드 STT → recognizedText 설정
    fun onFileSelected(uri: Uri) {
        updateState { copy(isListening = false, recognizedText = "", errorMessage = null, uploadProgress = "파일 읽는 중...") }
        viewModelScope.launch {
            try {
                val fileName = getFileName(uri)
                // The computed name is only written to the log below; the audio itself is sent
                // without a file name.
                val finalFileName = if (fileName.contains(".")) fileName else {
                    // 확장자가 없으면 MIME 타입 기반으로 결정
                    val mimeType = context.contentResolver.getType(uri) ?: ""
                    // Branch order matters: "audio/mp4" matches the first branch, so a file "memo"
                    // becomes "memo.m4a", and "audio/mpeg" falls to the mp3 branch.
                    when {
                        mimeType.contains("mp4") || mimeType.contains("m4a") -> "$fileName.m4a"
                        mimeType.contains("mpeg") || mimeType.contains("mp3") -> "$fileName.mp3"
                        mimeType.contains("wav") -> "$fileName.wav"
                        mimeType.contains("ogg") -> "$fileName.ogg"
                        mimeType.contains("flac") -> "$fileName.flac"
                        else -> "$fileName.m4a" // 기본값
                    }
                }
                
                Log.d("MarketTipVM", "Original fileName: $finalFileName, mimeType: ${context.contentResolver.getType(uri)}")
                // When decoding yields null, an empty byte array is still sent to the STT service.
                val audioBytes = withContext(Dispatchers.IO) {
                    // 파일을 PCM으로 디코딩해 WAV로 변환 (STT는 audio.wav로 전송)
                    decodeAudioBytes(uri) ?: byteArrayOf()
                }
                // 백엔드 STT 사용
                Log.d("MarketTipVM", "File: audio.wav, size: ${audioBytes.size}")
                val result = recognizeWithBackend(audioBytes)
                Log.d("MarketTipVM", "File STT result: $result")
                // File results that are blank or were removed by the phrase filter show the notice
                // through uploadProgress rather than errorMessage.
                if (result.isBlank()) {
                    updateState { copy(uploadProgress = "음성을 인식하지 못했습니다.") }
                } else {
                    updateState { copy(recognizedText = result, uploadProgress = "") }
                }
            } catch (e: Exception) {
                Log.e("MarketTipVM", "onFileSelected STT error", e)
                updateState { copy(uploadProgress = "음성 변환 중 오류가 발생했습니다.") }
            }
        }
    }

    // Whisper API STT (파일명 기본값 audio.wav)
    private suspend fun recognizeWithWhisper(audioBytes: ByteArray, fileName: String = "audio.wav"): String {
        return whisperService.recognize(audioBytes, fileName)
    }
    
    // 백엔드 STT + 할루시네이션 필터링
    private suspend fun recognizeWithBackend(audioBytes: ByteArray): String {
        // boostWords is read at call time, so it is empty if loadBoostWords has not finished yet
        // or has failed.
        val rawText = backendSttService.transcribe(
            wavBytes = audioBytes,
            boostWords = boostWords
        )

        return filterHallucination(rawText)
    }
    

    
    // PCM 데이터의 RMS 값 계산 (볼륨 레벨 판단)
    private fun calculateRms(wavBytes: ByteArray): Double {
        // WAV 헤더 44바이트 이후부터 PCM 데이터
        val pcmStart = 44
        
        var sum = 0.0
        var count = 0
        
        // 16-bit PCM이므로 2바이트씩 읽음
        for (i in pcmStart until wavBytes.size - 1 step 2) {
            // Each sample is two bytes, low byte first. The low byte is masked to unsigned and the
            // high byte keeps its sign, so bytes 0x10, 0x00 give 16 and 0xFF, 0xFF give -1.
            val sample = ((wavBytes[i].toInt() and 0xFF) or (wavBytes[i + 1].toInt() shl 8)).toShort()
            sum += sample.toDouble() * sample.toDouble()
            count++
        }
        
        // Inputs of 45 bytes or fewer give no samples and return 0.0, which stopListening treats
        // as too quiet.
        return if (count > 0) kotlin.math.sqrt(sum / count) else 0.0
    }
    
    // 할루시네이션 필터링 (STT가 무음 구간에서 만드는 가짜 텍스트)
    private fun filterHallucination(text: String): String {
        // 쉼표를 공백으로 변환
        val processed = text
            .replace(",", " ")
            .replace("  ", " ")  // 중복 공백 제거
            .trim()
        
        // "대시"/"하이픈"이 없으면 "-" 제거
        val result = if (processed.contains("대시") || processed.contains("하이픈")) {
            // Before this branch, commas became spaces and each non-overlapping pair of spaces was
            // replaced once, so "a,, b" ends up as "a  b" with two spaces left.
            processed  // 그대로 유지
        } else {
            // Every dash is removed, including ones inside words, so "a-b" becomes "ab".
            processed.replace("-", "").trim()  // "-" 제거
        }
        
        // Matching is by substring, so a longer transcript that merely contains a listed phrase is
        // discarded in full.
        val blacklist = listOf(
            "시청해 주셔서 감사합니다",
            "시청해주셔서 감사합니다",
            "구독과 좋아요",
            "MBC 뉴스",
            "KBS 뉴스",
            "SBS 뉴스",
            "자막 제공",
            "기상캐스터",
            "배혜지"
        )

        val hasHallucination = blacklist.any { result.contains(it) }

        // Returns an empty string for a match; callers treat blank text as nothing recognized.
        return if (hasHallucination) "" else result
    }
    
    fun goBack() {
        // The index is read before the update, so the closure uses the item selected when goBack
        // was called.
        val itemIdx = state.value.selectedItem?.idx
        updateState {
            // Only the ORIGINAL step returns to LIST, marking the item read. In any other step the
            // state is left unchanged.
            if (step == MarketTipStep.ORIGINAL) GoBackState(itemIdx)(this).copy(
                uploadProgress = "",
                recognizedText = ""
            )
            else this
        }
    }

    /**
     * The server returns pages of 20, so this must stay equal to it for hasMore to be correct.
     */
    internal val pageSize = 20

    /**
     * Clears chunks left from an earlier take, so each recording starts with an empty buffer.
     */
    fun startListening() {
        audioChunks.clear()
        updateState { copy(isListening = true, recognizedText = "", errorMessage = null) }

        // The job is kept so that stopListening, stopListeningAndReset and resetInput can end the
        // collection.
        recognitionJob = viewModelScope.launch {
            try {
                // Chunks are appended as they arrive, on the coroutine's dispatcher, until the
                // flow ends or the job is cancelled.
                audioRecordManager.startRecording().collect { chunk ->
                    audioChunks.add(chunk)
                }
            } catch (e: CancellationException) {
                /* 녹음 중지로 인한 취소 */
            } catch (e: Exception) {
                Log.e("MarketTipVM", "Recording error", e)
                updateState { copy(isListening = false, errorMessage = "녹음 중 오류가 발생했습니다.") }
            }
        }
    }

    fun stopListeningAndReset() {
        // 먼저 녹음 중지하고 청크 정리
        audioRecordManager.stopRecording()
        // The job is cancelled before the buffer is cleared, so the collector does not append
        // after the clear.
        recognitionJob?.cancel()
        audioChunks.clear()  // 버퍼 정리
        updateState { copy(isListening = false, recognizedText = "", errorMessage = null) }
    }

    /**
     * Turns a finished take into text. It merges the chunks, wraps them as WAV, checks loudness,
     * then asks the backend STT service and stores the result in recognizedText.
     */
    fun stopListening() {
        // 레코더 먼저 종료
        audioRecordManager.stopRecording()
        // 수집 Job도 종료
        recognitionJob?.cancel()
        // UI 상태는 항상 종료로 전환
        updateState { copy(isListening = false) }

        // No chunks means the recorder produced nothing, so no WAV is built and no request is
        // made.
        if (audioChunks.isEmpty()) {
            updateState { copy(recognizedText = "", errorMessage = "녹음된 음성이 없습니다.") }
            return
        }

        // PCM 병합 후 WAV 생성
        val totalSize = audioChunks.sumOf { it.size }
        // Chunks are joined in arrival order. For example, chunks of 3200 and 1600 bytes give a
        // 4800-byte buffer, with the second one copied at offset 3200.
        val pcmData = ByteArray(totalSize)
        var offset = 0
        for (chunk in audioChunks) {
            chunk.copyInto(pcmData, offset)
            offset += chunk.size
        }
        // The buffer is cleared right after merging, so the next startListening begins with no old
        // audio.
        audioChunks.clear()

        // Loudness is measured on the WAV, and calculateRms skips a 44-byte header to reach the
        // samples.
        val wavBytes = audioRecordManager.pcmToWav(pcmData)
        
        // 음성 레벨 체크 (너무 작으면 무의미한 음성으로 판단)
        val rmsLevel = calculateRms(wavBytes)
        // The threshold is in raw 16-bit sample units. A quiet take shows the notice as an error
        // and sends no STT request.
        if (rmsLevel < 200.0) {  // 음성이 너무 작으면 무음으로 처리
            updateState { copy(recognizedText = "", errorMessage = "음성이 너무 작습니다. 다시 녹음해주세요.", uploadProgress = "") }
            return
        }

        // The STT call runs in an untracked coroutine, so stopListeningAndReset or resetInput do
        // not cancel it.
        updateState { copy(uploadProgress = "음성 인식 중...", errorMessage = null) }
        viewModelScope.launch {
            try {
                // 백엔드 STT 사용 + 필터링된 텍스트
                val text = recognizeWithBackend(wavBytes)
                
                // Blank text here means the service returned nothing or the phrase filter dropped
                // the transcript.
                if (text.isBlank()) {
                    // 필터링 후 빈 텍스트 (할루시네이션 필터링 등)
                    updateState { copy(uploadProgress = "", errorMessage = "음성을 인식하지 못했습니다.") }
                } else {
                    updateState { copy(uploadProgress = "", recognizedText = text) }
                }
            } catch (e: Exception) {
                Log.e("MarketTipVM", "Speech recognition error", e)
                updateState { copy(uploadProgress = "", errorMessage = "음성 인식 중 오류가 발생했습니다. (${e.message})") }
            }
        }
    }

    // 요약중 폴링 (5초 간격)
    private fun startSummaryPolling() {
        // The first call creates the loop; later calls while it runs do nothing.
        if (pollingJob?.isActive == true) return
        pollingJob = viewModelScope.launch {
            // Waits before the first refresh so the new tip has time to be summarized.
            delay(5_000L)
            loadListSilent()
            // The condition reads state after each refresh and stops once no shown item carries
            // the marker. A failed refresh leaves the items unchanged, so the loop keeps going.
            while (state.value.items.any { it.summary?.contains("요약중") == true }) {
                delay(5_000L)
                loadListSilent()
            }
        }
    }

    /**
     * Same request as loadListSuspend, but it never sets isLoading or an error message. Failures
     * only log, so polling stays quiet on screen.
     */
    private suspend fun loadListSilent() {
        try {
            sessionManager.loadSessionIfNeeded()
            val companyCode = sessionManager.getCompanyCode() ?: ""
            val current = state.value
            val tagsList = if (current.selectedTags.isNotEmpty())
                current.selectedTags.toList() else null
            val response = withContext(Dispatchers.IO) {
                marketTipApiService.getList(
                    company = companyCode,
                    tags = tagsList,
                    startDate = current.startDate, endDate = current.endDate
                )
            }
            if (response.isSuccessful) {
                // The whole list is replaced, which drops any rows added by loadMore beyond the
                // first page.
                updateState {
                    val list = response.body() ?: emptyList()
                    // Compares the old and new lists to detect that the single pending summary has
                    // finished. For example, old items with one marked tip and a non-empty new
                    // list with none raise the tick from 3 to 4, while two marked tips going to
                    // none leave it at 3.
                    val submitNowOneSummarizingComplete =
                        list.isNotEmpty() &&
                            !list.any { it.summary?.contains("요약중") == true } &&
                            items.any { it.summary?.contains("요약중") == true } &&
                            items.count { it.summary?.contains("요약중") == true } == 1
                    // Clears uploadProgress, so a "waiting" notice left from a submit disappears
                    // once a poll succeeds.
                    copy(
                        items = list,
                        isLoading = false,
                        uploadProgress = "",
                        submitSuccessTick = if (submitNowOneSummarizingComplete) submitSuccessTick + 1 else submitSuccessTick
                    )
                }
            }
        } catch (e: Exception) {
            Log.e("MarketTipVM", "loadListSilent error", e)
        }
    }

    private fun getFileName(uri: Uri): String {
        // 실제 파일명을 얻기 위해 ContentResolver 쿼리 사용
        var fileName = "audio_file"
        // The cursor is closed by use. A null cursor, a missing name column or an empty result all
        // keep the default name.
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
            if (nameIndex >= 0 && cursor.moveToFirst()) {
                fileName = cursor.getString(nameIndex)
            }
        }
        return fileName
    }
}
