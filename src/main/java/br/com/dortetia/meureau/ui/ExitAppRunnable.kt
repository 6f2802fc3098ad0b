/*
 * Exits the whole application when run, for any API that takes a Runnable.
 */
package br.com.dortetia.meureau.ui

import com.blankj.utilcode.util.AppUtils

internal object ExitAppRunnable : Runnable {
    override fun run() = AppUtils.exitApp()
}
