/*
 * Serves coin, wallet and transaction lookups from a Network, placing CacheManager in front of
 * most of them. Each cached method builds a key by md5-hashing its method name joined with its
 * arguments. A stored value is returned if present; otherwise the network response is stored with
 * an expiry time and returned. Every fetch first resets the shared cache and result fields, so
 * cache describes only the most recent call. One instance is shared through getInstance.
 */
package br.com.dortetia.meureau.mvp.data

import br.com.dortetia.meureau.data.db.CacheManager
import br.com.dortetia.meureau.enums.CacheType
import br.com.dortetia.meureau.enums.CoinType
import br.com.dortetia.meureau.extensions.getDays
import br.com.dortetia.meureau.extensions.md5

class Repository(private val network: Network) {

    /**
     * Reads HIT only when the last call returned a stored value. It stays MISS when the network
     * was called, when the lookup was skipped, and always after fetchBlockNumber.
     */
    var cache = CacheType.MISS

    /**
     * Cleared at the start of every fetch; no method in this class assigns any other value.
     */
    var result = ""

    /**
     * Lifetime added to System.currentTimeMillis(), so it is in milliseconds: an entry stored at
     * 1000 gets expiry 31000, thirty seconds later.
     */
    val interval = 30000

    suspend fun fetchPrice(coinType: CoinType): String {
        cache = CacheType.MISS
        result = ""
        // The method name prefix keeps keys from different methods apart even when the arguments
        // match; coinType contributes its string form, so each coin has its own entry.
        val hash = "fetchPrice$coinType".md5()
        // The current time is passed alongside the key; a null result is the only case treated as
        // a miss.
        var cacheResult = CacheManager.get(hash, System.currentTimeMillis())
        if (null != cacheResult) {
            cache = CacheType.HIT
            return cacheResult.value
        } else {
            val response = network.fetchPrice(coinType)
            // The response is stored as-is whatever it contains, replacing the cached value under
            // this key.
            CacheManager.add(hash, response, System.currentTimeMillis() + interval)
            return response
        }
    }

    suspend fun fetchCoinHolders(contract: String, address: String): String {
        cache = CacheType.MISS
        result = ""
        // Contract and address are joined with no separator before hashing.
        val hash = "fetchCoinHolders$contract$address".md5()
        var cacheResult = CacheManager.get(hash, System.currentTimeMillis())
        if (null != cacheResult) {
            cache = CacheType.HIT
            return cacheResult.value
        } else {
            val response = network.fetchCoinHolders(contract, address)
            CacheManager.add(hash, response, System.currentTimeMillis() + interval)
            return response
        }
    }

    suspend fun fetchCoinTotalSupply(contract: String): String {
        cache = CacheType.MISS
        result = ""
        val hash = "fetchCoinTotalSupply$contract".md5()
        var cacheResult = CacheManager.get(hash, System.currentTimeMillis())
        if (null != cacheResult) {
            cache = CacheType.HIT
            return cacheResult.value
        } else {
            val response = network.fetchCoinTotalSupply(contract)
            CacheManager.add(hash, response, System.currentTimeMillis() + interval)
            return response
        }
    }

    suspend fun fetchWallet(contract: String, address: String): String {
        cache = CacheType.MISS
        result = ""
        val hash = "fetchWallet$contract$address".md5()
        var cacheResult = CacheManager.get(hash, System.currentTimeMillis())
        if (null != cacheResult) {
            cache = CacheType.HIT
            return cacheResult.value
        } else {
            val response = network.fetchWallet(contract, address)
            CacheManager.add(hash, response, System.currentTimeMillis() + interval)
            return response
        }
    }

    /**
     * The key covers only contract and wallet, so blockStart and blockEnd do not select a separate
     * cache entry.
     */
    suspend fun fetchWalletTransactions(contract: String, wallet: String, blockStart: Int, blockEnd: Int, useCache: Boolean): String {
        cache = CacheType.MISS
        result = ""
        val hash = "fetchWalletTransactions$contract$wallet".md5()
        // With useCache false the lookup is skipped, but the fresh response is still written
        // below, which renews the entry for later cached calls.
        if (useCache) {
            var cacheResult = CacheManager.get(hash, System.currentTimeMillis())
            if (null != cacheResult) {
                cache = CacheType.HIT
                return cacheResult.value
            }
        }
        val response = network.fetchWalletTransactions(contract, wallet, blockStart, blockEnd)
        CacheManager.add(hash, response, System.currentTimeMillis() + interval)
        return response
    }

    suspend fun fetchTransaction(hash: String): String {
        cache = CacheType.MISS
        result = ""
        // Named hashCache because the parameter hash already holds the transaction identifier
        // being looked up.
        val hashCache = "fetchTransaction$hash".md5()
        var cacheResult = CacheManager.get(hashCache, System.currentTimeMillis())
        if (null != cacheResult) {
            cache = CacheType.HIT
            return cacheResult.value
        } else {
            // Transactions are kept in the cache for 30 days
            val response = network.fetchTransaction(hash)
            // The expiry is placed getDays(30) ahead of now instead of interval, keeping
            // transaction results far longer than the other lookups.
            CacheManager.add(hashCache, response, System.currentTimeMillis() + getDays(30))
            return response
        }
    }

    suspend fun fetchCoinMarketCap(): String {
        cache = CacheType.MISS
        result = ""
        // No arguments, so every call shares this single key.
        val hash = "fetchCoinMarketCap".md5()
        var cacheResult = CacheManager.get(hash, System.currentTimeMillis())
        if (null != cacheResult) {
            cache = CacheType.HIT
            return cacheResult.value
        } else {
            val response = network.fetchCoinMarketCap()
            CacheManager.add(hash, response, System.currentTimeMillis() + interval)
            return response
        }
    }

    suspend fun fetchLiveCoinWatch(type: String): String {
        cache = CacheType.MISS
        result = ""
        // The type string is the only argument, so each type gets its own entry.
        val hash = "fetchLiveCoinWatch$type".md5()
        var cacheResult = CacheManager.get(hash, System.currentTimeMillis())
        if (null != cacheResult) {
            cache = CacheType.HIT
            return cacheResult.value
        } else {
            val response = network.fetchLiveCoinWatch(type)
            CacheManager.add(hash, response, System.currentTimeMillis() + interval)
            return response
        }
    }

    suspend fun fetchDexGuru(contract: String): String {
        cache = CacheType.MISS
        result = ""
        val hash = "fetchDexGuru$contract".md5()
        var cacheResult = CacheManager.get(hash, System.currentTimeMillis())
        if (null != cacheResult) {
            cache = CacheType.HIT
            return cacheResult.value
        } else {
            val response = network.fetchDexGuru(contract)
            CacheManager.add(hash, response, System.currentTimeMillis() + interval)
            return response
        }
    }

    suspend fun fetchCoinBase(): String {
        cache = CacheType.MISS
        result = ""
        val hash = "fetchCoinBase".md5()
        var cacheResult = CacheManager.get(hash, System.currentTimeMillis())
        if (null != cacheResult) {
            cache = CacheType.HIT
            return cacheResult.value
        } else {
            val response = network.fetchCoinBase()
            CacheManager.add(hash, response, System.currentTimeMillis() + interval)
            return response
        }
    }

    /**
     * Not cached: every call goes to the network, and cache stays MISS after the reset.
     */
    suspend fun fetchBlockNumber(timestamp: Long, closest: String): String {
        cache = CacheType.MISS
        result = ""
        return network.fetchBlockNumber(timestamp, closest)
    }

    companion object {
        /**
         * Volatile makes an instance written inside the lock visible to the unlocked read in
         * getInstance.
         */
        @Volatile
        private var instance: Repository? = null

        /**
         * Double-checked creation: the lock is taken only while no instance exists. The network
         * argument is used only by the first call; later calls return the existing instance and
         * ignore it.
         */
        fun getInstance(network: Network) = instance ?: synchronized(this) {
            instance ?: Repository(network).also { instance = it }
        }
    }

}
