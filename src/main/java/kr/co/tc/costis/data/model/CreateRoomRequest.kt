/*
 * Room-creation body; systemType defaults to "faceai", so only emplNo and title must be given.
 */
package kr.co.tc.costis.data.model

data class CreateRoomRequest(
    val emplNo: String,
    val systemType: String = "faceai",
    val title: String
)
