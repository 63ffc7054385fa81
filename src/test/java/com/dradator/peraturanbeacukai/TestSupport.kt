package com.dradator.peraturanbeacukai

import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apistub.ApiServer
import com.squareup.picasso.PicassoProvider
import com.dradator.peraturanbeacukai.activity.home.MainActivity
import com.dradator.peraturanbeacukai.activity.kategori.KategoriActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** The API stand-in on loopback, five rows a page; the app's API setting points at it. */
val server: ApiServer by lazy { ApiServer(pageSize = 5).also { System.setProperty("api.url", it.url) } }

fun grantStorage() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, ACCESS_NETWORK_STATE)

/** What the system does at the app's start: the manifest's providers are created. */
fun startApp() {
    server
    Robolectric.setupContentProvider(PicassoProvider::class.java)
}

/** Runs the main looper until the condition holds, while the app's requests are answered. */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
}

/** The home screen as a user opens it, storage granted, once its list has loaded. */
fun startMain(): MainActivity {
    startApp()
    grantStorage()
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    waitUntil { "Jenis Peraturan" in texts(main.window.decorView) }
    return main
}

/** The screen that an activity started, built from the intent it made. */
fun <T : Activity> next(from: Activity, cls: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(cls, shadowOf(from).nextStartedActivity.also { check(it.component?.className == cls.name) }).setup()

fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the row or tile that shows the text, as a user would. */
fun tap(root: View, text: String) {
    var view: View = ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first { (it as TextView).text == text }
    while (!view.hasOnClickListeners()) view = view.parent as View
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Opens a row's options: the bottom sheet's view. */
fun options(activity: AppCompatActivity, row: Int): View {
    activity.findViewById<RecyclerView>(R.id.list_peraturan).findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return (activity.supportFragmentManager.fragments.last() as DialogFragment).view!!
}

/** Opens a row's options and picks one. */
fun option(activity: AppCompatActivity, row: Int, button: Int) {
    options(activity, row).findViewById<View>(button).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The category screen, opened from its tile on the home screen, once its first page has loaded. */
fun openKategori(name: String): ActivityController<KategoriActivity> {
    val main = startMain()
    tap(main.window.decorView, name)
    return next(main, KategoriActivity::class.java).also { waitUntil { it.get().datas.isNotEmpty() } }
}

/** The intent that "baca" on a category's first row makes for the PDF screen, the file downloaded. */
fun pdfIntent(): Intent {
    val kategori = openKategori("Peraturan Menteri Keuangan").get()
    option(kategori, 0, R.id.btn_baca)
    waitUntil { shadowOf(kategori).peekNextStartedActivity() != null }
    return shadowOf(kategori).nextStartedActivity
}

/** The address of an API server that has stopped. */
fun downServer(): String = ApiServer().run { stop(); url }

/** Waits until the screen, a snackbar included, shows a text that starts so. */
fun waitForText(activity: Activity, start: String) = waitUntil { texts(activity.window.decorView).any { it.startsWith(start) } }
