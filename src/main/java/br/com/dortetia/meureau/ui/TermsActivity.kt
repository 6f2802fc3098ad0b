/*
 * Shows the terms text as HTML while a progress view is open. On the IO dispatcher it first reads
 * the API root JSON, which yields a base address, and then requests the terms page for the device
 * language. If that page comes back empty, it requests the pt-br page instead. The HTML is set on
 * the Main dispatcher and the progress view is closed. Each request waits for the one before it.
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

class TermsActivity : AppCompatParentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)

        val toolback = findViewById<ImageView>(R.id.main_toolbar_back)

        // The safe call means nothing is wired when the layout has no back button.
        toolback?.setOnClickListener {
            finish()
        }

        findViewById<ProgressView>(R.id.main_progress).open()
        launch(Dispatchers.Main) {
            val util = withContext(Dispatchers.IO) { "${App().firebase.ROOT_BASE_API}.json".openUrl() }
            // A default locale of en-US gives "en-us", so the request is for terms-en-us.html.
            val lang = Locale.getDefault().toLanguageTag().lowercase(Locale.getDefault())
            // The root response is a JSON string, so its quotes are removed before it is used as a
            // base address.
            var url = withContext(Dispatchers.IO) { "${util.replace("\"", "")}/terms-$lang.html".openUrl() }
            // An empty response counts as a missing page for that language.
            if (url == "")
                url = withContext(Dispatchers.IO) { "${util.replace("\"", "")}/terms-pt-br.html".openUrl() }
            // If both requests return empty, the view is given empty HTML.
            findViewById<HtmlTextView>(R.id.terms_info).setHtml(url)
            findViewById<ProgressView>(R.id.main_progress).close()
        }
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }
}
