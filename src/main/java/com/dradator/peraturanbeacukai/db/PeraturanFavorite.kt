package com.dradator.peraturanbeacukai.db

/**
 * A saved regulation: one row of TABLE_FAVORITE, its columns in order.
 */
data class PeraturanFavorite(
        val id_repo: Long?,
        val urlhref: String?,
        val judul: String?,
        val link_pdf: String?,
        val nomor: String?,
        val tahun: String?,
        val tgl_ditetapkan: String?
)
