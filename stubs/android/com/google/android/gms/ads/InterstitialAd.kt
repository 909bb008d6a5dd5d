// Stand-in full-screen ad of the Google Mobile Ads SDK: see MobileAds.kt.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

class InterstitialAd(val context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        MobileAds.answer({ adListener }) { isLoaded = true }
    }

    /** The ad is seen and closed at once: opened and closed reach the listener set by then. */
    fun show() {
        if (!isLoaded) return
        isLoaded = false
        Handler(Looper.getMainLooper()).post {
            adListener?.onAdOpened()
            adListener?.onAdClosed()
        }
    }
}
