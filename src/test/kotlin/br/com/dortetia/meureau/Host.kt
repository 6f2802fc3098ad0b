package br.com.dortetia.meureau

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.dortetia.meureau.app.App
import java.io.File
import java.security.Permission
import java.time.Duration
import java.time.Instant
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import webstub.WebStub

// What the device does for the app under test: the stand-in web server, the looper clock, started activities, screenshots.
object Host {
    // The app exits through System.exit: the host turns it into an Exit thrown back to the caller.
    class Exit : RuntimeException()

    /**
     * Installed once, when Host is first used; every permission check passes, so only exits are
     * caught.
     */
    init {
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(permission: Permission) {}
            // the test runner's own exit, from the JVM's main thread, goes through
            override fun checkExit(status: Int) { if (Thread.currentThread().name != "main") throw Exit() }
        })
    }

    /**
     * Read anew on each access; the "data" system property replaces the default path, relative to
     * the working directory.
     */
    val data: String get() = File(System.getProperty("data") ?: "stubs/webstub/data.json").readText()

    /**
     * The server is returned so a caller can stop it.
     */
    fun stub(data: String = Host.data): WebStub = WebStub(data).start().apply { pointApp(); pointFirebase(App().firebase) }

    // Runs the main looper, 100 ms of its clock at a time, until the condition holds or that many seconds of real
    // time pass (Instant is not the looper's clock); tells whether it holds.
    fun idle(seconds: Int, condition: () -> Boolean = { false }): Boolean {
        val end = Instant.now().plusSeconds(seconds.toLong())
        var reached = condition()
        while (!reached && Instant.now() < end) {
            // The looper clock moves 100 ms a pass whatever the real time, so delayed posts run
            // faster than the wall clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Gives other threads a moment to post to the main looper between passes.
            Thread.sleep(5)
            reached = condition()
        }
        return reached
    }

    /**
     * Fails with the message when the condition is not reached, after 30 s by default.
     */
    fun waitUntil(seconds: Int = 30, condition: () -> Boolean) = assertTrue("condition not reached in $seconds s", idle(seconds, condition))

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    // The activity the app started last, launched as the system would.
    fun next(): Activity? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let {
        @Suppress("UNCHECKED_CAST")
        launch(Class.forName(it.component!!.className) as Class<Activity>, it)
    }

    /**
     * Depth first, each view before its children, built lazily.
     */
    fun views(view: View): Sequence<View> =
        sequenceOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    // taps the view showing that text (menu rows, overlay and Alerter buttons), as a finger would
    fun tap(activity: Activity, text: String) {
        waitUntil { views(activity.window.decorView).any { (it as? TextView)?.text?.toString() == text } }
        val view = views(activity.window.decorView).first { (it as? TextView)?.text?.toString() == text }
        // Clicks the nearest ancestor with a click listener, as the text itself is often not
        // clickable; throws if there is none.
        generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    // Every text on the activity's screen, one per line.
    fun texts(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).joinToString("\n") { texts(view.getChildAt(it)) }
        else -> ""
    }

    fun shot(activity: Activity, file: File) {
        val view = activity.window.decorView
        // At least 1×1, since createBitmap rejects a zero size before layout.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // a dialog is a window of its own, drawn over the activity
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.run {
            // Centred on the activity's bitmap.
            Canvas(bitmap).apply { translate((bitmap.width - width) / 2f, (bitmap.height - height) / 2f) }.let { draw(it) }
        }
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
