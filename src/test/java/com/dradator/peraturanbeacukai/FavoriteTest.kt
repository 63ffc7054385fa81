/*
 * Tests the saved-regulation screen. Each test first saves a category's first row with simpan,
 * then opens the saved list from the home screen's Tersimpan tile and drives a row's options:
 * reading, sharing, going back and deleting.
 */
package com.dradator.peraturanbeacukai

import android.content.Intent
import android.support.v7.widget.RecyclerView
import com.dradator.peraturanbeacukai.activity.favorite.FavoritePeraturanActivity
import com.dradator.peraturanbeacukai.util.pdfDir
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FavoriteTest {

    /** The saved list, opened from the home screen after "simpan" on a category's first row. */
    private fun openFavorite(): FavoritePeraturanActivity {
        // Saving stores the row and 1.pdf, so the first baca below opens the file at once.
        val kategori = openKategori("Peraturan Menteri Keuangan").get()
        option(kategori, 0, R.id.btn_simpan)
        waitForText(kategori, "Berhasil tersimpan")
        val main = startMain()
        tap(main.window.decorView, "Tersimpan")
        return next(main, FavoritePeraturanActivity::class.java).get()
    }

    @Test
    fun savedListReadsAgainAndShares() {
        val favorite = openFavorite()
        assertEquals("Peraturan Tersimpan", favorite.supportActionBar!!.title)
        assertTrue(texts(favorite.window.decorView).containsAll(listOf("PMK-10/PMK.04/2015",
                "Tata Laksana Kepabeanan di Bidang Impor", "Ditetapkan pada 1 Januari 2015")))
        option(favorite, 0, R.id.btn_baca)
        // The stored file opens straight away, so no wait is needed before reading the started
        // activity.
        assertEquals("1.pdf", shadowOf(favorite).nextStartedActivity.getStringExtra("pdf"))
        // the file gone, "baca" downloads it again
        val file = File(pdfDir(favorite), "1.pdf")
        file.delete()
        option(favorite, 0, R.id.btn_baca)
        // Without the file, baca downloads first, so the PDF screen starts only later.
        waitUntil { shadowOf(favorite).peekNextStartedActivity() != null }
        assertEquals("1.pdf", shadowOf(favorite).nextStartedActivity.getStringExtra("pdf"))
        assertTrue(file.readText().startsWith("%PDF"))
        option(favorite, 0, R.id.btn_bagikan)
        assertTrue(shadowOf(favorite).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
                .getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("PMK-10/PMK.04/2015 - Tata Laksana Kepabeanan di Bidang Impor dapat"))
        // Home in the action bar finishes the screen.
        shadowOf(favorite).clickMenuItem(android.R.id.home)
        assertTrue(favorite.isFinishing)
    }

    @Test
    fun hapusDeletesFileAndRowAndReloads() {
        val favorite = openFavorite()
        // hapus removes both the downloaded file and the database row.
        option(favorite, 0, R.id.btn_hapus)
        waitForText(favorite, "Peraturan berhasil dihapus.")
        assertFalse(File(pdfDir(favorite), "1.pdf").exists())
        // An item count of 0 shows the list was read again from the database after the delete.
        assertEquals(0, favorite.findViewById<RecyclerView>(R.id.list_peraturan).adapter!!.itemCount)
    }
}
