package com.tr.telrilix.util

import android.content.Context
import com.google.android.gms.ads.AdRequest

object AdKey {

    fun getAdRequest(): AdRequest = AdRequest.Builder().build()

    fun getConsentSdk(context: Context, publisherId: String) = ConsentSDK(context, publisherId)
}
