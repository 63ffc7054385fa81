package com.dradator.peraturanbeacukai

import android.support.v4.view.ViewPager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start (not one of the tests): the API stand-in on loopback, then the home screen as a
 * user opens it, printed once it has loaded.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val main = startMain()
        println("API: " + server.url)
        println("Banners: " + main.findViewById<ViewPager>(R.id.viewPagerBanner).adapter!!.count)
        println(texts(main.findViewById(R.id.rvMain)).joinToString("\n"))
    }
}
