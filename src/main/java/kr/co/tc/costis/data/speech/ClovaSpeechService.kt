/*
 * Posts raw audio bytes to a speech recognition HTTP endpoint with OkHttp and returns the
 * recognized text. recognize adds the language as a query parameter, passes the URL through
 * serverUrl, and sets the key headers. It executes the call synchronously inside the IO
 * dispatcher, logs the request and response, throws on a non-success status, and parses the body
 * with Gson. One shared client with 60-second connect, read and write timeouts serves every call.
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
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kr.co.tc.costis.common.di.serverUrl

@Singleton
class ClovaSpeechService @Inject constructor() {

    companion object {
        private const val TAG = "ClovaSpeechService"
        private const val BASE_URL = "https://naveropenapi.apigw.ntruss.com/recog/v1/stt"
    }

    private val clientId = "YOUR_CLIENT_ID"
    private val clientSecret = "YOUR_CLIENT_SECRET"
    private val gson = Gson()
    private val client = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * contentType becomes the body's media type, and toMediaType throws if the string is not a
     * valid media type. lang defaults to "Kor".
     */
    suspend fun recognize(audioBytes: ByteArray, lang: String = "Kor", contentType: String = "application/octet-stream"): String = withContext(Dispatchers.IO) {
        val url = serverUrl("$BASE_URL?lang=$lang")
        val mediaType = contentType.toMediaType()
        val body = audioBytes.toRequestBody(mediaType)

        val request = Request.Builder()
            .url(url)
            .post(body)
            .addHeader("X-NCP-APIGW-API-KEY-ID", clientId)
            .addHeader("X-NCP-APIGW-API-KEY", clientSecret)
            .build()

        Log.d(TAG, "Request: contentType=$contentType, size=${audioBytes.size}, url=$url")
        
        // execute blocks the thread until the reply arrives, which is why the whole function runs
        // on Dispatchers.IO.
        val response = client.newCall(request).execute()
        // The body is read into a string exactly once, and a null body becomes "".
        val respBody = response.body?.string().orEmpty()
        
        Log.d(TAG, "Response: code=${response.code}, body=$respBody")

        if (!response.isSuccessful) {
            Log.e(TAG, "recognize failed: code=${response.code}, body=$respBody")
            throw Exception("음성 인식 실패 (${response.code})")
        }

        // Gson returns null for an empty body, so an empty reply gives "" instead of throwing.
        val parsed = gson.fromJson(respBody, ClovaSpeechResponse::class.java)
        parsed?.text.orEmpty()
    }
}
