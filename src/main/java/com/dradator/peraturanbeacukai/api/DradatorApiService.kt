/*
 * Declares the regulation server's HTTP endpoints for Retrofit and builds the client in create().
 * List, search, category and banner calls return RxJava Observables whose JSON bodies Gson turns
 * into the response models. The file download returns a plain streaming Call instead. Every
 * relative path is resolved against baseUrl().
 */
package com.dradator.peraturanbeacukai.api

import com.dradator.peraturanbeacukai.model.ApiResponse
import com.dradator.peraturanbeacukai.model.BannerResponse
import com.dradator.peraturanbeacukai.model.KategoriResponse

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface  DradatorApiService {

    @GET("api/peraturanbc/new")
    fun getNewest() : Observable<ApiResponse>

    @GET("api/peraturanbc/{kat}")
    fun getPeraturanByKategori(@Path("kat") kat: String?) : Observable<ApiResponse>


    @GET("api/peraturanbc/cari") // pencarian ditanpakan kategori
    fun getSearch(@Query("key") key: String?) : Observable<ApiResponse>

    @GET("api/peraturanbc/{kat}/{key}")
    fun getSearchByKat(@Path("kat") kat: String?,
                                @Path("key") key: String?) : Observable<ApiResponse>


    @GET("api/peraturanbc/kategori")
    fun getKategori() : Observable<KategoriResponse>

    /**
     * Takes a full or relative URL in place of a fixed path; a relative one is resolved against
     * the base URL.
     */
    @GET
    fun getNextPage(@Url url: String?) : Observable<ApiResponse>


    @GET("api/peraturanbc/banner")
    fun getBanner() : Observable<BannerResponse>

    @GET("api/peraturanbc/id/{key}")
    fun getPeraturanById(@Path("key") key: String?) : Observable<ApiResponse>



    @Streaming
    @GET
    fun downloadFile(@Url fileUrl: String) : Call<ResponseBody>



    companion object {
        // The API's address; the system property "api.url" points the app at another server.
        fun baseUrl(): String = System.getProperty("api.url", "https://api.regulations.example/")

        fun create() : DradatorApiService{

            // The base URL needs its trailing slash so that relative paths such as
            // api/peraturanbc/new are appended to it rather than replacing its last segment.
            val retrofit : Retrofit = Retrofit.Builder()
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(baseUrl())
                    .build()

            return retrofit.create(DradatorApiService::class.java)

        }
    }


}
