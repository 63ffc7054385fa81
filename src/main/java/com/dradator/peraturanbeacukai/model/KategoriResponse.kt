/*
 * Holds the category list as Gson reads it from the API: each entry's code, display name and
 * image, keys mapped from snake_case.
 */
package com.dradator.peraturanbeacukai.model

import com.google.gson.annotations.SerializedName

data class KategoriResponse(val response: Response?) {

    data class Response(val data: List<Data>) {

        data class Data(
                @SerializedName("kode_kategori") val kodeKategori: String?,
                @SerializedName("nama_kategori") val namaKategori: String?,
                @SerializedName("gambar_kategori") val gambarKategori: String?
        )
    }
}
