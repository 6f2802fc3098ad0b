/*
 * Blocking HTTP helpers: a plain GET, a JSON-RPC eth_call tried against each node of Urls.mainnet
 * in turn, and a price history read from Urls.dexguruApiHistory for the token and range in the
 * settings. Failures become "" or null rather than exceptions, so callers must check for those
 * values. Every call blocks the calling thread.
 */
package br.com.dortetia.meureau.models

import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.extensions.getDays
import br.com.dortetia.meureau.extensions.json
import br.com.dortetia.meureau.extensions.openUrl
import br.com.dortetia.meureau.models.dexguru.DGStockHistory
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.serialization.decodeFromString

object Requester {

    /**
     * Delegates to openUrl, so any failure or non-2xx status gives "".
     */
    fun get(url: String): String = openUrl(url)

    // eth_call to the first node of Urls.mainnet that answers
    fun getJsonRPC(data: String, to: String): String {
        // to and data are inserted into the JSON as they are, so they must already be hex strings
        // that need no escaping. The call runs against the "latest" block.
        val body = """{"jsonrpc":"2.0","method":"eth_call","params":[{"to":"$to","data":"$data"},"latest"],"id":1}"""
        // Nodes are tried in list order. The first non-empty body ends the loop, even if it is a
        // JSON-RPC error reply.
        for (url in Urls.mainnet) {
            val result = try {
                (URL(url).openConnection() as HttpURLConnection).run {
                    connectTimeout = 15_000
                    readTimeout = 15_000
                    requestMethod = "POST"
                    // doOutput must be set before the output stream is opened; writing the body
                    // sends it as the POST.
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                    outputStream.use { it.write(body.toByteArray()) }
                    // A non-2xx status counts as a failure and moves on to the next node.
                    if (responseCode in 200..299) inputStream.bufferedReader().use { it.readText() } else ""
                }
            } catch (e: Exception) {
                ""
            }
            if (result != "") return result
        }
        // Reached when every node failed or answered with an empty body.
        return ""
    }

    // Price history of the current token over the current graph range, null on failure
    fun retrieveHistory(): DGStockHistory? = try {
        val settings = App().settings
        // Both bounds are in seconds, and getDays gives milliseconds, hence the / 1000. With
        // SEVEN_DAYS, from = to − 604800.
        val to = System.currentTimeMillis() / 1000
        val from = to - getDays(settings.currentGraphRange.days) / 1000
        // An empty body from a failed get makes decoding throw, which the catch turns into null. A
        // decoded reply whose s is not "ok" also gives null.
        json.decodeFromString<DGStockHistory>(
            get(String.format(Urls.dexguruApiHistory, settings.currentContract.address, settings.currentGraphResolution, from, to))
        ).takeIf { it.s == "ok" }
    } catch (e: Exception) {
        null
    }
}
