/*
 * Transcription result with full text, duration, file path and timed segments, all nullable.
 */
package kr.co.tc.costis.data.api

data class SttResponse(
    val duration: Double?,
    val file_path: String?,
    val text: String?,
    val segments: List<SttSegment>?
)
