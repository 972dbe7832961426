// Stand-in for the mobile ads SDK's banner (see MobileAds.kt): a plain view that the layouts
// hold in the banner's place; it requests no ad.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Ignores the request and checks nothing, unlike the SDK's banner, which throws if no ad size
     * or unit id is set before loadAd.
     */
    fun loadAd(request: AdRequest) {}
}
