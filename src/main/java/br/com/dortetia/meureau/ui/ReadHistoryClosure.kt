package br.com.dortetia.meureau.ui

import br.com.dortetia.meureau.extensions.openUrl

import kotlinx.coroutines.CoroutineScope

internal class ReadHistoryClosure(
    private val owner: SplashActivityStartConfigClosure
) : suspend (CoroutineScope) -> String? {

    /**
     * The nullable result is passed unchanged to whoever awaits this block.
     */
    override suspend fun invoke(scope: CoroutineScope): String? {
        // Lê o conteúdo do endereço de histórico do Firebase
        return owner.activity.app.firebase.ROOT_BASE_HISTORY.openUrl()
    }
}
