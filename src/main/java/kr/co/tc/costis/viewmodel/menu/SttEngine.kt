/*
 * Lists the selectable STT engines, each paired with a display label.
 */
package kr.co.tc.costis.viewmodel.menu

/**
 * STT 엔진 선택 타입
 */
enum class SttEngine(val label: String) {
    WHISPER("Whisper"),
    WHISPER_BACKEND("Whisper(백엔드)"),
    CLOVA("CLOVA"),
    GOOGLE("Google"),
    ANDROID("Android")
}
