/*
 * Robolectric tests that launch screens through Host and click their controls. They check three
 * things: which activity was started next, read from the application shadow; what text is shown;
 * and what is stored in the settings. The page test reads the expected page bodies from the
 * "pages" object in Host.data. It compares them with what each screen shows under two default
 * locales.
 */
package br.com.dortetia.meureau

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.str
import br.com.dortetia.meureau.ui.AgreementActivity
import br.com.dortetia.meureau.ui.FaqActivity
import br.com.dortetia.meureau.ui.MainActivity
import br.com.dortetia.meureau.ui.PrivacyActivity
import br.com.dortetia.meureau.ui.TermsActivity
import java.util.Locale
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.jsoup.Jsoup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Jobs 2 and 3: the agreement screen, and the Terms, Privacy and FAQ pages it links to.
@RunWith(RobolectricTestRunner::class)
class AgreementTest {
    /**
     * Pops the next started activity from the shadow's queue, so each read consumes one start and
     * gives null when none is pending.
     */
    private val started get() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    /**
     * Searches the window's view tree depth-first for the first Button whose text matches; the !!
     * makes the test fail when none is found.
     */
    private fun Activity.button(text: String): View {
        fun find(view: View): View? = if (view is Button && view.text == text) view
            else (view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        return find(window.decorView)!!
    }

    @Test
    fun linksOpenTermsAndPrivacy() {
        val terms = Host.launch(AgreementActivity::class.java).findViewById<TextView>(R.id.agree_terms)
        val text = terms.text as Spanned
        // The spans are sorted by their start so the order follows the visible text, not the order
        // getSpans returns.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("Terms of use", "Privacy policies"), links.map { text.substring(text.getSpanStart(it), text.getSpanEnd(it)) })
        // Each click is followed by one read of started, which pairs every link with the activity
        // it opened.
        links.map { it.onClick(terms); started }.let { assertEquals(listOf(TermsActivity::class.java.name, PrivacyActivity::class.java.name), it) }
    }

    @Test
    fun continueNeedsTheTick() {
        val agreement = Host.launch(AgreementActivity::class.java)
        agreement.findViewById<View>(R.id.agree_continue).performClick()
        assertTrue(Host.texts(agreement.window.decorView).contains(str(R.string.agree_need)))
        // Without the tick, continue shows the warning and starts nothing.
        assertNull(started)
        agreement.findViewById<CheckBox>(R.id.agree_accept).isChecked = true
        agreement.findViewById<View>(R.id.agree_continue).performClick()
        assertEquals(MainActivity::class.java.name, started)
        // After the tick, continue stores the agreement and finishes the agreement screen.
        assertTrue(App().settings.agree && agreement.isFinishing)
    }

    @Test
    fun exitTurnsTheAgreementOffAndLeaves() {
        val agreement = Host.launch(AgreementActivity::class.java)
        agreement.findViewById<CheckBox>(R.id.agree_accept).isChecked = true
        agreement.findViewById<View>(R.id.agree_exit).performClick()
        assertFalse(App().settings.agree)
        assertTrue(Host.texts(agreement.window.decorView).contains(str(R.string.not_agree)))
        // Confirming the dialog must throw Host.Exit.
        assertThrows(Host.Exit::class.java) { agreement.button(str(R.string.ok)).performClick() }
    }

    @Test
    fun pagesFollowTheDeviceLanguageOrPortuguese() {
        Host.stub()
        val pages = Json.parseToJsonElement(Host.data).jsonObject["pages"]!!.jsonObject
        try {
            for (screen in listOf(TermsActivity::class.java, PrivacyActivity::class.java, FaqActivity::class.java)) {
                // US English expects the en-us page; French has no page of its own here, so it
                // expects the pt-br one.
                for ((locale, language) in listOf(Locale.US to "en-us", Locale.FRANCE to "pt-br")) {
                    Locale.setDefault(locale)
                    val info = Host.launch(screen).findViewById<TextView>(R.id.terms_info)
                    // Page text arrives asynchronously, so the test waits until it is filled.
                    Host.waitUntil { info.text.isNotEmpty() }
                    // Builds the page key from the class name, so FaqActivity under Locale.FRANCE
                    // gives faq-pt-br.
                    val page = screen.simpleName.removeSuffix("Activity").lowercase() + "-" + language
                    // Only the paragraph text of the page's HTML is checked, as a substring of
                    // what the screen shows, and the page key labels a failure.
                    assertTrue(page, info.text.contains(Jsoup.parse(pages[page]!!.jsonPrimitive.content).select("p").text()))
                }
            }
        } finally {
            // Restores the default locale so later tests are not affected.
            Locale.setDefault(Locale.US)
        }
    }
}
