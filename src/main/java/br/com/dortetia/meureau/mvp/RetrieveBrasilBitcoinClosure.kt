/*
 * When invoked, this suspend closure ignores the scope and delegates to the presenter model's
 * Brasil Bitcoin retrieval.
 */
package br.com.dortetia.meureau.mvp

import kotlinx.coroutines.CoroutineScope

internal class RetrieveBrasilBitcoinClosure(
    private val presenter: Presenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.model.retrieveBrasilBitcoin()
    }
}
