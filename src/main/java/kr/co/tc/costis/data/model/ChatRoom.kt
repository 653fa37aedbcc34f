package kr.co.tc.costis.data.model

// ───────────────────────────────────────
// 채팅방 API 모델
// ───────────────────────────────────────

data class ChatRoom(
    val idx: String,
    val emplNo: String? = null,
    val systemType: String? = null,
    val title: String? = null,
    val isDel: String? = null,
    val regDt: String? = null,
    val modDt: String? = null
)
