package com.dradator.peraturanbeacukai.model

import com.google.gson.annotations.SerializedName

data class BannerResponse(val response: Response?) {

    data class Response(val data: List<Data>) {

        /**
         * peraturan is null for a banner that links no regulation.
         */
        data class Data(
                @SerializedName("gambar_banner") val gambarBanner: String?,
                val peraturan: ApiResponse.Response.Data?
        )
    }
}
