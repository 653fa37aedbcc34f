/*
 * Login body; Gson writes userId under the JSON key user_id and leaves password's key unchanged.
 */
package kr.co.tc.costis.data.model

import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("user_id") val userId: String,
    val password: String
)
