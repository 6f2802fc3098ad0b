/*
 * Loads and shows a FAQ page. A progress view opens first. Off the main thread, the screen fetches
 * a base address from a JSON endpoint, then requests a locale-specific HTML file under it, falling
 * back to the pt-br file when that reply is empty. Finally it renders the HTML and closes the
 * progress view.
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

class FaqActivity : AppCompatParentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms)

        val toolbar = findViewById<ImageView>(R.id.main_toolbar_back)
        toolbar?.setOnClickListener {
            finish()
        }

        findViewById<ProgressView>(R.id.main_progress).open()


        // Network calls run on the IO dispatcher through withContext, while the view updates after
        // them stay on Main.
        launch(Dispatchers.Main) {

            /*Try load file url from server*/
            var api = withContext(Dispatchers.IO) {
                val firebase = App().firebase
                (firebase.ROOT_BASE_API + ".json").openUrl()
            }

            val locale = Locale.getDefault().toLanguageTag().toLowerCase()
            // Quotes are stripped from the first reply so it can prefix a path; for an en-US
            // locale the request ends in /faq-en-us.html.
            var apiFaq = withContext(Dispatchers.IO) { (api.replace("\"", "") + "/faq-$locale.html").openUrl() }
            // An empty reply is treated as a missing translation.
            if (apiFaq == "") {
                apiFaq = withContext(Dispatchers.IO) { (api.replace("\"", "") + "/faq-pt-br.html").openUrl() }
            }


            /*Update load sucess*/
            findViewById<HtmlTextView>(R.id.terms_info).setHtml(apiFaq)
            findViewById<ProgressView>(R.id.main_progress).close()

        }
    }

    override fun onBackPressed() {
        finish()
        super.onBackPressed()
    }

}
