/*
 * Runs the app under Robolectric as an interactive session. main runs the single TryAppSession
 * test through JUnitCore, prints any failure traces and exits with 0 on success or 1 otherwise.
 * The session reads one command per line from standard input and hands it to an AppDriver built on
 * the compose rule and the stubs. After each command it lets 300 ms of app time pass, then prints
 * the screen's texts and any new toast. Quit or the end of input ends the loop and the test; a
 * failing command only prints the first line of its message.
 */
package kr.co.tc.costis

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/**
 * The start command: runs the app under Robolectric as Android would (MainApplication from the manifest,
 * then MainActivity) against the stand-in servers, and takes commands on standard input (see README).
 */
object TryApp {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore.runClasses(TryAppSession::class.java)
        result.failures.forEach { println(it.trace) }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TryAppSession {
    /**
     * Order 0 makes StubRule the outer rule: it is applied before the compose rule launches
     * MainActivity and finishes after the activity is closed.
     */
    @get:Rule(order = 0)
    val stubs = StubRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun session() {
        val app = AppDriver(rule, stubs.stub)
        var shots = 0
        var lastToast: String? = null
        fun show() {
            println("screen: " + app.texts().joinToString(" | "))
            // A toast is printed only when its text differs from the last one printed, because the
            // latest toast stays the latest until another is shown.
            ShadowToast.getTextOfLatestToast()?.takeIf { it != lastToast }?.let { lastToast = it; println("toast: $it") }
        }
        app.letTimePass(500)
        show()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> "); System.out.flush()
            val line = input.readLine()?.trim() ?: break
            // Splits at the first space, and rest is empty when there is none. So "wait" alone
            // waits 1000 ms, and "shot" alone writes the next numbered file under
            // target/screenshots.
            val (cmd, rest) = line.substringBefore(' ') to line.substringAfter(' ', "")
            try {
                // Empty lines and unknown commands use continue, so they skip both the 300 ms wait
                // and the screen print.
                when (cmd) {
                    "quit" -> break
                    "" -> continue
                    "click" -> app.click(rest)
                    "type" -> app.type(rest.substringBefore('=').trim(), rest.substringAfter('=').trim())
                    "back" -> app.back()
                    "restart" -> app.restart()
                    "swipe" -> app.swipeUp()
                    "wait" -> app.letTimePass(rest.toLongOrNull() ?: 1000)
                    "grant" -> app.answerPermission(true)
                    "deny" -> app.answerPermission(false)
                    "mic" -> app.mic(File(rest.substringBefore(' ')), rest.substringAfter(' ', ""))
                    "pick" -> app.pick(File(rest.substringBefore(' ')), rest.substringAfter(' ', ""))
                    "speech" -> app.speech(rest.substringBefore(' '), rest.substringAfter(' ', ""))
                    "shot" -> File(rest.ifEmpty { "target/screenshots/shot-${++shots}.png" }).also { app.screenshot(it); println("wrote ${it.absolutePath}") }
                    else -> { println("commands: click TEXT | type FIELD = TEXT | back | restart | swipe | wait MS | grant | deny | mic FILE.wav SPOKEN TEXT | pick FILE.wav SPOKEN TEXT | speech partial|final TEXT | speech error CODE | shot [FILE.png] | quit"); continue }
                }
                app.letTimePass(300)
            } catch (e: Throwable) {
                println("error: ${e.message?.lineSequence()?.firstOrNull()}")
            }
            show()
        }
    }
}
