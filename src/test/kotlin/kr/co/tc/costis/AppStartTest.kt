/*
 * Launches MainActivity with the default stub and checks that the app title appears before the
 * login screen. It then saves the login screen as a PNG under target/screenshots.
 */
package kr.co.tc.costis

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @get:Rule(order = 0)
    val stubs = StubRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun splashThenLogin() {
        val app = AppDriver(rule, stubs.stub)
        app.waitFor("COSTIS APP")
        app.waitFor("로그인")
        app.screenshot(java.io.File("target/screenshots/login.png"))
    }
}
