/*
 * Holds shared helpers: ad loading, the PDF folder and its file checks, visibility shortcuts, the
 * storage address built on the API base, date rewriting and a round text badge. loadBanner returns
 * the interstitial that cekIklan later shows, so the caller keeps it between the two calls.
 */
package com.dradator.peraturanbeacukai.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.View
import com.dradator.peraturanbeacukai.api.DradatorApiService
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Requests the banner ad and an interstitial; the interstitial is returned for cekIklan.
 */
fun loadBanner(context: Context, adView: AdView): InterstitialAd {
    adView.loadAd(AdRequest.Builder().build())
    return InterstitialAd(context).apply {
        loadAd(AdRequest.Builder().build())
    }
}

/**
 * Shows the interstitial only once it has loaded.
 */
fun cekIklan(interstitialAd: InterstitialAd) {
    // Before the ad has loaded this does nothing, so a call made too early shows no ad.
    if (interstitialAd.isLoaded) interstitialAd.show()
}

/**
 * The folder the PDFs are saved in, as "<id>.pdf".
 */
fun pdfDir(context: Context): String = File(context.getExternalFilesDir(null), "PeraturanBC").path

/**
 * name is a file name such as "1.pdf", resolved inside pdfDir.
 */
fun checkFile(name: String, context: Context): Boolean = File(pdfDir(context) + File.separator + name).exists()

fun deleteFilePDF(name: String, context: Context): Boolean = File(pdfDir(context) + File.separator + name).delete()

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun getStorageURL(): String = DradatorApiService.baseUrl() + "storage/"

/**
 * The API's date, "2019-03-21", as "21 Maret 2019".
 */
fun String?.gantiTanggal(): String? = this?.let {
    // parse throws ParseException when the text is not in yyyy-MM-dd form; a null receiver gives
    // null.
    SimpleDateFormat("d MMMM yyyy", Locale("in", "ID"))
            .format(SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(it))
}

/**
 * A round badge with the given text in its middle.
 */
fun shapeGenerator(text: String): Drawable = object : ShapeDrawable(OvalShape()) {
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }

    init {
        paint.color = Color.rgb(13, 71, 161)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Text size follows the badge's height: a 48-pixel badge draws 24-pixel text.
        textPaint.textSize = bounds.height() / 2f
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the glyphs vertically.
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
    }
}
