// Stand-in for android-pdf-viewer's PDFView, a renderer that no registry serves: it draws no pages.
// load() reads the file with PDFBox and reports its page count and its outline, or the error.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.ScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.bookmark
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode
import java.io.File

class PDFView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    var tableOfContents: List<PdfDocument.Bookmark> = emptyList()
        private set

    fun fromFile(file: File) = Configurator(file)

    inner class Configurator(private val file: File) {
        private var defaultPage = 0
        private var onLoad: OnLoadCompleteListener? = null
        private var onPageChange: OnPageChangeListener? = null
        private var onError: OnErrorListener? = null

        // These option setters ignore their argument and return the builder, whereas the library
        // applies swipe, double tap, password, fit policy, spacing and the rest when it opens and
        // draws the document.
        fun enableSwipe(enable: Boolean) = this
        fun swipeHorizontal(horizontal: Boolean) = this
        fun enableDoubletap(enable: Boolean) = this
        fun defaultPage(page: Int) = apply { defaultPage = page }
        fun onLoad(listener: OnLoadCompleteListener) = apply { onLoad = listener }
        fun onPageChange(listener: OnPageChangeListener) = apply { onPageChange = listener }
        fun onError(listener: OnErrorListener) = apply { onError = listener }
        fun onPageError(listener: OnPageErrorListener) = this
        fun enableAnnotationRendering(enable: Boolean) = this
        fun password(password: String?) = this
        fun scrollHandle(scrollHandle: ScrollHandle?) = this
        fun enableAntialiasing(enable: Boolean) = this
        fun spacing(spacing: Int) = this
        fun pageFitPolicy(policy: FitPolicy) = this

        /** Loads after the caller's current work, as the real view loads in the background. */
        fun load() {
            Handler(Looper.getMainLooper()).post {
                try {
                    // The file is read with PDFBox instead of pdfium, and without the password.
                    val pageCount = PDDocument.load(file).use { document ->
                        tableOfContents = document.documentCatalog.documentOutline?.let { bookmarks(it, document) }.orEmpty()
                        document.numberOfPages
                    }
                    onLoad?.loadComplete(pageCount)
                    onPageChange?.onPageChanged(defaultPage, pageCount)
                } catch (e: Exception) {
                    onError?.onError(e)
                }
            }
        }
    }

    private fun bookmarks(node: PDOutlineNode, document: PDDocument): List<PdfDocument.Bookmark> = node.children().map {
        bookmark(it.title, document.pages.indexOf(it.findDestinationPage(document)).toLong(), bookmarks(it, document))
    }
}
