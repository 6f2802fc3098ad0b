/*
 * Lists the price sources, each with one ExchangeData that holds its display name and icon.
 * PANCAKE and PANCAKEV2 share the same icon and differ only by the " v2" suffix in the name.
 */
package br.com.dortetia.meureau.enums

import br.com.dortetia.meureau.R
import br.com.dortetia.meureau.models.ExchangeData

enum class Exchanges(val data: ExchangeData) {
    COINMARKETCAP(ExchangeData("coinmarketcap.com", R.drawable.ic_exchange_coinmarketcap)),
    PANCAKE(ExchangeData("pancakeswap.finance", R.drawable.ic_exchange_pancake)),
    PANCAKEV2(ExchangeData("pancakeswap.finance v2", R.drawable.ic_exchange_pancake)),
    LIVECOINWATCH(ExchangeData("livecoinwatch.com", R.drawable.ic_exchange_livecoinwatch)),
    DEXGURU(ExchangeData("dex.guru", R.drawable.ic_exchange_dexguru)),
    COINBASE(ExchangeData("coinbase.com", R.drawable.ic_exchange_coinbase)),
    BRASILBITCOIN(ExchangeData("brasilbitcoin.com.br", R.drawable.ic_exchange_brasilbitcoin)),
    COINTIGER(ExchangeData("cointiger.com", R.drawable.ic_exchange_cointiger)),
    HOTBIT(ExchangeData("hotbit.io", R.drawable.ic_exchange_hotbit)),
    BSCSCAN(ExchangeData("bscscan.com", R.drawable.ic_exchange_bscscan)),
    /**
     * The only entry whose name is not a host name.
     */
    AVERAGE(ExchangeData("average", R.drawable.ic_exchange_average))
}
