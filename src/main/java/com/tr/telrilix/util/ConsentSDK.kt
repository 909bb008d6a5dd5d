package com.tr.telrilix.util

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.tr.telrilix.R

/**
 * Asks whether ads may be personalized, keeps the answer and reports it. The user's location is
 * not looked up, so it always counts as unknown.
 */
class ConsentSDK(private val context: Context, val publisherId: String) {

    abstract class ConsentStatusCallback {
        abstract fun onResult(isRequestLocationInEeaOrUnknown: Boolean, isConsentPersonalized: Int)
    }

    fun requestConsent(callback: ConsentStatusCallback) {
        val choices = arrayOf(context.getString(R.string.consent_personalized), context.getString(R.string.consent_non_personalized))
        AlertDialog.Builder(context)
            .setTitle(R.string.consent_title)
            .setItems(choices) { _, which ->
                val status = if (which == 0) PERSONALIZED else NON_PERSONALIZED
                context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(CONSENT_KEY, status).apply()
                callback.onResult(true, status)
            }
            .show()
    }

    companion object {
        const val NON_PERSONALIZED = 0
        const val PERSONALIZED = 1
        private const val PREFS_NAME = "consent"
        private const val CONSENT_KEY = "consent_status"
    }
}
