// Stand-in for android-pdf-viewer's listeners (see PDFView).
package com.github.barteksc.pdfviewer.listener

interface OnErrorListener {
    fun onError(t: Throwable)
}

interface OnLoadCompleteListener {
    fun loadComplete(nbPages: Int)
}

interface OnPageChangeListener {
    fun onPageChanged(page: Int, pageCount: Int)
}

interface OnPageErrorListener {
    fun onPageError(page: Int, t: Throwable)
}
