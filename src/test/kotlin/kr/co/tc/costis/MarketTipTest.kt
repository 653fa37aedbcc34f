/*
 * Tests the market tip list for company T. Tips are seeded into the stub's list through tip(), the
 * list is opened after sign-in, and assertions read the on-screen texts. Cases cover newest-first
 * order with date and writer lines, tag and date filters, paging by scroll, and opening a tip,
 * which marks it read. They also cover a confirmed delete, a refused delete, and a list that
 * refreshes while a summary is pending. The StubRule block removes T's tips first, so each test
 * sees only what it seeds.
 */
package kr.co.tc.costis

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kr.co.tc.costis.stubs.MarketTipStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Issue 9: the market tip list (시황 제보), on tips made here for company T. */
@RunWith(AndroidJUnit4::class)
class MarketTipTest {
    @get:Rule(order = 0)
    val stubs = StubRule { tips.tips.removeAll { it.company == "T" } }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val app by lazy { AppDriver(rule, stubs.stub) }

    /**
     * Dates each tip daysAgo days back at midnight and builds its content as the summary plus a
     * fixed suffix. The tip is added to the stub's list and also returned, so a test can check it
     * later, as with isRead.
     */
    private fun tip(idx: Long, summary: String, daysAgo: Long = 0, tags: List<String> = emptyList(), name: String = "이영희") =
        MarketTipStub.Tip(idx, "T", summary, "$summary 원문입니다.", "tc002", name, "${LocalDate.now().minusDays(daysAgo)}T00:00:00", tags = tags)
            .also { stubs.stub.tips.tips += it }

    private fun openList() {
        app.signIn()
        app.click("시황 제보")
        app.waitFor("새제보")
    }

    private fun waitGone(text: String) = rule.waitUntil(15_000) { text !in app.texts() }

    /**
     * Formats a date the way the list's date line shows it. The assertions pair it with "오전 12:00"
     * because tip() places every tip at midnight.
     */
    private fun day(daysAgo: Long) = LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("yyyy년 MM월 dd일"))

    @Test
    fun listShowsTheCompanysTipsNewestFirstWithDateAndWriter() {
        tip(1, "어제 제보", daysAgo = 1, name = "박민수")
        tip(2, "오늘 제보")
        openList()
        app.waitFor("어제 제보")
        val texts = app.texts()
        // Relies on texts() following screen order, so today's tip must come before yesterday's.
        assertTrue(texts.indexOf("오늘 제보") < texts.indexOf("어제 제보"))
        // Date, time and writer share one text, with two spaces before the name.
        assertTrue(texts.toString(), "${day(0)} 오전 12:00  이영희" in texts && "${day(1)} 오전 12:00  박민수" in texts)
    }

    @Test
    fun tagAndDatePresetReloadTheListAndClearingShowsAll() {
        tip(1, "열연 소식", daysAgo = 5, tags = listOf("열연"))
        tip(2, "냉연 소식", tags = listOf("냉연"))
        openList()
        app.waitFor("후판") // a chip from the tag list
        // Trace: 열연 hides the 냉연 tip. Adding 오늘 leaves nothing, since the 열연 tip is five days old.
        // Clearing the tag shows only today's 냉연 tip, and 전체 brings back the older one.
        app.click("열연")
        waitGone("냉연 소식")
        app.click("날짜")
        app.click("오늘")
        app.waitFor("조건에 맞는 제보가 없습니다")
        app.click("태그취소")
        app.waitFor("냉연 소식")
        assertTrue("열연 소식" !in app.texts())
        app.click("전체")
        app.waitFor("열연 소식")
    }

    @Test
    fun scrollingToTheEndLoadsPagesUntilAShortOne() {
        (1L..25L).forEach { tip(it, "제보 $it") }
        openList()
        app.waitFor("제보 25")
        // Swipes at most 15 times, stopping once the oldest tip shows. 200 ms pass after each
        // swipe so the next page can load.
        repeat(15) { if ("제보 1" !in app.texts()) { app.swipeUp(); app.letTimePass(200) } }
        assertTrue("제보 1" in app.texts())
        repeat(3) { app.swipeUp() }
        app.letTimePass(500)
        // With 25 tips, two list requests mean a full first page and a short second one. The three
        // extra swipes at the end must not trigger a third request.
        assertEquals(2, stubs.stub.requests.count { it.endsWith("/agent-a/sales/issues") })
    }

    @Test
    fun openingATipShowsItAndBackReturnsToTheList() {
        val tip = tip(1, "열연 가격 상승")
        openList()
        app.click("열연 가격 상승")
        app.click("원본")
        app.waitFor("열연 가격 상승 원문입니다.")
        // Opening the tip must have marked the stub's record as read.
        assertTrue(tip.isRead)
        app.back()
        app.waitFor("새제보")
        assertTrue("열연 가격 상승" in app.texts())
    }

    @Test
    fun deleteAsksThenRemovesTheTipFromTheList() {
        tip(1, "지울 제보")
        tip(2, "남을 제보")
        openList()
        app.click("지울 제보")
        app.click("삭제")
        app.waitFor("이 제보를 삭제하시겠습니까?")
        // Both the tip's delete button and the dialog's confirm read "삭제". The last matching node
        // is taken as the dialog's button.
        rule.onAllNodesWithText("삭제").onLast().performClick()
        // The stub's list, not the screen, shows that the delete reached the server.
        rule.waitUntil(15_000) { stubs.stub.tips.tips.none { it.idx == 1L } }
        app.back()
        app.waitFor("남을 제보")
        assertTrue("지울 제보" !in app.texts())
    }

    @Test
    fun refusedDeleteShowsItsStatus() {
        tip(1, "지울 제보")
        stubs.stub.tips.deleteFailure = 403
        openList()
        app.click("지울 제보")
        app.click("삭제")
        app.waitFor("이 제보를 삭제하시겠습니까?")
        rule.onAllNodesWithText("삭제").onLast().performClick()
        app.waitFor("삭제 실패 (403)")
        // After a 403 the tip stays in the stub's list.
        assertTrue(stubs.stub.tips.tips.any { it.idx == 1L })
    }

    @Test
    fun waitingSummaryRefreshesTheListUntilItIsWritten() {
        // Long.MAX_VALUE keeps the summary pending, so the list first shows the PENDING
        // placeholder.
        stubs.stub.tips.summaryDelayMs = Long.MAX_VALUE
        stubs.stub.tips.tips += MarketTipStub.Tip(
            1, "T", MarketTipStub.PENDING, "후판 재고가 줄었습니다. 다음 주도 이어집니다.", "tc001", "tc001",
            "${LocalDate.now()}T00:00:00", createdAt = System.currentTimeMillis()
        )
        openList()
        app.waitFor(MarketTipStub.PENDING)
        stubs.stub.tips.summaryDelayMs = 0 // written by the next request
        // 5.5 s of app time lets the list refresh pick up the written summary, which is the
        // content's first sentence.
        app.letTimePass(5_500)
        app.waitFor("후판 재고가 줄었습니다.")
    }
}
