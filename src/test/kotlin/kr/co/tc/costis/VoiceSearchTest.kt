/*
 * Checks stock search by voice through MainActivity, then SttCorrectionHelper's rules on their
 * own. Each screen test opens the screen with openStockSearch. speak calls app.mic before the tap,
 * queuing a WAV and the transcript the stubbed speech service should give for it. The assertions
 * then read what that service was asked and which requests reached the server.
 */
package kr.co.tc.costis

import android.Manifest
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import kr.co.tc.costis.common.utils.SttCorrectionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Stock search by voice (issue 8): login, then "재고 검색", the microphone fed with WAV files made here. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class VoiceSearchTest {
    @get:Rule(order = 0)
    val stubs = StubRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun openStockSearch(): AppDriver {
        val app = AppDriver(rule, stubs.stub)
        app.signIn()
        app.click("재고 검색")
        app.see("음성으로 재고를 검색하세요")
        return app
    }


    /** Lets the app's time pass (its delayed work runs only then) until [text] is on screen. */
    private fun AppDriver.see(text: String) {
        // A text only has to contain the wanted text. 60 rounds of 250 ms allow up to 15 s of app
        // time before waitFor makes the last check.
        repeat(60) { if (texts().any { it.contains(text) }) return else letTimePass(250) }
        waitFor(text, 1)
    }

    /** Taps the mic (granting the microphone the first time), lets [audio] be heard, and stops. */
    private fun AppDriver.speak(audio: File, spoken: String, firstTime: Boolean = true) {
        mic(audio, spoken)
        click("음성 입력")
        // The permission dialog is raised only on the first mic tap in a test, so later calls pass
        // firstTime = false.
        if (firstTime) answerPermission(true)
        see("듣고 있습니다...")
        letTimePass(1500)
        click("녹음 중지")
    }

    @Test
    fun micAsksForThePermissionAndListensOnceGranted() {
        val app = openStockSearch()
        app.click("음성 입력")
        // RECORD_AUDIO alone is requested, and listening starts only once it is answered.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(rule.activity).lastRequestedPermission.requestedPermissions.toList())
        assertFalse(app.texts().contains("듣고 있습니다..."))
        app.answerPermission(true)
        app.see("듣고 있습니다...")
        assertTrue(app.texts().contains("녹음 중지"))
    }

    @Test
    fun deniedMicSaysWhyAndDoesNotListen() {
        val app = openStockSearch()
        app.click("음성 입력")
        app.answerPermission(false)
        app.see("음성 인식을 사용하려면 마이크 권한이 필요합니다")
        assertFalse(app.texts().contains("듣고 있습니다..."))
    }

    @Test
    fun spokenQueryIsFilteredCorrectedAndSearched() {
        val app = openStockSearch()
        // The spelled-out spec is corrected to SS400, and 3쩜25 to the valid thickness 3.2. The
        // search runs on the corrected line, and that line is what the screen shows.
        app.speak(sineWav(12000), "에스에스-400, 두께 3쩜25 재고")
        app.see("재고 조회 결과 (1건)")
        assertTrue(app.texts().contains("SS400 두께 3.2 재고"))
        // The boost words sent with the audio are the prompt's words and the valid specs, thicknesses, widths, lengths.
        assertEquals(listOf("backend SS400,SPHC,두께,폭,길이,재고,SS400,SPHC,SM490,1.2,2.3,3.2,4.5,6,914,1219,1524,2438,3048,6096"), stubs.stub.speech.asked)
    }

    @Test
    fun silenceAndAHallucinatedPhraseSearchNothing() {
        val app = openStockSearch()
        // An amplitude of 20 is too quiet to be sent, so the service is never asked.
        app.speak(sineWav(20), "재고")
        app.see("음성 입력")
        app.letTimePass(500)
        assertEquals(emptyList<String>(), stubs.stub.speech.asked)

        // This audio is loud enough to be sent, but its phrase is then dropped: the service is
        // asked once, no chat request follows, and the hint text stays.
        app.speak(sineWav(12000, 660), "시청해 주셔서 감사합니다", firstTime = false)
        rule.waitUntil(15_000) { stubs.stub.speech.asked.size == 1 }
        app.see("음성 입력")
        app.letTimePass(500)
        assertTrue(app.texts().contains("음성으로 재고를 검색하세요"))
        assertFalse(stubs.stub.requests.any { it.startsWith("POST /app-a/chat/") })
    }

    @Test
    fun recognitionFailureIsReported() {
        val app = openStockSearch()
        // With the speech backend answering 500, the error message shows and nothing is searched.
        stubs.stub.speech.backendFailure = 500
        app.speak(sineWav(12000), "SS400")
        app.see("음성 인식 중 오류가 발생했습니다.")
        assertFalse(stubs.stub.requests.any { it.startsWith("POST /app-a/chat/") })
    }
}

/** SttCorrectionHelper's rules, on the company's valid values. */
@RunWith(AndroidJUnit4::class)
class SttCorrectionRulesTest {
    private val helper = SttCorrectionHelper().apply {
        setSpecs("SS400,SPHC,SM490")
        setThicks("1.2,2.3,3.2,4.5,6")
        setWidths("914,1219,1524")
        setLens("2438,3048,6096")
    }

    @Test
    fun specsAreCorrectedWithinTwoEditsUnlessOnlyTheirNumberDiffers() {
        // SN490 is one edit from SM490, so it is corrected. ss400 matches SS400 regardless of
        // case. SS401 differs from SS400 only in a digit, so it is kept. In S1티, only the 티 is
        // turned into T.
        assertEquals("SM490 재고", helper.correct("SN490 재고"))
        assertEquals("SS400 재고", helper.correct("ss400 재고"))
        assertEquals("SS401 재고", helper.correct("SS401 재고"))
        assertEquals("S1T", helper.correct("S1티"))
    }

    @Test
    fun numbersFollowTheirKeywordOrTheirRangeWithinTwoPercent() {
        // 3.25 is 1.6 % from 3.2, 1220 is 0.1 % from 1219 and 3000 is 1.6 % from 3048, so all
        // three snap. 1.25 is 4.2 % from 1.2, so it stays. With no keywords, 2.31 and 1530 snap to
        // the thickness 2.3 and the width 1524 because they are in those ranges.
        assertEquals("두께 3.2 폭 1219 길이 3048", helper.correct("두께 3.25 폭 1220 길이 3000"))
        assertEquals("두께 1.25", helper.correct("두께 1.25"))
        assertEquals("2.3 x 1524", helper.correct("2.31 x 1530"))
    }
}
