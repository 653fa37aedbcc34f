/*
 * Drives the speech-engine test screen through MainActivity. An engine and an optional model are
 * chosen, then a recording or a picked file goes to the stubbed speech service. Each test checks
 * the text shown and the service's record, one "engine model" string per request. openVoiceTest
 * signs in and waits for the file button. record queues the WAV and its transcript, taps the mic,
 * and taps stop after 1500 ms of app time.
 */
package kr.co.tc.costis

import android.speech.RecognizerIntent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSpeechRecognizer

/** The speech-engine test screen (issue 12), through MainActivity against the stand-ins. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // as the start command: text is measured as on a device
class VoiceTestScreenTest {
    @get:Rule(order = 0)
    val stubs = StubRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun openVoiceTest(): AppDriver {
        val app = AppDriver(rule, stubs.stub)
        app.signIn()
        app.click("음성 인식 테스트")
        app.waitFor("파일 선택")
        return app
    }


    /** Says [spoken] ([wav]) into the mic, from a tap on the mic to a tap on stop. */
    private fun record(app: AppDriver, wav: File, spoken: String, askPermission: Boolean = false) {
        app.mic(wav, spoken)
        app.click("마이크")
        if (askPermission) app.answerPermission(true)
        app.waitFor("듣고 있습니다...")
        app.letTimePass(1500)
        app.click("중지")
    }

    @Test
    fun engineAndModelChoiceReachTheServiceAndResetClears() {
        val app = openVoiceTest()
        app.click("GPT-4o mini")
        record(app, sineWav(12000, 440), "재고 확인 열연", askPermission = true)
        app.waitFor("재고 확인 열연")
        app.click("Google")
        app.click("latest_long")
        record(app, sineWav(12000, 660), "후판 단가")
        app.waitFor("후판 단가")
        // Each entry holds the engine and the model chosen for it, showing that both choices reach
        // the service.
        assertEquals(listOf("whisper gpt-4o-mini-transcribe", "google latest_long"), stubs.stub.speech.asked)
        app.click("테스트 초기화")
        // Reset removes the last result from the screen.
        assertFalse("후판 단가" in app.texts())
    }

    @Test
    fun recordingIsRecognizedAndTooQuietOneIsNotSent() {
        val app = openVoiceTest()
        app.click("CLOVA")
        record(app, sineWav(12000, 440), "열연 단가", askPermission = true)
        app.waitFor("열연 단가")
        app.click("Whisper")
        // Amplitude 100 is too quiet, so it is never sent and only the first engine appears in the
        // record.
        record(app, sineWav(100, 440), "들리지 않는 말")
        app.letTimePass(500)   // the message shows after the app's own short delay
        app.waitFor("음성을 인식하지 못했습니다.")
        assertEquals(listOf("clova"), stubs.stub.speech.asked)
    }

    @Test
    fun androidEngineShowsResultsAsTheyComeAndIsDestroyedWithTheScreen() {
        val app = openVoiceTest()
        rule.onNodeWithText("Android").performScrollTo()   // the last engine is beyond the screen's edge
        app.click("Android")
        app.click("마이크")
        app.answerPermission(true)
        // This is the recognizer the app created for the platform engine; its intent asks for
        // Korean and for partial results.
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        assertEquals("ko-KR", recognizer.lastRecognizerIntent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        assertTrue(recognizer.lastRecognizerIntent.getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false))
        // Partial and final results, then error 7, are fed to the recognizer's listener. Each
        // result shows as it comes, and the error shows its code in a dialog.
        app.speech("partial", "냉연")
        app.waitFor("냉연")
        app.speech("final", "냉연 재고")
        app.waitFor("냉연 재고")
        app.speech("error", "7")
        app.letTimePass(500)
        app.waitFor("음성 인식 중 오류가 발생했습니다. (코드: 7)")
        app.click("확인")
        app.back()
        app.waitFor("인증 테스트")
        // Leaving the screen destroys the recognizer.
        assertTrue(recognizer.isDestroyed)
    }

    @Test
    fun pickedFileIsDecodedForGoogleAndSentAsIsToClova() {
        val app = openVoiceTest()
        app.click("Google")
        app.click("파일 선택")
        app.pick(sineWav(12000, 440), "후판 재고")
        app.waitFor("후판 재고")
        app.click("CLOVA")
        app.click("파일 선택")
        app.pick(sineWav(12000, 660), "냉연 단가")
        app.waitFor("냉연 단가")
        // With no model chosen, the first entry reads default; the other engine's entry has no
        // model word at all.
        assertEquals(listOf("google default", "clova"), stubs.stub.speech.asked)
    }
}
