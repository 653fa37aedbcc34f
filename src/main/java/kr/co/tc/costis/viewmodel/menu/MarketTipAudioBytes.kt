/*
 * Decodes the audio at the Uri to raw PCM with AudioDecoder, then wraps it as WAV through
 * audioRecordManager, which may return null.
 */
package kr.co.tc.costis.viewmodel.menu

import android.net.Uri

import kr.co.tc.costis.data.speech.AudioDecoder

internal suspend fun MarketTipViewModel.decodeAudioBytes(uri: Uri): ByteArray? {
    val rawPcm = AudioDecoder.decodeToRawPcm(context, uri)
    return audioRecordManager.pcmToWav(rawPcm)
}
