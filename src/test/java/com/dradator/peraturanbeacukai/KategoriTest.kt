/*
 * Tests the category screen: paging through a category, keeping the list when the screen is
 * recreated, search and its reset, a row's baca, simpan and bagikan options, and a failed
 * download. saved reads the stored ids back from TABLE_FAVORITE, so each test can check what the
 * options wrote.
 */
package com.dradator.peraturanbeacukai

import android.content.Intent
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.View
import apistub.ApiServer
import com.dradator.peraturanbeacukai.activity.kategori.KategoriActivity
import com.dradator.peraturanbeacukai.activity.pdf.PDFActivity
import com.dradator.peraturanbeacukai.db.PeraturanFavorite
import com.dradator.peraturanbeacukai.db.database
import com.dradator.peraturanbeacukai.util.pdfDir
import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KategoriTest {

    /**
     * Reads every saved row with Anko's classParser, which maps the columns onto
     * PeraturanFavorite's constructor in order, and keeps only the ids.
     */
    private fun saved(kategori: KategoriActivity) =
            kategori.database.use { select("TABLE_FAVORITE").parseList(classParser<PeraturanFavorite>()) }.map { it.id_repo }

    @Test
    fun categoryListsItsRegulationsPageByPageAndKeepsItWhenRecreated() {
        val controller = openKategori("Peraturan Menteri Keuangan")
        val kategori = controller.get()
        // The tile passes the category's code, not its name, as the kat extra.
        assertEquals("PMK", kategori.intent.getStringExtra("kat"))
        assertEquals("Peraturan Menteri Keuangan", kategori.supportActionBar!!.title)
        // five rows a page: the next page loads while to < total, then the end is told
        waitUntil { ShadowToast.getTextOfLatestToast() == "Tidak ada peraturan lagi." }
        // PMK has six rows: page one ends at to 5, under total 6, so page two loads its one row
        // and then the end toast shows.
        assertEquals(6, kategori.datas.size)
        assertTrue(texts(kategori.window.decorView).containsAll(listOf("PMK-10/PMK.04/2015",
                "Tata Laksana Kepabeanan di Bidang Impor", "Ditetapkan pada 1 Januari 2015")))
        // recreate builds a new activity instance, and the list must be there again.
        val again = controller.recreate().get()
        waitUntil { again.datas.isNotEmpty() }
        assertEquals("PMK-10/PMK.04/2015", again.datas[0].nomor)
    }

    @Test
    fun searchFiltersTheCategoryAndCollapsingReloadsIt() {
        val kategori = openKategori("Peraturan Menteri Keuangan").get()
        tap(kategori.window.decorView, "Cari")
        // The SearchView is found by walking up from its inner text field.
        val searchView = generateSequence(kategori.findViewById<View>(android.support.v7.appcompat.R.id.search_src_text)) { it.parent as? View }
                .first { it is SearchView } as SearchView
        searchView.setQuery("tarif", false)
        waitUntil { kategori.datas.map { it.judul } == listOf("Tarif Cukai Hasil Tembakau") }
        searchView.setQuery("tidak ada", false)
        // A query with no match empties the list instead of keeping the old rows.
        waitUntil { kategori.datas.isEmpty() }
        // the action bar's collapse arrow
        kategori.findViewById<Toolbar>(android.support.v7.appcompat.R.id.action_bar).collapseActionView()
        // Collapsing the search view brings back the whole category, all six rows.
        waitUntil { kategori.datas.size == 6 }
    }

    @Test
    fun bacaDownloadsSavesAndOpensThePdfThenOpensTheStoredOne() {
        val kategori = openKategori("Peraturan Menteri Keuangan").get()
        option(kategori, 0, R.id.btn_baca)
        // The PDF screen starts only after the download finishes, so the test waits for it.
        waitUntil { shadowOf(kategori).peekNextStartedActivity() != null }
        val open = shadowOf(kategori).nextStartedActivity
        assertEquals(PDFActivity::class.java.name, open.component!!.className)
        assertEquals("1.pdf", open.getStringExtra("pdf"))
        val file = File(pdfDir(kategori), "1.pdf")
        assertTrue(file.readText().startsWith("%PDF"))
        // Reading also saves the regulation: its id 1 is now in TABLE_FAVORITE.
        assertEquals(listOf(1L), saved(kategori))
        // stored: it opens without another download
        file.writeText("tersimpan")
        option(kategori, 0, R.id.btn_baca)
        assertEquals("1.pdf", shadowOf(kategori).nextStartedActivity.getStringExtra("pdf"))
        assertEquals("tersimpan", file.readText())
    }

    @Test
    fun simpanDownloadsSavesAndOffersBacaThenHidesItself() {
        val kategori = openKategori("Peraturan Menteri Keuangan").get()
        option(kategori, 1, R.id.btn_simpan)
        // Row 1 of PMK has id 5, and the snackbar names the full saved path.
        waitForText(kategori, "Berhasil tersimpan di " + pdfDir(kategori) + "/5.pdf")
        assertEquals(listOf(5L), saved(kategori))
        // The snackbar's Baca action opens the file that was just saved.
        tap(kategori.window.decorView, "Baca")
        assertEquals("5.pdf", shadowOf(kategori).nextStartedActivity.getStringExtra("pdf"))
        // Once saved, the row's simpan button is gone from its options.
        assertEquals(View.GONE, options(kategori, 1).findViewById<View>(R.id.btn_simpan).visibility)
    }

    @Test
    fun failedDownloadShowsSnackbar() {
        // server is started first so that its lazy start cannot later overwrite the address set
        // below.
        server
        val gone = ApiServer()
        System.setProperty("api.url", gone.url)
        try {
            val kategori = openKategori("Peraturan Menteri Keuangan").get()
            // The server is stopped only after the list has loaded, so that only the download
            // fails.
            gone.stop()
            option(kategori, 0, R.id.btn_baca)
            waitForText(kategori, "Error downloading file cause")
            // A failed download stores no row.
            assertEquals(emptyList<Long>(), saved(kategori))
        } finally {
            System.setProperty("api.url", server.url)
        }
    }

    @Test
    fun bagikanSharesNumberTitleAndStoreLink() {
        val kategori = openKategori("Peraturan Menteri Keuangan").get()
        option(kategori, 0, R.id.btn_bagikan)
        val shared = shadowOf(kategori).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared text joins nomor and judul with a dash, then adds the app's store text.
        assertEquals("PMK-10/PMK.04/2015 - Tata Laksana Kepabeanan di Bidang Impor dapat didownload melalui aplikasi " +
                "Peraturan Bea Cukai. Instal aplikasinya di https://play.google.com/store/apps/details?id=com.dradator.peraturanbeacukai",
                shared.getStringExtra(Intent.EXTRA_TEXT))
    }
}
