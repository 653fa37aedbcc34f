package kr.co.tc.costis.common.utils

import android.util.Log
import java.math.BigDecimal
import kotlin.math.abs

/**
 * STT 엔진이 인식한 텍스트에서 규격·숫자를 유효 데이터 기반으로 교정하는 헬퍼
 *
 * 사용법:
 *   helper.setSpecs("SS400C,GE,SS275")
 *   helper.setThicks("1.2,1.5,1.8,2.0")
 *   helper.setWidths("914,920,1219,1600,2000")
 *   val corrected = helper.correct(text)
 */
class SttCorrectionHelper {

    companion object {
        private const val TAG = "SttCorrection"
    }

    // 유효 데이터
    private var validSpecs: List<String> = emptyList()    // 규격명
    private var validThicks: List<Double> = emptyList()   // 두께
    private var validWidths: List<Double> = emptyList()   // 폭
    private var validLens: List<Double> = emptyList()     // 길이

    /**
     * 규격명 설정
     * @param csv 규격명 CSV 문자열 (예: "SS400C,GE400,SS275")
     */
    fun setSpecs(csv: String) {
        validSpecs = csv.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        Log.d(TAG, "validSpecs: $validSpecs")
    }

    /**
     * 두께 리스트 설정
     * @param csv 두께 CSV 문자열 (예: "1.2,1.5,1.8,2.0")
     */
    fun setThicks(csv: String) {
        // Entries that do not parse are dropped silently. An empty CSV empties the list and
        // disables that part of correction.
        validThicks = csv.split(",").mapNotNull { it.trim().toDoubleOrNull() }.sorted()
        Log.d(TAG, "validThicks: $validThicks")
    }

    /**
     * 폭 리스트 설정
     * @param csv 폭 CSV 문자열 (예: "914,920,1219,1600,2000")
     */
    fun setWidths(csv: String) {
        validWidths = csv.split(",").mapNotNull { it.trim().toDoubleOrNull() }.sorted()
        Log.d(TAG, "validWidths: $validWidths")
    }

    /**
     * 길이 리스트 설정
     */
    fun setLens(csv: String) {
        validLens = csv.split(",").mapNotNull { it.trim().toDoubleOrNull() }.sorted()
        Log.d(TAG, "validLens: $validLens")
    }

    /**
     * STT 인식 텍스트를 교정
     * @param text STT 원본 텍스트
     * @return 교정된 텍스트
     */
    fun correct(text: String): String {
        var result = text

        // 1. [T] 교정 ("S1티" → "S1T")
        result = result.replace(Regex("(\\d)티"), "$1T")

        // 2. 규격명 교정
        if (validSpecs.isNotEmpty()) {
            result = correctSpecs(result)
        }

        // 3. 숫자 교정 (두께/폭/길이 기반)
        if (validThicks.isNotEmpty() || validWidths.isNotEmpty() || validLens.isNotEmpty()) {
            result = correctNumbers(result)
        }

        if (result != text) {
            Log.d(TAG, "corrected: \"$text\" → \"$result\"")
        }

        return result
    }

    /**
     * 규격명 교정
     * - 알파벳+숫자 패턴을 찾아서 유효 규격명과 비교
     * - Levenshtein distance 2 이내면 교정
     */
    private fun correctSpecs(text: String): String {
        var result = text

        // 알파벳+숫자 패턴 추출 (SS400C, GE400, SS275 등)
        // 알파벳 최소 1자 포함 필수 (로케이션 "3706" 등 숫자만 패턴 제외)
        // 패턴: [A-Za-z]{0,3}\d{3,4}[A-Za-z]{0,2}
        val specPattern = Regex("(?=[A-Za-z\\d]*[A-Za-z])[A-Za-z]{0,3}\\d{3,4}[A-Za-z]{0,2}")
        val matches = specPattern.findAll(text)

        for (match in matches) {
            val original = match.value
            val best = findClosestSpec(original)
            if (best != null && best != original) {
                // Replaces every occurrence of the matched text in the current result, not only
                // this match's position.
                result = result.replace(original, best)
                Log.d(TAG, "spec corrected: $original → $best")
            }
        }

        return result
    }

    /**
     * 유효 규격명 중 가장 가까운 것을 찾음
     */
    private fun findClosestSpec(input: String): String? {
        val inputUpper = input.uppercase()

        // 완전 일치
        if (validSpecs.any { it.uppercase() == inputUpper }) {
            // Returns the configured spelling, so a case-only difference still counts as a change.
            return validSpecs.first { it.uppercase() == inputUpper }
        }

        // 퍼지 매칭 (Levenshtein distance ≤ 2)
        val inputLetters = inputUpper.replace(Regex("[^A-Z]"), "")
        val inputDigits = inputUpper.replace(Regex("[^0-9]"), "")

        var bestSpec: String? = null
        var bestDist = Int.MAX_VALUE

        for (spec in validSpecs) {
            val specUpper = spec.uppercase()
            val specLetters = specUpper.replace(Regex("[^A-Z]"), "")
            val specDigits = specUpper.replace(Regex("[^0-9]"), "")

            // 알파벳 부분이 같은데 숫자가 다르면 다른 규격이므로 제외
            if (inputLetters == specLetters && inputDigits != specDigits) continue

            val dist = levenshtein(inputUpper, specUpper)
            if (dist < bestDist) {
                bestDist = dist
                bestSpec = spec
            }
        }

        // distance ≤ 2만 교정
        return if (bestDist <= 2) bestSpec else null
    }

    /**
     * 숫자 교정 (두께/폭/길이 기반)
     * - 문맥(컨텍스트)에서 두께/폭/길이 여부를 먼저 판단
     * - "폭" 키워드 뒤 숫자 → 폭 교정 (값 범위 무시)
     * - "두께" 키워드 뒤 숫자 → 두께 교정
     * - "길이" 키워드 뒤 숫자 → 길이 교정
     * - 키워드 없으면 값 범위로 판단 (fallback)
     */
    private fun correctNumbers(text: String): String {
        var result = text

        val numberPattern = Regex("\\d+\\.?\\d*")
        // 역순 처리 (뒤에서부터 교체해야 인덱스 안밀림)
        val matches = numberPattern.findAll(text).toList().sortedByDescending { it.range.first }

        for (match in matches) {
            val original = match.value
            val num = original.toDoubleOrNull() ?: continue

            // 숫자 앞 컨텍스트에서 키워드 찾기
            val prefix = text.substring(0, match.range.first).trimEnd()
            val hint = detectHint(prefix)
            val corrected = findClosestNumber(num, hint) ?: continue
            // A value already in the list is left as spoken, so "2.0" keeps its form.
            if (corrected == num) continue

            val correctedStr = formatNumber(corrected)
            // Ranges come from the original text. Working from the last match backwards keeps
            // earlier ranges valid even when the replacement length differs.
            result = result.replaceRange(match.range, correctedStr)
            Log.d(TAG, "number corrected: $original → $correctedStr (hint=$hint)")
        }

        return result
    }

    /**
     * 컨텍스트에서 두께/폭/길이 키워드 감지
     * @return "thick", "width", "length" 또는 null
     */
    private fun detectHint(prefix: String): String? {
        // 끝의 공백, 쉼표 제거
        val trimmed = prefix.replace(Regex("[\\s,]+$"), "")
        return when {
            trimmed.endsWith("폭") || trimmed.endsWith("4폭") -> "width"
            trimmed.endsWith("두께") -> "thick"
            trimmed.endsWith("길이") -> "length"
            else -> null
        }
    }

    /**
     * 유효 데이터에서 가장 가까운 숫자 찾기
     * @param num 인식된 숫자
     * @param hint 컨텍스트 힌트 ("thick", "width", "length", null)
     * @return 교정된 숫자 또는 null
     */
    private fun findClosestNumber(num: Double, hint: String? = null): Double? {
        // hint 기반 우선 매칭
        when (hint) {
            "thick" -> return findClosest(num, validThicks)
            "width" -> return findClosest(num, validWidths)
            "length" -> return findClosest(num, validLens)
        }

        // hint 없으면 범위 기반 fallback
        // 두께 범위 (30 미만)
        if (num < 30.0 && validThicks.isNotEmpty()) {
            // The lists are sorted ascending and minByOrNull keeps the first minimum, so an
            // equidistant tie picks the smaller value.
            val closestThick = validThicks.minByOrNull { abs(it - num) }
            if (closestThick != null && isWithinTolerance(num, closestThick)) {
                return closestThick
            }
        }

        // 폭 범위 (100~2500)
        if (num in 100.0..2500.0 && validWidths.isNotEmpty()) {
            val closestWidth = validWidths.minByOrNull { abs(it - num) }
            if (closestWidth != null && isWithinTolerance(num, closestWidth)) {
                return closestWidth
            }
        }

        // 길이 범위 (1000+)
        if (num >= 1000.0 && validLens.isNotEmpty()) {
            val closestLen = validLens.minByOrNull { abs(it - num) }
            if (closestLen != null && isWithinTolerance(num, closestLen)) {
                return closestLen
            }
        }

        return null
    }

    private fun findClosest(num: Double, validValues: List<Double>): Double? {
        if (validValues.isEmpty()) return null
        val closest = validValues.minByOrNull { abs(it - num) }
        return if (closest != null && isWithinTolerance(num, closest)) closest else null
    }

    /**
     * 오차 범위(2%) 이내인지 확인
     * @param detected 인식된 값
     * @param target 목표 값
     */
    private fun isWithinTolerance(detected: Double, target: Double): Boolean {
        if (detected == 0.0) return target == 0.0
        // Error is relative to the heard value. Example: 915 vs 914 gives 1/915 ≈ 0.1%, accepted.
        // 1.25 vs 1.2 gives 0.05/1.25 = 4%, rejected. The zero guard above avoids dividing by
        // zero.
        return abs(detected - target) / detected <= 0.02
    }

    /**
     * 숫자 포맷 (불필요한 소수점 제거)
     */
    private fun formatNumber(num: Double): String {
        // Whole values print without ".0", so 2.0 becomes "2".
        return if (num == num.toLong().toDouble()) {
            num.toLong().toString()
        } else {
            // 끝의 0 제거
            BigDecimal(num.toString()).stripTrailingZeros().toPlainString()
        }
    }

    /**
     * Levenshtein distance (편집 거리)
     */
    private fun levenshtein(a: String, b: String): Int {
        val dp = Array(a.length + 1) { IntArray(b.length + 1) }
        for (i in 0..a.length) dp[i][0] = i
        for (j in 0..b.length) dp[0][j] = j

        for (i in 1..a.length) {
            for (j in 1..b.length) {
                val cost = if (a[i - 1] == b[j - 1]) 0 else 1
                dp[i][j] = minOf(
                    dp[i - 1][j] + 1,      // 삭제
                    dp[i][j - 1] + 1,      // 삽입
                    dp[i - 1][j - 1] + cost // 교체
                )
            }
        }
        return dp[a.length][b.length]
    }
}
