package com.dradator.peraturanbeacukai

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Test
    fun homeShowsBannersMenuAndCategories() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val main = startMain()
        val shown = texts(main.window.decorView)
        println(shown)
        assertTrue(shown.containsAll(listOf("Menu Utama", "Terbaru & Cari", "Tersimpan", "Jenis Peraturan", "Surat Edaran")))
    }
}
