/*
 * Room-creation result with the same fields as ChatRoom, but emplNo is non-null and nothing has a
 * default.
 */
package kr.co.tc.costis.data.model

data class CreateRoomResponse(
    val idx: String,
    val emplNo: String,
    val systemType: String?,
    val title: String?,
    val isDel: String?,
    val regDt: String?,
    val modDt: String?
)
