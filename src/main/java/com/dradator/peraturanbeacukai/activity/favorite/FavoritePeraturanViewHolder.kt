/*
 * Binds one saved regulation to a list row by filling a letter badge and three text fields, then
 * attaches a click handler that reports the row's position to a callback supplied by the caller.
 */
package com.dradator.peraturanbeacukai.activity.favorite

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dradator.peraturanbeacukai.R
import com.dradator.peraturanbeacukai.db.PeraturanFavorite
import com.dradator.peraturanbeacukai.util.gantiTanggal
import com.dradator.peraturanbeacukai.util.shapeGenerator
import org.jetbrains.anko.sdk25.coroutines.onClick

class FavoritePeraturanViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    private val ivBadge: ImageView = view.findViewById(R.id.imgAbjad)
    private val textJudul: TextView = view.findViewById(R.id.txtJudul)
    private val textNomor: TextView = view.findViewById(R.id.txtNomor)
    private val textTglDitetapkan: TextView = view.findViewById(R.id.txtTglDitetapkan)

    fun bindItem(data: PeraturanFavorite, position: Int, listener: (Int) -> Unit) {
        // The badge is generated from only the first character of the number string.
        ivBadge.setImageDrawable(shapeGenerator(data.nomor?.first().toString()))
        textJudul.text = data.judul
        textNomor.text = data.nomor
        textTglDitetapkan.text = "Ditetapkan pada ${data.tgl_ditetapkan.gantiTanggal()}"

        // The callback gets the position that was passed into bindItem, and that value stays fixed
        // until the row is bound again.
        itemView.onClick { listener(position) }
    }
}
