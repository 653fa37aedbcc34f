/*
 * Opens the weekly report from home and checks that it loads into a single WebView and that back
 * returns home. With UnreadableAssets in place, it checks instead that a message shows and no
 * WebView is made. webViews walks the view tree depth first from the window's decor view and
 * collects every WebView it finds.
 */
package kr.co.tc.costis

import android.content.res.AssetManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.FileNotFoundException
import java.io.InputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowArscAssetManager14

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // as the start command: text is measured as on a device
class WeeklyReportTest {
    @get:Rule(order = 0)
    val stubs = StubRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun openReport(): AppDriver {
        val app = AppDriver(rule, stubs.stub)
        app.signIn()
        app.click("주간자료")
        app.letTimePass(1000)
        return app
    }

    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun reportOpensInWebViewAndBackReturnsHome() {
        val app = openReport()
        // single fails if the screen made no WebView or several; the shadow keeps the arguments of
        // the last loadDataWithBaseURL call.
        val loaded = shadowOf(webViews(rule.activity.window.decorView).single()).lastLoadDataWithBaseURL
        // The asset base URL lets relative references in the HTML resolve against the app's
        // assets.
        assertEquals("file:///android_asset/", loaded.baseUrl)
        assertTrue(loaded.data.contains("<title>주간 보고서</title>"))
        app.back()
        app.waitFor("인증 테스트")
    }

    @Test
    @Config(shadows = [UnreadableAssets::class])
    fun unreadableReportShowsMessage() {
        val app = openReport()
        app.waitFor("주간자료를 불러오지 못했습니다.")
        assertTrue(webViews(rule.activity.window.decorView).isEmpty())
    }
}

/** Robolectric's asset manager, with every asset unreadable (the weekly report is the app's only asset). */
@Implements(AssetManager::class)
class UnreadableAssets : ShadowArscAssetManager14() {
    /**
     * Every open throws with the file's name, so reading any asset fails.
     */
    @Implementation
    fun open(fileName: String, accessMode: Int): InputStream = throw FileNotFoundException(fileName)
}
