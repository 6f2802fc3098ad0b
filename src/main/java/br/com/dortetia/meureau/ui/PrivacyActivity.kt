/*
 * Shows a privacy page loaded over the network. On create it opens a progress view. Off the main
 * thread, it reads a base address from a JSON endpoint, then fetches a locale-specific HTML page
 * from that base, retrying with the pt-br page when the result is empty. It then renders the HTML
 * and closes the progress view.
 */
package br.com.dortetia.meureau.ui

import android.os.Bundle
import android.widget.ImageView
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.openUrl
import br.com.dortetia.meureau.views.ProgressView
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sufficientlysecure.htmltextview.HtmlTextView

class PrivacyActivity : AppCompatParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_terms)

        findViewById<ImageView>(R.id.main_toolbar_back)?.setOnClickListener {
            finish()
        }

        findViewById<ProgressView>(R.id.main_progress).open()

        launch(Dispatchers.Main) {
            val firebaseRoot = withContext(Dispatchers.IO) {
                // The returned root is used as a URL prefix only after its double quotes are
                // stripped below.
                openUrl(App().firebase.ROOT_BASE_API + ".json")
            }

            // For example, a default locale of en-US yields "en-us", so the page requested is
            // privacy-en-us.html.
            val tag = Locale.getDefault().toLanguageTag().toLowerCase()
            var content = withContext(Dispatchers.IO) {
                openUrl("${firebaseRoot.replace("\"", "")}/privacy-$tag.html")
            }
            // Fall back to the Portuguese page when no localized one exists
            if (content == "") {
                content = withContext(Dispatchers.IO) {
                    openUrl("${firebaseRoot.replace("\"", "")}/privacy-pt-br.html")
                }
            }

            // This runs on the main dispatcher given to launch, so views are touched only after
            // both IO fetches return.
            findViewById<HtmlTextView>(R.id.terms_info).setHtml(content)
            findViewById<ProgressView>(R.id.main_progress).close()
        }
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

}
