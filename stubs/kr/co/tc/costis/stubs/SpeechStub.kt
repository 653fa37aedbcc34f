// Stand-in for the speech-to-text services: the app's backend STT (/app-a/stt/transcribe/sync), Whisper
// (/v1/audio/transcriptions), CLOVA (/recog/v1/stt) and Google (/v1/speech:recognize). It does no speech
// recognition: a WAV fed to the microphone is registered with the text spoken in it, and a request whose
// audio holds that recording is answered with that text (an empty text otherwise). A request without the
// headers, query or multipart parts that the service needs, or a WAV that Google is not told is LINEAR16 at
// its header's rate, gets a 400.
package kr.co.tc.costis.stubs

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Base64

class SpeechStub {
    private val clips = mutableListOf<Pair<ByteArray, String>>()
    /** "engine model" of each recognition asked for. */
    val asked = mutableListOf<String>()
    /** When set, the backend STT answers with this status. */
    var backendFailure: Int? = null

    /** Registers [wav] (or raw PCM) as speaking [text]. */
    fun register(wav: ByteArray, text: String) {
        val pcm = pcmOf(wav).dropWhile { it == 0.toByte() }.toByteArray()
        clips += pcm.copyOf(minOf(pcm.size, 3200)) to text
    }

    fun handle(req: RecordedRequest, path: String): MockResponse? = when (path) {
        "/app-a/stt/transcribe/sync" -> backendFailure?.let { MockResponse().setResponseCode(it) }
            ?: formError(req, parts = listOf("file", "language")) ?: run {
                val text = recognize("backend", part(req, "boost_words")?.let { String(it) } ?: "", part(req, "file"))
                json(mapOf("duration" to 0.0, "file_path" to "audio.wav", "text" to text, "segments" to emptyList<Any>()))
            }
        "/v1/audio/transcriptions" -> formError(req, headers = listOf("Authorization"), parts = listOf("file", "model"))
            ?: json(mapOf("text" to recognize("whisper", part(req, "model")?.let { String(it) } ?: "", part(req, "file"))))
        "/recog/v1/stt" -> formError(req, headers = listOf("X-NCP-APIGW-API-KEY-ID", "X-NCP-APIGW-API-KEY"), query = "lang")
            ?: json(mapOf("text" to recognize("clova", "", req.body.readByteArray())))
        "/v1/speech:recognize" -> formError(req, query = "key") ?: run {
            val body = req.jsonBody()
            val config = body.getAsJsonObject("config")
            val audio = Base64.getDecoder().decode(body.getAsJsonObject("audio").get("content").asString)
            // A WAV goes as LINEAR16 at the rate of its header.
            val wavRate = if (audio.size > 44 && String(audio, 0, 4) == "RIFF") ByteBuffer.wrap(audio, 24, 4).order(ByteOrder.LITTLE_ENDIAN).int else null
            if (wavRate != null && (config.get("encoding")?.asString != "LINEAR16" || config.get("sampleRateHertz")?.asInt != wavRate)) {
                json(mapOf("error" to mapOf("code" to 400, "message" to "a WAV at $wavRate Hz needs LINEAR16 at sampleRateHertz $wavRate")), 400)
            } else {
                val text = recognize("google", config.get("model")?.asString ?: "", audio)
                // Google's confidence varies with the audio, and it honours maxAlternatives. Here
                // every match gets a fixed 0.9, and the result is always a single alternative,
                // whatever the config asks for.
                json(mapOf("results" to if (text.isEmpty()) emptyList() else listOf(mapOf("alternatives" to listOf(mapOf("transcript" to text, "confidence" to 0.9))))))
            }
        }
        else -> null
    }

    /** A 400 answer naming what the request lacks (a header, a query parameter or a multipart part), or null. */
    private fun formError(req: RecordedRequest, headers: List<String> = emptyList(), query: String? = null, parts: List<String> = emptyList()): MockResponse? {
        val missing = headers.filter { req.getHeader(it).isNullOrEmpty() } +
            listOfNotNull(query?.takeIf { req.requestUrl!!.queryParameter(it) == null }) +
            parts.filter { part(req, it) == null }
        // A Whisper request without an Authorization header gets this 400 here, whereas OpenAI's
        // API answers a missing key with 401.
        return if (missing.isEmpty()) null else json(mapOf("error" to mapOf("message" to "missing: ${missing.joinToString()}")), 400)
    }

    private fun recognize(engine: String, model: String, audio: ByteArray?): String {
        asked += "$engine $model".trim()
        val pcm = pcmOf(audio ?: return "")
        return clips.firstOrNull { (clip, _) -> clip.isNotEmpty() && indexOf(pcm, clip) >= 0 }?.second ?: ""
    }

    private fun pcmOf(audio: ByteArray): ByteArray =
        if (audio.size > 44 && String(audio, 0, 4) == "RIFF") audio.copyOfRange(44, audio.size) else audio

    private fun indexOf(data: ByteArray, pattern: ByteArray): Int {
        outer@ for (i in 0..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }

    /** The bytes of the multipart part [name], or null. */
    private fun part(req: RecordedRequest, name: String): ByteArray? {
        val boundary = ("--" + req.getHeader("Content-Type")!!.substringAfter("boundary=")).toByteArray()
        val body = req.body.clone().readByteArray()
        var start = indexOf(body, boundary)
        while (start >= 0) {
            val from = start + boundary.size
            val rest = body.copyOfRange(from, body.size)
            val next = indexOf(rest, boundary).takeIf { it >= 0 } ?: return null
            val chunk = rest.copyOfRange(0, next)
            val split = indexOf(chunk, "\r\n\r\n".toByteArray())
            if (split >= 0 && String(chunk, 0, split).contains("name=\"$name\"")) return chunk.copyOfRange(split + 4, chunk.size - 2)
            start = from + next
        }
        return null
    }
}
