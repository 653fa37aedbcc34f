/*
 * Checks JwtUtils on tokens built by token, which base64url-encodes a header and a payload and
 * appends a fixed signature. An exp an hour ahead is valid, and one 30 s ahead already counts as
 * expired. A missing exp, or a string that is not a JWT, also counts as expired. getClaim still
 * reads a claim from a long-expired token.
 */
package kr.co.tc.costis.common.auth

import android.util.Base64
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class JwtUtilsTest {
    private fun token(payload: String): String {
        val flags = Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        val enc = { s: String -> Base64.encodeToString(s.toByteArray(), flags) }
        return "${enc("{\"alg\":\"HS256\"}")}.${enc(payload)}.sig"
    }

    @Test
    fun expiryCountsTheBufferAndRejectsBadTokens() {
        val now = System.currentTimeMillis() / 1000
        assertFalse(JwtUtils.isTokenExpired(token("{\"exp\":${now + 3600}}")))
        assertTrue(JwtUtils.isTokenExpired(token("{\"exp\":${now + 30}}")))
        assertTrue(JwtUtils.isTokenExpired(token("{\"sub\":\"u\"}")))
        assertTrue(JwtUtils.isTokenExpired("not-a-jwt"))
        assertEquals("u1", JwtUtils.getClaim(token("{\"userId\":\"u1\",\"exp\":1}"), "userId"))
    }
}
