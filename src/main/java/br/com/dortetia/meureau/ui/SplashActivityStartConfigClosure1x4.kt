package br.com.dortetia.meureau.ui

import com.blankj.utilcode.util.AppUtils

internal object SplashActivityStartConfigClosure1x4 : Runnable {
    override fun run() = AppUtils.exitApp()
}
