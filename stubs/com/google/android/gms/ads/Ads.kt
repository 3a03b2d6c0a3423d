// A plain stand-in for the Mobile Ads service, which can't be had here: only what the app calls.
// Once Mobile Ads is initialised, loadAd shows a placeholder banner in the ad view.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

object MobileAds {
    internal var initialized = false

    fun initialize(context: Context, listener: () -> Unit) {
        initialized = true
        listener()
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun loadAd(request: AdRequest) {
        if (MobileAds.initialized) {
            text = "Ad"
        }
    }
}

class InterstitialAd
