/*
 * Helpers for metrics: one turns an e-mail address into a lowercase SHA-256 hex string, the other
 * fetches the advertising id through Google Play services. getAdvId returns null rather than
 * throwing when the services are unavailable, the lookup fails or the user limits ad tracking.
 */
package br.com.obnelia.tools.metricstracker.util

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MetricsTrackerUtils {

    private const val ALGORYTHM = "SHA-256"
    private val LOG_TAG = MetricsTrackerUtils::class.java.simpleName

    @JvmStatic
    fun encryptEmail(email: String?): String? {
        var result = email

        try {
            val messageDigest = MessageDigest.getInstance(ALGORYTHM)

            // Null or blank input yields null rather than the hash of empty text.
            if (!email.isNullOrBlank()) {
                // Kotlin's toByteArray encodes as UTF-8, so the hash matches one computed over the
                // UTF-8 bytes elsewhere.
                val digest = messageDigest.digest(email.toByteArray())
                // zero-padded hexadecimal string, two digits per digest byte
                result = String.format("%0" + digest.size * 2 + "x", BigInteger(1, digest))
                result = result.toLowerCase()
            } else {
                result = null
            }

        } catch (e: NoSuchAlgorithmException) {
            Log.e(LOG_TAG, "Erro ao criptografar o e-mail: ", e)
        }

        return result
    }

    @JvmStatic
    fun getAdvId(context: Context): String? {
        var info: AdvertisingIdClient.Info?
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // Any result other than SUCCESS, such as an outdated or disabled services install, skips
        // the lookup and returns null.
        if (googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
            try {
                info = AdvertisingIdClient.getAdvertisingIdInfo(context)
                // When limit ad tracking is on, the id is withheld and the method falls through to
                // null.
                if (!info!!.isLimitAdTrackingEnabled) {
                    return info.id
                } else {
                    Log.e(LOG_TAG, "AdTracking not enabled")
                }
            } catch (e: IOException) {
                Log.e(LOG_TAG, "Error retrieving AdvId", e)
            } catch (e: GooglePlayServicesRepairableException) {
                Log.e(LOG_TAG, "Error retrieving AdvId", e)
            } catch (e: GooglePlayServicesNotAvailableException) {
                Log.e(LOG_TAG, "Error retrieving AdvId", e)
            }
        } else {
            Log.e(LOG_TAG, "Google play not available")
        }
        return null
    }
}
