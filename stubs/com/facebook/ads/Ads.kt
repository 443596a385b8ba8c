// Stand-in for the Audience Network ad library, which is an ad service and is not rebuilt here.
// Only the members MainActivity calls: no ad is ever requested or shown; the banner is an empty
// view of the banner's height.
package com.facebook.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup

object AudienceNetworkAds {
    @JvmStatic
    fun initialize(context: Context) {
    }
}

class AdSize private constructor(val height: Int) {
    companion object {
        @JvmField
        val BANNER_HEIGHT_50 = AdSize(50)
    }
}

class AdView(context: Context, placementId: String, adSize: AdSize) : View(context) {
    init {
        val height = (adSize.height * context.resources.displayMetrics.density).toInt()
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    fun loadAd() {
    }

    fun destroy() {
    }
}
