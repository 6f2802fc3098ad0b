/*
 * Implements Network by turning each fetch into one Requester call: either an HTTP GET on a Urls
 * template filled with String.format, or a JSON-RPC call that sends a hex data string to a
 * contract address. Each method returns the response text as it comes back, except
 * fetchCoinHolders, which parses HTML with Jsoup and returns a digit-only count. The class keeps
 * no state of its own, so its methods can be called in any order.
 */
package br.com.dortetia.meureau.mvp.data

import br.com.dortetia.meureau.app.App
import br.com.dortetia.meureau.enums.CoinType
import br.com.dortetia.meureau.models.Requester
import br.com.dortetia.meureau.models.Urls

import org.jsoup.Jsoup

/**
 * Network requests of the application.
 */
class NetworkImpl: Network {
  /**
   * Fetch data from remote endpoints.
   */
  override suspend fun fetchPrice(coinType: CoinType): String {
    // Each listed CoinType has a fixed source; any other CoinType falls to else, which fills the
    // token-page template with the current contract's address and dead fields from App().settings.
    return when (coinType) {
      CoinType.USD1 -> Requester.get(Urls.dollarApiPrice)
      CoinType.USD2 -> Requester.get(Urls.dollarUrlPrice)
      CoinType.BNB1 -> Requester.getJsonRPC("0x0902f1ac", "0x9187d13539e0b9b3434a1ad92de56fd0dda5fd72")
      CoinType.BNB2 -> Requester.get(Urls.bnbApiPrice)
      CoinType.COINAtPancake -> Requester.getJsonRPC("0x0902f1ac", App().settings.currentContract.liquidPool)
      CoinType.SUSHI -> Requester.get(Urls.cointigerApiSushiPrice)
      CoinType.COINAtCointiger -> Requester.get(Urls.cointigerApiMarketPrice)
      CoinType.COINAtBrasilBitcoin -> Requester.get(Urls.brasilbitcoinApiPrice)
      CoinType.COINAtHotbit -> Requester.get(Urls.hotbitUrlPrice)
      else -> Requester.get(String.format(Urls.bscscanTokenDead, App().settings.currentContract.address, App().settings.currentContract.dead))
    }
  }
  /**
   * Fetch data from remote endpoints.
   */
  override suspend fun fetchCoinHolders(contract: String, address: String): String {
    val doc = Jsoup.parse(Requester.get(String.format(Urls.bscscanTokenDead, contract, address)))
    // All div.mr-3 text is stripped to digits, so "1,234 holders" becomes "1234"; if no digits
    // remain or the number is too large for Long, toLong throws and the result is "0".
    return try { doc.select("div.mr-3").text().replace(Regex("[^\\d]"), "").toLong() } catch (exception: Exception) { 0L }.toString()
  }

  /**
   * Fetch data from remote endpoints.
   */
  override suspend fun fetchCoinTotalSupply(contract: String): String {
    return Requester.getJsonRPC("0x18160ddd", contract)
  }

  /**
   * Fetch data from remote endpoints.
   */
  override suspend fun fetchWallet(contract: String, address: String): String {
    // The address loses "0x" and is left-padded with '0' to 64 characters, so "0x12ab" becomes 60
    // zeros followed by "12ab"; padStart never shortens a longer address.
    return Requester.getJsonRPC("0x70a08231${address.replace("0x", "").padStart(64, '0')}", contract)
  }

  /**
   * Fetch data from BSCAPI
   */
  override suspend fun fetchWalletTransactions(contract: String, wallet: String, blockStart: Int, blockEnd: Int): String {
    // blockStart 0 asks for the first page of up to 10000 entries; any other value, such as 500,
    // sends "startblock=500".
    val query = if (blockStart == 0) "page=1&offset=10000" else "startblock=$blockStart"
    return Requester.get(String.format(Urls.bscscanApiTransferEvents, contract, wallet, query))
  }

  /**
   * Fetch data from BSCAPI
   */
  override suspend fun fetchTransaction(hash: String): String {
    return Requester.get(String.format(Urls.bscscanTxs, hash))
  }

  /**
   * Fetch data from BSCAPI
   */
  override suspend fun fetchBlockNumber(timestamp: Long, closest: String): String {
    return Requester.get(String.format(Urls.bscscanApiBlockByTimestamp, timestamp, closest))
  }

  /**
   * Fetch data from api
   */
  override suspend fun fetchCoinMarketCap(): String {
    return Requester.get(Urls.coinmarketcapUrl)
  }

  /**
   * Fetch data from api
   */
  override suspend fun fetchLiveCoinWatch(type: String): String {
    // Only the exact string "markets" selects markets; every other value, including "Markets",
    // requests coins.
    return if (type == "markets") {
      Requester.get(Urls.livecoinwatchApiMarkets)
    } else {
      Requester.get(Urls.livecoinwatchApiCoins)
    }
  }

  /**
   * Fetch data from api
   */
  override suspend fun fetchDexGuru(contract: String): String {
    return Requester.get(String.format(Urls.dexguruApiTokens, contract))
  }

  /**
   * Fetch data from api
   */
  override suspend fun fetchCoinBase(): String {
    return Requester.get(Urls.coinbaseApiAssets)
  }

}
