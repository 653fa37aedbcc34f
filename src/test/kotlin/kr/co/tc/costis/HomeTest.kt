/*
 * Exercises the home screen after sign-in. Each menu opens its screen and back returns home. The
 * company picked in settings is sent with later requests and survives a restart. The auth test
 * shows the server's reply, and a cancelled logout changes nothing. Every test signs in through
 * AppDriver against the stub. The stub's received and requests logs are the evidence that the app
 * called the server. "인증 테스트" (the auth test button) serves throughout as the sign that home is
 * showing.
 */
package kr.co.tc.costis

import android.content.Context
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import kr.co.tc.costis.data.store.UserPreference
import kr.co.tc.costis.stubs.AppStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** The home screen (issue 6), through MainActivity against the stand-ins. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // as the start command: text is measured as on a device
class HomeTest {
    @get:Rule(order = 0)
    val stubs = StubRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun signIn(): AppDriver {
        val app = AppDriver(rule, stubs.stub)
        app.signIn()
        return app
    }

    /** Lets the app run (its main looper too) until [condition] holds. */
    private fun AppDriver.until(condition: () -> Boolean) = rule.waitUntil(15_000) { letTimePass(100); condition() }

    /** Taps [button] on home, waits for [marker] of the screen that it opens, and goes back home. */
    private fun openAndComeBack(app: AppDriver, button: String, marker: String) {
        app.click(button)
        // Waits for the marker and also for the home marker to be gone. A marker that also appears
        // on home, as "주간자료" does, then only counts once the new screen has replaced home.
        rule.waitUntil(15_000) { app.texts().let { marker in it && "인증 테스트" !in it } }
        app.back()
        app.waitFor("인증 테스트")
    }

    @Test
    fun menusOpenStockSearchAndMarketTip() {
        val app = signIn()
        assertTrue(app.texts().containsAll(listOf("재고 검색 icon", "시황 제보 icon")))
        openAndComeBack(app, "재고 검색", "음성으로 재고를 검색하세요")
        openAndComeBack(app, "시황 제보", "새제보")
    }

    @Test
    fun companyChoiceIsSentWithRequestsAndKeptAfterRestart() {
        val app = signIn()
        app.waitFor("태창철강")
        app.click("설정")
        app.waitFor("회사 선택")
        // The selected row in the settings list must be the one beside the company name shown at
        // first. useUnmergedTree lets the matcher see that row's children as separate nodes.
        rule.onNode(isSelected() and hasAnySibling(hasText("태창철강")), useUnmergedTree = true).assertExists()
        app.click("신라철강")
        rule.waitUntil(5_000) { "회사 선택" !in app.texts() }
        assertTrue("신라철강" in app.texts())

        app.click("시황 제보")
        // "L" is the code for the newly chosen company, as the stored value checked below
        // confirms. Matching the start of the logged line tolerates anything that follows it.
        app.until { stubs.stub.received.any { it.startsWith("GET /app-a/agent-a/sales/issues?company=L") } }
        app.back()
        app.click("재고 검색")
        app.type("검색할 재고를 입력하세요", "SS400")
        app.click("전송")
        app.until { stubs.stub.received.any { it.startsWith("POST /app-a/chat/") && "\"company\":\"L\"" in it } }
        app.back()

        assertEquals("L", runBlocking { UserPreference(ApplicationProvider.getApplicationContext<Context>()).getCompanyCode() })
        // Closing the scenario and launching a fresh MainActivity ends the first activity. The
        // chosen company must then come from what the new activity reads back.
        rule.activityRule.scenario.close()
        ActivityScenario.launch(MainActivity::class.java).use {
            app.waitFor("인증 테스트")
            app.waitFor("신라철강")
        }
    }

    @Test
    fun authTestShowsTheServersAnswer() {
        stubs.stub.app.rooms += AppStub.Room("1", "tc001", "SS400 재고", "2025-01-01 09:00:00", "2025-01-01 09:00:00")
        val app = signIn()
        app.click("인증 테스트")
        app.waitFor("✅ 인증 테스트 성공 (200)")
        app.waitFor("SS400 재고")
        assertTrue("GET /chat/rooms" in stubs.stub.requests)
    }

    @Test
    fun logoutControlAsksFirst() {
        val app = signIn()
        app.click("로그아웃")
        app.waitFor("로그아웃 하시겠습니까?")
        app.click("취소")
        rule.waitUntil(5_000) { "로그아웃 하시겠습니까?" !in app.texts() }
        assertTrue("인증 테스트" in app.texts())
        // An empty logout log on the stub shows that cancelling sent nothing to the server.
        assertTrue(stubs.stub.auth.logouts.isEmpty())
    }

    @Test
    fun weeklyReportAndVoiceTestOpenFromHome() {
        val app = signIn()
        openAndComeBack(app, "주간자료", "주간자료")
        openAndComeBack(app, "음성 인식 테스트", "파일 선택")
    }
}
