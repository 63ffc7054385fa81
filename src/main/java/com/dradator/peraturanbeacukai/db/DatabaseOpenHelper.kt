/*
 * Opens the SQLite file of saved regulations and creates TABLE_FAVORITE on its first open; ID_REPO
 * is UNIQUE, so one regulation is stored at most once.
 */
package com.dradator.peraturanbeacukai.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.jetbrains.anko.db.ManagedSQLiteOpenHelper

class DatabaseOpenHelper(ctx: Context) : ManagedSQLiteOpenHelper(ctx, "PeraturanFavorite.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TABLE_FAVORITE (ID_REPO INTEGER UNIQUE, URLHREF TEXT, " +
                "JUDUL TEXT, LINK_PDF TEXT, NOMOR TEXT, TAHUN TEXT, TGL_DITETAPKAN TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}

/**
 * Each access builds a new helper on the application context.
 */
val Context.database: DatabaseOpenHelper
    get() = DatabaseOpenHelper(applicationContext)
