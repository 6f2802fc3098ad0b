/*
 * Coroutine exception handler that swallows every exception it receives. The key parameter can
 * only be CoroutineExceptionHandler's own Key.
 */
package br.com.dortetia.meureau.app

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class SilentExceptionHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    // Exceptions are silently ignored
    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }
}
