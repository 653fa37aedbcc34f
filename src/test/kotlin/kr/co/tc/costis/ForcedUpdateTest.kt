/*
 * Checks the forced update flow. The StubRule block sets a latest version that differs from the
 * app's, so an update notice appears at launch. Tapping its confirm button must start an activity
 * for the download address. The notice must show again afterwards, so the app stays behind it.
 */
package kr.co.tc.costis

import android.app.Application
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/** The forced update (issue 5 job 6): the stand-in's latest version differs from the app's (v1.0.5). */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // as the start command: text is measured as on a device
class ForcedUpdateTest {
    @get:Rule(order = 0)
    val stubs = StubRule { app.latestVersion = "v1.0.6" }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun updateDialogOpensTheStoreAndComesBack() {
        val app = AppDriver(rule, stubs.stub)
        app.waitFor("업데이트 안내")
        app.click("확인")
        // Robolectric's shadow records activities started from the application context, and
        // nextStartedActivity takes the next one off that record. The result is null if the tap
        // started nothing, hence the safe call before dataString.
        val store = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals("https://app-update.example/download", store?.dataString)
        app.waitFor("업데이트 안내")
    }
}
