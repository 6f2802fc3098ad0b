package br.com.dortetia.meureau.enums

// What a price is fetched from (see NetworkImpl.fetchPrice)
enum class CoinType {
    /**
     * Plain enum without fields; each constant only identifies a price source.
     */
    USD1, USD2, BNB1, BNB2, COINAtPancake, COINAtBSC, SUSHI, COINAtCointiger, COINAtBrasilBitcoin, COINAtHotbit
}
