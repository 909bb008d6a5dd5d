// Stand-in for the Google Mobile Ads SDK (MobileAds, AdRequest, AdListener, AdView, InterstitialAd):
// the real SDK never calls back under Robolectric. There is no ad server behind it: every load
// answers "no fill" on the main thread, unless a test sets MobileAds.fill, and then a load
// succeeds and a shown interstitial is closed at once.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper

object MobileAds {
    /** Set only by a test's own call; nothing in the app or the start command sets it. */
    @JvmStatic
    var fill = false

    fun initialize(context: Context, appId: String) {}

    internal fun answer(listener: () -> AdListener?, onFill: () -> Unit = {}) {
        Handler(Looper.getMainLooper()).post {
            if (fill) {
                onFill()
                listener()?.onAdLoaded()
            } else {
                listener()?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
            }
        }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

open class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdOpened() {}
    open fun onAdClosed() {}
}
