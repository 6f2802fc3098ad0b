// Stand-in for the web services MeuREAU reads (Firebase database, BSC RPC node, BscScan API and pages, AwesomeAPI,
// PTAX, CoinMarketCap, LiveCoinWatch, DexGuru, Coinbase, Cointiger, BrasilBitcoin, Hotbit): one HTTP server on
// 127.0.0.1 answering the app's original URLs (host as first path segment), each answer computed from a data file
// (data.json: addresses, pair reserves, token transfers, rewards and price series, rates, exchange prices, Firebase documents).
package webstub

import br.com.dortetia.meureau.models.Firebase
import br.com.dortetia.meureau.models.Urls
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.math.BigDecimal
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.Instant
import java.util.Locale
import kotlin.math.abs
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long

class WebStub(data: String) {
    private class Transfer(val contract: String, val from: String, val to: String, val value: BigInteger, val time: Long, val hash: String)

    private val root = Json.parseToJsonElement(data).jsonObject
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val port = server.address.port
    private val zero = "0x" + "0".repeat(40)
    // the data's times are moved so that its "now" is the present
    private val shift = root["now"]?.let { System.currentTimeMillis() / 1000 - Instant.parse(it.jsonPrimitive.content).epochSecond } ?: 0L
    private fun time(iso: String) = Instant.parse(iso).epochSecond + shift
    private val tokens = obj("tokens").entries.associate { addr(it.key) to it.value.jsonObject }
    // every token's transfers, ascending by time; hash derived from token and position
    private val transfers = tokens.flatMap { (contract, token) ->
        token["transfers"]!!.jsonArray.mapIndexed { index, item ->
            val (from, to, value, time) = item.jsonArray.map { it.jsonPrimitive.content }
            val hash = "%064x".format(BigInteger(1, MessageDigest.getInstance("SHA-256").digest("$contract/$index".toByteArray())))
            Transfer(contract, addr(from), addr(to), value.toBigInteger(), time(time), "0x$hash")
        }
    }.sortedBy { it.time }
    // per token, what its fees paid each address without a transfer ("rewards"), counted in its balance
    private val rewards = tokens.mapValues { (_, token) -> token["rewards"]?.jsonObject.orEmpty().entries.associate { addr(it.key) to it.value.jsonPrimitive.content.toBigInteger() } }

    fun start(): WebStub = apply {
        server.createContext("/") { handle(it) }
        server.start()
    }

    fun stop() = server.stop(0)

    fun url(original: String) = original.replace(Regex("^https?://(127\\.0\\.0\\.1:\\d+/)?"), "http://127.0.0.1:$port/")

    fun pointApp() {
        Urls::class.java.declaredFields.filter { it.type == String::class.java }.forEach {
            it.isAccessible = true
            it.set(Urls, url(it.get(Urls) as String))
        }
        Urls.mainnet.indices.forEach { Urls.mainnet[it] = url(Urls.mainnet[it]) }
    }

    fun pointFirebase(firebase: Firebase) {
        firebase.ROOT_BASE_HISTORY = url(firebase.ROOT_BASE_HISTORY)
        firebase.ROOT_BASE_SETTINGS = url(firebase.ROOT_BASE_SETTINGS)
        firebase.ROOT_BASE_API = url(firebase.ROOT_BASE_API)
    }

    private fun handle(exchange: HttpExchange) {
        val (status, text) = try {
            answer(exchange)?.let { 200 to it } ?: (404 to "")
        } catch (e: Exception) {
            500 to e.toString()
        }
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", if (text.startsWith("<")) "text/html; charset=utf-8" else "application/json")
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1L else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(exchange: HttpExchange): String? {
        val target = exchange.requestURI.path.removePrefix("/")
        val last = target.substringAfterLast("/")
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
        return when {
            target.substringBefore("/") in setOf("bsc-mainnet.web3api.com", "bsc-dataseed1.binance.org") -> rpc(exchange.requestBody.readBytes().decodeToString())
            target == "meureau-app.firebaseio.com/history.json" -> root["history"]?.toString()
            target == "meureau-app.firebaseio.com/settings.json" -> root["settings"]?.toString()
            target == "meureau-app.firebaseio.com/api.json" -> "\"http://127.0.0.1:$port/pages\""
            target.startsWith("pages/") -> obj("pages")[last.removeSuffix(".html")]?.jsonPrimitive?.content
            // tokentx here ignores BscScan's page, offset and sort parameters and always lists
            // transfers in ascending time. getblocknobytime reckons the block from one fixed block
            // interval in the data, unlike BscScan, which looks up the block actually mined at
            // that time.
            target == "api.bscscan.com/api" -> when (query["action"]) {
                "tokentx" -> tokenTransfers(addr(query["contractaddress"]!!), addr(query["address"]!!), query["startblock"]?.toLong() ?: 0L, query["endblock"]?.toLong() ?: Long.MAX_VALUE)
                "getblocknobytime" -> """{"status":"1","message":"OK","result":"${block(query["timestamp"]!!.toLong(), query["closest"] == "after")}"}"""
                "bnbprice" -> """{"status":"1","message":"OK","result":{"ethusd":${num("bnbUsd")}}}"""
                else -> null
            }
            target.startsWith("bscscan.com/token/") -> tokenPage(addr(last), addr(query["a"].orEmpty()))
            target.startsWith("bscscan.com/tx/") -> transactionPage(last)
            target.startsWith("economia.awesomeapi.com.br/last/") -> last.split(",").joinToString(",", "{", "}") {
                "\"${it.replace("-", "")}\":{\"code\":\"${it.substringBefore("-")}\",\"codein\":\"${it.substringAfter("-")}\",\"bid\":\"${rate(it)}\"}"
            }
            target == "ptax.bcb.gov.br/ptax_internet/consultarUltimaCotacaoDolar.do" ->
                """<table><tr class="fundoPadraoBClaro2"><td>USD</td><td align="right">${"%.4f".format(Locale.US, rate("USD-BRL")).replace('.', ',')}</td></tr></table>"""
            target.startsWith("coinmarketcap.com/currencies/") -> """<div class="priceValue"><span>$${plain(price("coinmarketcap"))}</span></div>"""
            target == "http-api.livecoinwatch.com/markets" ->
                """{"success":true,"data":[{"exchange":"pancakeswap","price":${price("pancakeswap")}},{"exchange":"pancakeswapv2","price":${price("pancakeswapv2")}}]}"""
            target == "http-api.livecoinwatch.com/coins" -> """{"data":[{"price":${price("livecoinwatch")}}]}"""
            target.startsWith("api.dex.guru/v1/tokens/") -> series(addr(last.removeSuffix("-bsc"))).lastOrNull()?.let { """{"id":"$last","priceUSD":${it.second}}""" }
            target == "api.dex.guru/v1/tradingview/history" ->
                candles(addr(query["symbol"]!!.substringBefore("-")), query["resolution"]!!, query["from"]!!.toLong(), query["to"]!!.toLong())
            target.startsWith("www.coinbase.com/api/v2/assets/prices/") -> """{"data":{"base":"REAU","currency":"USD","prices":{"latest":"${plain(price("coinbase"))}"}}}"""
            target == "www.cointiger.com/exchange/newapi/sd/price" -> """{"code":"0","result":{"price":"${plain(rate("SUSDT-USDT"))}"}}"""
            target == "www.cointiger.com/exchange/api/public/market/detail" -> """{"REAUSUSDT":{"last":"${plain(price("cointiger") / rate("SUSDT-USDT"))}"}}"""
            target == "brasilbitcoin.com.br/API/prices/REAU" -> """{"last":"${plain(price("brasilbitcoin") * rate("USD-BRL") * 1e6)}"}"""
            target == "www.hotbit.io/exchange" -> """<span class="last">${plain(price("hotbit"))}</span>"""
            else -> null
        }
    }

    // eth_call: getReserves on a pair, totalSupply (mints) and balanceOf on a token, as 32-byte words
    private fun rpc(body: String): String? {
        val request = Json.parseToJsonElement(body).jsonObject
        val call = request["params"]!!.jsonArray[0].jsonObject
        val to = addr(call.str("to"))
        val data = call.str("data")
        // Calls other than these three give null and so an HTTP 404 here, whereas a JSON-RPC node
        // answers with a JSON body carrying a result or an error.
        val words = when {
            // The third word is the current time here, whereas getReserves on a pair returns the
            // time of its last reserve update.
            data == "0x0902f1ac" -> reserves(to)?.plus(BigInteger.valueOf(System.currentTimeMillis() / 1000))
            to !in tokens -> null
            data == "0x18160ddd" -> listOf(transfers.filter { it.contract == to && it.from == zero }.sumOf { it.value })
            data.startsWith("0x70a08231") -> listOf(balance(to, "0x" + data.takeLast(40).lowercase()).max(BigInteger.ZERO))
            else -> null
        } ?: return null
        return """{"jsonrpc":"2.0","id":${request["id"]},"result":"0x${words.joinToString("") { "%064x".format(it) }}"}"""
    }

    private fun tokenTransfers(contract: String, address: String, startBlock: Long, endBlock: Long): String {
        val list = transfers.filter { it.contract == contract && address in listOf(it.from, it.to) && block(it.time) in startBlock..endBlock }
        if (list.isEmpty()) return """{"status":"0","message":"No transactions found","result":[]}"""
        val token = tokens[contract]!!
        // tokenDecimal is always 9 here whatever the token, while BscScan reports each token's own
        // decimals.
        return list.joinToString(",", """{"status":"1","message":"OK","result":[""", "]}") {
            """{"blockNumber":"${block(it.time)}","timeStamp":"${it.time}","hash":"${it.hash}","from":"${it.from}","contractAddress":"$contract","to":"${it.to}","value":"${it.value}","tokenName":"${token.str("name")}","tokenSymbol":"${token.str("symbol")}","tokenDecimal":"9"}"""
        }
    }

    // holders, and the address's balance valued at the pair's token/BNB price
    private fun tokenPage(contract: String, address: String): String? {
        val token = tokens[contract] ?: return null
        val holders = (transfers.filter { it.contract == contract }.flatMap { listOf(it.from, it.to) } + rewards[contract]!!.keys).toSet().count { balance(contract, it) > BigInteger.ZERO }
        val amount = BigDecimal(balance(contract, address), 9)
        val bnb = amount.toDouble() * bnbPerToken(contract)
        return """<div class="mr-3">$holders holders</div><span id="ContentPlaceHolder1_divFilteredHolderBalance">${group(amount)} ${token.str("symbol")}</span>""" +
            """<span id="ContentPlaceHolder1_divFilteredHolderValue">$${"%,.2f".format(Locale.US, bnb * num("bnbUsd"))} (~${group(bnb)} BNB)</span>"""
    }

    // the transfer's line, valued at the token's USD price at its time
    private fun transactionPage(hash: String): String? {
        val transfer = transfers.find { it.hash == hash } ?: return null
        val token = tokens[transfer.contract]!!
        val amount = BigDecimal(transfer.value, 9)
        return """<span id="ContentPlaceHolder1_spanClosingPrice">$${cents(num("bnbUsd"))} / BNB</span><ul id="wrapperContent"><li>From ${transfer.from} To ${transfer.to}""" +
            """ For ${amount.toPlainString()} ($${cents(amount.toDouble() * usdAt(transfer.contract, transfer.time))}) ${token.str("name")} (${token.str("symbol")})</li></ul>"""
    }

    // TradingView candles of the price series within [from, to]
    private fun candles(contract: String, resolution: String, from: Long, to: Long): String {
        val seconds = when (resolution) {
            "1D" -> 86_400L
            "1W" -> 604_800L
            else -> resolution.toLong() * 60
        }
        val buckets = series(contract).filter { it.first in from..to }.groupBy({ it.first / seconds * seconds }, { it.second })
        if (buckets.isEmpty()) return """{"s":"no_data"}"""
        fun column(value: (List<Double>) -> Double) = buckets.values.joinToString(",", "[", "]") { value(it).toString() }
        // The v column is always 0 here, while a TradingView history feed gives the traded volume
        // of each candle.
        return """{"s":"ok","t":${buckets.keys.joinToString(",", "[", "]")},"o":${column { it.first() }},"h":${column { it.max() }},"l":${column { it.min() }},"c":${column { it.last() }},"v":${column { 0.0 }}}"""
    }

    private fun obj(key: String) = root[key]!!.jsonObject
    private fun num(key: String) = root[key]!!.jsonPrimitive.double
    private fun JsonObject.str(key: String) = this[key]!!.jsonPrimitive.content
    private fun addr(name: String) = (obj("addresses")[name]?.jsonPrimitive?.content ?: name).lowercase()
    private fun rate(pair: String) = obj("rates")[pair]!!.jsonPrimitive.double
    private fun price(exchange: String) = obj("exchanges")[exchange]!!.jsonPrimitive.double
    private fun reserves(pair: String) = obj("pairs").entries.find { addr(it.key) == pair }?.value?.jsonArray?.map { it.jsonPrimitive.content.toBigInteger() }
    private fun bnbPerToken(contract: String) = reserves(addr(tokens[contract]!!.str("pair")))!!.let { it[1].toDouble() / it[0].toDouble() * 1e-9 }
    private fun balance(contract: String, address: String) = (rewards[contract]!![address] ?: BigInteger.ZERO) + transfers.filter { it.contract == contract }
        .sumOf { (if (it.to == address) it.value else BigInteger.ZERO) - (if (it.from == address) it.value else BigInteger.ZERO) }

    private fun series(contract: String): List<Pair<Long, Double>> {
        val prices = tokens[contract]?.get("prices")?.jsonObject ?: return listOf()
        val start = time(prices.str("start"))
        return prices["usd"]!!.jsonArray.mapIndexed { index, usd -> start + index * prices["step"]!!.jsonPrimitive.long to usd.jsonPrimitive.double }
    }

    private fun usdAt(contract: String, time: Long) = series(contract).minByOrNull { abs(it.first - time) }?.second ?: (bnbPerToken(contract) * num("bnbUsd"))

    private fun block(time: Long, after: Boolean = false): Long {
        val chain = obj("chain")
        val seconds = chain["seconds"]!!.jsonPrimitive.long
        val elapsed = time - time(chain.str("time")) + (if (after) seconds - 1 else 0L)
        return chain["block"]!!.jsonPrimitive.long + Math.floorDiv(elapsed, seconds)
    }

    private fun group(number: Number) = DecimalFormat("#,##0.#########", DecimalFormatSymbols(Locale.US)).format(number)
    private fun cents(number: Double) = "%.2f".format(Locale.US, number)
    private fun plain(number: Double) = BigDecimal.valueOf(number).toPlainString()
}
