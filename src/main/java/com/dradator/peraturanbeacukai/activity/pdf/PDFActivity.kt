/*
 * Shows a PDF from the app's pdf directory, named by the intent extra "pdf", in a PDFView next to
 * a banner ad. The PDFView reports back to this activity as its listener. Page changes rewrite the
 * title as a page counter, a finished load logs the bookmark tree, and page errors show a
 * snackbar. The options menu either shares the same file through a FileProvider or closes the
 * screen. The file name is kept across instance-state saves under the same key as the extra.
 */
package com.dradator.peraturanbeacukai.activity.pdf

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.FileProvider
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.RelativeLayout
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.android.gms.ads.AdView
import com.dradator.peraturanbeacukai.R
import com.dradator.peraturanbeacukai.util.loadBanner
import com.dradator.peraturanbeacukai.util.pdfDir
import com.shockwave.pdfium.PdfDocument
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.io.File

class PDFActivity : AppCompatActivity(), OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    private val TAG = PDFActivity::class.java.simpleName
    /**
     * Zero-based index of the page last reported by onPageChanged.
     */
    private var pageNumber: Int = 0
    /**
     * Name relative to pdfDir; it stays null when the extra is absent, in which case nothing is
     * loaded and the title is set to null.
     */
    private var pdfFileName: String? = null

    /** Called when the activity is first created.  */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val adView = findViewById<AdView>(R.id.adView)
        loadBanner(this, adView)
        if (intent != null && intent.hasExtra("pdf")) {
            pdfFileName = intent.getStringExtra("pdf")
        }
        if (pdfFileName != null) {
            // The full path is pdfDir followed by the separator and the name from the extra.
            displayFromFile(File(pdfDir(this) + File.separator + pdfFileName))
        }
        title = pdfFileName
    }

    private fun displayFromFile(file: File) {
        // Scrolling is vertical with pages fitted to the screen width and no gap between them.
        // Double-tap zoom and antialiasing are on, annotations are not rendered and no password is
        // supplied.
        findViewById<PDFView>(R.id.pdf_view)
                .fromFile(file)
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .onLoad(this)
                .onPageChange(this)
                .onError(object : OnErrorListener {
                    // A failure to open the whole document lands here, while failures on single
                    // pages go to onPageError.
                    override fun onError(e: Throwable) {
                        Log.d(TAG, "onError: " + e.message)
                        Snackbar.make(findViewById<RelativeLayout>(R.id.root_layout), "Error cause: " + e.localizedMessage, Snackbar.LENGTH_SHORT).show()
                    }
                })
                .onPageError(this)
                .enableAnnotationRendering(false) // render annotations (such as comments, colors or forms)
                .password(null)
                .scrollHandle(DefaultScrollHandle(this))
                .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                // spacing between pages in dp. To define spacing color, set view background
                .spacing(0)
                .pageFitPolicy(FitPolicy.WIDTH)
                .load()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.pdf_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        pageNumber = page
        // page is zero-based, so the first page of a 12-page file reads as the name followed by 1
        // / 12.
        title = String.format("%s %s / %s", pdfFileName, page + 1, pageCount)
    }

    override fun loadComplete(nbPages: Int) {
        val tableOfContents = findViewById<PDFView>(R.id.pdf_view).tableOfContents
        // Bookmarks are only logged, starting with a single dash at the top level.
        printBookmarksTree(tableOfContents, "-")
    }

    override fun onPageError(page: Int, t: Throwable) {
        val rootView = findViewById<RelativeLayout>(R.id.root_layout)
        val snackbar = Snackbar.make(rootView, "Error cause: " + t.localizedMessage, Snackbar.LENGTH_SHORT)
        snackbar.show()
    }

    /**
     * Walks the bookmarks depth-first and adds one dash per nesting level, so a child of a
     * top-level entry is logged with -- before its title and page index.
     */
    private fun printBookmarksTree(tree: List<PdfDocument.Bookmark>, sep: String) {
        for (b in tree) {
            Log.e(TAG, String.format("%s %s, p %d", sep, b.title, b.pageIdx))

            if (b.hasChildren()) {
                printBookmarksTree(b.children, "$sep-")
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = true
        when (item.itemId) {
            R.id.bagikan -> {
                // Shares the same path that onCreate opened.
                sharePDF(pdfDir(this) + File.separator + pdfFileName)
                handled = true
            }
            android.R.id.home -> {
                finish()
                handled = true
            }
            else -> {
                // Only items not handled here are passed to the superclass.
                handled = super.onOptionsItemSelected(item)
            }
        }
        return handled
    }

    /**
     * Sends the file as a content URI under the authority packageName + ".file.provider". That
     * authority has to match a FileProvider declared for the app, or getUriForFile throws. A
     * missing file is only logged and nothing is sent.
     */
    fun sharePDF(path: String) {
        val file = File(path)
        if (file.exists()) {
            val share = Intent()
            share.action = Intent.ACTION_SEND
            // The subject text includes the app's store listing, built from its package name.
            share.putExtra(Intent.EXTRA_SUBJECT, "Peraturan Bea Cukai, https://play.google.com/store/apps/details?id=" + packageName)
            val attachment = FileProvider.getUriForFile(this, packageName + ".file.provider", file)
            share.putExtra(Intent.EXTRA_STREAM, attachment)
            share.type = "application/pdf"
            startActivity(share)
        } else {
            Log.i("DEBUG", "File doesn't exist")
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets ViewPump intercept view inflation in this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // save the instance variables that you care about here
        outState.putString("pdf", pdfFileName)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // restore your instance variables here
        if (savedInstanceState != null) pdfFileName = savedInstanceState.getString("pdf")
    }
}
