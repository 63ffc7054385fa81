/*
 * Feeds a view pager one BannerFragment per banner, giving each page a full image URL and the
 * banner's optional PDF link.
 */
package com.dradator.peraturanbeacukai.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.dradator.peraturanbeacukai.fragment.BannerFragment
import com.dradator.peraturanbeacukai.model.BannerResponse
import com.dradator.peraturanbeacukai.util.getStorageURL

class BannerAdapter(fragmentManager: FragmentManager,
                    private val banners : List<BannerResponse.Response.Data>) : FragmentPagerAdapter(fragmentManager) {
    override fun getItem(position: Int): Fragment {
        // The image name is appended directly to getStorageURL(), so any separator must already be
        // in one of the two parts.
        val linkBanner = getStorageURL() + banners[position].gambarBanner

        // Stays null when the banner has no peraturan, and that null is passed on to the fragment.
        val linkPDF = banners[position].peraturan?.linkPdf
        return BannerFragment.newInstance(linkBanner, linkPDF)
    }

    override fun getCount(): Int = banners.size

}
