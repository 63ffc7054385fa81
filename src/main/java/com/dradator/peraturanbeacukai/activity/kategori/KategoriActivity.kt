/*
 * Shows one category of regulations in a paged list and lets the user read, save or share each
 * entry. KategoriPresenter loads pages and calls back showPeraturanList to replace the list or
 * showUpdatedList to append one, and setNextPage stores the URL of the following page. All of
 * these work on the single mutable list datas that backs PeraturanAdapter. Tapping a row opens
 * BottomSheetFragment, whose choice returns through onOptionClick. Downloads go through Ion into
 * "<id>.pdf" under pdfDir, with progress shown in dialog_download, and each successful download
 * also stores the entry in TABLE_FAVORITE when its ID_REPO is not there yet.
 */
package com.dradator.peraturanbeacukai.activity.kategori

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteConstraintException
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.google.android.gms.ads.InterstitialAd
import com.dradator.peraturanbeacukai.R
import com.dradator.peraturanbeacukai.activity.pdf.PDFActivity
import com.dradator.peraturanbeacukai.adapter.PeraturanAdapter
import com.dradator.peraturanbeacukai.db.PeraturanFavorite
import com.dradator.peraturanbeacukai.db.database
import com.dradator.peraturanbeacukai.fragment.BottomSheetFragment
import com.dradator.peraturanbeacukai.model.ApiResponse
import com.dradator.peraturanbeacukai.util.EndlessRecyclerViewScrollListener
import com.dradator.peraturanbeacukai.util.cekIklan
import com.dradator.peraturanbeacukai.util.checkFile
import com.dradator.peraturanbeacukai.util.invisible
import com.dradator.peraturanbeacukai.util.loadBanner
import com.dradator.peraturanbeacukai.util.pdfDir
import com.dradator.peraturanbeacukai.util.visible
import com.koushikdutta.ion.Ion

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.io.File

import kotlinx.android.synthetic.main.activity_kategori.*

import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.share

class KategoriActivity : AppCompatActivity(), KategoriView, SearchView.OnQueryTextListener,
        BottomSheetFragment.BottomSheetListener {

    /**
     * Used only as the action bar title, while kat is the key passed to every presenter query.
     */
    private lateinit var namaKategori: String
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onQueryTextChange(query: String): Boolean {
        // Each keystroke reruns the search within the current category. onQueryTextSubmit returns
        // false, so SearchView keeps its default submit handling.
        presenter.searchPeraturan(kat, query)
        return true
    }

    private lateinit var lm: LinearLayoutManager

    private lateinit var presenter: KategoriPresenter
    private lateinit var searchView: SearchView
    private lateinit var kat: String
    private lateinit var adapter: PeraturanAdapter
    /**
     * The adapter holds this same list object, so every change here must be followed by an adapter
     * notify call.
     */
    var datas = mutableListOf<ApiResponse.Response.Data>()
    private lateinit var scrollListener: EndlessRecyclerViewScrollListener
    /**
     * Stays empty until the presenter calls setNextPage, so a load-more before that passes an
     * empty string to updateData.
     */
    private var nextURL: String = ""
    private lateinit var mInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity must be started with both "kat" and "title" extras, because both fields are
        // non-null Strings.
        kat = intent.getStringExtra("kat")
        namaKategori = intent.getStringExtra("title")
        setContentView(R.layout.activity_kategori)
        supportActionBar?.title = namaKategori
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The returned interstitial is passed to cekIklan before each read or save.
        mInterstitialAd = loadBanner(this, adView)

        Ion.getDefault(this).configure().setLogging("PeraturanBC", Log.DEBUG)
        dialog_download.invisible()

        lm = LinearLayoutManager(this)
        list_peraturan.layoutManager = lm
        // The row click callback passes the item and its adapter position on to the bottom sheet.
        adapter = PeraturanAdapter(datas) { data, position ->
            openBottomSheet(data, position)
        }
        list_peraturan.adapter = adapter
        presenter = KategoriPresenter(this)
        presenter.populateData(kat)

        // Later pages are requested by nextURL, not by the page number the listener supplies.
        scrollListener = object : EndlessRecyclerViewScrollListener(lm) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView?) {
                presenter.updateData(nextURL)
            }
        }

        list_peraturan.addOnScrollListener(scrollListener)
    }

    private fun openBottomSheet(data: ApiResponse.Response.Data, position: Int) {
        // The position goes into the sheet and comes back through onOptionClick, where it indexes
        // datas again.
        val bottomSheetDialogFragment = BottomSheetFragment.newInstance(position, data.id.toString())
        bottomSheetDialogFragment.show(supportFragmentManager, "BottomSheetFragment")
    }

    override fun onOptionClick(text: String?, position: Int?) {
        // Only "baca", "simpan" and "bagikan" are handled and any other text is ignored. position,
        // linkPdf and nomor are asserted non-null.
        when (text) {
            "baca" -> {
                cekIklan(mInterstitialAd)
                baca(datas[position!!].linkPdf!!, datas[position].id.toString(),
                        datas[position].nomor!!, position)
            }
            "simpan" -> {
                cekIklan(mInterstitialAd)
                downloadFile(datas[position!!].linkPdf!!, datas[position].id.toString(),
                        datas[position].nomor!!, position)
            }
            "bagikan" -> {
                // The shared text combines nomor and judul with a store link built from this app's
                // packageName.
                share("${datas[position!!].nomor} - ${datas[position].judul}" +
                        " dapat didownload melalui aplikasi Peraturan Bea Cukai." +
                        " Instal aplikasinya di https://play.google.com/store/apps/details?id=$packageName")
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun baca(linkPdf: String, id: String, nomor: String, pos: Int) {
        // If "<id>.pdf" is already on disk it opens straight away, with no network call.
        if (checkFile("$id.pdf", this)) {
            val openpdf = Intent(this, PDFActivity::class.java)
            openpdf.putExtra("pdf", "$id.pdf")
            startActivity(openpdf)
        } else {
            dialog_download.visible()
            // The file is named from the id, which is the same name PDFActivity receives in the
            // "pdf" extra.
            val downloadedFile = File("${pdfDir(this)}${File.separator}$id.pdf")
            val future = Ion.with(this@KategoriActivity)
                    .load(linkPdf)
                    .progressBar(progressbar)
                    .progressHandler { downloaded, total ->
                        val prog = downloaded / 1024
                        val full = total / 1024
                        tv_proses_down.text = "$prog kB / $full kB"
                    }
                    .write(downloadedFile)
                    .setCallback { e, file ->
                        resetDownload()
                        if (e != null) {
                            dialog_download.invisible()
                            Snackbar.make(root_layout, "Error downloading file cause ${e.localizedMessage}", Snackbar.LENGTH_SHORT)
                                    .show()
                            return@setCallback
                        } else {
                            // datas[pos] is read when the download finishes, so it relies on the
                            // list still having that entry at that index.
                            simpanPeraturan(datas[pos])
                            dialog_download.invisible()
                            val openpdf = Intent(this@KategoriActivity, PDFActivity::class.java)
                            openpdf.putExtra("pdf", "$id.pdf")
                            startActivity(openpdf)
                        }
                    }

            // The click listener is replaced on each download, so cancel always stops the most
            // recent future.
            btn_cancel.onClick {
                future.cancel()
                resetDownload()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun downloadFile(linkPdf: String, id: String, nomor: String, pos: Int) {
        dialog_download.visible()
        // Unlike baca, this never checks for an existing file and writes over "<id>.pdf" every
        // time.
        val downloadedFile = File("${pdfDir(this)}${File.separator}$id.pdf")
        val future = Ion.with(this@KategoriActivity)
                .load(linkPdf)
                .progressBar(progressbar)
                .progressHandler { downloaded, total ->
                    val prog = downloaded / 1024
                    val full = total / 1024
                    tv_proses_down.text = "$prog kB / $full kB"
                }
                .write(downloadedFile)
                .setCallback { e, file ->
                    resetDownload()
                    if (e != null) {
                        dialog_download.invisible()
                        Snackbar.make(root_layout, "Error downloading file cause ${e.localizedMessage}", Snackbar.LENGTH_SHORT)
                                .show()
                        return@setCallback
                    } else {
                        // The entry is stored first. The snackbar's "Baca" action then opens the
                        // file just written.
                        simpanPeraturan(datas[pos])
                        val snackbar = Snackbar.make(root_layout, "Berhasil tersimpan di ${file.path}", Snackbar.LENGTH_SHORT)
                                .apply {
                                    show()
                                }
                        snackbar.setAction("Baca") {
                            val openpdf = Intent(this@KategoriActivity, PDFActivity::class.java).apply {
                                putExtra("pdf", "$id.pdf")
                            }
                            startActivity(openpdf)
                        }
                        dialog_download.invisible()
                    }
                }

        btn_cancel.onClick {
            future.cancel()
            resetDownload()
        }
    }

    /**
     * Called from download callbacks and from cancel to put the progress overlay back to its idle
     * state.
     */
    internal fun resetDownload() {
        progressbar.progress = 0
        tv_proses_down.text = ""
        dialog_download.invisible()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.home_menu, menu)
        val searchItem = menu?.findItem(R.id.search)
        // Assumes home_menu has an item with id search whose action view is a SearchView.
        searchView = searchItem?.actionView as SearchView
        searchView.setOnQueryTextListener(this)
        searchItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Closing search reloads the whole category, which replaces the filtered results
                // through showPeraturanList.
                presenter.populateData(kat)
                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun showLoading() {
        progress_bar.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        progress_bar.visibility = View.INVISIBLE
    }

    override fun showToast(message: String?) {
        message?.let { msg ->
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A full replacement used for the first load and for search results, so the whole adapter is
     * refreshed.
     */
    override fun showPeraturanList(data: List<ApiResponse.Response.Data>) {
        datas.clear()
        datas.addAll(data)
        adapter.notifyDataSetChanged()
    }

    override fun showUpdatedList(data: List<ApiResponse.Response.Data>) {
        // The old size is captured before adding. With 20 items and 10 new ones, positions 20 to
        // 29 are reported as inserted.
        val start = datas.size
        datas.addAll(data)
        // The notify is posted to the root view so it runs on the UI thread after the current
        // pass. If the content view has no child, the list grows without a notify.
        findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.apply {
            post {
                adapter.notifyItemRangeInserted(start, data.size)
            }
        }
    }

    override fun onDestroy() {
        presenter.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // kat is kept across recreation and restored below, although onCreate reads it from the
        // intent again.
        outState.putString("kat", kat)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState?.let {
            kat = savedInstanceState.getString("kat")
        }
    }

    override fun setNextPage(url: String?) {
        // A null URL leaves the previous nextURL in place.
        url?.let { nextURL = it }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context with ViewPump lets it intercept view inflation for this
        // activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * Looks up TABLE_FAVORITE by ID_REPO and inserts only when no row matches, so repeated saves
     * add no duplicate. The success snackbar shows in both cases.
     */
    internal fun simpanPeraturan(data: ApiResponse.Response.Data) {
        try {
            database.use {
                select("TABLE_FAVORITE")
                        .whereArgs("(ID_REPO = {id})",
                                "id" to data.id.toString())
                        .parseList(classParser<PeraturanFavorite>()).let { peraturan ->
                            if (peraturan.isEmpty()) {
                                insert("TABLE_FAVORITE",
                                        "ID_REPO" to data.id,
                                        "URLHREF" to data.urlhref,
                                        "JUDUL" to data.judul,
                                        "LINK_PDF" to data.linkPdf,
                                        "NOMOR" to data.nomor,
                                        "TAHUN" to data.tahun,
                                        "TGL_DITETAPKAN" to data.tglDitetapkan
                                )
                            }
                        }
            }
            Snackbar.make(root_layout,
                    "Peraturan berhasil disimpan.",
                    Snackbar.LENGTH_SHORT).show()
        } catch (e: SQLiteConstraintException) {
            // A constraint violation during the insert is reported with its own message instead of
            // the success text.
            Snackbar.make(root_layout,
                    e.localizedMessage,
                    Snackbar.LENGTH_SHORT).show()
        }
    }


}
