// Stand-in for the Mobile Ads SDK (com.google.android.gms.ads), an ad service: it takes the requests,
// logs them under the tag "Ads" and shows no ad content.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {
        Log.i("Ads", "banner requested")
    }
}

class InterstitialAd(context: Context) {
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        Log.i("Ads", "interstitial requested")
        isLoaded = true
    }

    fun show() {
        Log.i("Ads", "interstitial shown")
        isLoaded = false
    }
}
