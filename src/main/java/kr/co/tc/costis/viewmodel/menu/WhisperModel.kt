/*
 * Lists speech transcription models, each pairing an API model id with its display label.
 */
package kr.co.tc.costis.viewmodel.menu

enum class WhisperModel(val id: String, val label: String) {
    WHISPER_1("whisper-1", "whisper-1"),
    GPT4O("gpt-4o-transcribe", "GPT-4o"),
    GPT4O_MINI("gpt-4o-mini-transcribe", "GPT-4o mini")
}
