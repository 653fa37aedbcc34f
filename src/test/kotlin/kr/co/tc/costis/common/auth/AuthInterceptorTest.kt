/*
 * Checks AuthInterceptor on four cases: a streamed body reaches the caller without being held
 * back, an expired refresh token, a 401 answered by one refresh and retry, and a refused refresh.
 * signIn logs in with a plain OkHttpClient, so the login itself is not intercepted, and stores
 * both tokens in the SessionManager the interceptor reads. rooms sends one request through the
 * intercepted client, and count tallies the server's recorded "METHOD path" lines.
 */
package kr.co.tc.costis.common.auth

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.Base64
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kr.co.tc.costis.StubRule
import kr.co.tc.costis.common.di.serverUrl
import kr.co.tc.costis.data.store.InputPreference
import kr.co.tc.costis.data.store.SessionManager
import kr.co.tc.costis.data.store.TokenPreference
import kr.co.tc.costis.data.store.UserPreference
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The refresh and expiry branches of AuthInterceptor that the sign-in tests don't take, against the auth stand-in. */
@RunWith(AndroidJUnit4::class)
class AuthInterceptorTest {
    @get:Rule
    val stubs = StubRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val session = SessionManager(TokenPreference(context), UserPreference(context), InputPreference(context))
    private val client by lazy { OkHttpClient.Builder().addInterceptor(AuthInterceptor(session)).build() }

    private fun signIn(): Pair<String, String> {
        val body = """{"user_id":"tc001","password":"pass1234"}""".toRequestBody("application/json".toMediaType())
        val login = Request.Builder().url(serverUrl("https://auth.service.example/v3/employee/auth/login")).post(body).build()
        val data = OkHttpClient().newCall(login).execute().use { JSONObject(it.body!!.string()).getJSONObject("data") }
        val tokens = data.getString("accessToken") to data.getString("refreshToken")
        runBlocking { session.saveSession("tc001", tokens.first, tokens.second, "T", "", "", "") }
        return tokens
    }

    private fun rooms() = client.newCall(Request.Builder().url(serverUrl("https://app.service.example/app-a/chat/rooms")).build()).execute()

    private fun count(request: String) = stubs.stub.requests.count { it == request }

    @Test
    fun anEventStreamReachesTheCallerWhileItRuns() {
        signIn()
        MockWebServer().use { server ->
            // the first event at once, the rest over some seconds
            server.enqueue(MockResponse().setHeader("Content-Type", "text/event-stream")
                .setBody("data: {\"status\":\"1\"}\n\n".repeat(6)).throttleBody(20, 1, TimeUnit.SECONDS))
            // Each event line is 20 bytes before its blank line, and the body comes at 20 bytes a
            // second. So the first line is complete after about a second, while all six events
            // take over six seconds; the 3 s bound fails if the body is held back until it ends.
            val start = System.nanoTime()
            client.newCall(Request.Builder().url(server.url("/app-a/chat/1/stream")).build()).execute().use {
                assertEquals("data: {\"status\":\"1\"}", it.body!!.source().readUtf8LineStrict())
                assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(3))
            }
        }
    }

    @Test
    fun expiredRefreshTokenClearsTheSessionWithoutSending() {
        stubs.stub.auth.accessTtl = 30   // inside the 60 s buffer: expired for the app
        stubs.stub.auth.refreshTtl = 30
        signIn()
        // With both tokens inside the buffer, the interceptor answers 401 itself. Neither the
        // refresh nor the request goes out, and the session is cleared, leaving no access token
        // and an empty refresh token.
        rooms().use { assertEquals(401, it.code) }
        assertEquals(0, count("POST /v3/employee/auth/refresh"))
        assertEquals(0, count("GET /app-a/chat/rooms"))
        assertNull(session.getAccessToken())
        assertEquals("", runBlocking { TokenPreference(context).getRefreshToken() })
    }

    @Test
    fun a401IsRefreshedAndRetriedOnceAndARefusedRefreshClearsTheSession() {
        val (_, refreshToken) = signIn()
        // a token that looks valid to the app but that the server never issued
        val enc = Base64.getUrlEncoder().withoutPadding()
        // Its exp is an hour ahead, so the app sends it, and the server refuses it with 401.
        val unknown = "${enc.encodeToString("{}".toByteArray())}.${enc.encodeToString("{\"exp\":${System.currentTimeMillis() / 1000 + 3600}}".toByteArray())}.x"
        runBlocking { session.updateTokens(unknown, refreshToken) }
        // The refused request is refreshed once and retried once. That gives two rooms requests,
        // one refresh and a new access token.
        rooms().use { assertEquals(200, it.code) }
        assertEquals(2, count("GET /app-a/chat/rooms"))
        assertEquals(1, count("POST /v3/employee/auth/refresh"))
        assertNotEquals(unknown, session.getAccessToken())

        // Now the refresh is refused, so no retry follows. There is only one more rooms request, a
        // 401 whose body says the session was cleared, and no access token.
        stubs.stub.auth.refreshAllowed = false
        runBlocking { session.updateTokens(unknown, session.getRefreshToken()!!) }
        rooms().use {
            assertEquals(401, it.code)
            assertTrue(it.body!!.string().contains("Session cleared"))
        }
        assertEquals(3, count("GET /app-a/chat/rooms"))
        assertNull(session.getAccessToken())
    }
}
