/*
 * Listener for retrieveGraphData that does nothing once the graph loads.
 */
package br.com.dortetia.meureau.ui

object IgnoreGraphDataListener : () -> Unit {
    override fun invoke() {
        // do-nothing
    }
}
