// Part of the PDF viewer stand-in (see PDFView): fills pdfium-android's Bookmark, whose fields only
// its own package may set.
package com.shockwave.pdfium

fun bookmark(title: String, pageIdx: Long, children: List<PdfDocument.Bookmark>) = PdfDocument.Bookmark().also {
    it.title = title
    it.pageIdx = pageIdx
    it.children.addAll(children)
}
