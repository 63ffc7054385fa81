/*
 * Declares what a home screen implements so other code can push banner and category lists to it,
 * toggle a loading indicator and show short messages.
 */
package com.dradator.peraturanbeacukai.activity.home

import com.dradator.peraturanbeacukai.model.BannerResponse
import com.dradator.peraturanbeacukai.model.KategoriResponse

interface MainView {
    fun showBannerList(data: List<BannerResponse.Response.Data>)

    fun showKategoriList(data: List<KategoriResponse.Response.Data>)

    fun showLoading()

    fun hideLoading()

    fun showToast(message: String?)
}
