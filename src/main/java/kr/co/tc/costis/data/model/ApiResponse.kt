/*
 * Generic envelope holding a success flag, an optional message and a nullable payload of type T.
 */
package kr.co.tc.costis.data.model

data class ApiResponse<T>(
    val success: Boolean,
    val message: String?,
    val data: T?
)
