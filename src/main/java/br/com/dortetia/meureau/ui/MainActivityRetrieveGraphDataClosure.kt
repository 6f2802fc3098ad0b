package br.com.dortetia.meureau.ui

object MainActivityRetrieveGraphDataClosure : () -> Unit {
    override fun invoke() {
        // do-nothing
    }
}
