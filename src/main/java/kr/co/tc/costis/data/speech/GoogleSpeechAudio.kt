package kr.co.tc.costis.data.speech

/**
 * content는 Base64로 인코딩한 오디오 데이터 (Google RecognitionAudio)
 */
data class GoogleSpeechAudio(val content: String)
