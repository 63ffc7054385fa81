/*
 * Receives results from KategoriPresenter: a first Peraturan list or a further page, loading
 * toggles, messages and the following page's URL.
 */
package com.dradator.peraturanbeacukai.activity.kategori

import com.dradator.peraturanbeacukai.model.ApiResponse

interface KategoriView {
    fun showPeraturanList(data: List<ApiResponse.Response.Data>)

    fun showUpdatedList(data: List<ApiResponse.Response.Data>)

    fun showLoading()

    fun hideLoading()

    fun showToast(message: String?)

    fun setNextPage(url: String?)
}
