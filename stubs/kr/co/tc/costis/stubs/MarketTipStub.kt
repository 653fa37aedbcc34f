// Stand-in for the market tip server (/app-a/agent-a/sales/*): tips kept in memory per company, seeded
// from stubs/market-tips.json (dates counted back from today), with list (cursor, tag and date filters), detail, delete, tag list and
// submit. Writing a new tip's summary and tags is an AI service elsewhere; here a plain stand-in answers
// "요약중" first and, after summaryDelayMs, the tip's first sentence and the known tags that its text contains.
package kr.co.tc.costis.stubs

import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.time.LocalDate

class MarketTipStub(private val auth: AuthStub) {
    var summaryDelayMs = 3000L
    /** When set, a delete answers with this status. */
    var deleteFailure: Int? = null
    /** When set, a submit answers with this status. */
    var submitFailure: Int? = null

    data class Tip(
        val idx: Long, val company: String, var summary: String, val content: String, val emplNo: String,
        val emplName: String, val regDt: String, var isRead: Boolean = false, var tags: List<String> = emptyList(),
        val createdAt: Long = 0L
    )

    val knownTags: List<String>
    val tips = mutableListOf<Tip>()

    init {
        val seed = JsonParser.parseString(stubData("market-tips.json")).asJsonObject
        knownTags = seed.getAsJsonArray("tags").map { it.asString }
        seed.getAsJsonArray("tips").forEach {
            val o = it.asJsonObject
            tips += Tip(
                o.get("idx").asLong, o.get("company").asString, o.get("content").asString.substringBefore(". ") + ".",
                o.get("content").asString, o.get("emplNo").asString, o.get("emplName").asString,
                "${LocalDate.now().minusDays(o.get("daysAgo").asLong)}T${o.get("time").asString}",
                tags = o.getAsJsonArray("tags").map { t -> t.asString }
            )
        }
    }

    fun handle(req: RecordedRequest, path: String): MockResponse? {
        val p = path.removePrefix("/app-a")
        if (!p.startsWith("/agent-a/sales/")) return null
        val user = auth.userOf(req) ?: return json(mapOf("success" to false, "message" to "인증정보가 만료되었거나 없습니다. 로그인 해 주세요."), 401)
        tips.forEach(::summarize)
        val url = req.requestUrl!!
        return when {
            p == "/agent-a/sales/issues/tags" -> json(knownTags)
            p == "/agent-a/sales/issues" -> {
                val tags = url.queryParameterValues("tags").filterNotNull()
                val cursor = url.queryParameter("idx")?.toLong()
                val start = url.queryParameter("startDate")?.let(LocalDate::parse)
                val end = url.queryParameter("endDate")?.let(LocalDate::parse)
                json(tips.filter { t ->
                    val day = LocalDate.parse(t.regDt.take(10))
                    t.company == url.queryParameter("company") && (tags.isEmpty() || t.tags.any { it in tags }) &&
                        (cursor == null || t.idx < cursor) && (start == null || !day.isBefore(start)) && (end == null || !day.isAfter(end))
                }.sortedByDescending { it.idx }.take(PAGE).map(::item))
            }
            p == "/agent-a/sales/issue" && req.method == "POST" -> {
                submitFailure?.let { return MockResponse().setResponseCode(it) }
                val body = req.jsonBody()
                val tip = Tip(
                    (tips.maxOfOrNull { it.idx } ?: 0) + 1, body.get("company").asString, PENDING, body.get("content").asString,
                    body.get("emplNo").asString, user, now(), createdAt = System.currentTimeMillis()
                )
                tips += tip
                json(item(tip))
            }
            p.startsWith("/agent-a/sales/issue/") -> {
                val tip = tips.find { it.idx == p.substringAfterLast('/').toLongOrNull() } ?: return MockResponse().setResponseCode(404)
                if (req.method == "DELETE") {
                    deleteFailure?.let { return MockResponse().setResponseCode(it) }
                    tips.remove(tip)
                    MockResponse().setResponseCode(200)
                } else {
                    tip.isRead = true
                    json(item(tip))
                }
            }
            else -> null
        }
    }

    private fun summarize(tip: Tip) {
        if (tip.summary != PENDING || System.currentTimeMillis() - tip.createdAt < summaryDelayMs) return
        tip.summary = tip.content.split(Regex("(?<=[.!?])\\s")).first().trim()
        tip.tags = knownTags.filter { tip.content.contains(it) }
    }

    private fun item(t: Tip) = mapOf(
        "idx" to t.idx, "summary" to t.summary, "summaryContent" to t.summary, "content" to t.content,
        "interpretedContent" to t.content, "emplNo" to t.emplNo, "emplName" to t.emplName, "regDt" to t.regDt,
        "isDel" to "N", "isRead" to t.isRead, "tags" to t.tags
    )

    companion object {
        const val PAGE = 20
        const val PENDING = "요약중"
    }
}
