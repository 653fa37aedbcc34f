/*
 * Drives sign-in and session handling through MainActivity. It checks the login form's input
 * errors and a wrong password, and that ID and password are remembered only when ticked. It also
 * checks that a stored session reopens home after a restart, that an expired access token is
 * renewed, that a refused refresh ends the session, and that logout works. Evidence comes from
 * screen texts, the stub's request and logout logs, and the app's preference stores read directly
 * with runBlocking. logOut confirms the dialog and waits for the login form's "아이디 저장" box.
 */
package kr.co.tc.costis

import android.content.Context
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kr.co.tc.costis.data.store.ChatPreference
import kr.co.tc.costis.data.store.TokenPreference
import kr.co.tc.costis.stubs.AppStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** Sign-in and session (issue 5), through MainActivity against the stand-ins. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // as the start command: text is measured as on a device
class SignInTest {
    @get:Rule(order = 0)
    val stubs = StubRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    private fun signIn(app: AppDriver, remember: Boolean = false) = app.signIn(remember)

    /** Lets the app run (its main looper too) until [condition] holds. */
    private fun AppDriver.until(condition: () -> Boolean) = rule.waitUntil(15_000) { letTimePass(100); condition() }

    private fun logOut(app: AppDriver) {
        app.click("로그아웃")
        app.click("확인")
        app.waitFor("아이디 저장")
    }

    @Test
    fun loginChecksInputsThenStoresTheLatestRoom() {
        val app = AppDriver(rule, stubs.stub)
        // Room "2" was created earlier but updated later. Storing "2" after login shows that the
        // latest room is chosen by last update, not by creation time.
        stubs.stub.app.rooms += AppStub.Room("1", "tc001", "older", "2025-01-01 09:00:00", "2025-01-01 09:00:00")
        stubs.stub.app.rooms += AppStub.Room("2", "tc001", "latest", "2025-01-01 08:00:00", "2025-01-03 09:00:00")
        app.waitFor("아이디 저장")
        app.letTimePass(1000)
        app.click("로그인")
        app.letTimePass(300)   // the error shows after a short delay on the main looper
        app.waitFor("아이디를 입력해주세요.")
        app.click("확인")
        app.type("아이디", "tc001")
        app.click("로그인")
        app.letTimePass(300)
        app.waitFor("비밀번호를 입력해주세요.")
        app.click("확인")
        app.type("비밀번호", "pass")
        app.click("로그인")
        app.waitFor("로그인할 수 없어요")
        app.click("확인")
        app.type("비밀번호", "1234")   // now "pass1234"
        app.click("로그인")
        app.waitFor("인증 테스트")
        // The stored room id is polled, since it is written after home already shows. The history
        // request for that room must follow.
        app.until { runBlocking { ChatPreference(context).stockRoomId.first() } == "2" }
        app.until { "GET /app-a/chat/2/history" in stubs.stub.requests }
    }

    @Test
    fun rememberedInputsComeBackOnlyWhenTicked() {
        val app = AppDriver(rule, stubs.stub)
        signIn(app)
        logOut(app)
        app.letTimePass(1000)
        // After a sign-in without ticking, neither the ID nor a bullet-masked password may be
        // prefilled.
        assertFalse(app.texts().any { it == "tc001" || it.startsWith("•") })
        signIn(app, remember = true)
        logOut(app)
        app.waitFor("tc001")
        // The remembered password comes back only as bullets, never as readable text.
        app.waitFor("••••••••")
    }

    @Test
    fun storedSessionOpensHomeAfterRestart() {
        val app = AppDriver(rule, stubs.stub)
        signIn(app)
        // After closing, the new launch must pass from the splash title straight to home, skipping
        // the login form.
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            app.waitFor("COSTIS APP")
            app.waitFor("인증 테스트")
            assertFalse(app.texts().contains("아이디 저장"))
        }
    }

    @Test
    fun expiredAccessTokenIsRenewedAndARefusedRefreshEndsTheSession() {
        val app = AppDriver(rule, stubs.stub)
        stubs.stub.auth.accessTtl = 30   // the app counts a token as expired 60 s before its exp
        signIn(app)
        // With accessTtl 30 and the app's 60 s margin, the token from sign-in already counts as
        // expired. The auth test must therefore refresh before calling GET /chat/rooms.
        app.click("인증 테스트")
        app.waitFor("✅ 인증 테스트 성공 (200)")
        val requests = stubs.stub.requests.toList()
        // Comparing last indices shows that the latest refresh came before the latest rooms call.
        assertTrue(requests.lastIndexOf("POST /v3/employee/auth/refresh") < requests.lastIndexOf("GET /chat/rooms"))
        app.click("확인")

        // A refused refresh must show the expiry dialog, clear the access token and return to the
        // login form.
        stubs.stub.auth.refreshAllowed = false
        app.click("인증 테스트")
        app.waitFor("인증이 만료되었습니다.")
        assertTrue(runBlocking { TokenPreference(context).getAccessToken() }.isNullOrEmpty())
        app.click("확인")
        app.waitFor("아이디 저장")
    }

    @Test
    fun logoutTellsTheServerAndShowsLoginWithoutExpiryDialog() {
        val app = AppDriver(rule, stubs.stub)
        signIn(app)
        logOut(app)
        app.letTimePass(1000)
        assertEquals(listOf("tc001"), stubs.stub.auth.logouts)
        assertTrue(runBlocking { TokenPreference(context).getAccessToken() }.isNullOrEmpty())
        // A deliberate logout clears the tokens without the expiry dialog that a refused refresh
        // shows.
        assertFalse(app.texts().contains("인증이 만료되었습니다."))
    }
}
