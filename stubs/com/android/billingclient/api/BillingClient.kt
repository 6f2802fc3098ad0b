// Stand-in for Google Play Billing (com.android.billingclient:billing): there is no store here, so every
// purchase is answered as not paid (USER_CANCELED).
package com.android.billingclient.api

object BillingClient {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    // Test only: a test sets it to have the purchase answered as paid
    var testPurchased = false

    fun launchBillingFlow(listener: (responseCode: Int) -> Unit) =
        listener(if (testPurchased) BillingResponseCode.OK else BillingResponseCode.USER_CANCELED)
}
