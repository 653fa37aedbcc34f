/*
 * Sends audio to the Google Speech-to-Text recognize endpoint as base64 JSON and returns one
 * transcript string. recognize picks an encoding from the file name's extension and derives the
 * sample rate to send. It then builds the config and audio request, serializes it with Gson and
 * posts it through one shared OkHttp client with 60-second timeouts. The call blocks, so it runs
 * on Dispatchers.IO. A non-success status throws, while a successful reply with no usable results
 * yields an empty string.
 */
package kr.co.tc.costis.data.speech

import android.util.Base64
import android.util.Log

import com.google.gson.Gson

import java.util.concurrent.TimeUnit

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kr.co.tc.costis.common.di.serverUrl

@Singleton
class GoogleSpeechService @Inject constructor() {
    /**
     * Sent as the key query parameter of the request URL rather than as a header.
     */
    private val apiKey = "YOUR_GOOGLE_API_KEY"
    private val gson = Gson()
    private val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()

    suspend fun recognize(
            audioBytes: ByteArray,
            fileName: String = "audio.wav",
            languageCode: String = "ko-KR",
            sampleRate: Int = AudioRecordManager.SAMPLE_RATE,
            modelId: String = "default"
    ) =
            withContext(Dispatchers.IO) {
                // NO_WRAP keeps the base64 text on one line, so the JSON string value carries no
                // line breaks.
                val base64 = Base64.encodeToString(audioBytes, Base64.NO_WRAP)

                // 파일 확장자에 따른 인코딩 설정
                // M4A/MP4는 MP3로 처리
                val encoding =
                        when {
                            // Matching ignores case, so "memo.M4A" selects MP3 the same as
                            // "memo.mp3".
                            fileName.endsWith(".mp3", true) ||
                                    fileName.endsWith(".m4a", true) ||
                                    fileName.endsWith(".mp4", true) -> "MP3"
                            fileName.endsWith(".ogg", true) -> "OGG_OPUS"
                            fileName.endsWith(".flac", true) -> "FLAC"
                            else -> "LINEAR16"
                        }

                // LINEAR16, OGG_OPUS가 아니면 샘플레이트는 0 (OGG_OPUS는 샘플레이트 필수)
                val actualSampleRate =
                        if (encoding == "LINEAR16" || encoding == "OGG_OPUS") {
                            sampleRate
                        } else {
                            // For "memo.flac" the request sends rate 0, while "memo.ogg" or
                            // "memo.wav" pass the caller's sampleRate through.
                            0
                        }

                Log.d(
                        TAG,
                        "encoding=$encoding, rate=$actualSampleRate, fileName=$fileName"
                )

                // The model is passed by name because it is not the next positional parameter.
                val config = GoogleSpeechConfig(encoding, actualSampleRate, languageCode, model = modelId)
                val audio = GoogleSpeechAudio(base64)
                val requestJson = gson.toJson(GoogleSpeechRequest(config, audio))

                val requestBody =
                        requestJson.toRequestBody(
                                "application/json".toMediaType()
                        )

                val request =
                        Request.Builder()
                                .url(serverUrl("$URL?key=$apiKey"))
                                .post(requestBody)
                                .build()

                Log.d(TAG, "Request: size=${audioBytes.size}")

                // execute() blocks the thread until the reply arrives, which is why the whole body
                // runs inside withContext(Dispatchers.IO).
                val response = client.newCall(request).execute()
                // string() reads the whole body. A missing body becomes "", which Gson parses to
                // null, so a successful empty reply ends as "".
                val body = response.body?.string() ?: ""

                Log.d(TAG, "Response: code=${response.code}, body=$body")

                if (!response.isSuccessful) {
                    Log.e(
                            TAG,
                            "recognize failed: code=${response.code}, body=$body"
                    )
                    // Only the HTTP code reaches the caller in the message. The response body goes
                    // to the log only.
                    throw Exception("음성 인식 실패 (${response.code})")
                }

                val result = gson.fromJson(body, GoogleSpeechResponse::class.java)
                // Takes the first alternative of each result, drops results without a transcript,
                // and joins the rest with spaces. For example, results "재고" and "조회" give "재고 조회".
                return@withContext result
                        ?.results
                        ?.mapNotNull { it.alternatives?.firstOrNull()?.transcript }
                        ?.joinToString(" ")
                        ?.trim()
                        ?: ""
            }

    companion object {
        private const val TAG = "GoogleSpeechService"
        /**
         * The key is appended to this URL as a query string when the request is built.
         */
        private const val URL = "https://speech.googleapis.com/v1/speech:recognize"
    }
}
