/*
 * Fetches Peraturan lists for a category, their following pages and search results on the io
 * scheduler, and delivers them to a KategoriView on the main thread. populateData or
 * searchPeraturan has to succeed first, because only their responses set the paging counters that
 * updateData checks. Each of those two replaces any request still running through the shared
 * disposable. onDestroy disposes the last request so no callback reaches a finished view.
 */
package com.dradator.peraturanbeacukai.activity.kategori

import com.dradator.peraturanbeacukai.api.DradatorApiService
import com.dradator.peraturanbeacukai.model.ApiResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.URLDecoder

class KategoriPresenter(private val view: KategoriView) {
    private val dradatorApiService: DradatorApiService by lazy { DradatorApiService.create() }
    /**
     * Holds the most recent subscription; populateData and searchPeraturan dispose it before
     * starting a new request.
     */
    private var disposable: Disposable? = null
    /**
     * lastPage receives the response's total and nextPage its to value; both start at 1, so
     * calling updateData before any successful load finds 1 > 1 false and only shows the toast.
     */
    private var lastPage: Int = 1
    private var nextPage: Int = 1

    fun populateData(kat: String?) {
        view.showLoading()
        // Cancelling the earlier request keeps an older, slower response from overwriting this
        // one.
        disposable?.dispose()
        disposable = dradatorApiService.getPeraturanByKategori(kat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.showPeraturanList(response.response!!.data)
                    view.setNextPage(response.response!!.nextPageUrl)
                    lastPage = response.response!!.total!!
                    nextPage = response.response!!.to!!
                    view.hideLoading()
                }, { e ->
                    view.hideLoading()
                    view.showToast(e.message)
                })
    }

    fun updateData(url: String?) {
        // More items remain while total exceeds to: with total 45 and to 15 the next page is
        // fetched, and once to reaches 45 the check fails and the toast is shown instead.
        if (lastPage > nextPage) {
            // The URL handed to setNextPage earlier is percent-decoded as UTF-8 before the
            // request, and page loads show no loading indicator.
            disposable = dradatorApiService.getNextPage(URLDecoder.decode(url, "UTF-8"))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response ->
                        view.showUpdatedList(response.response!!.data)
                        view.setNextPage(response.response!!.nextPageUrl)
                        lastPage = response.response!!.total!!
                        nextPage = response.response!!.to!!
                    }, { e ->
                        view.showToast(e.message)
                    })
        } else {
            view.showToast("Tidak ada peraturan lagi.")
        }
    }

    /**
     * Search results reset the paging state the same way populateData does, and like it replace a
     * request still running.
     */
    fun searchPeraturan(kat: String?, key: String?) {
        view.showLoading()
        disposable?.dispose()
        disposable = dradatorApiService.getSearchByKat(kat, key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    view.showPeraturanList(response.response!!.data)
                    view.setNextPage(response.response!!.nextPageUrl)
                    lastPage = response.response!!.total!!
                    nextPage = response.response!!.to!!
                    view.hideLoading()
                }, { e ->
                    view.showToast(e.message)
                    view.hideLoading()
                })
    }

    fun onDestroy() {
        disposable?.dispose()
    }
}
