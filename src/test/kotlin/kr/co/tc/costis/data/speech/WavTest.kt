/*
 * Checks that AudioRecordManager.pcmToWav puts a 44-byte header before the samples, and that
 * WhisperService sends only audio loud enough. pcm makes 1600 samples (3200 bytes) whose RMS
 * equals the level. That puts 210 and 190 on either side of the threshold.
 */
package kr.co.tc.costis.data.speech

import androidx.test.ext.junit.runners.AndroidJUnit4
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import kr.co.tc.costis.StubRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class WavTest {
    @get:Rule
    val stubs = StubRule()

    /** 16-bit samples alternating +[level] and -[level] (RMS = [level]). */
    private fun pcm(level: Int): ByteArray = ByteBuffer.allocate(3200).order(ByteOrder.LITTLE_ENDIAN)
        .apply { repeat(1600) { putShort((if (it % 2 == 0) level else -level).toShort()) } }.array()

    @Test
    fun wavHeaderIs44BytesAndWhisperReadsTheSamplesBack() {
        val recorder = AudioRecordManager()
        val loud = recorder.pcmToWav(pcm(210))
        val quiet = recorder.pcmToWav(pcm(190))
        assertEquals(44 + 3200, loud.size)
        stubs.stub.speech.register(loud, "열연")
        // RMS 210 passes WhisperService's 200 threshold and is sent; RMS 190 is kept back as too quiet.
        assertEquals("열연", runBlocking { WhisperService().recognize(loud) })
        // The quiet WAV gives an empty string without any request, so the only recorded entry is
        // the loud one's.
        assertEquals("", runBlocking { WhisperService().recognize(quiet) })
        assertEquals(listOf("whisper whisper-1"), stubs.stub.speech.asked)
    }
}
