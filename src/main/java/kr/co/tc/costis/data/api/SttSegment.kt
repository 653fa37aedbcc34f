/*
 * One timed piece of a transcript, where start, end and text may be null.
 */
package kr.co.tc.costis.data.api

data class SttSegment(
    val start: Double?,
    val end: Double?,
    val text: String?
)
