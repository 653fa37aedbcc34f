// Stand-in for every server the app calls (auth, app API, speech services), on a loopback port.
// It is not the real backend: each part lives in its own file and says what it stands in for.
package kr.co.tc.costis.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** Starts the stand-ins and points the app at them (system property `costis.server`). */
class StubServer : Dispatcher() {
    val auth = AuthStub()
    val app = AppStub(auth)
    val tips = MarketTipStub(auth)
    val speech = SpeechStub()
    /** Every request that reached the stand-in, as "METHOD path". */
    val requests = java.util.Collections.synchronizedList(mutableListOf<String>())
    /** Every request that reached the stand-in, as "METHOD path?query body", to check what it carried. */
    val received = java.util.Collections.synchronizedList(mutableListOf<String>())
    private val server = MockWebServer()

    fun start(): StubServer {
        server.dispatcher = this
        server.start(java.net.InetAddress.getLoopbackAddress(), 0)
        System.setProperty("costis.server", "http://127.0.0.1:${server.port}")
        return this
    }

    fun stop() {
        System.clearProperty("costis.server")
        server.shutdown()
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        requests += "${request.method} $path"
        received += "${request.method} ${request.path} ${request.body.clone().readUtf8()}"
        return auth.handle(request, path)
            ?: app.handle(request, path)
            ?: tips.handle(request, path)
            ?: speech.handle(request, path)
            ?: MockResponse().setResponseCode(404)
    }
}

internal val gson = Gson()

internal fun json(body: Any?, code: Int = 200): MockResponse =
    MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

internal fun RecordedRequest.jsonBody(): JsonObject = JsonParser.parseString(body.clone().readUtf8()).asJsonObject

internal fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"))

/** Reads a data file that ships beside the stand-ins (stubs/). */
internal fun stubData(name: String): String =
    StubServer::class.java.getResourceAsStream("/$name")!!.bufferedReader().readText()
