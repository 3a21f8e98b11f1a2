package com.bramemex.list.billing

/**
 * The fixed key, data and signature bundle checked before a billing flow starts. The key is the
 * app's licence key. No signed sample and signature ship with this source, so both are empty and
 * the check fails: no billing flow starts until a real pair is supplied here.
 */
object PreVerifyData {
    fun getLicenseKey(): String = BillingConstants.getLicenseKey()

    fun getSignedData(): String = ""

    fun getSignature(): String = ""
}
