/*
 * Loads home-screen data for a MainView in two chained network calls: banners first, then
 * categories only once the banners succeed. Each call runs on the io scheduler and delivers its
 * result on the main thread. The loading indicator stays on across both calls and is hidden when
 * the categories arrive or when either call fails, with the error message passed to showToast.
 */
package com.dradator.peraturanbeacukai.activity.home

import com.dradator.peraturanbeacukai.api.DradatorApiService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MainPresenter(
    private val view: MainView
) {

    /**
     * Created on first use, which is the first getBanner call.
     */
    private val dradatorApiService by lazy {
        DradatorApiService.create()
    }

    private var disposable: Disposable? = null

    fun getBanner() {
        view.showLoading()
        disposable = dradatorApiService.getBanner()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    view.showBannerList(it.response!!.data)
                    getKategori()
                }, {
                    view.hideLoading()
                    view.showToast(it.message)
                }
            )
    }

    private fun getKategori() {
        // Overwrites the banner subscription, so from here onDestroy disposes only this later one.
        disposable = dradatorApiService.getKategori()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    view.showKategoriList(it.response!!.data)
                    view.hideLoading()
                },
                {
                    view.hideLoading()
                    view.showToast(it.message)
                }
            )
    }

    fun onDestroy() {
        disposable?.dispose()
    }
}
