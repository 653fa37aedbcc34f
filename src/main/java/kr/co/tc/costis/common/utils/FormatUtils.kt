/*
 * Builds a "thickness x width x length" label for a coil, or "-" when any part is null.
 */
package kr.co.tc.costis.common.utils

import java.math.BigDecimal

fun formatCoilSize(
    thick: Double?,
    width: Double?,
    len: String?
): String {
    if (thick == null || width == null || len == null) return "-"

    val lenValue = len.toDoubleOrNull()

    fun formatNumber(v: Double): String {
        // Going through toString keeps the short decimal form, and stripping zeros turns 1.50 into
        // "1.5" and 1000.0 into "1000".
        return BigDecimal(v.toString())
            .stripTrailingZeros()
            .toPlainString()
    }

    val t = formatNumber(thick)
    val w = formatNumber(width)
    // A zero or non-numeric length shows "C"; otherwise Double.toString keeps ".0", so "1200"
    // gives "1200.0".
    val l = if (lenValue == null || lenValue == 0.0) "C" else lenValue.toString()

    return "$t x $w x $l"
}
