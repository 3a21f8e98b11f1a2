package com.bramemex.list.billing

/**
 * Billing values shared by the repository.
 */
object BillingConstants {
    /**
     * The app's Base64-encoded public licence key, rebuilt at run time by TokenGenerator.
     */
    fun getLicenseKey(): String = TokenGenerator.decodeLongText()
}
