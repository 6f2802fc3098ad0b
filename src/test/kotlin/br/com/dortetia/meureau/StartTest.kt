/*
 * Runs the splash screen under Robolectric with served data whose history entry each test picks,
 * then checks which dialog or screen follows. Each test launches the splash, through the splash
 * helper or Host directly, and waits until an alert dialog exists or an activity start is
 * recorded. The asserts compare the dialog text with string resources, or the started intent's
 * class and action with the expected screen. Tests meant to get past the agreement set
 * settings.agree to true before launching.
 */
package br.com.dortetia.meureau

import android.content.DialogInterface
import android.content.Intent
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.asHtml
import br.com.dortetia.meureau.extensions.str
import br.com.dortetia.meureau.ui.AgreementActivity
import br.com.dortetia.meureau.ui.MainActivity
import br.com.dortetia.meureau.ui.SplashActivity
import br.com.dortetia.meureau.util.Consts
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

// Job 1: the splash reads the history and settings documents and decides where the app goes.
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Robolectric hands out each recorded start only once, so every read of this property takes
     * the next started intent off the queue.
     */
    private val started get() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    // Runs the splash on a data file whose history document is the one given, until a dialog or a screen comes up.
    private fun splash(history: String, intent: Intent? = null): Intent? {
        val data = Json.parseToJsonElement(Host.data).jsonObject
        // Adding the pair to the parsed map replaces any existing history key, so the served data
        // differs from Host.data only in its history.
        Host.stub(JsonObject(data + ("history" to Json.parseToJsonElement(history))).toString())
        Host.launch(SplashActivity::class.java, intent ?: Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java))
        var next: Intent? = null
        // The started intent is kept inside the wait condition, because reading started again
        // after the wait would find it already taken.
        Host.waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null || started?.also { next = it } != null }
        return next
    }

    private fun dialog() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    @Test
    fun noDataEndsInConnectionError() {
        Host.stub().stop()
        Host.launch(SplashActivity::class.java)
        Host.waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The expected text goes through asHtml and toString so that both sides are compared as
        // plain text.
        assertEquals(asHtml(str(R.string.error_connection)).toString(), dialog())
    }

    @Test
    fun historyWithoutThisVersionAsksForTheUpdate() {
        // With no 2421 key in the history, the splash shows history_message.
        splash("""{"2400":[1],"2500":[1]}""")
        assertEquals(str(R.string.history_message), dialog())
    }

    @Test
    fun newerVersionOffersToContinue() {
        App().settings.agree = true
        // A history with 2421 and a higher 2500 gives the new-version dialog, filled with 2500 and
        // then 2421; its positive button then leads on to MainActivity.
        splash("""{"2421":[1],"2500":[1]}""")
        assertEquals(asHtml(str(R.string.history_new_version, 2500, 2421)).toString(), dialog())
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Host.idle(1)
        assertEquals(MainActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun agreementComesFirst() {
        // Without agree set, even a history with 2421 leads to AgreementActivity first.
        assertEquals(AgreementActivity::class.java.name, splash("""{"2421":[1]}""")!!.component!!.className)
    }

    @Test
    fun agreedGoesToTheMainScreenWithTheAlertAction() {
        App().settings.agree = true
        // The alert action set on the launch intent must come through on the MainActivity intent.
        val alert = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).setAction(Consts.ACTION_ALERT_TRIGGERED)
        val main = splash("""{"2421":[1]}""", alert)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(Consts.ACTION_ALERT_TRIGGERED, main.action)
    }
}
