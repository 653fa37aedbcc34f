/*
 * Covers entering a new market tip, whether typed, recorded through the mic or picked as an audio
 * file. It also covers the messages for a refused submit, a denied mic permission, and audio that
 * is too quiet or yields no words. The StubRule block clears company T's tips first, so the
 * empty-list message and single-tip lookups are predictable. AppDriver's mic and pick feed a
 * generated sine WAV together with the text the stub should return. letTimePass drives the timed
 * steps of recording and summarising.
 */
package kr.co.tc.costis

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Issue 10: a new market tip, typed, spoken or from an audio file. */
@RunWith(AndroidJUnit4::class)
class MarketTipInputTest {
    @get:Rule(order = 0)
    val stubs = StubRule { tips.tips.removeAll { it.company == "T" } }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Lazy, so the driver is built inside a test body after both rules have started.
     */
    private val app by lazy { AppDriver(rule, stubs.stub) }

    private fun openInput() {
        app.signIn()
        app.click("시황 제보")
        app.click("새제보")
        app.waitFor("음성으로 시황을 제보하세요")
    }

    /** The round mic/stop button above the voice guide's text. */
    private fun tapMic() {
        // The guide text changes while listening, so both wordings are accepted. The same
        // clickable, textless sibling is then found for both start and stop.
        val voiceGuide = hasAnySibling(hasText("음성으로 시황을 제보하세요") or hasText("듣고 있습니다..."))
        rule.onNode(hasClickAction() and voiceGuide and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).performClick()
        rule.waitForIdle()
    }


    /** Records [file] through the mic and stops; the first tap on a screen asks for the permission. */
    private fun record(file: File, spoken: String, asks: Boolean = true) {
        app.mic(file, spoken)
        tapMic()
        if (asks) app.answerPermission(true)
        app.waitFor("듣고 있습니다...")
        // Gives the recording 1.5 s of app time before the second tap stops it.
        app.letTimePass(1500)
        tapMic()
    }

    private fun confirmError(message: String) {
        // The error dialog appears after a short delay, so 300 ms pass before waiting. Tapping
        // "확인" dismisses it, so the next step starts from the input screen.
        app.letTimePass(300)
        app.waitFor(message)
        app.click("확인")
    }

    @Test
    fun newTipButtonOnTheEmptyListOpensTheInput() {
        openInput()
        assertTrue(app.texts().containsAll(listOf("파일 선택", "직접 입력")))
        app.back()
        app.waitFor("제보가 없습니다. 상단 '새제보' 버튼을 눌러 등록하세요.")
    }

    @Test
    fun typedTipIsSubmittedAndItsSummaryFillsIn() {
        // A 4 s summary delay keeps the new tip in its summarising state ("요약중") long enough to be
        // seen. The 5.5 s below then lets the summary arrive.
        stubs.stub.tips.summaryDelayMs = 4000
        openInput()
        app.click("직접 입력")
        app.type("오늘 장사가 어떠셨나요?", "   ")
        assertTrue("저장" !in app.texts()) // a blank text can't be saved
        // Replaces the three spaces typed above rather than appending to them.
        rule.onNode(hasSetTextAction()).performTextReplacement("후판 가격이 내렸습니다. 수입재 영향입니다.")
        app.click("저장")
        app.waitFor("요약중")
        app.letTimePass(5_500)
        app.waitFor("후판 가격이 내렸습니다.")
        val tip = stubs.stub.tips.tips.single { it.company == "T" }
        // The stored tip must carry the signed-in employee number and the full text exactly as
        // typed.
        assertEquals(listOf("tc001", "후판 가격이 내렸습니다. 수입재 영향입니다."), listOf(tip.emplNo, tip.content))
    }

    @Test
    fun spokenTipFillsTheEditorAndIsSubmitted() {
        openInput()
        record(sineWav(8000), "냉연 단가가 올랐습니다")
        app.waitFor("냉연 단가가 올랐습니다")
        // Exactly one recognition request is expected, and it carries the fixed hint string used
        // for market tips.
        assertEquals(listOf("backend 시황,단가,인상,인하,열연,냉연"), stubs.stub.speech.asked)
        app.click("저장")
        app.waitFor("새제보")
        rule.waitUntil(15_000) { stubs.stub.tips.tips.any { it.content == "냉연 단가가 올랐습니다" } }
    }

    @Test
    fun pickedAudioFileIsTranscribedIntoTheEditor() {
        openInput()
        app.click("파일 선택")
        app.pick(sineWav(8000, 660), "열연 수입재가 늘었습니다")
        app.waitFor("열연 수입재가 늘었습니다")
        assertTrue("저장" in app.texts())
    }

    @Test
    fun refusedSubmitShowsItsCode() {
        stubs.stub.tips.submitFailure = 500
        openInput()
        app.click("직접 입력")
        app.type("오늘 장사가 어떠셨나요?", "열연 재고 부족")
        app.click("저장")
        app.waitFor("전송 실패 (500)")
    }

    @Test
    fun deniedMicPermissionSaysWhy() {
        openInput()
        tapMic()
        app.answerPermission(false)
        confirmError("음성 인식을 사용하려면 마이크 권한이 필요합니다")
        assertTrue("듣고 있습니다..." !in app.texts())
    }

    @Test
    fun quietOrUnrecognizedSpeechGetsTheCodesMessage() {
        openInput()
        // The clip made with 100 must get the too-quiet message. The louder clip with an empty
        // spoken text must get the not-recognised message, both when recorded and when picked from
        // a file.
        record(sineWav(100), "조용한 말")
        confirmError("음성이 너무 작습니다. 다시 녹음해주세요.")
        // The quiet clip is turned away before any recognition request, so the speech log stays
        // empty.
        assertTrue(stubs.stub.speech.asked.isEmpty())
        record(sineWav(8000), "", asks = false)
        confirmError("음성을 인식하지 못했습니다.")
        app.click("파일 선택")
        app.pick(sineWav(8000, 660), "")
        app.waitFor("음성을 인식하지 못했습니다.")
    }
}
