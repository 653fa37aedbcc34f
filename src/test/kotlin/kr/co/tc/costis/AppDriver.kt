/*
 * Drives the app in Robolectric-backed Compose UI tests. StubRule empties the app's DataStores and
 * starts a StubServer before each test, and AppDriver then acts through the Compose test rule and
 * Robolectric shadows. Waiting polls the on-screen texts while moving both the Compose main clock
 * and the main looper forward, so animations, coroutines and network replies all make progress.
 * mic and pick register PCM bytes and their spoken words with stub.speech and feed the bytes
 * through ShadowAudioRecord or ShadowMediaExtractor and ShadowMediaCodec; speech fires the
 * on-device recognizer's callbacks directly. mic must be set before the app records, and pick
 * needs the app's picker already launched.
 */
package kr.co.tc.costis

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.speech.SpeechRecognizer
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import kotlinx.coroutines.runBlocking
import kr.co.tc.costis.data.speech.AudioRecordManager
import kr.co.tc.costis.data.store.chatDataStore
import kr.co.tc.costis.data.store.inputDataStore
import kr.co.tc.costis.data.store.tokenDataStore
import kr.co.tc.costis.data.store.userDataStore
import kr.co.tc.costis.stubs.StubServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowSpeechRecognizer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Starts the stand-in servers before the activity, on a fresh install (the app's stores emptied);
 * [configure] sets the stand-ins' knobs that the app reads at start.
 */
class StubRule(private val configure: StubServer.() -> Unit = {}) : ExternalResource() {
    // Set only in before(), so reading it before the rule has run throws.
    lateinit var stub: StubServer

    override fun before() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // runBlocking waits until all four stores are cleared before the server and activity
        // start, so nothing an earlier test saved in them carries over.
        runBlocking {
            listOf(context.tokenDataStore, context.userDataStore, context.inputDataStore, context.chatDataStore).forEach { store ->
                store.edit { it.clear() }
            }
        }
        // configure runs after start, on the running server.
        stub = StubServer().start().apply(configure)
    }

    override fun after() {
        stub.stop()
        // Clearing the audio source keeps one test's mic provider from feeding the next test.
        ShadowAudioRecord.clearSource()
    }
}

/** Acts as the person and the device would, on the running app. */
class AppDriver(private val rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>, val stub: StubServer) {
    /**
     * After restart() the driver uses the relaunched scenario and its activity; until then,
     * activity falls back to the rule's own activity.
     */
    private var relaunched: androidx.test.core.app.ActivityScenario<MainActivity>? = null
    private var relaunchedActivity: MainActivity? = null
    private val activity get() = relaunchedActivity ?: rule.activity

    /** The app is closed and started again; what it stored stays. */
    fun restart() {
        (relaunched ?: rule.activityRule.scenario).close()
        // Closing before launching leaves the DataStores alone, so the new activity starts with
        // what the old one saved; a second restart closes the relaunched scenario, not the rule's.
        relaunched = androidx.test.core.app.ActivityScenario.launch(MainActivity::class.java).onActivity { relaunchedActivity = it }
        rule.waitForIdle()
    }

    /** The texts on screen (every window), in order. */
    fun texts(): List<String> = rule.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true)
        .fetchSemanticsNodes(atLeastOneRootRequired = false).flatMap { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
                listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
        }.filter { it.isNotBlank() }

    /** Waits (the app's own clock and real time, for the network) until [text] is on screen. */
    fun waitFor(text: String, timeoutMs: Long = 15_000) {
        // Example: with the default 15 000 ms, texts are checked about every 100 ms of real time
        // plus idling work, and the check fails with the current screen texts once the deadline
        // passes. Matching is by substring, so a short label also matches a longer text that
        // contains it.
        val end = System.currentTimeMillis() + timeoutMs
        while (texts().none { it.contains(text) }) {
            check(System.currentTimeMillis() < end) { "\"$text\" did not show; on screen: ${texts()}" }
            letTimePass(100)
        }
    }

    /**
     * Each round advances the Compose clock by 100 ms and idles the main looper for 100 ms of fake
     * time, then sleeps 50 ms of real time so network or audio threads can run; fake time
     * therefore moves up to about twice as fast as real time.
     */
    fun letTimePass(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            rule.mainClock.advanceTimeBy(100)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            rule.waitForIdle()
            Thread.sleep(50)
        }
    }

    /** Taps the element showing [text] (or labelled so), the one in an open dialog first. */
    fun click(text: String) {
        // Waiting first means a missing label fails with the on-screen texts listed rather than
        // with a bare node-not-found error.
        waitFor(text)
        val shows = SemanticsMatcher("text $text") { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it == text }
        }
        // Exact text or content description is matched, preferring a node inside a dialog, so a
        // dialog button wins over the same label behind it. If there is no exact match, it falls
        // back to onNodeWithText with substring matching, which fails if several nodes match.
        val node = listOf(shows and hasAnyAncestor(isDialog()), shows).map { rule.onAllNodes(it) }
            .firstOrNull { it.fetchSemanticsNodes().isNotEmpty() }?.get(0) ?: rule.onNodeWithText(text, substring = true)
        // performScrollTo throws for nodes without a scrollable parent; runCatching ignores that
        // so the click still happens.
        runCatching { node.performScrollTo() }
        node.performClick()
        rule.waitForIdle()
    }

    /** Signs in with the stand-in account (ticking both remember boxes when [remember]) and waits for home. */
    fun signIn(remember: Boolean = false) {
        waitFor("아이디 저장")
        letTimePass(1000)   // the login screen first fills in the remembered inputs
        type("아이디", "tc001")
        type("비밀번호", "pass1234")
        if (remember) {
            click("아이디 저장")
            click("비밀번호 저장")
        }
        // pressed through its click action: the keyboard that typing opened may cover the button
        rule.onNode(hasText("로그인") and hasClickAction()).performSemanticsAction(SemanticsActions.OnClick)
        // Waits up to 30 s for a label that the home screen shows, so signIn returns once home is
        // up.
        waitFor("인증 테스트", 30_000)
    }

    /** Types [text] into the field whose label or current text is [field]. */
    fun type(field: String, text: String) {
        // Takes the first editable node whose label or text contains field, so a field can also be
        // found by text already typed; performTextInput inserts at the cursor rather than
        // replacing the text.
        rule.onAllNodes(hasSetTextAction() and hasText(field, substring = true))[0].performTextInput(text)
        rule.waitForIdle()
    }

    fun back() {
        // Goes through the activity's dispatcher on the UI thread, so Compose back handlers and
        // navigation see the same back press the system button would send.
        rule.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    /** Answers the pending permission request. */
    fun answerPermission(grant: Boolean) {
        // Uses the last permission request the shadow activity recorded and fails if the app has
        // not asked for one.
        val request = shadowOf(activity).lastRequestedPermission ?: error("no permission request is pending")
        // Granting on the shadow application makes later permission checks see the grant, not just
        // this one callback.
        if (grant) shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        rule.runOnUiThread {
            // Every requested permission gets the same answer.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
            // Android clears this once the request is answered; without it the next request counts as denied
            org.robolectric.util.ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false)
        }
        rule.waitForIdle()
    }

    /** The microphone hears [wav] (16-bit PCM WAV), in real time, then silence; the speech stand-ins know it says [spoken]. */
    fun mic(wav: File, spoken: String) {
        // Drops the 44-byte header of a canonical WAV file; the rest is raw PCM.
        val pcm = wav.readBytes().let { it.copyOfRange(44, it.size) }
        // stub.speech is told that exactly these bytes say spoken.
        stub.speech.register(pcm, spoken)
        // pos lives outside the provider, so every AudioRecord source it creates reads from one
        // position: the clip plays once in total, and later reads get zeros.
        var pos = 0
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                    // Sleeps as long as the chunk would take to record at 32000 bytes per second
                    // (16 kHz mono 16-bit); for example, 3200 bytes wait 100 ms.
                    Thread.sleep(sizeInBytes * 1000L / 32000)
                    // Past the end of the clip it fills in zeros, which is silence, and still
                    // reports a full read, so the recorder never sees an end of data.
                    for (i in 0 until sizeInBytes) audioData[offsetInBytes + i] = if (pos < pcm.size) pcm[pos++] else 0
                    return sizeInBytes
                }
                override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                    // Reads through the byte path so timing and position stay in one place, then
                    // decodes the bytes as little-endian 16-bit samples, as WAV stores them.
                    val bytes = ByteArray(sizeInShorts * 2)
                    readInByteArray(bytes, 0, bytes.size, isBlocking)
                    ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(audioData, offsetInShorts, sizeInShorts)
                    return sizeInShorts
                }
            }
        }
    }

    /** Answers the pending file picker with [file] (a 16-bit PCM WAV), which the device's decoder can read. */
    fun pick(file: File, spoken: String) {
        val bytes = file.readBytes()
        val header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        val pcm = bytes.copyOfRange(44, bytes.size)
        stub.speech.register(pcm, spoken)
        val uri = Uri.fromFile(file)
        // In a canonical WAV header the sample rate is the little-endian 32-bit value at offset 24
        // and the channel count the 16-bit value at offset 22.
        val format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_RAW, header.getInt(24), header.getShort(22).toInt())
        // The extractor serves this PCM as one track for the file's URI, looked up through a
        // DataSource built from the same URI the app receives.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(activity, uri), format, pcm)
        // The decoder copies input to output unchanged, because the track is already raw PCM; 8192
        // is the buffer size on both sides.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_RAW, ShadowMediaCodec.CodecConfig(8192, 8192) { input, output -> output.put(input) })
        // Fails unless the app has already launched an activity for a result, as its picker does.
        val request = shadowOf(activity).nextStartedActivityForResult ?: error("no file picker is open")
        // Delivers RESULT_OK with the file URI as the intent's data, which is where GetContent
        // takes its result from.
        rule.runOnUiThread { shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri)) }
        rule.waitForIdle()
    }

    /** Android's SpeechRecognizer hands the app partial or final [text], or an error code. */
    fun speech(kind: String, text: String) {
        // Targets the recognizer created most recently; startMic creates a new one on every start,
        // so this is the current one.
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer() ?: error("no SpeechRecognizer"))
        val bundle = Bundle().apply { putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(text)) }
        rule.runOnUiThread {
            // kind "partial" or "final" sends text as the single result; any other kind is an
            // error whose code is parsed from text, so text must then be an integer or toInt
            // throws.
            when (kind) {
                "partial" -> recognizer.triggerOnPartialResults(bundle)
                "final" -> recognizer.triggerOnResults(bundle)
                else -> recognizer.triggerOnError(text.toInt())
            }
        }
        rule.waitForIdle()
    }

    fun screenshot(file: File) {
        val view = activity.window.decorView
        // The bitmap takes the decor view's current size; the view draws on the UI thread, and the
        // PNG is compressed afterwards on the test thread.
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bmp)) }
        // Creates the target directory if it is missing, based on the absolute path.
        file.absoluteFile.parentFile.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** A finger swipes up over the vertically scrolling list on screen (it scrolls towards its end). */
    fun swipeUp() {
        // Uses the first node with a vertical scroll range; if several lists scroll, their order
        // in the semantics tree decides which one is swiped.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange))[0].performTouchInput { swipeUp() }
        rule.waitForIdle()
    }
}

/** A temporary WAV file: 1 s of a sine at [hz], 16 kHz mono 16-bit, as the app's recorder writes it. */
fun sineWav(amplitude: Int, hz: Int = 440): File {
    // One second at 16 kHz mono 16-bit is 16000 samples of 2 bytes each, which is 32000 bytes.
    val pcm = ByteBuffer.allocate(32000).order(ByteOrder.LITTLE_ENDIAN)
    // Sample i is amplitude·sin(2π·hz·i/16000). Converting to Short keeps only the low 16 bits, so
    // the amplitude should stay within ±32767.
    repeat(16000) { pcm.putShort((amplitude * Math.sin(2 * Math.PI * hz * it / 16000)).toInt().toShort()) }
    // The WAV bytes come from the app's own AudioRecordManager.pcmToWav, so the header matches
    // what the app writes; the file is deleted when the JVM exits.
    return File.createTempFile("sine", ".wav").apply { deleteOnExit(); writeBytes(AudioRecordManager().pcmToWav(pcm.array())) }
}
