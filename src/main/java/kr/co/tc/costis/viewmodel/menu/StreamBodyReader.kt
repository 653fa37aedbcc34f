/*
 * Turns a streamed HTTP body into chat updates. Each non-blank line has its "data:" prefix
 * stripped, is parsed as JSON and is classified by its keys. Status errors, error-only objects and
 * content payloads each append text to the shared content builder and post that text to the view
 * model's streaming message on the main dispatcher. Content payloads are first parsed into table
 * data and handed to onTable. Reading blocks the calling coroutine until the stream ends, and any
 * line that fails to parse is logged and skipped.
 */
package kr.co.tc.costis.viewmodel.menu

import android.util.Log
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONObject

// Reads the streamed response line by line ("data:" prefixed JSON) and pushes each result to the UI.
internal fun CoroutineScope.readStreamBody(
    body: ResponseBody,
    content: StringBuilder,
    model: StockSearchViewModel,
    streamingId: String,
    onTable: (StockTableData) -> Unit
) {
    // The reader is closed by use when the stream ends or when an exception escapes forEachLine.
    BufferedReader(
        InputStreamReader(body.byteStream(), Charsets.UTF_8),
        DEFAULT_BUFFER_SIZE
    ).use { reader ->
        reader.forEachLine { line ->
            if (line.isBlank()) return@forEachLine

            Log.d("StockSearchVM41", "raw line: $line")

            try {
                val jsonStr = line.removePrefix("data:").trim()
                // The "[DONE]" marker only skips its own line, and reading goes on until the
                // body's stream actually ends.
                if (jsonStr == "[DONE]") return@forEachLine

                val json = JSONObject(jsonStr)

                when {
                    // Branch order matters: an object with "status" never reaches the error or
                    // content branches, and only status text containing the fixed error phrase is
                    // shown.
                    json.has("status") -> {
                        val status = json.getString("status")
                        if (status.contains("오류 발생")) {
                            content.append(status)
                            launch(Dispatchers.Main) {
                                model.updateStreamingMessage(status, streamingId)
                            }
                        }
                    }
                    json.has("error") && !json.has("content") -> {
                        val errorMsg = json.optString("error", "오류가 발생했습니다.")
                        // Buffer-limit errors from the server are replaced with a fixed message
                        // asking for narrower conditions.
                        val displayMsg = if (errorMsg.contains("DataBufferLimitException") ||
                            errorMsg.contains("Exceeded limit")) {
                            "조회 결과가 너무 많습니다.\n조건을 더 구체적으로 입력해주세요."
                        } else {
                            errorMsg
                        }
                        content.append(displayMsg)
                        launch(Dispatchers.Main) {
                            model.updateStreamingMessage(displayMsg, streamingId)
                        }
                    }
                    json.has("content") -> {
                        val contentObj = json.getJSONObject("content")
                        Log.d("StockSearchVM", "content JSON: $contentObj")
                        Log.d("StockSearchVM", "success=${contentObj.optBoolean("success", false)}, has rows=${contentObj.has("rows")}, rows type=${contentObj.opt("rows")?.javaClass?.simpleName}")

                        val tableData = parseStockTableData(contentObj)
                        onTable(tableData)

                        val previewText = if (tableData.rows.isNotEmpty()) {
                            "재고 조회 결과 (${tableData.rows.size}건)"
                        } else {
                            val success = contentObj.optBoolean("success", false)
                            if (!success) contentObj.optString("error", "일치하는 재고가 없습니다.") else "일치하는 재고가 없습니다."
                        }
                        content.append(previewText)
                        launch(Dispatchers.Main) {
                            model.updateStreamingMessage(previewText, streamingId)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.w("StockSearchVM4", "Stream parse error: ${e.message}")
            }
        }
    }
}
