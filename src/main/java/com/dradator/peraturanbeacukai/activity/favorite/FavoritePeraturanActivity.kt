/*
 * Lists the saved regulations stored in the local TABLE_FAVORITE table and carries out the action
 * picked for a row. onCreate sets up the ad, Ion logging, the hidden download dialog and the
 * adapter over the shared datas list, then showData fills that list. Tapping a row opens
 * BottomSheetFavFragment with the row position, and the choice comes back through onOptionClick as
 * a text key plus that position. "bagikan" shares the regulation, "hapus" deletes its PDF and
 * table row and then reloads the list, and "baca" opens the PDF in PDFActivity, downloading it
 * with Ion first when it is not on disk. The adapter must exist before showData runs, because
 * showData notifies it.
 */
package com.dradator.peraturanbeacukai.activity.favorite

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteConstraintException
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.MenuItem

import com.google.android.gms.ads.InterstitialAd
import com.dradator.peraturanbeacukai.R
import com.dradator.peraturanbeacukai.activity.pdf.PDFActivity
import com.dradator.peraturanbeacukai.db.PeraturanFavorite
import com.dradator.peraturanbeacukai.db.database
import com.dradator.peraturanbeacukai.fragment.BottomSheetFavFragment
import com.dradator.peraturanbeacukai.util.cekIklan
import com.dradator.peraturanbeacukai.util.checkFile
import com.dradator.peraturanbeacukai.util.deleteFilePDF
import com.dradator.peraturanbeacukai.util.invisible
import com.dradator.peraturanbeacukai.util.loadBanner
import com.dradator.peraturanbeacukai.util.pdfDir
import com.dradator.peraturanbeacukai.util.visible
import com.koushikdutta.ion.Ion

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.io.File

import kotlinx.android.synthetic.main.activity_favorite.*

import org.jetbrains.anko.db.classParser
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.parseList
import org.jetbrains.anko.db.select
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.share

class FavoritePeraturanActivity : AppCompatActivity(), BottomSheetFavFragment.BottomSheetListener {

    private lateinit var mInterstitialAd: InterstitialAd
    private lateinit var adapter : FavoritePeraturanAdapter

    /**
     * Backing list shared by reference with the adapter; showData refills it in place, so the
     * adapter sees changes without being recreated.
     */
    private var datas: MutableList<PeraturanFavorite> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favorite)
        supportActionBar?.title = "Peraturan Tersimpan"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // loadBanner returns the interstitial that is later handed to cekIklan when a regulation
        // is read.
        mInterstitialAd = loadBanner(this, adView)

        Ion.getDefault(this)
                .configure()
                .setLogging("PeraturanBC", Log.DEBUG)

        // The download dialog starts hidden; only the "baca" branch shows it, and only when the
        // file is missing.
        dialog_download.invisible()

        list_peraturan.layoutManager = LinearLayoutManager(this)
        // The click lambda gets the row position, which travels to the bottom sheet and back into
        // onOptionClick to index datas.
        adapter = FavoritePeraturanAdapter(datas) { openBottomSheet(it) }
        list_peraturan.adapter = adapter

        showData()
    }

    private fun showData() {
        // Clearing first makes repeated calls, such as the one after a delete, replace the rows
        // rather than append them.
        datas.clear()
        database.use {
            val result = select("TABLE_FAVORITE").parseList(classParser<PeraturanFavorite>())
            datas.addAll(result)
            adapter.notifyDataSetChanged()
        }
    }

    private fun openBottomSheet(position: Int) {
        val bfragment = BottomSheetFavFragment.newInstance(position)
        bfragment.show(supportFragmentManager, "BottomSheetFavFragment")
    }

    /**
     * A null text does nothing, and a text matching none of the three keys also falls through with
     * no action.
     */
    override fun onOptionClick(text: String?, position: Int?) {
        if (text != null) {
            when(text) {
                "bagikan" -> {
                    // The shared text is "nomor - judul" followed by a fixed sentence and an
                    // install link built from this app's packageName.
                    this.share(datas[position!!]
                            .nomor+" - "+datas[position]
                            .judul+" dapat didownload melalui aplikasi Peraturan Bea Cukai." +
                            " Instal aplikasinya di https://play.google.com/store/apps/details?id="+this.packageName)
                }
                "hapus" -> {
                    // The file name is id_repo plus ".pdf"; for example, id_repo 12 gives
                    // "12.pdf", the same name used by checkFile, the download target and the
                    // PDFActivity extra.
                    deleteFilePDF("${datas[position!!].id_repo}.pdf", this)
                    removePeraturan(datas[position].id_repo.toString())

                    // Reloading from the table drops the deleted row and realigns the positions
                    // with datas.
                    showData()
                }
                "baca" -> {
                    cekIklan(mInterstitialAd)
                    // If a file with that name is already stored, it opens at once; otherwise the
                    // download path below runs.
                    if(checkFile("${datas[position!!].id_repo}.pdf",this)){
                        val openpdf = Intent(this,PDFActivity::class.java)
                        openpdf.putExtra("pdf","${datas[position].id_repo}.pdf")
                        startActivity(openpdf)
                    }else {
                        dialog_download.visible()

                        val pdfFile = File(pdfDir(this) + File.separator + "${datas[position].id_repo}.pdf")

                        // Ion writes into pdfDir/<id_repo>.pdf, drives progressbar, and returns a
                        // future that is kept for cancelling.
                        val future = Ion.with(this)
                                .load(datas[position].link_pdf!!)
                                .progressBar(progressbar)
                                .progressHandler { downloaded, total ->
                                    val ukuranDownload = downloaded/1024
                                    // Both values are byte counts integer-divided by 1024, so 1536
                                    // of 4096 bytes shows "1 kb / 4 kB".
                                    val ukuranTotal = total/1024
                                    tv_proses_down.text = "$ukuranDownload kb / $ukuranTotal kB"
                                }
                                .write(pdfFile)
                                .setCallback { e, _ ->
                                    resetDownload()
                                    // Progress is reset first; an error is then reported in a
                                    // Snackbar, and success opens the downloaded file.
                                    if(e != null){
                                        dialog_download.invisible()
                                        Snackbar.make(root_layout, "Error downloading file cause ${e.localizedMessage}", Snackbar.LENGTH_SHORT).show()
                                    }else {
                                        dialog_download.invisible()
                                        val openpdf = Intent(this, PDFActivity::class.java)
                                        openpdf.putExtra("pdf", "${datas[position].id_repo}.pdf")
                                        startActivity(openpdf)
                                    }
                                }

                        // The cancel listener is reassigned on each download, so it cancels the
                        // most recent future.
                        btn_cancel.onClick {
                            future.cancel()
                            resetDownload()
                        }

                    }
                }
            }
        }
    }

    private fun resetDownload(){
        progressbar.progress = 0
        tv_proses_down.text = ""
        dialog_download.invisible()
    }

    private fun removePeraturan(idRepo: String) {
        try {
            database.use {
                // Deletes every row whose ID_REPO matches; the id is passed as the named argument
                // {id}.
                delete("TABLE_FAVORITE", "(ID_REPO = {id})", "id" to idRepo)
            }
            val snackbar = Snackbar.make(root_layout, "Peraturan berhasil dihapus.", Snackbar.LENGTH_SHORT)
            snackbar.show()
        } catch (e: SQLiteConstraintException) {
            val snackbar = Snackbar.make(root_layout, e.localizedMessage, Snackbar.LENGTH_SHORT)
            snackbar.show()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Wraps the base context with ViewPump so that its inflation interceptors apply to this
     * activity's views.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
