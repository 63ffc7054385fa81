/*
 * Runs every DradatorApiService call once against the test server and checks one known value from
 * each answer, ending with a PDF download whose body starts with the PDF signature.
 */
package com.dradator.peraturanbeacukai

import com.dradator.peraturanbeacukai.api.DradatorApiService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiTest {

    @Test
    fun everyCallIsAnsweredFromTheData() {
        // Reading server starts it lazily and points the API setting at it before create is
        // called.
        server
        val api = DradatorApiService.create()
        val newest = api.getNewest().blockingFirst().response!!
        assertEquals(listOf(24, 5), listOf(newest.total, newest.to))
        assertEquals("2019-12-22", newest.data[0].tglDitetapkan)
        // nextPageUrl from the first page is passed back whole to fetch the second.
        val page2 = api.getNextPage(newest.nextPageUrl).blockingFirst().response!!
        assertEquals(10, page2.to)
        assertEquals(6, api.getPeraturanByKategori("PMK").blockingFirst().response!!.total)
        assertEquals(listOf("Tarif Cukai Hasil Tembakau"), api.getSearch("tarif").blockingFirst().response!!.data.map { it.judul })
        assertEquals(3, api.getSearchByKat("PMK", "impor").blockingFirst().response!!.total)
        assertEquals("PMK-14/PMK.04/2019", api.getPeraturanById("5").blockingFirst().response!!.data.single().nomor)
        assertEquals(4, api.getKategori().blockingFirst().response!!.data.size)
        val banners = api.getBanner().blockingFirst().response!!.data
        assertNull(banners[1].peraturan)
        val pdf = api.downloadFile(banners[0].peraturan!!.linkPdf!!).execute().body()!!.string()
        assertEquals("%PDF", pdf.take(4))
    }
}
