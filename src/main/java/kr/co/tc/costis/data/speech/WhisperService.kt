/*
 * Transcribes audio through the OpenAI transcription endpoint as a multipart form upload, then
 * cleans up the text. recognize first skips quiet WAV input by using calculateRms. It then sends
 * the bytes under a generic file name with model, language, temperature 0 and a domain prompt, and
 * authenticates with a bearer header on a shared OkHttp client with 120-second timeouts. The
 * returned text has its commas, double spaces and hyphens normalized. It is discarded when it
 * contains a listed filler phrase, so callers get "" both for silence and for filtered output. A
 * non-success status throws.
 */
package kr.co.tc.costis.data.speech

import android.util.Log

import com.google.gson.Gson

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kr.co.tc.costis.common.di.serverUrl

@Singleton
class WhisperService @Inject constructor() {
    /**
     * Sent as the bearer token in the Authorization header, not in the URL.
     */
    private val apiKey =
            "YOUR_OPENAI_API_KEY"
    private val gson = Gson()
    private val client =
            OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build()

    suspend fun recognize(
            audioBytes: ByteArray,
            fileName: String = "audio.wav",
            language: String = "ko",
            modelId: String = "whisper-1"
    ) =
            withContext(Dispatchers.IO) {
                // RMS 체크: 너무 조용하면 API 호출 안 함
                if (fileName.endsWith(".wav", true) && audioBytes.size > 44) {
                    // Only .wav input longer than the 44-byte header is checked, since
                    // calculateRms reads 16-bit PCM after that offset. Other formats always reach
                    // the API.
                    val rms = calculateRms(audioBytes)
                    Log.d(TAG, "Audio RMS: $rms")
                    // The cutoff is compared against calculateRms output in raw sample units.
                    // Returning "" here looks the same to callers as a filtered transcript.
                    if (rms < 200) {
                        Log.d(
                                TAG,
                                "Audio too quiet (RMS=$rms), skipping API call"
                        )
                        return@withContext ""
                    }
                }

                // 원본 파일명 대신 확장자만 남긴 파일명 사용
                val safeExt = fileName.substringAfterLast(".", "wav").lowercase()
                // substringAfterLast falls back to "wav" when there is no dot, so "Recording.M4A"
                // becomes "audio.m4a" and "memo" becomes "audio.wav".
                val safeFileName = "audio.$safeExt"

                // The generic content type leaves the part's file name extension as the only hint
                // of the audio format.
                val audio = audioBytes.toRequestBody("application/octet-stream".toMediaType())
                val requestBody =
                        MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("file", safeFileName, audio)
                                .addFormDataPart("model", modelId)
                                .addFormDataPart("language", language)
                                .addFormDataPart("temperature", "0")
                                .addFormDataPart(
                                        "prompt",
                                        "재고 확인, 재고 조회, 열연, 후판, 냉연, 단가, 거래처. 규격 예시: SS400 25T 2438 6096, SM490 12T 1524 6096, SS400 10T 1219 2438"
                                )
                                .build()
                // The multipart builder sets the boundary content type itself, so only the
                // Authorization header is added here.
                val request =
                        Request.Builder()
                                .url(serverUrl(URL))
                                .post(requestBody)
                                .addHeader("Authorization", "Bearer $apiKey")
                                .build()

                Log.d(
                        TAG,
                        "Request: safeName=$safeFileName, size=${audioBytes.size}"
                )

                // Blocking execute() is the reason the work runs on Dispatchers.IO.
                val response = client.newCall(request).execute()
                val body = response.body?.string() ?: ""

                Log.d(TAG, "Response: code=${response.code}, body=$body")

                if (!response.isSuccessful) {
                    Log.e(
                            TAG,
                            "recognize failed: code=${response.code}, body=$body"
                    )
                    throw Exception("음성 인식 실패 (${response.code})")
                }

                // An empty body parses to null and a missing text field is null, and both end as
                // "".
                var result = gson.fromJson(body, WhisperResponse::class.java)?.text?.trim() ?: ""
                
                // 콤마를 공백으로 바꾸고 이중 공백 정리
                result = result.replace(",", " ").replace("  ", " ").trim()
                
                // '대시'나 '하이픈' 단어가 없으면 하이픈(-) 제거
                if (!result.contains("대시") && !result.contains("하이픈")) {
                    // Hyphens are kept only when the transcript literally contains the spoken
                    // words for dash or hyphen. Otherwise "2438-6096" becomes "24386096".
                    result = result.replace("-", "").trim()
                }

                // 클라이언트 사이드 할루시네이션 필터
                val hallucinations = listOf(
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
                
                // This is a substring test on the whole result, so a listed phrase anywhere drops
                // the entire transcript.
                if (hallucinations.any { result.contains(it) }) {
                    return@withContext ""
                }

                return@withContext result
            }

    /**
     * WAV 바이트의 PCM 데이터로 RMS 계산
     */
    private fun calculateRms(wavBytes: ByteArray): Double {
        var sumSquares = 0.0
        var sampleCount = 0
        
        // WAV 헤더 44바이트 스킵, 16비트 샘플
        var i = 44
        // Reads two bytes per step, so a trailing odd byte is ignored.
        while (i + 1 < wavBytes.size) {
            // Little-endian: the low byte is masked to unsigned and the high byte keeps its sign
            // when widened. For example, bytes 0x18 and 0xFC give -1024 | 24 = -1000.
            val sample = (wavBytes[i].toInt() and 0xFF) or (wavBytes[i + 1].toInt() shl 8)
            val signedSample = if (sample > 32767) sample - 65536 else sample
            sumSquares += signedSample.toDouble() * signedSample.toDouble()
            sampleCount++
            i += 2
        }
        
        // For samples 300 and -400, the result is sqrt((90000 + 160000) / 2) ≈ 353.6, which is
        // above the 200 cutoff. A 45-byte file has no full sample and returns 0.0, so it counts as
        // quiet.
        return if (sampleCount > 0) Math.sqrt(sumSquares / sampleCount) else 0.0
    }

    companion object {
        private const val TAG = "WhisperService"
        /**
         * This endpoint receives the multipart POST, with the key carried in the header.
         */
        private const val URL = "https://api.openai.com/v1/audio/transcriptions"
    }
}
