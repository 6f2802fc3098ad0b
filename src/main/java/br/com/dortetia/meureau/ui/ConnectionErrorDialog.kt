/*
 * Fills an Anko alert builder for a failed connection with an HTML-formatted message and a single
 * button that exits the whole app.
 */
package br.com.dortetia.meureau.ui

import android.content.DialogInterface

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.extensions.asHtml
import br.com.dortetia.meureau.extensions.str

import com.blankj.utilcode.util.AppUtils

import org.jetbrains.anko.AlertBuilder

internal object ConnectionErrorDialog : (AlertBuilder<out DialogInterface>) -> Unit {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        with(builder) {
            message = asHtml(str(R.string.error_connection))
            // With cancelling turned off, the exit button is the only way to leave this dialog.
            isCancelable = false
            positiveButton(
                buttonText = str(R.string.exit),
                onClicked = { _ ->
                    // Por qualquer que seja o caso, sai da aplicação sem considerar mais nada
                    AppUtils.exitApp()
                }
            )
        }
    }

}
