/*
 * Converts between yyyy-MM-dd strings and LocalDate to shift days, get today's date, and build
 * Korean date and date-time labels. The day-shift helpers let parse errors escape, while the
 * display helpers catch them and return the input unchanged.
 */
package kr.co.tc.costis.common.utils

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object DateUtils {
    private val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    private fun format(date: LocalDate): String = date.format(formatter)
    /**
     * Throws DateTimeParseException on malformed input, so plusDays and minusDays fail instead of
     * falling back.
     */
    private fun parse(dateString: String): LocalDate = LocalDate.parse(dateString, formatter)

    fun plusDays(dateString: String, days: Long): String =
        parse(dateString).plusDays(days).let(::format)

    fun minusDays(dateString: String, days: Long): String =
        parse(dateString).minusDays(days).let(::format)

    fun today(): String = LocalDate.now().let(::format)

    fun formatKoreanDate(dateString: String): String {
        return try {
            val parsedDate = LocalDate.parse(dateString)
            val formatter = DateTimeFormatter.ofPattern("yyyy년 MM월 dd일")
            parsedDate.format(formatter)
        } catch (e: Exception) {
            dateString // 파싱 실패 시 원본 반환
        }
    }

    fun formatDateTime(dateTime: String?): String {
        if (dateTime.isNullOrEmpty()) return ""

        return try {
            // 예: 2024년 04월 03일 오후 3:56
            val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")
            // The input must match this pattern exactly, so fractional seconds or a zone offset
            // make parsing fail and the raw string is returned.
            val parsed = LocalDateTime.parse(dateTime, inputFormatter)

            val dateFormatter = DateTimeFormatter.ofPattern("yyyy년 MM월 dd일")
            val ampm = if (parsed.hour < 12) "오전" else "오후"
            // Converts to 12-hour form: hour 0 shows as 오전 12, hour 15 as 오후 3, and hour 12 stays
            // 오후 12.
            val hour = if (parsed.hour == 0) 12 else if (parsed.hour > 12) parsed.hour - 12 else parsed.hour
            "${parsed.format(dateFormatter)} $ampm $hour:${"%02d".format(parsed.minute)}"
        } catch (e: Exception) {
            dateTime // 파싱 실패 시 원본 반환
        }
    }
}
