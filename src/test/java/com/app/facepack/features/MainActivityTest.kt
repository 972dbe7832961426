package com.app.facepack.features

import android.os.Looper
import android.widget.TextView
import com.app.facepack.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsOnTheFaceTab() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.navigation_face, activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        assertEquals(activity.getString(R.string.title_face), activity.findViewById<TextView>(R.id.heading).text)
    }
}
