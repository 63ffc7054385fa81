/*
 * Receives the category a user tapped in a KategoriItem row.
 */
package com.dradator.peraturanbeacukai.item

import com.dradator.peraturanbeacukai.model.KategoriResponse

interface KategoriListener {
    fun onKategoriClicked(kategori: KategoriResponse.Response.Data)
}
