package kr.co.tc.costis.viewmodel.menu

import android.util.Log
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/** 현재 시간 포맷 (오전 9:38, 오후 3:07) */
internal fun nowTime(): String {
    // A new formatter is made per call because SimpleDateFormat is not thread-safe. Locale.KOREA
    // makes "a" print 오전 or 오후.
    val fmt = SimpleDateFormat("a h:mm", Locale.KOREA)
    return fmt.format(Date())
}

/** regDt → Date 파싱 (여러 포맷 순서대로 시도) */
private fun parseRegDt(regDt: String): Date? {
    // Order matters: SimpleDateFormat.parse accepts a matching prefix, so "yyyy-MM-dd" would also
    // accept "2024-01-05 10:00:00" but drop the time. Longer formats go first.
    val fmts = listOf(
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd",
        "yyyyMMdd"
    )
    for (f in fmts) {
        // A failed format is skipped. If none match, including on an empty string, the result is
        // null.
        try { return SimpleDateFormat(f, Locale.KOREA).parse(regDt) } catch (e: Exception) {}
    }
    return null
}

/** regDt → "오전 7:42" */
internal fun formatRegDt(regDt: String): String {
    // Text that can't be parsed is shown as it is, not blanked.
    val d = parseRegDt(regDt) ?: return regDt
    return SimpleDateFormat("a h:mm", Locale.KOREA).format(d)
}

/** regDt → "yyyy년 M월 d일 EEEE" */
internal fun formatRegDtDate(regDt: String): String {
    val d = parseRegDt(regDt) ?: return regDt
    return SimpleDateFormat("yyyy년 M월 d일 EEEE", Locale.KOREA).format(d)
}

/** regDt → "yy-MM-dd" */
private fun formatRegDtShort(regDt: String): String {
    val d = parseRegDt(regDt) ?: return regDt
    return SimpleDateFormat("yy-MM-dd", Locale.KOREA).format(d)
}

/** regDt 앞 10자 (yyyy-MM-dd 부분) */
internal fun extractDate(regDt: String): String = regDt.take(10)

// ══════════════════════════════════════════════════════════════════════
// JSON → StockTableData 파싱
// ══════════════════════════════════════════════════════════════════════
internal fun parseStockTableData(json: JSONObject): StockTableData {
    // Thousands are grouped and at most two decimals are kept, with trailing zeros dropped. So
    // 12345.678 becomes "12,345.68" and 1000.0 becomes "1,000".
    val fmt = DecimalFormat("#,###.##")

    // ── 검색 조건 텍스트 (한 줄씩 "이름: 값" 형태로 표시)
    val condSb = StringBuilder()
    json.optJSONObject("conditions")?.let { cond ->
        if (cond.length() > 0) {
            // 규격, 강종 → 한 줄
            val line1Parts = mutableListOf<String>()
            val spec  = cond.optString("규격", "")
            val steel = cond.optString("강종", "")
            if (spec.isNotEmpty())  line1Parts.add("규격: $spec")
            if (steel.isNotEmpty()) line1Parts.add("강종: $steel")
            if (line1Parts.isNotEmpty()) condSb.appendLine(line1Parts.joinToString(" | "))

            // 두께 min~max, 폭 min~max → 하나의 사이즈 라인으로 통합
            // "mm" 단위 제거
            val tMin  = cond.optString("두께_최소", "").replace("mm", "")
            val tMax  = cond.optString("두께_최대", "").replace("mm", "")
            val wMin  = cond.optString("폭_최소",   "").replace("mm", "")
            val wMax  = cond.optString("폭_최대",   "").replace("mm", "")
            // 두께·폭 단일 값(두께 / 폭 키) fallback
            val tOne  = cond.optString("두께", "").replace("mm", "")
            val wOne  = cond.optString("폭",   "").replace("mm", "")
            val len   = cond.optString("길이", "").replace("mm", "")

            // 범위 우선, 없으면 단일 값 사용
            val thickStr = when {
                // Equal min and max show a single value. A max without a min is ignored and falls
                // through to the single-value key.
                tMin.isNotEmpty() && tMax.isNotEmpty() && tMin != tMax -> "$tMin~$tMax"
                tMin.isNotEmpty() -> tMin
                tOne.isNotEmpty() -> tOne
                else -> ""
            }
            val widthStr = when {
                wMin.isNotEmpty() && wMax.isNotEmpty() && wMin != wMax -> "$wMin~$wMax"
                wMin.isNotEmpty() -> wMin
                wOne.isNotEmpty() -> wOne
                else -> ""
            }
            val lenStr = if (len.isNotEmpty()) len else ""

            // Empty parts are dropped so the " x " separators never double up.
            val sizeParts = listOf(thickStr, widthStr, lenStr).filter { it.isNotEmpty() }
            if (sizeParts.isNotEmpty()) condSb.appendLine("사이즈: ${sizeParts.joinToString(" x ")}")

            // 나머지 키: "키: 값" 형태로 한 줄씩 (이미 처리된 키 제외)
            val handledKeys = setOf("규격","강종","두께_최소","두께_최대","폭_최소","폭_최대","두께","폭","길이")
            cond.keys().forEach { key ->
                if (key !in handledKeys) condSb.appendLine("$key: ${cond.getString(key)}")
            }
        }
    }

    // ── 테이블 rows
    val rowsArray = json.optJSONArray("rows")
    Log.d("StockTableParse", "rows=${rowsArray}, length=${rowsArray?.length()}, json keys=${json.keys().asSequence().toList()}")
    val rows = mutableListOf<StockTableRow>()
    val rowsLen = rowsArray?.length() ?: 0
    for (i in 0 until rowsLen) {
        // rowsLen is 0 when rowsArray is null, so this line only runs with a non-null array.
        val r = rowsArray!!.getJSONObject(i)
        if (i == 0) Log.w("StockTableParse", "row[0] keys=${r.keys().asSequence().toList()}, row=$r")
        val qs = r.optString("품질상태", "")
        // This block only logs. It does not change the row.
        if (qs != "정상") {
            // 품질상태가 비정상인 행의 결함명 값 확인
            val defRaw = r.optString("결함명", "없음")
            val hasDefKey = r.has("결함명")
            if (!qs.isBlank()) Log.w("StockTableParse", "row[$i] 품질상태=$qs, 결함명=$defRaw, has결함명=$hasDefKey, keys=${r.keys().asSequence().toList()}")
        }

        // 고객사명/고객사
        val customer = r.optString("고객사명", r.optString("고객사", ""))
        // 규격: 없으면 강종
        val spec = r.optString("규격", r.optString("강종", ""))
        // 사이즈: 두께/폭/길이 키가 모두 있으면 조합, 아니면 사이즈 값 사용
        val sizeKeys = setOf("두께", "폭", "길이")
        // All three keys must exist. Otherwise the ready-made 사이즈 text is used.
        val allSizeProvided = sizeKeys.all { r.has(it) }
        val sizeStr = if (allSizeProvided) {
            // 두께 and 폭 are expected as JSON numbers, because DecimalFormat.format takes only
            // Number values.
            val t = fmt.format(r.get("두께"))
            val w = fmt.format(r.get("폭"))
            // A missing, non-numeric, zero or negative length prints "C". For example, 1.2, 1219
            // and 0 give "1.2 x 1,219 x C".
            val l = r.optDouble("길이", -1.0).let { if (it <= 0) "C" else fmt.format(it) }
            "$t x $w x $l"
        } else {
            r.optString("사이즈", "")
        }
        // 수량
        val qtyRaw = r.opt("수량")
        // Numbers are formatted, other values pass through as text, and a missing key gives "".
        val qty    = if (qtyRaw is Number) fmt.format(qtyRaw) else qtyRaw?.toString() ?: ""
        // 중량
        val wtRaw  = r.opt("중량")
        val wt     = if (wtRaw is Number) fmt.format(wtRaw) else wtRaw?.toString() ?: ""
        // 품목
        val product = r.optString("품목", "")
        // 매입단가
        val priceRaw = r.opt("매입단가")
        val price  = if (priceRaw is Number) fmt.format(priceRaw) else priceRaw?.toString() ?: ""
        // 예약상태 → 예약이면 예약번호, 미예약은 공란
        val resvStatus = r.optString("예약상태", "")
        // A reservation shows its number, or the status itself if the number is missing. Unknown
        // statuses show as-is.
        val resv = when (resvStatus) {
            "예약" -> r.optString("예약번호", resvStatus)
            "미예약" -> ""
            else -> resvStatus
        }
        // 출하승인일자: 없으면 승인일자
        val shipDate = (r.optString("출하승인일자", r.optString("승인일자", ""))).trim()
        // 결함 (없으면 빈칸)
        val defect = (r.optString("결함명", r.optString("결함", ""))).trim()
        // 제품번호
        val productNo = r.optString("제품번호", "")
        // 담당자
        val manager = r.optString("담당자명", r.optString("담당자", ""))
        // 매입일자: 포맷 변환
        val purchaseDateRaw = r.optString("매입일자", "")
        // 입고일자: 포맷 변환
        val warehouseDateRaw = r.optString("입고일자", "")
        // 저장위치
        val location = (r.optString("저장위치명", r.optString("저장위치", ""))).trim()
        // 재고일수
        val stockDaysRaw = r.opt("재고일수")
        val stockDays = if (stockDaysRaw is Number) fmt.format(stockDaysRaw) else stockDaysRaw?.toString() ?: ""
        if (defect.isNotBlank()) Log.w("StockTableParse", "row[$i] 예약=$resv, 결함=$defect, 제품번호=$productNo")
        // The row number is 1-based and follows the array position.
        rows.add(StockTableRow(i+1, customer, product, spec, sizeStr, qty, wt, price, resv, shipDate, defect, productNo, manager, formatRegDtShort(purchaseDateRaw), formatRegDtShort(warehouseDateRaw), location, stockDays))
    }

    // ── 합계 (숫자 → 천 단위 콤마 포맷)
    val totalCountRaw  = json.opt("total_count")
    val totalQtyRaw    = json.opt("total_quantity")
    val totalWtRaw     = json.opt("total_weight")
    // Unlike row values, a non-numeric total becomes blank.
    val totalCount    = if (totalCountRaw is Number) fmt.format(totalCountRaw) else ""
    val totalQuantity = if (totalQtyRaw is Number) fmt.format(totalQtyRaw) else ""
    val totalWeight   = if (totalWtRaw is Number) fmt.format(totalWtRaw) else ""

    // The error text takes precedence as the hint. A blank error gives a null errorMessage.
    return StockTableData(
        conditionText = condSb.toString().trimEnd(),
        rows          = rows,
        totalCount    = totalCount,
        totalQuantity = totalQuantity,
        totalWeight   = totalWeight,
        hint          = json.optString("error", json.optString("hint", "")),
        errorMessage  = json.optString("error", "").let { if (it.isBlank()) null else it }
    )
}
