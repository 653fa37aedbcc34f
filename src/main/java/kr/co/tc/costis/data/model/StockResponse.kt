/*
 * Holds one stock row with snake_case fields and derives a key, a size string and a JSON form from
 * them.
 */
package kr.co.tc.costis.data.model

import com.google.gson.Gson
import kr.co.tc.costis.common.utils.formatCoilSize

data class StockResponse(
    val plac_busc: String,
    val item_code: String,
    val quantity: Int,
    val prod_no: String,
    val prod_seq2: String? = null,
    val prod_year: Int,
    val weight: Int,
    val spec: String,
    val thick: Double,
    val inout_gubn: Int? = null,
    val cust_code: String,
    val epc_code2: String? = null,
    val site: String,
    val prod_sect: Int,
    val len: Double,
    val prod_seq: Int,
    val width: Double,
    val is_b: String? = null,
    val epc_code: String? = null,
    val inout_gubn_name: String? = null
) {
    fun getKey(): String {
        // The key keeps literal plus signs: year 2023, no A1 and seq 5 give "2023 + A1 + 5".
        return "$prod_year + $prod_no + $prod_seq"
    }

    fun getSize(): String {
        // Length is passed as text, so 12.0 arrives as "12.0".
        return formatCoilSize(thick, width, len.toString())
    }

    fun getOrigin(): String {
        return Gson().toJson(this)
    }
}
