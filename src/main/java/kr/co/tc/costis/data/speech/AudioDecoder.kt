/*
 * Turns a user-picked audio file into raw PCM in the same format the microphone recorder produces.
 * MediaExtractor reads compressed samples from the first audio track and feeds them to a
 * MediaCodec decoder. The decoded 16-bit frames are gathered in memory, and the output format is
 * read for the real sample rate and channel count. The PCM is then down-mixed to mono and linearly
 * resampled to AudioRecordManager.SAMPLE_RATE, so the result can go through the same upload path
 * as a recording.
 */
package kr.co.tc.costis.data.speech

import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 사용자가 고른 오디오 파일을 녹음과 같은 PCM(16kHz, mono, 16bit little-endian)으로 디코딩
 */
object AudioDecoder {

    private const val TIMEOUT_US = 10_000L

    fun decodeToRawPcm(context: Context, uri: Uri): ByteArray {
        val extractor = MediaExtractor()
        extractor.setDataSource(context, uri, null)
        // first throws NoSuchElementException when no track has an audio/ MIME type; only the
        // first matching track is decoded.
        val trackIndex = (0 until extractor.trackCount).first {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
        }
        val trackFormat = extractor.getTrackFormat(trackIndex)
        extractor.selectTrack(trackIndex)

        val codec = MediaCodec.createDecoderByType(trackFormat.getString(MediaFormat.KEY_MIME)!!)
        codec.configure(trackFormat, null, null, 0)
        codec.start()

        // 디코딩: 입력이 끝나면 EOS를 넣고, 출력에서 EOS가 나올 때까지 PCM을 모은다
        val decoded = ByteArrayOutputStream()
        val info = MediaCodec.BufferInfo()
        var inputDone = false
        var outputDone = false
        // Feeding input and draining output happen in one loop, and each dequeue waits at most 10
        // ms. Negative indices, such as try-again-later or output-format-changed, are skipped, so
        // the loop keeps spinning until a buffer carrying the end-of-stream flag comes out.
        while (!outputDone) {
            if (!inputDone) {
                val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                if (inIndex >= 0) {
                    val size = extractor.readSampleData(codec.getInputBuffer(inIndex)!!, 0)
                    if (size < 0) {
                        codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputDone = true
                    } else {
                        codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                        extractor.advance()
                    }
                }
            }
            val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
            if (outIndex >= 0) {
                val outBuffer = codec.getOutputBuffer(outIndex)!!
                // The bytes are copied out because the output buffer goes back to the codec on
                // releaseOutputBuffer and may be overwritten.
                val chunk = ByteArray(info.size)
                outBuffer.position(info.offset)
                outBuffer.get(chunk)
                decoded.write(chunk)
                codec.releaseOutputBuffer(outIndex, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) outputDone = true
            }
        }

        // 샘플레이트/채널 수는 출력 포맷 기준, 없으면 트랙 포맷
        val outputFormat = codec.outputFormat
        // These are read after decoding because the decoder's output can report a different rate
        // or channel count than the container track.
        val sampleRate = intKey(outputFormat, trackFormat, MediaFormat.KEY_SAMPLE_RATE)
        val channelCount = intKey(outputFormat, trackFormat, MediaFormat.KEY_CHANNEL_COUNT)
        codec.stop()
        codec.release()
        extractor.release()

        return resampleToMono16k(decoded.toByteArray(), sampleRate, channelCount)
    }

    private fun intKey(outputFormat: MediaFormat, trackFormat: MediaFormat, key: String): Int =
        if (outputFormat.containsKey(key)) outputFormat.getInteger(key) else trackFormat.getInteger(key)

    /**
     * 16bit PCM을 mono로 합치고(채널 평균) 16kHz로 선형 보간 리샘플링
     */
    private fun resampleToMono16k(pcm: ByteArray, sampleRate: Int, channelCount: Int): ByteArray {
        val samples = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        // Frames are sample groups of channelCount shorts; for stereo, frame 3 averages shorts 6
        // and 7.
        val frameCount = samples.remaining() / channelCount
        val mono = DoubleArray(frameCount) { frame ->
            var sum = 0.0
            for (ch in 0 until channelCount) sum += samples.get(frame * channelCount + ch)
            sum / channelCount
        }

        val targetRate = AudioRecordManager.SAMPLE_RATE
        // For 44100 frames at 44100 Hz this gives 44100*16000/44100 = 16000 output samples. Output
        // sample 1 maps to position 2.75625, so it blends mono[2] and mono[3] with weight 0.75625
        // on mono[3].
        val outCount = (frameCount.toLong() * targetRate / sampleRate).toInt()
        val out = ByteBuffer.allocate(outCount * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until outCount) {
            val pos = i.toDouble() * sampleRate / targetRate
            val index = pos.toInt()
            val frac = pos - index
            val a = mono[index]
            // The last frame is reused as b so interpolation near the end never reads past the
            // array.
            val b = mono[minOf(index + 1, frameCount - 1)]
            out.putShort(Math.round(a + (b - a) * frac).toInt().toShort())
        }
        return out.array()
    }
}
