/*
 * Tests the home screen: what it loads with storage granted, its banner carousel and menu tiles,
 * the ads, and what happens when the server is down or the storage permission is refused. Most
 * tests start through startMain, which waits for the category list; the permission tests build
 * MainActivity without granting storage, so Dexter asks through its own activity.
 */
package com.dradator.peraturanbeacukai

import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.os.Looper
import android.provider.Settings
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.dradator.peraturanbeacukai.activity.favorite.FavoritePeraturanActivity
import com.dradator.peraturanbeacukai.activity.home.MainActivity
import com.dradator.peraturanbeacukai.activity.kategori.KategoriActivity
import com.dradator.peraturanbeacukai.util.pdfDir
import com.karumi.dexter.DexterActivity
import me.relex.circleindicator.CircleIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Test
    fun homeLoadsBannersMenuAndCategoriesWithStorageGranted() {
        val main = startMain()
        assertTrue(texts(main.window.decorView).containsAll(listOf("Menu Utama", "Terbaru & Cari", "Tersimpan",
                "Jenis Peraturan", "Peraturan Menteri Keuangan", "Peraturan Dirjen", "Surat Edaran", "Keputusan Dirjen")))
        assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.progress_bar).visibility)
        // With storage granted, the home screen creates the PDF folder.
        assertTrue(File(pdfDir(main)).isDirectory)
        // The ad requests are logged under the Ads tag, banner before interstitial, in the order
        // loadBanner makes them.
        assertEquals(listOf("banner requested", "interstitial requested"), ShadowLog.getLogsForTag("Ads").map { it.msg })
    }

    @Test
    fun reboundTileGridsKeepOneSpacing() {
        val main = startMain()
        val list = main.findViewById<RecyclerView>(R.id.rvMain)
        // Binding the rows again must not add a second GridItemDecoration to a row's inner grid,
        // or its offsets would be applied twice.
        list.adapter!!.notifyDataSetChanged()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val grids = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<RecyclerView>(R.id.rvProductCategory) }
        // Two rows hold an inner grid, each with exactly one decoration.
        assertEquals(listOf(1, 1), grids.map { it.itemDecorationCount })
    }

    @Test
    fun serverDownShowsTheErrorAsToast() {
        server
        // This is set after server, whose lazy start would otherwise overwrite it with the live
        // address.
        System.setProperty("api.url", downServer())
        try {
            startApp()
            grantStorage()
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitUntil { ShadowToast.getTextOfLatestToast() != null }
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to connect"))
            assertEquals(View.INVISIBLE, main.findViewById<View>(R.id.progress_bar).visibility)
        } finally {
            // The finally block restores the address for the tests that follow in the same
            // process.
            System.setProperty("api.url", server.url)
        }
    }

    /** Dexter asks through its own activity; the user denies and asks not to be asked again. */
    private fun denyForGood(main: MainActivity): AlertDialog {
        val dexter = next(main, DexterActivity::class.java).get()
        val asked = shadowOf(dexter).lastRequestedPermission
        // Every requested permission is answered PERMISSION_DENIED through Dexter's own result
        // callback.
        dexter.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PERMISSION_DENIED })
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun permanentlyDeniedStorageOffersTheSettings() {
        startApp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = denyForGood(main)
        assertTrue("Izin Diperlukan" in texts(dialog.window!!.decorView))
        // Earlier started activities are cleared so that the next one read is the one the dialog's
        // button starts.
        shadowOf(main).clearNextStartedActivities()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.dradator.peraturanbeacukai", settings.dataString)
        // With storage refused, no PDF folder is created.
        assertFalse(File(pdfDir(main)).exists())
    }

    @Test
    fun secondRequestWhileOneIsOpenShowsTheErrorAndBatalClosesTheDialog() {
        startApp()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A second MainActivity asks for the permission while the first request is still open, and
        // that clash shows the error text.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitForText(again, "Error occurred!")
        val dialog = denyForGood(main)
        // Batal is the negative button, and it closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun bannerWithRegulationOpensItsPdfAndOneWithoutDoesNot() {
        val main = startMain()
        val pager = main.findViewById<ViewPager>(R.id.viewPagerBanner)
        // The test data has two banners, and the indicator draws one dot for each.
        assertEquals(2, pager.adapter!!.count)
        assertEquals(2, main.findViewById<CircleIndicator>(R.id.indicator).childCount)
        val banners = (0 until pager.childCount).map { pager.getChildAt(it) as ImageView }
        // Picasso loads asynchronously, so the test waits until both images are set before
        // tapping.
        waitUntil { banners.all { it.drawable != null } }
        banners[0].performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).peekNextStartedActivity().action)
        // The opened address lies under the server's storage path.
        assertEquals(server.url + "storage/pdf/a.pdf", shadowOf(main).nextStartedActivity.dataString)
        // The second banner has no regulation, so BannerFragment sets no click listener on it.
        assertFalse(banners[1].hasOnClickListeners())
    }

    @Test
    fun favoriteMenuOpensTheStorePage() {
        val main = startMain()
        shadowOf(main).clickMenuItem(R.id.favorite)
        assertEquals("https://play.google.com/store/apps/details?id=com.dradator.peraturanbeacukai",
                shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun menuTilesOpenTheirScreensAfterTheInterstitial() {
        val main = startMain()
        tap(main.window.decorView, "Terbaru & Cari")
        val terbaru = shadowOf(main).nextStartedActivity
        assertEquals(KategoriActivity::class.java.name, terbaru.component!!.className)
        // The Terbaru tile reuses KategoriActivity with kat "new" and its own title.
        assertEquals("new", terbaru.getStringExtra("kat"))
        assertEquals("Peraturan Terbaru", terbaru.getStringExtra("title"))
        tap(main.window.decorView, "Tersimpan")
        assertEquals(FavoritePeraturanActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // the interstitial shows once it has loaded, and not again until another loads
        assertEquals(1, ShadowLog.getLogsForTag("Ads").count { it.msg == "interstitial shown" })
    }
}
