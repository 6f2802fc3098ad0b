package br.com.dortetia.meureau.mvp

// Default listener that ignores the transfer count
object IgnoreTransferCountListener : (Int) -> Unit {
    /**
     * Receives the number of transfer events about to be processed; this default does nothing with
     * it.
     */
    override fun invoke(size: Int) {}
}
