// Stand-in for the employee auth server (/v3/employee/auth/*): login, logout and token refresh with
// unsigned JWTs that carry exp and company_g. Not the real server; it checks passwords and tokens it issued.
// Token lifetimes and refusing refreshes are settings (system properties for a run of the start command).
package kr.co.tc.costis.stubs

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.util.Base64

class AuthStub {
    /** id → (password, company code) */
    val users = mutableMapOf("tc001" to ("pass1234" to "T"))
    /** Lifetime of the tokens that it issues, in seconds (a run sets them with -Dcostis.accessTtl / -Dcostis.refreshTtl). */
    var accessTtl = System.getProperty("costis.accessTtl")?.toLong() ?: 3600L
    var refreshTtl = System.getProperty("costis.refreshTtl")?.toLong() ?: 86400L
    /** When false (-Dcostis.refreshAllowed=false), every refresh is refused. */
    var refreshAllowed = System.getProperty("costis.refreshAllowed") != "false"
    private val accessTokens = mutableMapOf<String, String>()
    private val refreshTokens = mutableMapOf<String, String>()
    val logouts = mutableListOf<String>()

    fun handle(req: RecordedRequest, path: String): MockResponse? = when (path) {
        "/v3/employee/auth/login" -> {
            val body = req.jsonBody()
            val id = body.get("user_id")?.asString ?: ""
            val user = users[id]
            if (user == null || user.first != body.get("password")?.asString) {
                json(mapOf("success" to false, "message" to "아이디 또는 비밀번호가 올바르지 않습니다.", "data" to null), 401)
            } else json(envelope(issue(id)))
        }
        "/v3/employee/auth/logout" -> {
            userOf(req)?.let { logouts += it }
            refreshTokens.remove(req.jsonBody().get("refreshToken")?.asString)
            json(mapOf("success" to true, "message" to null, "data" to null))
        }
        "/v3/employee/auth/refresh" -> {
            val rt = req.jsonBody().get("refreshToken")?.asString ?: ""
            val id = refreshTokens[rt]
            if (!refreshAllowed || id == null || expired(rt)) {
                json(mapOf("success" to false, "message" to "리프레시 토큰이 만료되었습니다.", "data" to null), 401)
            } else {
                refreshTokens.remove(rt)
                json(envelope(issue(id)))
            }
        }
        else -> null
    }

    /** The user whose unexpired access token the request carries, or null. */
    fun userOf(req: RecordedRequest): String? {
        val token = req.getHeader("Authorization")?.removePrefix("Bearer ") ?: return null
        return accessTokens[token]?.takeUnless { expired(token) }
    }

    private fun envelope(tokens: Pair<String, String>) = mapOf(
        "success" to true, "message" to null,
        "data" to mapOf("accessToken" to tokens.first, "refreshToken" to tokens.second)
    )

    private fun issue(id: String): Pair<String, String> {
        val at = jwt(id, accessTtl, "access")
        val rt = jwt(id, refreshTtl, "refresh")
        accessTokens[at] = id
        refreshTokens[rt] = id
        return at to rt
    }

    private var serial = 0

    private fun jwt(id: String, ttl: Long, type: String): String {
        val now = System.currentTimeMillis() / 1000
        val enc = Base64.getUrlEncoder().withoutPadding()
        val header = enc.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray())
        val payload = gson.toJson(
            mapOf("sub" to id, "type" to type, "company_g" to users[id]!!.second, "iat" to now, "exp" to now + ttl, "jti" to ++serial)
        )
        // Under the JWT standard, an unsecured token with alg none ends in an empty signature
        // part. These tokens end in the literal "stub" instead. Nothing here checks that part:
        // expired() reads only the payload, and userOf() matches the whole string against the
        // tokens that were issued.
        return "$header.${enc.encodeToString(payload.toByteArray())}.stub"
    }

    private fun expired(token: String): Boolean {
        val payload = String(Base64.getUrlDecoder().decode(token.split(".")[1]))
        return gson.fromJson(payload, Map::class.java)["exp"].toString().toDouble() <= System.currentTimeMillis() / 1000
    }
}
