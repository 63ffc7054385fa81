/*
 * Holds one page of regulations as Gson reads it from the API; SerializedName maps the snake_case
 * JSON keys onto the Kotlin properties.
 */
package com.dradator.peraturanbeacukai.model

import com.google.gson.annotations.SerializedName

/**
 * One page of regulations; nextPageUrl is null on the last page.
 */
data class ApiResponse(val response: Response?) {

    /**
     * With the tests' five rows a page, to is 5 on the first page and 10 on the second.
     */
    data class Response(
            val data: List<Data>,
            @SerializedName("next_page_url") val nextPageUrl: String?,
            val total: Int?,
            val to: Int?
    ) {

        data class Data(
                val id: Int?,
                val urlhref: String?,
                val judul: String?,
                @SerializedName("link_pdf") val linkPdf: String?,
                val nomor: String?,
                val tahun: String?,
                @SerializedName("tgl_ditetapkan") val tglDitetapkan: String?
        )
    }
}
