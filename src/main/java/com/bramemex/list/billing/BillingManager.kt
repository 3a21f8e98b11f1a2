/*
 * Keeps the app's premium entitlement in preferences in two forms: per-SKU purchase records and
 * encrypted on/off flags. grantEntitlement, revokeEntitlement and revokeEntitlementWithError write
 * the record with code 201, 0 or 401 through updatePurchaseStatus, then store the encrypted state
 * flag; setPremiumState stores a second flag. The has... methods decrypt a stored flag and compare
 * its first four characters with TokenGenerator.decodeFourByte(). When nothing can be decrypted,
 * they fall back to a plain boolean preference. Records are JsonCodec JSON stored as Base64; flags
 * are AES output stored as Base64, all under the key from TokenGenerator.decodeSixteenByte().
 */
package com.bramemex.list.billing

import android.util.Base64
import android.util.Log
import app.model.PurchaseStatus
import app.util.AppPreferences
import app.util.JsonCodec
import com.crashlytics.android.Crashlytics
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

@Suppress("DEPRECATION")
class BillingManager(private val prefsHelper: AppPreferences) {


    companion object {
        @Volatile
        private var INSTANCE: BillingManager? = null

        /**
         * Creation happens inside synchronized(this) on the companion, so two threads calling at
         * once get the same instance. The prefs argument is used only on the first call; later
         * calls return the existing object whatever they pass.
         */
        fun getInstance(injectPrefsHelper: AppPreferences): BillingManager {
            return synchronized(this) {
                INSTANCE ?: BillingManager(
                    injectPrefsHelper
                ).also { INSTANCE = it }
            }
        }
    }

    /**
     * Returns the stored user id, or creates one and stores it Base64-encoded
     */
    private fun getOrCreateUserId(): String {
        // Because the generated id is saved before it is returned, every later call decodes the
        // same stored value and yields the same id.
        return prefsHelper.uuid?.let { String(Base64.decode(it, Base64.NO_WRAP)) } ?: UUID.randomUUID().toString().also {
            prefsHelper.uuid = Base64.encodeToString(it.toByteArray(), Base64.NO_WRAP)
        }
    }

    fun revokeEntitlement(sku: String?, orderId: String?) {
        Log.d("logListB","-> No premium entitlement.")
        // Code 0 marks the SKU as not owned. The record is rewritten only if its stored code
        // differs, and then the encrypted flag is set to the free state.
        updatePurchaseStatus(sku, orderId, 0)
        saveEntitlementState(false)
    }

    fun revokeEntitlementWithError(sku: String?, orderId: String?) {
        Log.d("logListB","-> No premium entitlement with error.")
        // SkuAdapter's purchaseStatus uses the same 0, 201 and 401 values to pick how the premium
        // row is shown.
        updatePurchaseStatus(sku, orderId, 401)
        saveEntitlementState(false)
    }

    /**
     * Reads no stored purchase record or flag, only the user id. The id must survive a
     * PurchaseStatus to JSON to Base64 round trip and back, and a freshly encrypted premium state
     * must decrypt to text starting with decodeFourByte().
     */
    fun isEntitlementValid(): Boolean {

        // Round trip through JSON and Base64, then through the state encryption
        val entitlement = PurchaseStatus(getOrCreateUserId(), "None", "None", 0)
        val entitlementJson = JsonCodec.statusToJson(entitlement)
        val entitlementString = String(
            Base64.decode(
                Base64.encodeToString(entitlementJson.toByteArray(), Base64.NO_WRAP),
                Base64.NO_WRAP
            )
        )
        val estimatedEntitlement : PurchaseStatus? =
            JsonCodec.statusFromJson(entitlementString)

        // If encryption fails, encryptState returns null, decryptPrefix then returns null, and the
        // comparison below yields false.
        val decryptedResult = decryptPrefix(encryptState(true))
        return entitlement.uuid == estimatedEntitlement?.uuid && decryptedResult == TokenGenerator.decodeFourByte()
    }

    fun grantEntitlement(sku: String?, orderId: String?) {
        Log.d("logListB","-> Get premium entitlement.")
        // 201 records the SKU as owned before the encrypted flag is set to premium.
        updatePurchaseStatus(sku, orderId, 201)
        saveEntitlementState(true)
    }

    private fun updatePurchaseStatus(sku: String?, orderId: String?, code: Int) {
        val entitlement = loadEntitlement(sku)
        val entitlementStatus: PurchaseStatus = entitlement
        // The stored code is compared first, so repeating the same call writes nothing. For
        // example, with 201 stored, grantEntitlement leaves the record untouched while
        // revokeEntitlement writes 0. A null sku loads code 0, and saveEntitlement ignores it.
        if (entitlement.code != code) {
            saveEntitlement(sku, orderId, code)
            Log.d("logListB","updatePurchaseStatus  [Code]${entitlementStatus.code}->${code}")
        }
    }

    /**
     * Reads the flag written by saveEntitlementState. When hideAdsAreaV2 is missing or fails to
     * decrypt, decryptPrefix returns null and isShareAppSetting decides instead; after a
     * successful decryption the plain preference is not consulted.
     */
    fun hasStoredPremium(): Boolean {
        return decryptPrefix(prefsHelper.hideAdsAreaV2)?.run {
            this == TokenGenerator.decodeFourByte()
        } ?: prefsHelper.isShareAppSetting
    }

    private fun saveEntitlement(sku: String?, orderId: String?, code: Int) {
        // Without a sku nothing is saved. The record is keyed by sku, carries the user id, and
        // uses "None" when orderId is null.
        sku?.let {
            val entitlement = PurchaseStatus(
                uuid = getOrCreateUserId(),
                orderId = orderId ?: "None",
                sku = it,
                code = code
            )
            val entitlementJson = JsonCodec.statusToJson(entitlement)
            // This local code shadows the Int parameter: it is the Base64 text of the JSON, while
            // the Int went into the record above.
            val code = Base64.encodeToString(entitlementJson.toByteArray(), Base64.NO_WRAP)
            prefsHelper.setPurchaseStatus(it, code)
        }
    }


    private fun saveEntitlementState(isPremium: Boolean) {
        val encryptedState = encryptState(isPremium)
        // The encrypted flag is replaced only when encryption succeeds, so a failure keeps the
        // previous encrypted value while the plain shareApp flag is still updated.
        encryptedState?.let {
            prefsHelper.hideAdsAreaV2 = encryptedState
        }
        prefsHelper.shareApp = isPremium
    }

    private fun loadEntitlement(sku: String?): PurchaseStatus {
        // This code-0 default is returned for a null sku, a missing record, or a record JsonCodec
        // cannot parse; updatePurchaseStatus compares against it like any stored record.
        var entitlement: PurchaseStatus = PurchaseStatus(null, null, null, 0)
        sku?.let {
            val purchaseStatus = prefsHelper.getPurchaseStatus(it)
            if (purchaseStatus != null) {
                val estimatedEntitlement =
                    String(Base64.decode(purchaseStatus, Base64.NO_WRAP))
                entitlement =
                    JsonCodec.statusFromJson(estimatedEntitlement) ?: entitlement
            }
        }
        return entitlement
    }

    /**
     * Same check as hasStoredPremium, applied to the flag written by setPremiumState, with
     * isSettingsDrive as the fallback.
     */
    fun hasPremiumEntitlement(): Boolean {
        return decryptPrefix(prefsHelper.displayAdsV2)?.run {
            this == TokenGenerator.decodeFourByte()
        } ?: prefsHelper.isSettingsDrive
    }

    fun hasPremiumSubscription(): Boolean {
        // Same decrypt-and-compare check on forceHideAdsAreaV2, falling back to
        // isForceSettingsReview.
        return decryptPrefix(prefsHelper.forceHideAdsAreaV2)?.run {
            this == TokenGenerator.decodeFourByte()
        } ?: prefsHelper.isForceSettingsReview
    }

    fun setPremiumState(isPremium: Boolean) {
        val encryptedState = encryptState(isPremium)
        // As in saveEntitlementState, displayAdsV2 is written only on successful encryption, while
        // the plain drive flag is always written.
        encryptedState?.let {
            prefsHelper.displayAdsV2 = encryptedState
        }
        prefsHelper.drive = isPremium
    }

    /**
     * Decrypt a stored state and return its first four characters
     */
    private fun decryptPrefix(input: String?): String? {
        // A missing value short-circuits to null, which lets callers fall back to their plain
        // preference.
        if (input == null) return null
        val key = TokenGenerator.decodeSixteenByte()
        try {
            // Only the first four characters are returned, so the token that encryptState appends
            // after the prefix never affects the comparison.
            return AesCipher.decrypt(
                encryptSource = input,
                key = key,
                algorithm = "AES"
            ).substring(0, 4)
        } catch (e: NoSuchAlgorithmException) {
            // Each crypto failure is logged to Crashlytics and falls through to return null, the
            // same result as having no stored value.
            Crashlytics.logException(
                Throwable("[Billing] [2] Failed getDecryptString $e")
            )
        } catch (e: NoSuchPaddingException) {
            Crashlytics.logException(
                Throwable("[Billing] [2] Failed getDecryptString $e")
            )
        } catch (e: InvalidKeyException) {
            Crashlytics.logException(
                Throwable("[Billing] [2] Failed getDecryptString $e")
            )
        } catch (e: IllegalBlockSizeException) {
            Crashlytics.logException(
                Throwable("[Billing] [2] Failed getDecryptString $e")
            )
        } catch (e: BadPaddingException) {
            Crashlytics.logException(
                Throwable("[Billing] [2] Failed getDecryptString $e")
            )
        }
        return null
    }

    /**
     * Encrypt Premium state as local state
     */
    private fun encryptState(isPremium: Boolean): String? {
        // Both plaintexts end in TokenGenerator.randomToken(). The premium one starts with
        // decodeFourByte(), the value decryptPrefix results are compared with, and the free one
        // starts with decodeFiveByte().
        val premiumText = "${TokenGenerator.decodeFourByte()}${TokenGenerator.randomToken()}"
        val freeText = "${TokenGenerator.decodeFiveByte()}${TokenGenerator.randomToken()}"
        val key = TokenGenerator.decodeSixteenByte()
        try {
            return  if (isPremium) {
                AesCipher.encrypt(
                    source = premiumText,
                    key = key,
                    algorithm = "AES"
                )
            } else {
                AesCipher.encrypt(
                    source = freeText,
                    key = key,
                    algorithm = "AES"
                )
            }
        } catch (e: NoSuchAlgorithmException) {
            // On any of these failures null is returned, and saveEntitlementState and
            // setPremiumState then skip the encrypted write.
            Crashlytics.logException(
                Throwable("[Billing] [1] Failed getEncryptString $e")
            )
        } catch (e: NoSuchPaddingException) {
            Crashlytics.logException(
                Throwable("[Billing] [1] Failed getEncryptString $e")
            )
        } catch (e: InvalidKeyException) {
            Crashlytics.logException(
                Throwable("[Billing] [1] Failed getEncryptString $e")
            )
        } catch (e: IllegalBlockSizeException) {
            Crashlytics.logException(
                Throwable("[Billing] [1] Failed getEncryptString $e")
            )
        } catch (e: BadPaddingException) {
            Crashlytics.logException(
                Throwable("[Billing] [1] Failed getEncryptString $e")
            )
        }
        return null
    }


    /**
     * Cipher.getInstance("AES") uses the provider's default mode and padding. The key bytes must
     * be 16, 24 or 32 long, or init throws InvalidKeyException.
     */
    private object AesCipher {
        @Throws(
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        fun decrypt(encryptSource: String, key: String, algorithm: String) : String {
            val c = Cipher.getInstance(algorithm)
            c.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(key.toByteArray(), algorithm)
            )
            // The input is Base64 text produced by encrypt; the decrypted bytes become a String in
            // the platform default charset.
            return String(c.doFinal(Base64.decode(
                encryptSource.toByteArray(),
                Base64.NO_WRAP
            )))
        }

        @Throws(
            InvalidKeyException::class,
            NoSuchAlgorithmException::class,
            BadPaddingException::class,
            IllegalBlockSizeException::class,
            NoSuchPaddingException::class
        )
        fun encrypt(source: String, key: String, algorithm: String) : String {
            val c = Cipher.getInstance(algorithm)
            c.init(
                Cipher.ENCRYPT_MODE,
                SecretKeySpec(key.toByteArray(), algorithm)
            )
            // Ciphertext is Base64-encoded with NO_WRAP so it fits in one preference string
            // without line breaks.
            return String(
                Base64.encode(
                    c.doFinal(source.toByteArray()),
                    Base64.NO_WRAP))
        }
    }

}
