// Stand-in for the mobile ads SDK, which is not served here: only the members the app calls.
// It contacts no ad server and serves no ad.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Calls the listener at once, before initialize returns; the SDK initializes in the
        // background and reports later.
        listener.onInitializationComplete()
    }
}
