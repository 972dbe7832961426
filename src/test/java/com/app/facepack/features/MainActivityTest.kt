/*
 * Drives MainActivity and DetailActivity under Robolectric against a MockWebServer that plays the
 * product host. Each test fills bodies with JSON keyed by request path before building an
 * activity. The dispatcher answers the paths found there and gives 404 for the rest. startServer
 * points the app at the server through the facepack.endpoint system property, and stopServer
 * clears it. Network results come back on background threads and reach the views through the
 * paused main looper, so waitUntil alternates real sleeps with looper idling until the expected
 * rows show.
 */
package com.app.facepack.features

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.facepack.R
import com.app.facepack.features.datamodel.Product
import com.app.facepack.features.face.FaceMaskFragment
import com.app.facepack.features.hair.HairMaskFragment
import com.app.facepack.network.APIClient
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.lang.reflect.Proxy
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

/**
 * Paths the app must request for each tab; the first test checks FACE against the recorded
 * request.
 */
private const val FACE = "/Apps/FacePack/V1/Face/FaceMask_Products.txt"
private const val HAIR = "/Apps/FacePack/V1/Hair/HairMask_Products.txt"
private const val TIPS = "/Apps/FacePack/V1/Yoga/Yoga_Products.txt"

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = MockWebServer()
    /**
     * The dispatcher reads this map on every request, so tests that change it mid-run change the
     * answers to later requests.
     */
    private val bodies = mutableMapOf<String, String>()

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                bodies[request.path]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
        }
        server.start()
        // Set before any activity is built, so the app sends its first requests to this server.
        System.setProperty("facepack.endpoint", server.url("/").toString())
    }

    @After
    fun stopServer() {
        System.clearProperty("facepack.endpoint")
        server.shutdown()
    }

    /**
     * For example, product("Rose") gives Title Rose, SubTitle "Rose sub", an empty Src and a Page
     * of this server's /Rose URL; passing "" gives an empty Page.
     */
    private fun product(title: String, page: String = server.url("/$title").toString()) =
        """{"Title":"$title","SubTitle":"$title sub","Src":"","Page":"$page"}"""

    /**
     * Checks the condition before each step and fails with "timed out" once 10 s have passed.
     */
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
        // Setting the selected id fires the navigation listener as a tap would; idle() then runs
        // what that posted to the main looper.
        activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.list)

    private fun spinning(activity: Activity) = activity.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing

    /**
     * Reads only the children the list has laid out, each as "title/subtitle", such as "Rose/Rose
     * sub".
     */
    private fun rows(activity: Activity) = (0 until list(activity).childCount).map {
        val row = list(activity).getChildAt(it)
        "${row.findViewById<TextView>(R.id.title).text}/${row.findViewById<TextView>(R.id.sub_title).text}"
    }

    private fun heading(activity: Activity) = activity.findViewById<TextView>(R.id.heading).text.toString()

    /**
     * nextStartedActivity consumes the recorded intent, so it gives null when nothing was started
     * since the last call; otherwise the target must be DetailActivity.
     */
    private fun openedProduct(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.let {
        assertEquals(DetailActivity::class.java.name, it.component!!.className)
        (it.getSerializableExtra("Product") as Product).title
    }

    /**
     * Only isForMainFrame is answered; every other method returns null, so tests must call nothing
     * else on it.
     */
    private fun request(mainFrame: Boolean) = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(WebResourceRequest::class.java)
    ) { _, method, _ -> if (method.name == "isForMainFrame") mainFrame else null } as WebResourceRequest

    @Test
    fun startsOnTheFaceTabWithItsListFromTheEndpointSetting() {
        bodies[FACE] = "[${product("Rose")},${product("Mint")}]"
        val activity = start()

        assertEquals(R.id.navigation_face, activity.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        assertEquals(activity.getString(R.string.title_face), heading(activity))
        waitUntil { rows(activity) == listOf("Rose/Rose sub", "Mint/Mint sub") }
        // takeRequest gives the first recorded request, which shows the face list was fetched
        // first.
        assertEquals(FACE, server.takeRequest().path)
    }

    @Test
    fun aServiceForAnotherBaseUrlCallsThatHost() {
        // With the property cleared, only the base URL passed in picks the host.
        System.clearProperty("facepack.endpoint")
        val closed = MockWebServer().apply { start(); shutdown() }
        APIClient.getWebService(closed.url("/").toString())
        bodies[FACE] = "[${product("Rose")}]"
        // If this reused the service built for the closed host, execute would fail to connect
        // instead of returning Rose; it runs on the test thread, so no looper idling is needed.
        val products = APIClient.getWebService(server.url("/").toString()).faceMaskProducts.execute().body()!!
        assertEquals("Rose", products.single().title)
    }

    @Test
    fun faceRowTapOpensDetailWithThatProduct() {
        bodies[FACE] = "[${product("Rose")},${product("Mint")}]"
        val activity = start()
        waitUntil { rows(activity).size == 2 }

        // Rows follow the response order, so child 1 is Mint.
        list(activity).getChildAt(1).performClick()
        assertEquals("Mint", openedProduct(activity))
    }

    @Test
    fun hairTabReplacesTheFaceFragmentAndListsHairProducts() {
        bodies[FACE] = "[${product("Rose")}]"
        bodies[HAIR] = "[${product("Argan")}]"
        val activity = start()
        select(activity, R.id.navigation_hair)

        assertEquals(activity.getString(R.string.title_hair), heading(activity))
        waitUntil { rows(activity) == listOf("Argan/Argan sub") }
        val fragments = activity.supportFragmentManager.fragments
        // Both checks together show a replace: the hair fragment is present and the face fragment
        // is gone.
        assertTrue(fragments.any { it is HairMaskFragment } && fragments.none { it is FaceMaskFragment })
    }

    @Test
    fun tipsTabListsYogaProductsAndOpensOnlyThoseWithAPage() {
        bodies[FACE] = "[]"
        bodies[TIPS] = "[${product("Lift")},${product("Water", "")}]"
        val activity = start()
        select(activity, R.id.navigation_tips)

        assertEquals(activity.getString(R.string.title_tips), heading(activity))
        waitUntil { rows(activity) == listOf("Lift/Lift sub", "Water/Water sub") }
        // Water has an empty Page, so tapping it must start nothing.
        list(activity).getChildAt(1).performClick()
        assertNull(openedProduct(activity))
        list(activity).getChildAt(0).performClick()
        assertEquals("Lift", openedProduct(activity))
    }

    @Test
    fun pullToRefreshFetchesTheListAgain() {
        bodies[FACE] = "[${product("Rose")}]"
        val activity = start()
        waitUntil { rows(activity).size == 1 }

        bodies[FACE] = "[${product("Rose")},${product("Mint")}]"
        (activity.supportFragmentManager.findFragmentById(R.id.content) as FaceMaskFragment).onRefresh()
        waitUntil { rows(activity) == listOf("Rose/Rose sub", "Mint/Mint sub") }
        assertFalse(spinning(activity))
        // One fetch at start plus one for the refresh.
        assertEquals(2, server.requestCount)
    }

    @Test
    fun errorStatusListsNothingAndStopsTheSpinner() {
        // No bodies are set, so the face and hair fetches both get 404.
        val activity = start()
        waitUntil { !spinning(activity) }
        assertEquals(emptyList<String>(), rows(activity))
        select(activity, R.id.navigation_hair)
        waitUntil { !spinning(activity) }
        assertEquals(emptyList<String>(), rows(activity))
    }

    @Test
    fun unreachableHostShowsTheErrorAndStopsTheSpinner() {
        // With the server shut before start, connections are refused and the toast carries
        // OkHttp's "Failed to connect" message.
        server.shutdown()
        val activity = start()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"))
        assertFalse(spinning(activity))
    }

    @Test
    fun recreationReusesTheRestoredTabFragment() {
        bodies[FACE] = "[${product("Rose")}]"
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        waitUntil { rows(controller.get()).size == 1 }

        // From now on the host answers 404: only the restored fragment's view model still holds the list.
        bodies.clear()
        // The second request count means the new activity fetched again and got 404, so the row
        // still shown can only come from the kept state.
        val activity = controller.recreate().get()
        waitUntil { server.requestCount == 2 && !spinning(activity) }
        // Exactly one face fragment shows that the restored one was reused and no second one was
        // added.
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is FaceMaskFragment })
        assertEquals(listOf("Rose/Rose sub"), rows(activity))
    }

    @Test
    fun detailShowsThePageAndHandlesBackRefreshAndErrors() {
        val product = Product().apply { title = "Rose"; page = server.url("/rose").toString() }
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailActivity::class.java).putExtra("Product", product)
        val activity = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        val web = activity.findViewById<WebView>(R.id.web)
        val back = activity.findViewById<TextView>(R.id.back)

        assertEquals("Rose", back.text.toString())
        assertEquals(product.page, shadowOf(web).lastLoadedUrl)
        // An error outside the main frame keeps the page visible with no toast; the main-frame
        // error next hides it and shows the message.
        shadowOf(web).webViewClient.onReceivedError(web, request(mainFrame = false), null)
        assertEquals(View.VISIBLE, web.visibility)
        assertNull(ShadowToast.getTextOfLatestToast())
        shadowOf(web).webViewClient.onReceivedError(web, request(mainFrame = true), null)
        assertEquals(View.INVISIBLE, web.visibility)
        assertEquals("Something Went Wrong! So Check Internet Connection!!", ShadowToast.getTextOfLatestToast())

        // Set first, so the later onPageFinished check proves the listener clears it.
        activity.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
        activity.onRefresh()
        assertEquals(View.VISIBLE, web.visibility)
        // reloadInvocations counts reload() calls, so exactly one reload ran.
        assertEquals(1, shadowOf(web).reloadInvocations)
        shadowOf(web).webViewClient.onPageFinished(web, product.page)
        assertFalse(spinning(activity))

        back.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun detailWithNoProductLoadsNoPage() {
        // Without an intent there is no Product extra, and no URL is loaded.
        val activity = Robolectric.buildActivity(DetailActivity::class.java).setup().get()
        assertNull(shadowOf(activity.findViewById<WebView>(R.id.web)).lastLoadedUrl)
    }
}
