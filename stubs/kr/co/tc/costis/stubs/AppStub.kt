// Stand-in for the app API server (/app-a/*): version check, common prompts, chat rooms and history,
// and the stock-search stream. The chat paths are also answered at the host root, where the home
// screen's auth test asks for chat/rooms; like all chat paths, they need a bearer token it issued.
// The stock search is a plain stand-in for the AI agent: it filters the small inventory in
// stubs/stock.json by the query's words that name a value there ("예약 없는": unreserved rows only).
package kr.co.tc.costis.stubs

import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

class AppStub(private val auth: AuthStub) {
    /** The version that the stand-in calls the latest (a run sets it with -Dcostis.latestVersion). */
    var latestVersion = System.getProperty("costis.latestVersion") ?: "v1.0.5"
    /** When set, chat/room answers with this status instead of creating a room (-Dcostis.roomFailure). */
    var roomFailure: Int? = System.getProperty("costis.roomFailure")?.toInt()
    /** When set, the stream answers with this status (-Dcostis.streamFailure). */
    var streamFailure: Int? = System.getProperty("costis.streamFailure")?.toInt()
    /** When set, the stream carries this error line (`{"error": ...}`) instead of an answer (-Dcostis.streamError). */
    var streamError: String? = System.getProperty("costis.streamError")
    /** How long the stream waits before it answers, in ms. */
    var streamDelayMs = 0L
    /** How long the stream, once answered, holds back its events, in ms. */
    var streamBodyDelayMs = 0L

    private val prompts: Map<String, String> =
        gson.fromJson(stubData("prompts.json"), Map::class.java).mapKeys { it.key.toString() }.mapValues { it.value.toString() }
    private val stock: List<Map<String, Any>> =
        JsonParser.parseString(stubData("stock.json")).asJsonArray.map { row ->
            row.asJsonObject.entrySet().associate { (k, v) -> k to (if (v.asJsonPrimitive.isNumber) v.asDouble else v.asString) }
        }

    data class Room(val idx: String, val emplNo: String, val title: String, val regDt: String, var modDt: String) {
        val history = mutableListOf<Map<String, String>>()
    }
    val rooms = mutableListOf<Room>()

    fun handle(req: RecordedRequest, path: String): MockResponse? {
        val p = path.removePrefix("/app-a")
        if (p.startsWith("/common/version/")) return json(mapOf("result" to (p.substringAfterLast('/') == latestVersion)))
        if (p.startsWith("/common/prompt/")) {
            val code = p.substringAfterLast('/')
            return prompts[code]?.let { json(mapOf("code" to code, "etc" to it, "prompt" to "")) } ?: MockResponse().setResponseCode(404)
        }
        if (!p.startsWith("/chat/")) return null
        val user = auth.userOf(req) ?: return json(mapOf("success" to false, "message" to "인증정보가 만료되었거나 없습니다. 로그인 해 주세요."), 401)
        return when {
            p == "/chat/rooms" -> json(rooms.filter { it.emplNo == user })
            p == "/chat/room" -> roomFailure?.let { MockResponse().setResponseCode(it) } ?: run {
                val body = req.jsonBody()
                val room = Room((rooms.size + 1).toString(), body.get("emplNo").asString, body.get("title").asString, stamp(), stamp())
                rooms += room
                json(room)
            }
            p.endsWith("/history") -> rooms.find { it.idx == p.split("/")[2] }?.let { json(it.history) } ?: json(emptyList<Any>())
            p.endsWith("/stream") -> stream(p.split("/")[2], req.jsonBody().get("user_input").asString)
            else -> null
        }
    }

    private fun stream(roomId: String, query: String): MockResponse {
        streamFailure?.let { return MockResponse().setResponseCode(it) }
        val room = rooms.find { it.idx == roomId } ?: return MockResponse().setResponseCode(404)
        val unbooked = query.contains("예약 없는")
        val words = query.replace("예약 없는", " ").split(Regex("\\s+")).filter { w -> stock.any { row -> row.values.any { text(it) == w } } }
        val lines = mutableListOf("""{"status":"재고를 검색하고 있습니다"}""")
        var answer = "조회 내역이 없습니다."
        val error = streamError
        if (error != null) {
            answer = error
            lines += gson.toJson(mapOf("error" to error))
        } else if (words.isNotEmpty() || unbooked) {
            val rows = stock.filter { row ->
                words.all { w -> row.values.any { text(it) == w } } && (!unbooked || row["예약상태"] == "미예약")
            }
            val conditions = words.associateBy { w -> stock.first { row -> row.values.any { text(it) == w } }.entries.first { text(it.value) == w }.key } +
                (if (unbooked) mapOf("예약상태" to "미예약") else emptyMap())
            val table = mapOf(
                "success" to true, "conditions" to conditions, "rows" to rows,
                "total_count" to rows.size, "total_quantity" to rows.sumOf { (it["수량"] as Double) }, "total_weight" to rows.sumOf { (it["중량"] as Double) }
            )
            answer = gson.toJson(table)
            lines += gson.toJson(mapOf("content" to table))
        }
        room.history += mapOf("role" to "user", "content" to query, "regDt" to stamp())
        room.history += mapOf("role" to "assistant", "content" to answer, "regDt" to stamp())
        room.modDt = stamp()
        return MockResponse().setHeader("Content-Type", "text/event-stream").setHeadersDelay(streamDelayMs, java.util.concurrent.TimeUnit.MILLISECONDS)
            .setBodyDelay(streamBodyDelayMs, java.util.concurrent.TimeUnit.MILLISECONDS)
            .setBody((lines + "[DONE]").joinToString("") { "data: $it\n\n" })
    }

    private fun text(v: Any): String = if (v is Double && v % 1.0 == 0.0) v.toLong().toString() else v.toString()

    private fun stamp() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
}
