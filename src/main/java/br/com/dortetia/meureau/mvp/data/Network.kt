package br.com.dortetia.meureau.mvp.data

import br.com.dortetia.meureau.enums.CoinType

/**
 * Every method is a suspend function and returns a String, so callers must run in a coroutine and
 * parse the result themselves. In NetworkImpl, only fetchCoinHolders reduces the response to a
 * number; every other method returns the response text as received.
 */
interface Network {
  /**
   * Get the price of token by coin type.
   * @see br.com.dortetia.meureau.enums.CoinType
   */
  suspend fun fetchPrice(coinType: CoinType): String

  /**
   * Get the number of holders of a token.
   */
  suspend fun fetchCoinHolders(contract: String, address: String): String

  /**
   * Get the Total supply of Token.
   */
  suspend fun fetchCoinTotalSupply(contract: String): String

  /**
   * Get the wallet balance.
   */
  suspend fun fetchWallet(contract: String, address: String): String

  /**
   * Get all transactions by wallet.
   */
  suspend fun fetchWalletTransactions(contract: String, wallet: String, blockStart: Int, blockEnd: Int): String

  /**
   * Get a transaction by its hash.
   */
  suspend fun fetchTransaction(hash: String): String

  /**
   * Get the block number that was created at the informed timestamp.
   */
  suspend fun fetchBlockNumber(timestamp: Long, closest: String): String

  /**
   * Get the data from CoinMarketCap.
   */
  suspend fun fetchCoinMarketCap(): String

  /**
   * Get the markets or coins from LiveCoinWatch.
   */
  suspend fun fetchLiveCoinWatch(type: String): String

  /**
   * Get the token data from DexGuru.
   */
  suspend fun fetchDexGuru(contract: String): String

  /**
   * Get the assets from Coinbase.
   */
  suspend fun fetchCoinBase(): String

}
