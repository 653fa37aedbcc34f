/*
 * Sends WAV audio to a backend speech-to-text endpoint through the injected API service and turns
 * the reply into plain text. transcribe wraps the bytes and fixed Korean language and boost words
 * as multipart parts, runs the call on the IO dispatcher, throws on a non-success status, and
 * prefers joined segment texts over the reply's top-level text.
 */
package kr.co.tc.costis.data.speech

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kr.co.tc.costis.data.api.SttApiService
import kr.co.tc.costis.data.store.SessionManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class BackendSttService @Inject constructor(
    private val sttApiService: SttApiService,
    private val sessionManager: SessionManager
) {
    companion object {
        private const val TAG = "BackendSttService"
    }

    /**
     * Segment texts are trimmed and joined with newlines, and segments whose text is null are
     * dropped; for example, segments " hi " and "yes" give "hi\nyes".
     */
    suspend fun transcribe(wavBytes: ByteArray, boostWords: String): String {
        val audioRequestBody = wavBytes.toRequestBody("audio/wav".toMediaType())
        val audioPart = MultipartBody.Part.createFormData("file", "audio.wav", audioRequestBody)

        val languagePart = "ko".toRequestBody("text/plain".toMediaType())
        val boostPart = boostWords.toRequestBody("text/plain".toMediaType())
        val companyCode = sessionManager.getCompanyCode().orEmpty().toRequestBody("text/plain".toMediaType())

        // The API call runs on the IO dispatcher, so callers may invoke transcribe from the main
        // thread.
        val response = withContext(Dispatchers.IO) {
            sttApiService.transcribe(audioPart, languagePart, boostPart)
        }

        // Any non-2xx status throws with the status code in the message, and the error body is
        // never read.
        if (!response.isSuccessful) {
            Log.e(TAG, "Backend STT failed: code=${response.code()}")
            throw Exception("음성 인식 실패 (${response.code()})")
        }

        val body = response.body()
        val segments = body?.segments

        // Null or empty segments fall back to the top-level text, and a null body yields "".
        return if (!segments.isNullOrEmpty()) {
            segments.mapNotNull { it.text?.trim() }.joinToString("\n")
        } else {
            body?.text?.trim().orEmpty()
        }
    }
}
