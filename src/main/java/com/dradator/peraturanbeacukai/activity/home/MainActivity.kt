/*
 * Hosts the home screen: it asks for storage and network permissions, gets the interstitial back
 * from loadBanner, and starts MainPresenter, which reports back through the MainView methods.
 * Banners arrive first and categories second, and only the category callback builds the list,
 * which stacks a banner carousel, a fixed two-entry main menu and a category row in one
 * GroupAdapter. Taps come back through the listener interfaces and open KategoriActivity with
 * "kat" and "title" extras, or open the saved list.
 */
package com.dradator.peraturanbeacukai.activity.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.google.android.gms.ads.InterstitialAd
import com.dradator.peraturanbeacukai.R
import com.dradator.peraturanbeacukai.activity.favorite.FavoritePeraturanActivity
import com.dradator.peraturanbeacukai.activity.kategori.KategoriActivity
import com.dradator.peraturanbeacukai.item.BannerCarouselItem
import com.dradator.peraturanbeacukai.item.KategoriItem
import com.dradator.peraturanbeacukai.item.KategoriListener
import com.dradator.peraturanbeacukai.item.MenuUtamaItem
import com.dradator.peraturanbeacukai.item.MenuUtamaListener
import com.dradator.peraturanbeacukai.item.ProductCategoryItem
import com.dradator.peraturanbeacukai.model.BannerResponse
import com.dradator.peraturanbeacukai.model.KategoriResponse
import com.dradator.peraturanbeacukai.model.MenuUtama
import com.dradator.peraturanbeacukai.util.cekIklan
import com.dradator.peraturanbeacukai.util.loadBanner
import com.dradator.peraturanbeacukai.util.pdfDir
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.DexterError
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.PermissionRequestErrorListener
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.io.File
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.browse
import org.jetbrains.anko.longToast
import org.jetbrains.anko.startActivity

class MainActivity : AppCompatActivity(), KategoriListener, MainView, MenuUtamaListener {

    /**
     * Assigned in onCreate by loadBanner and read only by the click handlers, which pass it to
     * cekIklan.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var presenter: MainPresenter


    /**
     * One adapter serves the whole screen; populateViews appends groups to it rather than
     * replacing them, so each showKategoriList call adds another full set of rows.
     */
    private val groupAdapter = GroupAdapter<ViewHolder>()

    private val banners = ArrayList<BannerResponse.Response.Data>()
    private val kategories = ArrayList<KategoriResponse.Response.Data>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The permission result arrives through a listener callback, so the data load below starts
        // without waiting for it.
        requestStoragePermission()

        mInterstitialAd = loadBanner(this, adView)

        presenter = MainPresenter(this)
        presenter.getBanner()

    }

    override fun onDestroy() {
        // Disposes the subscription the presenter stored last, so a pending response does not
        // reach this activity's views after teardown.
        presenter.onDestroy()
        super.onDestroy()
    }

    private fun requestStoragePermission() {
        Dexter.withActivity(this)
            .withPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_NETWORK_STATE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // The PDF directory, at the path from pdfDir, is created only when every
                    // requested permission is granted.
                    if (report.areAllPermissionsGranted())
                        File(pdfDir(this@MainActivity)).mkdirs()

                    // This check is separate from the grant test, so a mix of granted and
                    // permanently denied permissions still shows the settings dialog.
                    if (report.isAnyPermissionPermanentlyDenied()) {
                        showSettingsDialog()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Goes straight on to the system prompt without showing the user any
                    // explanation.
                    token.continuePermissionRequest()
                }
            }).withErrorListener(
                object : PermissionRequestErrorListener {
                    // Only errors raised by Dexter itself land here; denials are reported to
                    // onPermissionsChecked.
                    override fun onError(e: DexterError) {
                        Snackbar.make(root_layout, "Error occurred! ", Snackbar.LENGTH_SHORT)
                            .show()
                    }
                }
            )
            .check()
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    private fun showSettingsDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Izin Diperlukan")
        builder.setMessage("Aplikasi ini membutuhkan izin untuk menyimpan dan membaca file, aktifkan izin sekarang?")
        builder.setPositiveButton("Aktifkan") { dialog, _ ->
            dialog.cancel()
            openSettings()
        }
        builder.setNegativeButton("Batal") { dialog, _ -> dialog.cancel() }
        builder.show()

    }

    // navigating user to app settings
    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Builds a package URI for this app, which the settings action needs in order to open this
        // app's own details page.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Whatever the id suggests, this item opens this package's store listing in a browser
            // and returns true to mark the event handled.
            R.id.favorite -> {
                browse("https://play.google.com/store/apps/details?id=$packageName")
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }


    override fun showLoading() {
        progress_bar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progress_bar.visibility = View.INVISIBLE
    }

    /**
     * Only stores the banners; nothing is drawn yet, because the adapter has no groups until
     * showKategoriList calls populateViews.
     */
    override fun showBannerList(data: List<BannerResponse.Response.Data>) {
        banners.clear()
        banners.addAll(data)
        groupAdapter.notifyDataSetChanged()
    }

    override fun showKategoriList(data: List<KategoriResponse.Response.Data>) {
        kategories.clear()
        kategories.addAll(data)
        groupAdapter.notifyDataSetChanged()

        // The views are built here, after both lists are filled, so the carousel and the category
        // row see data from both requests.
        populateViews()
    }

    private fun populateViews() {
        rvMain.layoutManager = LinearLayoutManager(this)
        rvMain.adapter = groupAdapter

        groupAdapter.add(BannerCarouselItem(banners, supportFragmentManager))

        // onMenuUtamaClicked matches these names literally, so changing a label here without
        // changing it there makes the tap do nothing.
        val menuUtama = listOf(
            MenuUtama("Terbaru & Cari", "https://api.dradator.com/images/ic_terbaru.png"),
            MenuUtama("Tersimpan", "https://api.dradator.com/images/ic_tersimpan.png")
        )

        groupAdapter.add(Section().apply {
            add(setMenuUtama(menuUtama))
        })

        groupAdapter.add(Section().apply {
            add(makeProductCategory(kategories))
        })
    }

    /**
     * Each row gets its own nested GroupAdapter; map is used only for the add side effect, and its
     * result is dropped.
     */
    private fun setMenuUtama(menuUtama: List<MenuUtama>): ProductCategoryItem {
        return ProductCategoryItem(
            "Menu Utama",
            GroupAdapter<ViewHolder>().apply {
                menuUtama.map {
                    add(MenuUtamaItem(it, this@MainActivity))
                }
            }
        )
    }

    private fun makeProductCategory(kategories: List<KategoriResponse.Response.Data>): ProductCategoryItem {
        return ProductCategoryItem(
            "Jenis Peraturan",
            GroupAdapter<ViewHolder>().apply {
                kategories.map {
                    add(KategoriItem(it, this@MainActivity))
                }
            }
        )
    }

    override fun onKategoriClicked(kategori: KategoriResponse.Response.Data) {
        cekIklan(mInterstitialAd)

        val intent = Intent(this, KategoriActivity::class.java)
        intent.apply {
            // The category code goes under "kat" and the name under "title". The menu branch below
            // uses the same keys and puts the literal "new" in place of a code.
            putExtra("kat", kategori.kodeKategori)
            putExtra("title", kategori.namaKategori)
        }
        startActivity(intent)
    }

    override fun onMenuUtamaClicked(menuUtama: MenuUtama) {
        cekIklan(mInterstitialAd)

        // Dispatch is by display text. A name that matches neither branch does nothing, though
        // cekIklan has already run above.
        when (menuUtama.name) {
            "Terbaru & Cari" -> {
                val intent =
                    Intent(this@MainActivity, KategoriActivity::class.java)
                intent.apply {
                    putExtra("kat", "new")
                    putExtra("title", "Peraturan Terbaru")
                }
                startActivity(intent)
            }
            "Tersimpan" -> {
                startActivity<FavoritePeraturanActivity>()
            }
        }
    }


    override fun showToast(message: String?) {
        // Throwable messages can be null, and a null message shows no toast.
        message?.let {
            longToast(message)
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context sends view inflation through ViewPump before the activity uses
        // the context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }


}
