package com.app.facepack.features

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.facepack.R
import com.app.facepack.features.datamodel.Product
import com.app.facepack.features.face.FaceMaskFragment
import com.app.facepack.features.hair.HairMaskFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

private const val FACE = "/Apps/FacePack/V1/Face/FaceMask_Products.txt"
private const val HAIR = "/Apps/FacePack/V1/Hair/HairMask_Products.txt"
private const val TIPS = "/Apps/FacePack/V1/Yoga/Yoga_Products.txt"

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = MockWebServer()
    private val bodies = mutableMapOf<String, String>()

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                bodies[request.path]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
        }
        server.start()
        System.setProperty("facepack.endpoint", server.url("/").toString())
    }

    @After
    fun stopServer() {
        System.clearProperty("facepack.endpoint")
        server.shutdown()
    }

    private fun product(title: String, page: String = server.url("/$title").toString()) =
        """{"Title":"$title","SubTitle":"$title sub","Src":"","Page":"$page"}"""

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun select(activity: Activity, item: Int) {
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.list)

    private fun spinning(activity: Activity) = activity.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing

    private fun rows(activity: Activity) = (0 until list(activity).childCount).map {
        val row = list(activity).getChildAt(it)
        "${row.findViewById<TextView>(R.id.title).text}/${row.findViewById<TextView>(R.id.sub_title).text}"
    }

    private fun heading(activity: Activity) = activity.findViewById<TextView>(R.id.heading).text.toString()

    private fun openedProduct(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.let {
        assertEquals(DetailActivity::class.java.name, it.component!!.className)
        (it.getSerializableExtra("Product") as Product).title
    }

    @Test
    fun startsOnTheFaceTabWithItsListFromTheEndpointSetting() {
        bodies[FACE] = "[${product("Rose")},${product("Mint")}]"
        val activity = start()

        assertEquals(R.id.navigation_face, activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        assertEquals(activity.getString(R.string.title_face), heading(activity))
        waitUntil { rows(activity) == listOf("Rose/Rose sub", "Mint/Mint sub") }
        assertEquals(FACE, server.takeRequest().path)
    }
}
