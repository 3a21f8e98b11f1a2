package com.bramemex.list.billing

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.X509EncodedKeySpec

/**
 * Checks that signed data was signed with the private key belonging to a Base64-encoded X.509 RSA
 * public key. Anything missing, malformed or not matching fails the check.
 */
object SignatureVerifier {
    private const val KEY_FACTORY_ALGORITHM = "RSA"
    private const val SIGNATURE_ALGORITHM = "SHA1withRSA"

    fun verify(base64PublicKey: String?, signedData: String?, signature: String?): Boolean {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w("logListB", "Verification failed: missing data.")
            return false
        }
        return try {
            val key = generatePublicKey(base64PublicKey!!)
            val signatureBytes = Base64.decode(signature, Base64.DEFAULT)
            val verifier = Signature.getInstance(SIGNATURE_ALGORITHM)
            verifier.initVerify(key)
            verifier.update(signedData!!.toByteArray())
            verifier.verify(signatureBytes)
        } catch (e: IllegalArgumentException) {
            Log.w("logListB", "Base64 decoding failed.")
            false
        } catch (e: InvalidKeySpecException) {
            Log.w("logListB", "Invalid key specification.")
            false
        } catch (e: NoSuchAlgorithmException) {
            Log.w("logListB", "No such algorithm.")
            false
        } catch (e: InvalidKeyException) {
            Log.w("logListB", "Invalid key.")
            false
        } catch (e: SignatureException) {
            Log.w("logListB", "Signature exception.")
            false
        }
    }

    private fun generatePublicKey(encodedPublicKey: String): PublicKey {
        val decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT)
        return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
            .generatePublic(X509EncodedKeySpec(decodedKey))
    }
}
