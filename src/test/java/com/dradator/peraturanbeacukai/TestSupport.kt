package com.dradator.peraturanbeacukai

import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apistub.ApiServer
import com.squareup.picasso.PicassoProvider
import com.dradator.peraturanbeacukai.activity.home.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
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
    val end = System.currentTimeMillis() + 3000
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
fun <T : Activity> next(from: Activity, cls: Class<T>): T =
        Robolectric.buildActivity(cls, shadowOf(from).nextStartedActivity.also { check(it.component?.className == cls.name) })
                .setup().get()

fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
