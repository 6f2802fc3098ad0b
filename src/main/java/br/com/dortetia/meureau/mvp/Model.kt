/*
 * Fetches prices, token supply, holder counts, wallet balances and transfer events through a
 * Repository and writes each parsed result into fields of the Presenter given to Model. Each fetch
 * method takes a raw string from the repository and either decodes JSON with the shared json
 * decoder or scrapes HTML with Jsoup. Decoding errors are caught and turned into a fallback
 * source, a zero or an empty object. Most methods that fill one field reset it first, so a failed
 * call leaves zero rather than an earlier value. The exchange methods instead append ExchangeInfo
 * entries to presenter.exchanges, only for positive prices, and none of them clears that list.
 */
package br.com.dortetia.meureau.mvp

import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.bases.BaseModel
import br.com.dortetia.meureau.enums.CoinType
import br.com.dortetia.meureau.enums.Exchanges
import br.com.dortetia.meureau.extensions.json
import br.com.dortetia.meureau.extensions.tryDouble
import br.com.dortetia.meureau.models.ExchangeInfo
import br.com.dortetia.meureau.models.JsonRPCResponse
import br.com.dortetia.meureau.models.awesome.ACotation
import br.com.dortetia.meureau.models.brasilbitcoin.BBPrice
import br.com.dortetia.meureau.models.bscscan.BNBLastPrice
import br.com.dortetia.meureau.models.bscscan.Block
import br.com.dortetia.meureau.models.bscscan.TokenTransferEvent
import br.com.dortetia.meureau.models.coinbase.CBAsset
import br.com.dortetia.meureau.models.cointiger.CTPrice
import br.com.dortetia.meureau.models.dexguru.DGToken
import br.com.dortetia.meureau.models.livecoinwatch.LCWCoin
import br.com.dortetia.meureau.models.livecoinwatch.LCWMarket
import br.com.dortetia.meureau.mvp.data.NetworkImpl
import br.com.dortetia.meureau.mvp.data.Repository
import kotlinx.serialization.decodeFromString
import org.json.JSONObject
import org.jsoup.Jsoup
import org.web3j.utils.Convert
import org.web3j.utils.Numeric
import pyxis.uzuki.live.richutilskt.utils.getJSONString
import java.math.BigDecimal

/**
 * Holds no results of its own: every retrieve method reports through presenter, so the caller
 * reads the presenter after awaiting the call.
 */
class Model(private val presenter: Presenter = Presenter()) : BaseModel {

    private val repository = Repository(NetworkImpl())

    suspend fun retrieveUSDPrice() {
        // Reset first, so that when both sources fail the rate is 0.0 and not the previous value.
        presenter.cotation.oneUSDInBRL = 0.0

        val body = repository.fetchPrice(CoinType.USD1)

        // An empty body or one that does not decode as ACotation skips to the scraped fallback;
        // only a decoded quote returns early.
        if (body != "") {
            val aCotation = try {
                json.decodeFromString<ACotation?>(body)
            } catch (e: Exception) {
                null
            }

            if (aCotation != null) {
                val price = aCotation.usdbrl.bid
                presenter.cotation.oneUSDInBRL = price.tryDouble()

                return
            }
        }

        // Fallback: scrape the price from the HTML page
        val html = repository.fetchPrice(CoinType.USD2)
        val doc = Jsoup.parse(html)
        var items = "0"

        // first() is null when the selector matches nothing, and the !! throw is swallowed, so
        // items keeps "0".
        try {
            val item = doc
                    .select(".fundoPadraoBClaro2 td[align=right]")
                    .first()!!

            items = item.text()
        } catch (e: Exception) {
            // Dont need to do anything
        }

        // The number of decimal places defines the divisor applied to the digits-only value
        val mod = if (items.contains(",")) items.split(",")[1] else ""
        val str = "[^\\d]".toRegex().replace(items, "")
        val bas = "1".padEnd(mod.length + 1, '0')
        val price = str.tryDouble() / bas.toInt()

        presenter.cotation.oneUSDInBRL = price
    }

    suspend fun retrieveBNBPrice() {
        presenter.cotation.oneBNBInUSD = 0.0

        val jsonRPC = repository.fetchPrice(CoinType.BNB1)

        // An empty reply leaves oneBNBInUSD at 0.0 without trying the BNB2 source; only a
        // non-empty reply that fails to yield a price reaches the fallback.
        if (jsonRPC == "") {
            return
        }

        val jsonRPCResponse = try {
            json.decodeFromString<JsonRPCResponse?>(jsonRPC)
        } catch (e: Exception) {
            null
        }

        if (jsonRPCResponse == null) {
            return
        }

        // The result holds two 32-byte reserves; the price is their ratio
        val price: Double? = try {
            // Hex characters 0 to 63 and 64 to 127 are two 32-byte words, r0 and r1, and the price
            // is r1 / r0; a result shorter than 128 characters makes slice throw, which sends the
            // method to the BNB2 source.
            val result = jsonRPCResponse.result.replace("0x", "")
            val r0 = Numeric.decodeQuantity("0x" + result.slice(IntRange(0, 63))).toDouble()
            val r1 = Numeric.decodeQuantity("0x" + result.slice(IntRange(64, 127))).toDouble()
            r1 / r0
        } catch (e: Exception) {
            null
        }

        if (price != null) {
            presenter.cotation.oneBNBInUSD = price
            return
        }

        val jsonLastPrice = repository.fetchPrice(CoinType.BNB2)
        val bnbLastPrice = try {
            json.decodeFromString<BNBLastPrice?>(jsonLastPrice)
        } catch (e: Exception) {
            null
        }

        if (bnbLastPrice == null) {
            return
        }

        // Used only when the reserves could not be parsed.
        presenter.cotation.oneBNBInUSD = bnbLastPrice.result.ethusd
    }

    suspend fun retrieveCOINPrice() {
        presenter.cotation.oneCOINInBNB = 0.0

        val jsonRPC = repository.fetchPrice(CoinType.COINAtPancake)

        if (jsonRPC == "") {
            return
        }

        val jsonRPCResponse = try {
            json.decodeFromString<JsonRPCResponse?>(jsonRPC)
        } catch (e: Exception) {
            null
        }

        if (jsonRPCResponse == null) {
            return
        }

        // Parsed from two 32-byte words like retrieveBNBPrice, but the ratio is also multiplied by
        // 1e-9, and any parse failure gives 0.0 since there is no second source.
        presenter.cotation.oneCOINInBNB = try {
            val result = jsonRPCResponse.result.replace("0x", "")
            val r0 = Numeric.decodeQuantity("0x" + result.slice(IntRange(0, 63))).toDouble()
            val r1 = Numeric.decodeQuantity("0x" + result.slice(IntRange(64, 127))).toDouble()
            r1 / r0 * 1e-9
        } catch (e: Exception) {
            0.0
        }
    }

    suspend fun retrieveCOINPriceAtBSC() {
        presenter.cotation.oneCOINInBNBAtBSC = 0.0

        val html = repository.fetchPrice(CoinType.COINAtBSC)
        val doc = Jsoup.parse(html)

        // Balance text has whitespace, commas and letters removed before parsing; the value is
        // taken from the text between the first "~" and the next space of the HolderValue element.
        val divBalance = doc.select("[id$='Balance']").text()
        val balance = "[\\s,a-zA-Z]".toRegex().replace(divBalance, "").tryDouble()
        val divTvl = doc.select("[id$=HolderValue]").text()
        val price = try {
            // For "x ~1,234.5 y", fst0 points just after "~" and lst0 just before the space,
            // giving "1,234.5" and then 1234.5; with no space after it, lst0 is -2 and substring
            // throws, so price is 0.0.
            val fst0 = divTvl.indexOf("~", 0) + 1
            val lst0 = divTvl.indexOf(" ", fst0) - 1
            divTvl.substring(fst0..lst0).replace(",", "").toDouble()
        } catch (e: Exception) {
            0.0
        }

        // The balance check keeps a missing or zero balance from dividing by zero.
        presenter.cotation.oneCOINInBNBAtBSC = if (balance > 0) price / balance else 0.0
    }

    suspend fun retrieveCoinHolders(contract: String, address: String) {
        presenter.token.holders = 0L

        val qtd = repository.fetchCoinHolders(contract, address)
        // An empty reply gives 0; any other reply is parsed directly as a count.
        presenter.token.holders = when {
            qtd != "" -> qtd.toLong()
            else -> 0L
        }
    }

    suspend fun retrieveCoinTotalSupply(contract: String) {
        presenter.token.totalSupply = 0.0

        val jsonRPC = repository.fetchCoinTotalSupply(contract)

        if (jsonRPC == "") {
            return
        }

        val jsonRPCResponse = try {
            json.decodeFromString<JsonRPCResponse?>(jsonRPC)
        } catch (e: Exception) {
            null
        }

        if (jsonRPCResponse == null) {
            return
        }

        // fromWei with GWEI divides the raw integer by 10^9, so a result of 0x3B9ACA00
        // (1,000,000,000) becomes 1.0.
        presenter.token.totalSupply = Convert
            .fromWei(
                BigDecimal(Numeric.decodeQuantity(jsonRPCResponse.result)),
                Convert.Unit.GWEI
            ).toDouble()
    }

    /**
     * Reads the balance of address through fetchWallet, so the dead supply is that address's
     * holding, scaled like the total supply.
     */
    suspend fun retrieveCoinDeadSupply(contract: String, address: String) {
        presenter.token.deadSupply = 0.0

        val jsonRPC = repository.fetchWallet(contract, address)

        if (jsonRPC == "") {
            return
        }

        val jsonRPCResponse = try {
            json.decodeFromString<JsonRPCResponse?>(jsonRPC)
        } catch (e: Exception) {
            null
        }

        if (jsonRPCResponse == null) {
            return
        }

        presenter.token.deadSupply = Convert
            .fromWei(
                BigDecimal(Numeric.decodeQuantity(jsonRPCResponse.result)),
                Convert.Unit.GWEI
            ).toDouble()
    }

    suspend fun retrieveWallet(contract: String, address: String) {
        presenter.wallet.amountCOIN = 0.0

        val jsonRPC = repository.fetchWallet(contract, address)

        // A reply containing "NOTOK" is treated as a failed lookup and leaves the amount at 0.0,
        // before any decoding is tried.
        if (jsonRPC.contains("NOTOK")) {
            return
        }

        if (jsonRPC == "") {
            return
        }

        val jsonRPCResponse = try {
            json.decodeFromString<JsonRPCResponse?>(jsonRPC)
        } catch (e: Exception) {
            null
        }

        if (jsonRPCResponse == null) {
            return
        }

        // Unlike the supply methods, a result that is not valid hex here is caught and yields 0.0.
        presenter.wallet.amountCOIN = try {
            Convert
                .fromWei(
                    BigDecimal(Numeric.decodeQuantity(jsonRPCResponse.result)),
                    Convert.Unit.GWEI
                ).toDouble()
        } catch (e: Exception) {
            0.0
        }
    }

    suspend fun retrieveWalletTransactions(
        contract: String,
        wallet: String,
        blockStart: Int = 0,
        blockEnd: Int = 0,
        useCache: Boolean = true
    ) {
        // Reset to an empty event so that a NOTOK, empty or undecodable reply leaves no earlier
        // transfers behind.
        presenter.tokenTransferEvent = TokenTransferEvent()

        // blockStart and blockEnd default to 0 and, with useCache, are passed through unchanged;
        // the repository decides what those values mean.
        val body = repository.fetchWalletTransactions(
            contract,
            wallet,
            blockStart,
            blockEnd,
            useCache
        )

        if (body.contains("NOTOK")) {
            return
        }

        if (body == "") {
            return
        }

        val event = try {
            json.decodeFromString<TokenTransferEvent?>(body)
        } catch (e: Exception) {
            null
        }

        if (event != null) {
            presenter.tokenTransferEvent = event
        }
    }

    suspend fun retrieveTransaction(hash: String) {
        // Stored as the repository returns it, with no decoding or reset.
        presenter.transaction = repository.fetchTransaction(hash)
    }

    suspend fun retrieveCoinMarketCap() {
        val html = repository.fetchCoinMarketCap()
        val doc = Jsoup.parse(html)
        // text() joins the text of every matching element, so only a single match parses as one
        // price once "$" is removed.
        val items = doc.select("[class*='priceValue']").text()
        val cleared = items.replace("$", "")
        val price = cleared.tryDouble()

        if (price > 0) {
            presenter.exchanges.add(
                ExchangeInfo(
                    Exchanges.COINMARKETCAP,
                    price
                )
            )
        }
    }

    suspend fun retrieveLiveCoinWatch() {
        val jsonMarket = repository.fetchLiveCoinWatch("markets")
        val market = try {
            json.decodeFromString<LCWMarket?>(jsonMarket)
        } catch (e: Exception) {
            null
        }

        if (market == null) {
            return
        }

        // Entries with a non-positive price are dropped; only the two exchange names below add
        // entries, every other exchange is ignored.
        market.dataList.forEach { item ->
            if (item.price <= 0) {
                return@forEach
            }

            when (item.exchange) {
                "pancakeswap" -> {
                    // This entry takes its price from App().cotation.oneCOINInUSD, not from the
                    // market item, so that value must be computed before this runs.
                    presenter.exchanges.add(
                        ExchangeInfo(
                            Exchanges.PANCAKE,
                            App().cotation.oneCOINInUSD
                        )
                    )
                }
                "pancakeswapv2" -> {
                    presenter.exchanges.add(
                        ExchangeInfo(
                            Exchanges.PANCAKEV2,
                            item.price
                        )
                    )
                }
                else -> return@forEach
            }
        }

        val jsonCoin = repository.fetchLiveCoinWatch("coins")
        val coin = try {
            json.decodeFromString<LCWCoin?>(jsonCoin)
        } catch (e: Exception) {
            null
        }

        if (coin == null) {
            return
        }

        val price = try {
            // An empty dataList throws on index 0 and is turned into 0.0, which adds nothing.
            coin.dataList[0].price
        } catch (e: Exception) {
            0.0
        }

        if (price > 0) {
            presenter.exchanges.add(
                ExchangeInfo(
                    Exchanges.LIVECOINWATCH,
                    price
                )
            )
        }
    }

    suspend fun retrieveDexGuru() {
        // The token is chosen by the current contract address in App().settings, not by a
        // parameter.
        val body = repository.fetchDexGuru(App().settings.currentContract.address)
        val token = try {
            json.decodeFromString<DGToken?>(body)
        } catch (e: Exception) {
            null
        }

        if (token == null) {
            return
        }

        val price = try {
            token.priceUSD
        } catch (e: Exception) {
            0.0
        }

        if (price > 0) {
            presenter.exchanges.add(
                ExchangeInfo(
                    Exchanges.DEXGURU,
                    price
                )
            )
        }
    }

    suspend fun retrieveCoinBase() {
        val body = repository.fetchCoinBase()
        val asset = try {
            json.decodeFromString<CBAsset?>(body)
        } catch (e: Exception) {
            null
        }

        if (asset == null) {
            return
        }

        val price = try {
            // Any missing nested field or unparsable latest price ends as 0.0 and no entry.
            asset.dataList.prices.latest.toDouble()
        } catch (e: Exception) {
            0.0
        }

        if (price > 0) {
            presenter.exchanges.add(
                ExchangeInfo(
                    Exchanges.COINBASE,
                    price
                )
            )
        }
    }

    suspend fun retrieveBrasilBitcoin() {
        val body = repository.fetchPrice(CoinType.COINAtBrasilBitcoin)
        val price = try {
            json.decodeFromString<BBPrice?>(body)
        } catch (e: Exception) {
            null
        }

        if (price == null) {
            return
        }

        // The last price is divided by 1,000,000 and then by App().cotation.oneUSDInBRL, so that
        // rate must already be set to a nonzero value for a finite result.
        val _price = (price.last.tryDouble() / 1_000_000) / App().cotation.oneUSDInBRL

        if (_price > 0) {
            presenter.exchanges.add(
                ExchangeInfo(
                    Exchanges.BRASILBITCOIN,
                    _price
                )
            )
        }
    }

    suspend fun retrieveCointiger() {
        val json1 = repository.fetchPrice(CoinType.SUSHI)
        val cotationInUSD = try {
            json.decodeFromString<CTPrice?>(json1)
        } catch (e: Exception) {
            null
        }

        if (cotationInUSD == null) {
            return
        }

        // The final price is the SUSHI quote times the pair's "last" value; if the pair object is
        // missing, the catch below gives 0.0, the product is 0 and nothing is added.
        val price = cotationInUSD.result.price.tryDouble()
        val json2 = repository.fetchPrice(CoinType.COINAtCointiger)
        val oneCOIN = try {
            JSONObject(json2)
                .get("REAUSUSDT") as JSONObject
        } catch (e: Exception) {
            null
        }

        val cotationInCOINInUSD = try {
            getJSONString(oneCOIN, "last", "0.0").tryDouble()
        } catch (e: Exception) {
            0.0
        }

        val cotation = price * cotationInCOINInUSD
        if (cotation > 0) {
            presenter.exchanges.add(
                ExchangeInfo(
                    Exchanges.COINTIGER,
                    cotation
                )
            )
        }
    }

    suspend fun retrieveHotbit() {
        val html = repository.fetchPrice(CoinType.COINAtHotbit)
        val doc = Jsoup.parse(html)
        // text() concatenates all elements with class "last", so only a page with a single match
        // gives one number.
        val items = doc.select(".last").text()

        val price = items.tryDouble()
        if (price > 0) {
            presenter.exchanges.add(
                ExchangeInfo(
                    Exchanges.HOTBIT,
                    price
                )
            )
        }
    }

    suspend fun retrieveBlockNumber(timestamp: Long, closest: String): Int {
        val body = repository.fetchBlockNumber(timestamp, closest)
        val block = try {
            json.decodeFromString<Block?>(body)
        } catch (e: Exception) {
            null
        }

        if (block != null) {
            // Returns 0 whenever the reply does not decode as a Block, so callers cannot tell a
            // failed lookup from block 0.
            return block.result.toInt()
        }

        return 0
    }
}
