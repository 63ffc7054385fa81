/*
 * Shows a swipeable banner carousel as one row of a Groupie list: each bind builds a BannerAdapter
 * from the banners and fragment manager, puts it on the row's ViewPager, then links the page
 * indicator to that pager.
 */
package com.dradator.peraturanbeacukai.item

import android.support.v4.app.FragmentManager
import com.dradator.peraturanbeacukai.R
import com.dradator.peraturanbeacukai.adapter.BannerAdapter
import com.dradator.peraturanbeacukai.model.BannerResponse
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.item_carousel_banner.view.*

class BannerCarouselItem(private val banners: List<BannerResponse.Response.Data>,
                         private val supportFragmentManager: FragmentManager) : Item() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // A new adapter is made on every bind, so a recycled row shows this item's banners.
        val bannerAdapter = BannerAdapter(supportFragmentManager, banners)
        viewHolder.itemView.viewPagerBanner.adapter = bannerAdapter
        viewHolder.itemView.indicator.setViewPager(viewHolder.itemView.viewPagerBanner)
    }

    override fun getLayout(): Int {
        return R.layout.item_carousel_banner
    }

}
