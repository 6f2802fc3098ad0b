/*
 * Declares a serializable response that holds a message, a status and a list of transfer records,
 * with every field stored as text.
 */
package br.com.dortetia.meureau.models.bscscan

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys absent from decoded input yield empty strings or an empty
 * list rather than an error.
 */
@Serializable
data class TokenTransferEvent(
    var message: String = "",
    var result: List<Result> = listOf(),
    var status: String = ""
) {
    /**
     * Numeric fields such as value, gasPrice and timeStamp stay strings, and value is not scaled
     * by tokenDecimal here.
     */
    @Serializable
    data class Result(
        var blockHash: String = "",
        var blockNumber: String = "",
        var confirmations: String = "",
        var contractAddress: String = "",
        var cumulativeGasUsed: String = "",
        var from: String = "",
        var gas: String = "",
        var gasPrice: String = "",
        var gasUsed: String = "",
        var hash: String = "",
        var input: String = "",
        var nonce: String = "",
        var timeStamp: String = "",
        var to: String = "",
        var tokenDecimal: String = "",
        var tokenName: String = "",
        var tokenSymbol: String = "",
        var transactionIndex: String = "",
        var value: String = ""
    )
}
