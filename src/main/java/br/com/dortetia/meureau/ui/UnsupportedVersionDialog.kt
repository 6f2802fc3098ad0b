/*
 * Builds a non-cancelable alert with a plain-text message and no way to continue into the app. One
 * button opens this app's store listing, trying the market URI before the web address. The other
 * exits the whole app.
 */
package br.com.dortetia.meureau.ui

import android.content.ActivityNotFoundException
import android.content.DialogInterface

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.str

import com.blankj.utilcode.util.AppUtils

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.browse

internal class UnsupportedVersionDialog(private val owner: SplashActivityStartConfigClosure) :
    (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        with(builder) {
            // Unlike the other dialogs, the message is set as plain text, without asHtml.
            message = str(R.string.history_message)
            isCancelable = false
            positiveButton(
                buttonText = str(R.string.go_to_play),
                onClicked = { _ ->
                    // Se possível, tenta chamar o aplicativo PlayStore
                    try {
                        // The market URI carries the owning activity's package name. The catch
                        // below falls back to the web address on ActivityNotFoundException.
                        owner.activity.browse(
                            url = "market://details?id=${owner.activity.packageName}"
                        )
                    }
                    // Se não possível, chama pelo endereço oficial
                    catch (e: ActivityNotFoundException) {
                        owner.activity.browse(
                            url = "https://play.google.com/store/apps/details?id=" +
                                    owner.activity.packageName
                        )
                    }
                }
            )
            // Exiting is the only other choice, so this dialog never leads on into the app.
            negativeButton(
                buttonText = str(R.string.exit),
                onClicked = { _ ->
                    // Por qualquer que seja o caso, sai da aplicação sem considerar mais nada
                    AppUtils.exitApp()
                }
            )
        }
    }

}
