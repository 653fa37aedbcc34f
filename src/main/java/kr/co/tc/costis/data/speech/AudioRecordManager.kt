/*
 * Records from the microphone as a cold Flow of PCM chunks and wraps finished PCM in a WAV
 * container. Each collection of startRecording creates its own AudioRecord and publishes it in the
 * volatile audioRecord field. stopRecording ends the read loop only by clearing that field, and
 * the flow's finally block stops and releases the recorder. pcmToWav is independent of the
 * recording state and assumes the same fixed format.
 */
package kr.co.tc.costis.data.speech

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive

/**
 * 마이크 녹음 관리 (16kHz, mono, 16bit little-endian PCM)
 */
class AudioRecordManager @Inject constructor() {

    companion object {
        const val SAMPLE_RATE = 16000
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val ENCODING = AudioFormat.ENCODING_PCM_16BIT
        private const val CHUNK_SIZE = 3200 // 100ms = 16000Hz * 2byte * 0.1s
    }

    // 현재 녹음 중인 AudioRecord (null이면 녹음 중 아님)
    @Volatile private var audioRecord: AudioRecord? = null

    /**
     * 수집하는 동안 마이크에서 읽은 PCM 청크를 내보낸다.
     * 수집이 취소되거나 stopRecording()이 호출되면 녹음을 멈추고 AudioRecord를 해제한다.
     */
    fun startRecording(): Flow<ByteArray> = flow {
        val minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING)
        // The internal buffer holds at least two 100 ms chunks, so one read can finish while the
        // next is already filling.
        val recorder = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            SAMPLE_RATE,
            CHANNEL,
            ENCODING,
            maxOf(minBufferSize, CHUNK_SIZE * 2)
        )
        audioRecord = recorder
        try {
            recorder.startRecording()
            val buffer = ByteArray(CHUNK_SIZE)
            // The identity check ends this loop when stopRecording clears the field, or when a
            // newer collection replaces it. Cancellation of the collector ends it too. A negative
            // read result is an AudioRecord error code and stops the loop.
            while (audioRecord === recorder && currentCoroutineContext().isActive) {
                val read = recorder.read(buffer, 0, buffer.size)
                if (read < 0) break
                // A copy is emitted because buffer is reused on the next read.
                if (read > 0) emit(buffer.copyOf(read))
            }
        } finally {
            // The field is cleared only if it still points at this recorder, so a newer recording
            // that replaced it is not wiped out.
            if (audioRecord === recorder) audioRecord = null
            recorder.stop()
            recorder.release()
        }
    }.flowOn(Dispatchers.IO)

    /**
     * 녹음 중지 (녹음 중이 아니면 아무 일도 하지 않음)
     */
    fun stopRecording() {
        audioRecord = null
    }

    /**
     * PCM(16kHz, mono, 16bit)에 44바이트 WAV 헤더를 붙인다.
     */
    fun pcmToWav(pcm: ByteArray): ByteArray {
        val channels = 1
        val bitsPerSample = 16
        // For 16 kHz mono 16-bit audio this is 32000 bytes per second.
        val byteRate = SAMPLE_RATE * channels * bitsPerSample / 8
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray(Charsets.US_ASCII))
        // This is the RIFF chunk size, the whole file length minus the 8 bytes of "RIFF" and this
        // field: 36 header bytes after it plus the data.
        header.putInt(36 + pcm.size)
        header.put("WAVE".toByteArray(Charsets.US_ASCII))
        header.put("fmt ".toByteArray(Charsets.US_ASCII))
        header.putInt(16)                                      // fmt 청크 크기
        header.putShort(1)                                     // PCM
        header.putShort(channels.toShort())
        header.putInt(SAMPLE_RATE)
        header.putInt(byteRate)
        header.putShort((channels * bitsPerSample / 8).toShort()) // block align
        header.putShort(bitsPerSample.toShort())
        header.put("data".toByteArray(Charsets.US_ASCII))
        header.putInt(pcm.size)
        return header.array() + pcm
    }
}
