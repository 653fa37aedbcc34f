/*
 * Carries recognition settings, which by default ask for 16-bit linear PCM at
 * AudioRecordManager.SAMPLE_RATE, Korean, and automatic punctuation.
 */
package kr.co.tc.costis.data.speech

data class GoogleSpeechConfig(
    val encoding: String = "LINEAR16",           // 16bit PCM
    val sampleRateHertz: Int = AudioRecordManager.SAMPLE_RATE,
    val languageCode: String = "ko-KR",
    val enableAutomaticPunctuation: Boolean = true,
    val model: String = "default"
)
