/*
 * Builds a non-cancelable alert whose message fills a string resource with lastVersion and a fixed
 * number. It is built with the splash closure, which reaches the splash activity. One button
 * continues into the main screen. The other opens this app's store page, trying the market URI
 * first and the web address after.
 */
package br.com.dortetia.meureau.ui

import android.content.ActivityNotFoundException
import android.content.DialogInterface

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.asHtml
import br.com.dortetia.meureau.extensions.str

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.browse

internal class NewVersionDialog(
    private val owner: SplashActivityStartConfigClosure,
    private val lastVersion: Int
) : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        with(builder) {
            // The two values fill the resource's format arguments in order: lastVersion first,
            // then the fixed number.
            message = asHtml(
                str(
                    R.string.history_new_version,
                    lastVersion,
                    2421
                )
            )
            isCancelable = false
            // The splash activity starts MainActivity, passing on an alert action if it has one,
            // and then finishes itself.
            positiveButton(
                buttonText = str(R.string.continue_button),
                onClicked = { _ ->
                    // Segue para a MainActivity
                    owner.activity.startMainActivity()
                }
            )
            negativeButton(
                buttonText = str(R.string.go_to_play),
                onClicked = { _ ->
                    // Se possível, tenta chamar o aplicativo PlayStore
                    try {
                        // The market URI carries the owning activity's package name.
                        owner.activity.browse(
                            url = "market://details?id=${owner.activity.packageName}"
                        )
                    }
                    // Se não possível, chama pelo endereço oficial
                    catch (e: ActivityNotFoundException) {
                        // This is reached only if ActivityNotFoundException is raised above, and
                        // it opens the same package on the store's web address.
                        owner.activity.browse(
                            url = "https://play.google.com/store/apps/details?id=" +
                                    owner.activity.packageName
                        )
                    }
                }
            )
        }
    }

}
