// Stand-in for the mobile ads SDK's initialization callback (see ../MobileAds.kt).
package com.google.android.gms.ads.initialization

fun interface OnInitializationCompleteListener {
    /**
     * Takes no argument, unlike the SDK's callback, which receives an InitializationStatus.
     */
    fun onInitializationComplete()
}
