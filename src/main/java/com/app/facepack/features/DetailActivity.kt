/*
 * Shows one Product's web page in a WebView, with the product title on the back control and a
 * banner ad below. onCreate reads the Product from the launching Intent's "Product" extra and
 * wires the back tap, the pull-to-refresh gesture and the WebView client before it loads
 * product.page. onPageFinished stops the refresh spinner, and a main-frame load error hides the
 * WebView and shows a toast. The refresh gesture is then the way to retry, because onRefresh makes
 * the WebView visible again and reloads it.
 */
package com.app.facepack.features

import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.facepack.R
import com.app.facepack.features.datamodel.Product
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

class DetailActivity : AppCompatActivity(), SwipeRefreshLayout.OnRefreshListener {
    private var product: Product? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)

        // With no such extra the cast gives null, and the title and page load below are skipped,
        // which leaves an empty WebView.
        product = intent.getSerializableExtra("Product") as Product?

        findViewById<TextView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(this)

        findViewById<WebView>(R.id.web).setWebViewClient(object : WebViewClient() {
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // A failed image, script or ad inside a loaded page leaves the page showing.
                if (request?.isForMainFrame == false) return
                if (view != null) {
                    // The WebView is hidden, not cleared; only onRefresh makes it visible again.
                    view.setVisibility(View.INVISIBLE)
                }
                Toast.makeText(
                    this@DetailActivity,
                    "Something Went Wrong! So Check Internet Connection!!",
                    Toast.LENGTH_LONG
                ).show()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // Clears the spinner that the swipe gesture started before onRefresh's reload.
                findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            }
        })

        // product!! is needed because product is a mutable property, which a smart cast cannot
        // narrow.
        if (product != null) {
            findViewById<TextView>(R.id.back).text = product!!.title
            findViewById<WebView>(R.id.web).loadUrl(product!!.page)
        }

        MobileAds.initialize(this, OnInitializationCompleteListener {})
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.adView).loadAd(adRequest)
    }

    override fun onRefresh() {
        // Visibility is restored before the reload, so a page hidden by an earlier error shows
        // again; if the reload fails too, onReceivedError hides it again.
        findViewById<WebView>(R.id.web).setVisibility(View.VISIBLE)
        findViewById<WebView>(R.id.web).reload()
    }
}
