/*
 * Holds endpoint and page templates for a blockchain explorer, price feeds and exchanges in one
 * shared singleton. Callers fill the %s slots by position, for example with String.format. Every
 * field except mainnet is a var, so any code can reassign a template at runtime and all later
 * readers see the new value.
 */
package br.com.dortetia.meureau.models

object Urls {
        /**
         * The array reference is val, but its two elements can still be replaced in place.
         */
        val mainnet = arrayOf("https://bsc-mainnet.web3api.com/v1/YOUR_WEB3API_KEY","https://bsc-dataseed1.binance.org/")

        // BSCSCAN
        var bscscanWalletInfo = "https://bscscan.com/token/%s?a=%s"
        var bscscanTokenInfo = "https://bscscan.com/token/%s"
        /**
         * Same pattern as bscscanWalletInfo: the first slot takes the token contract and the
         * second the holder address.
         */
        var bscscanTokenDead = "https://bscscan.com/token/%s?a=%s"
        /**
         * The third slot is inserted raw between '&' separators, so it must be a complete query
         * fragment, for example "startblock=0&endblock=99".
         */
        var bscscanApiTransferEvents = "https://api.bscscan.com/api?module=account&action=tokentx&contractaddress=%s&address=%s&%s&sort=asc&apikey=YOUR_BSCSCAN_API_KEY"
        /**
         * closest=after asks for the first block at or after the given timestamp.
         */
        var bscscanApiBlockByTimestamp = "https://api.bscscan.com/api?module=block&action=getblocknobytime&timestamp=%s&closest=after&apikey=YOUR_BSCSCAN_API_KEY"
        /**
         * The slots are filled in this order: contract, address, start block, end block. sort=asc
         * returns the oldest transfers first.
         */
        var bscscanApiTransferEventsByBlocks = "https://api.bscscan.com/api?module=account&action=tokentx&contractaddress=%s&address=%s&startblock=%s&endblock=%s&sort=asc&apikey=YOUR_BSCSCAN_API_KEY"
        var bscscanTxs = "https://bscscan.com/tx/%s?apikey=YOUR_BSCSCAN_API_KEY"

        // BNB PRICE
        var bnbApiPrice = "https://api.bscscan.com/api?module=stats&action=bnbprice&apikey=YOUR_BSCSCAN_API_KEY"

        // DOLLAR PRICE
        var dollarApiPrice = "https://economia.awesomeapi.com.br/last/USD-BRL,EUR-BRL"
        /**
         * Has no slots and is used exactly as written.
         */
        var dollarUrlPrice = "https://ptax.bcb.gov.br/ptax_internet/consultarUltimaCotacaoDolar.do"

        // DEXGURU
        var dexguruApiTokens = "https://api.dex.guru/v1/tokens/%s-bsc"
        /**
         * The slots are filled in this order: token address, resolution, from, to. "-bsc" is
         * appended to the address.
         */
        var dexguruApiHistory = "https://api.dex.guru/v1/tradingview/history?symbol=%s-bsc_USD&resolution=%s&from=%s&to=%s"

        // LIVECOINWATCH
        var livecoinwatchUrl = "https://www.livecoinwatch.com/price/ViralataFinance-REAU"
        var livecoinwatchApiCoins = "https://http-api.livecoinwatch.com/coins?currency=USD&offset=0&limit=1&only=REAU"
        var livecoinwatchApiMarkets = "https://http-api.livecoinwatch.com/markets?currency=USD&limit=5&search=&offset=0&sort=depth&order=descending&coin=REAU"
        /**
         * The two slots take the range start and the range end. The coin and currency are fixed in
         * the query.
         */
        var livecoinwatchApiHistory = "https://http-api.livecoinwatch.com/coins/history/range?coin=REAU&start=%s&end=%s&currency=USD"

        // COINMARKETCAP
        var coinmarketcapUrl = "https://coinmarketcap.com/currencies/vira-lata-finance/"

        // COINBASE
        var coinbaseApiAssets = "https://www.coinbase.com/api/v2/assets/prices/d00e4b69-4af8-5541-b368-2de3e14656d3?base=USD"

        // COINTIGER
        var cointigerApiSushiPrice = "https://www.cointiger.com/exchange/newapi/sd/price?payCoin=SUSDT&gainCoin=USDT"
        var cointigerApiMarketPrice = "https://www.cointiger.com/exchange/api/public/market/detail"

        // BRASILBITCOIN
        var brasilbitcoinApiPrice = "https://brasilbitcoin.com.br/API/prices/REAU"

        // CRIPTOCOM
        var criptocomFiatRates = "https://crypto.com/price/coin-data/fiat_rates.json"

        // HOTBIT
        var hotbitUrlPrice = "https://www.hotbit.io/exchange?symbol=REAU_USDT"

        // VIRALATA
        var viralataProject = "https://viralata.finance/"
}
