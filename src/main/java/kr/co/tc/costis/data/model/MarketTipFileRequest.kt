package kr.co.tc.costis.data.model

// ───────────────────────────────────────
// 마켓 비즈니스 팁 정리 API 모델
// ───────────────────────────────────────

data class MarketTipFileRequest(
    val emplNo: String,
    val company: String,
    val fileName: String,
    val audioBase64: String   // Base64 인코딩된 오디오 파일 데이터
)
