/*
 * Tests the stock search chat after sign-in. A typed query creates a chat room once. Each query
 * then posts to that room's stream, and the answer renders as a result table with totals, date
 * separators and times. Other cases cover room and stream failures and error lines, history loaded
 * for a stored room, and two overlapping streams. They also cover a quick query, the clear button
 * that starts a new room, and sharing and saving the full-screen table. The stub's delay and
 * failure fields are switched between steps to shape each case. Counts in the request log prove
 * how often each endpoint was called.
 */
package kr.co.tc.costis

import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kr.co.tc.costis.stubs.AppStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Stock search by text (issue 7): login, then "재고 검색", against the stand-in. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StockSearchTest {
    @get:Rule(order = 0)
    val stubs = StubRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * shown defaults to the voice prompt of an empty room. A test with a stored room passes a text
     * from its loaded history instead.
     */
    private fun openStockSearch(shown: String = "음성으로 재고를 검색하세요"): AppDriver {
        val app = AppDriver(rule, stubs.stub)
        app.signIn()
        app.click("재고 검색")
        app.see(shown)
        return app
    }

    /** Lets the app's time pass (its delayed work runs only then) until [text] is on screen. */
    private fun AppDriver.see(text: String) {
        // Matches by substring, polling up to 60 times with 250 ms of app time between polls,
        // about 15 s in all. It then leaves a last check to waitFor.
        repeat(60) { if (texts().any { it.contains(text) }) return else letTimePass(250) }
        waitFor(text, 1)
    }

    private fun AppDriver.search(query: String) {
        type("검색할 재고", query)
        click("전송")
    }

    /**
     * Counts whole log lines that equal what, so calls to one endpoint can be compared across
     * steps.
     */
    private fun requests(what: String) = stubs.stub.requests.count { it == what }

    private fun showsText(app: AppDriver, text: String) {
        // Scrolls the chat list to the node first, because a lazy list only composes the items
        // near the viewport and texts() would miss the rest. This assumes the screen has a single
        // scrollable node.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        app.see(text)
    }

    @Test
    fun typedSearchCreatesTheRoomOnceAndShowsTheAnswer() {
        val app = openStockSearch()
        // Sending with an empty field must not create a room.
        app.click("전송")
        app.letTimePass(500)
        assertEquals(0, requests("POST /app-a/chat/room"))

        // A 1.5 s stream delay keeps the searching message on screen long enough to be seen.
        stubs.stub.app.streamDelayMs = 1500
        app.search("SS400")
        app.see("검색 중입니다")
        app.see("재고 조회 결과 (2건)")
        assertFalse(app.texts().contains("검색 중입니다"))
        // The two SS400 rows produce the totals 17 for quantity and 16 for weight, as the
        // full-screen test below pairs them with their headers.
        assertTrue(app.texts().containsAll(listOf("규격: SS400", "3.2 x 1,219 x 2,438", "4.5 x 1,524 x 3,048", "합계 (2건)", "17", "16")))
        // A message sent just now falls under today's separator, shown as a Korean long date with
        // the weekday.
        showsText(app, SimpleDateFormat("yyyy년 M월 d일 EEEE", Locale.KOREA).format(Date()))
        val texts = app.texts()
        assertTrue(texts.contains("SS400"))
        // Each bubble's time uses Korean 12-hour form, for example 오후 3:07.
        assertTrue(texts.any { it.matches(Regex("오[전후] \\d{1,2}:\\d{2}")) })

        app.search("없는거")
        app.see("조회 내역이 없습니다.")
        // Two searches produce one room creation and two stream posts to room 1, so the room is
        // reused.
        assertEquals(1, requests("POST /app-a/chat/room"))
        assertEquals(2, requests("POST /app-a/chat/1/stream"))
    }

    @Test
    fun refusedRoomServerErrorAndErrorLineAreShown() {
        val app = openStockSearch()
        // Each failure field is cleared before the next is set, so exactly one fault shapes each
        // search.
        stubs.stub.app.roomFailure = 500
        app.search("SS400")
        app.see("채팅방 생성에 실패했습니다. (500)")

        stubs.stub.app.roomFailure = null
        stubs.stub.app.streamFailure = 503
        app.search("SS400")
        app.see("서버 오류가 발생했습니다. (503)")

        stubs.stub.app.streamFailure = null
        stubs.stub.app.streamError = "재고 시스템 점검 중입니다"
        app.search("SS400")
        app.see("재고 시스템 점검 중입니다")

        // A buffer-limit error is turned into the too-many-results message, and the raw exception
        // name must never reach the screen.
        stubs.stub.app.streamError = "DataBufferLimitException: Exceeded limit on max bytes to buffer"
        app.search("SPHC")
        app.see("조회 결과가 너무 많습니다.")
        assertFalse(app.texts().any { it.contains("DataBufferLimitException") })
    }

    @Test
    fun storedRoomShowsItsHistory() {
        val table = """{"success":true,"conditions":{"규격":"SPHC"},"rows":[{"고객사명":"대한강재","품목":"냉연강판","규격":"SPHC",""" +
            """"두께":2.3,"폭":914,"길이":2438,"수량":20,"중량":6.4,"예약상태":"미예약"}],"total_count":1,"total_quantity":20,"total_weight":6.4}"""
        // The history's regDt values use both a space and a "T" between date and time. The
        // separators for both days must still appear, so both forms are read.
        stubs.stub.app.rooms += AppStub.Room("1", "tc001", "SPHC", "2025-01-05 10:00:00", "2025-01-06 09:00:00").apply {
            history += mapOf("role" to "user", "content" to "SPHC", "regDt" to "2025-01-05 10:00:00")
            history += mapOf("role" to "assistant", "content" to table, "regDt" to "2025-01-05 10:00:01")
            history += mapOf("role" to "user", "content" to "없는거", "regDt" to "2025-01-06T09:00:00")
            history += mapOf("role" to "assistant", "content" to "조회 내역이 없습니다.", "regDt" to "2025-01-06T09:00:01")
        }
        val app = openStockSearch("조회 내역이 없습니다.")
        // The later day's separator and entries, and the earlier day's row, totals and time, must
        // all be reachable by scrolling.
        showsText(app, "2025년 1월 6일 월요일")
        showsText(app, "없는거")
        showsText(app, "2.3 x 914 x 2,438")
        showsText(app, "재고 조회 결과 (1건)")
        showsText(app, "오전 10:00")
        showsText(app, "2025년 1월 5일 일요일")

        // What the stand-in stored from a new search comes back when the screen opens again.
        app.search("SS400")
        app.see("재고 조회 결과 (2건)")
        // The history count is taken before leaving. Reopening must then fetch history exactly
        // once more and create no room.
        val asked = requests("GET /app-a/chat/1/history")
        app.back()
        app.click("재고 검색")
        app.see("재고 조회 결과 (2건)")
        assertEquals(asked + 1, requests("GET /app-a/chat/1/history"))
        assertEquals(0, requests("POST /app-a/chat/room"))
    }

    @Test
    fun aSecondSearchWhileTheFirstStreamsKeepsBothAnswers() {
        val app = openStockSearch()
        // A 4 s body delay holds the first stream open after its request is logged. The second
        // search then starts while the first answer is still pending.
        stubs.stub.app.streamBodyDelayMs = 4000
        app.search("SS400")
        // Waits up to 100 steps of 100 ms until the first stream request appears in the log.
        repeat(100) { if (requests("POST /app-a/chat/1/stream") == 0) app.letTimePass(100) }
        app.letTimePass(500)   // its answer has begun, its events are yet to come
        // Cleared before the second search, so only the first stream is slow.
        stubs.stub.app.streamBodyDelayMs = 0
        app.search("SPHC")
        app.see("합계 (1건)")
        app.letTimePass(4000)   // the first search's events come
        // The first search's two-row total must still appear after the second answer, so neither
        // reply replaces the other.
        showsText(app, "합계 (2건)")
    }

    @Test
    fun quickQueryAndClearStartANewRoom() {
        val app = openStockSearch()
        app.search("SS400")
        app.see("재고 조회 결과 (2건)")
        // The quick query is sent in the same room. Three results and a second stream post to room
        // 1 show this.
        app.click("예약 없는 재고만 보여줘")
        app.see("재고 조회 결과 (3건)")
        assertTrue(app.texts().contains("예약상태: 미예약"))
        assertEquals(2, requests("POST /app-a/chat/1/stream"))

        // Clearing empties the chat. The next search must create a second room and post its first
        // stream to room 2.
        app.click("삭제")
        app.see("음성으로 재고를 검색하세요")
        assertFalse(app.texts().any { it.startsWith("재고 조회 결과") })
        app.search("SPHC")
        app.see("재고 조회 결과 (1건)")
        assertEquals(2, requests("POST /app-a/chat/room"))
        assertEquals(1, requests("POST /app-a/chat/2/stream"))
    }

    @Test
    fun fullScreenTableSharesAndSaves() {
        val app = openStockSearch()
        app.search("SS400")
        app.click("크게 보기")
        app.see("P-1001")
        assertTrue(app.texts().containsAll(listOf("고객사", "한빛스틸", "905,000", "R-77", "26-10-20")))
        // the totals stand under their headers, in the full-screen table as in the bubble
        fun lefts(text: String) = rule.onAllNodesWithText(text, useUnmergedTree = true).fetchSemanticsNodes().map { it.positionInRoot.x }.sorted()
        // Each header and its total appear twice, in the bubble and in the full-screen table.
        // After sorting by x, each total must start within 2 px of its header.
        for ((header, total) in listOf("수량" to "17", "중량" to "16")) {
            assertEquals(2, lefts(header).size)
            assertEquals(2, lefts(total).size)
            lefts(header).zip(lefts(total)).forEach { (h, t) -> assertEquals(h, t, 2f) }
        }

        app.click("공유")
        // Sharing starts a chooser that wraps an ACTION_SEND of a PNG. The PNG is served through
        // the app's FileProvider from shared_images in the cache.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content://kr.co.tc.costis.fileprovider/shared_images/", uri.toString().substringBeforeLast('/') + "/")
        val png = File(File(rule.activity.cacheDir, "shared_images"), uri.lastPathSegment!!).readBytes()
        // Bytes 1 to 3 of any PNG file are the ASCII letters "PNG" of its signature, so this
        // checks the format without decoding the image.
        assertEquals("PNG", String(png, 1, 3))

        val saved = ByteArrayOutputStream()
        // Registers a stream for the first MediaStore image id, so the save has somewhere to write
        // and its bytes can be checked.
        shadowOf(rule.activity.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved)
        app.click("저장")
        assertEquals("저장 완료. 이미지를 엽니다…", ShadowToast.getTextOfLatestToast())
        assertEquals("PNG", String(saved.toByteArray(), 1, 3))
        // After saving, the app opens the saved image with ACTION_VIEW on a MediaStore URI.
        val view = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("image/png", view.type)
        assertTrue(view.data.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()))

        app.click("닫기")
        app.letTimePass(300)
        // Closing removes the full-screen table's detail cells while the chat bubble's result
        // stays.
        assertFalse(app.texts().contains("P-1001"))
        assertTrue(app.texts().contains("재고 조회 결과 (2건)"))
    }
}
