/*
 * Hosts three fragments (face masks, hair masks and tips) behind a bottom navigation bar, with a
 * heading above and a banner ad below. onCreate first reuses any of these fragments the
 * FragmentManager already holds and creates the missing ones, so all three fields are non-null
 * before the listener dereferences them with !!. The listener sets the heading text and swaps the
 * content container to the chosen fragment. Selecting the face item is posted to run later, and
 * that selection fires the listener and shows the first screen.
 */
package com.app.facepack.features

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.app.facepack.R
import com.app.facepack.features.face.FaceMaskFragment
import com.app.facepack.features.hair.HairMaskFragment
import com.app.facepack.features.tips.TipsFragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {
    private var faceMaskFragment: FaceMaskFragment? = null
    private var hairMaskFragment: HairMaskFragment? = null
    private var tipsFragment: TipsFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // This must run before the listener is set and before the posted selection, because the
        // listener uses the fields with !!.
        loadFragments()

        findViewById<BottomNavigationView>(R.id.navigation).setOnNavigationItemSelectedListener(
            mOnNavigationItemSelectedListener
        )

        // Posting defers the selection until the view is attached. Setting selectedItemId calls
        // the listener, which sets the heading and shows FaceMaskFragment.
        findViewById<BottomNavigationView>(R.id.navigation).post(object : Runnable {
            override fun run() {
                findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_face
            }
        })

        MobileAds.initialize(this, OnInitializationCompleteListener {})
        val adRequest = AdRequest.Builder().build()
        findViewById<AdView>(R.id.adView).loadAd(adRequest)
    }

    private fun loadFragments() {
        // Each type found here is reused, and each type with no match is created fresh below. If
        // the manager held two fragments of one type, the later one in the list wins.
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment != null) {
                Log.e("Fragment", "" + fragment)
                if (fragment is FaceMaskFragment) {
                    faceMaskFragment = fragment
                } else if (fragment is HairMaskFragment) {
                    hairMaskFragment = fragment
                } else if (fragment is TipsFragment) {
                    tipsFragment = fragment
                }
            }
        }

        if (faceMaskFragment == null) {
            faceMaskFragment = FaceMaskFragment()
        }
        if (hairMaskFragment == null) {
            hairMaskFragment = HairMaskFragment()
        }
        if (tipsFragment == null) {
            tipsFragment = TipsFragment()
        }
    }

    private val mOnNavigationItemSelectedListener: BottomNavigationView.OnNavigationItemSelectedListener =
        object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // Returning true marks the tapped item as selected in the bar. An unknown id
                // returns false, which leaves both the selection and the content unchanged.
                when (item.getItemId()) {
                    R.id.navigation_face -> {
                        findViewById<TextView>(R.id.heading).setText(R.string.title_face)
                        showFragment(faceMaskFragment!!, "FaceMaskFragment")
                        return true
                    }

                    R.id.navigation_hair -> {
                        findViewById<TextView>(R.id.heading).setText(R.string.title_hair)
                        showFragment(hairMaskFragment!!, "HairMaskFragment")
                        return true
                    }

                    R.id.navigation_tips -> {
                        findViewById<TextView>(R.id.heading).setText(R.string.title_tips)
                        showFragment(tipsFragment!!, "TipsFragment")
                        return true
                    }
                }
                return false
            }
        }

    /**
     * replace removes whatever fragment R.id.content holds and adds this one under the tag. commit
     * schedules the swap, so it happens on a later main-thread pass rather than immediately.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.content, fragment, tag)
        transaction.commit()
    }
}
