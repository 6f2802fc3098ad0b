/*
 * Runs in an Anko background context: it loads price history into the activity, then on the UI
 * thread closes the loading view and either calls the listener or reports the failure.
 */
package br.com.dortetia.meureau.ui

import android.widget.TextView
import android.widget.Toast
import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.str
import br.com.dortetia.meureau.models.Requester
import br.com.dortetia.meureau.views.ProgressView
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class MainActivityRetrieveGraphDataClosure(
        private val activity: MainActivity,
        private val listener: () -> Unit
) : (AnkoAsyncContext<MainActivity>) -> Unit {
    override fun invoke(ctx: AnkoAsyncContext<MainActivity>) {
        // Called off the UI thread; the result stays on the activity so the listener can use it.
        activity.stockHistory = Requester.retrieveHistory()
        ctx.uiThread {
            activity.findViewById<ProgressView>(R.id.main_graph_loading).close()
            // A null history puts the previous resolution label back and shows an error toast; the
            // listener is skipped.
            if (activity.stockHistory == null) {
                activity.findViewById<TextView>(R.id.main_graph_resolution).text = activity.previousGraphResolution
                Toast.makeText(activity, str(R.string.dex_guru_error), Toast.LENGTH_LONG).show()
                return@uiThread
            }
            listener()
        }
    }
}
