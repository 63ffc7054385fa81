/*
 * Tests the PDF screen on the file that baca downloaded for a category's first row. Its title
 * counts pages, its bookmarks are logged by depth, sharing sends an address from the app's file
 * provider, page errors show their cause, and a file that is not a PDF only logs an error.
 */
package com.dradator.peraturanbeacukai

import android.content.Intent
import android.net.Uri
import com.dradator.peraturanbeacukai.activity.pdf.PDFActivity
import com.dradator.peraturanbeacukai.util.pdfDir
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PdfTest {

    @Test
    fun pdfShowsItsPagesLogsItsBookmarksAndShares() {
        val controller = Robolectric.buildActivity(PDFActivity::class.java, pdfIntent()).setup()
        val pdf = controller.get()
        // The title shows the file name, then the current page and the page count.
        waitUntil { pdf.title == "1.pdf 1 / 3" }
        // Each dash is one nesting level, so Pasal 1 sits under Bab I.
        assertEquals(listOf("- Bab I, p 0", "-- Pasal 1, p 1", "- Bab II, p 2"), ShadowLog.getLogsForTag("PDFActivity").map { it.msg })
        shadowOf(pdf).clickMenuItem(R.id.bagikan)
        val share = shadowOf(pdf).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("content://com.dradator.peraturanbeacukai.file.provider/pdf/1.pdf",
                share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        // onPageError is called directly, as the viewer would call it on a bad page.
        pdf.onPageError(1, Exception("halaman rusak"))
        waitForText(pdf, "Error cause: halaman rusak")
        val again = controller.recreate().get()
        waitUntil { again.title == "1.pdf 1 / 3" }
        shadowOf(again).clickMenuItem(android.R.id.home)
        assertTrue(again.isFinishing)
    }

    @Test
    fun unreadablePdfIsReportedAndNotPaged() {
        val intent = pdfIntent()
        // The downloaded file is overwritten with non-PDF text before the screen opens.
        File(pdfDir(RuntimeEnvironment.getApplication()), "1.pdf").writeText("bukan pdf")
        val pdf = Robolectric.buildActivity(PDFActivity::class.java, intent).setup().get()
        waitUntil { ShadowLog.getLogsForTag("PDFActivity").any { it.msg.startsWith("onError: ") } }
        // Without a loaded document the title keeps only the file name, with no page count.
        assertEquals("1.pdf", pdf.title)
    }
}
