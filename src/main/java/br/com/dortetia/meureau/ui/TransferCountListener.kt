/*
 * Takes a transfer count, and when it is above 50 posts a notice to the main progress view;
 * runOnUiThread keeps that view update on the main thread.
 */
package br.com.dortetia.meureau.ui

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.str
import br.com.dortetia.meureau.views.ProgressView

class TransferCountListener(
    private val activity: MainActivity
) : (Int) -> Unit {
    override fun invoke(n: Int) {
        if (n > 50) {
            activity.runOnUiThread {
                activity.findViewById<ProgressView>(R.id.main_progress).update(str(R.string.many_transactions))
            }
        }
    }
}
