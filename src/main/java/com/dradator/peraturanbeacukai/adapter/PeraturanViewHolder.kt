/*
 * Holds one regulation row's views, looked up once when the holder is built. Each bind fills them
 * with a letter badge, the title, the number and a formatted enactment date.
 */
package com.dradator.peraturanbeacukai.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dradator.peraturanbeacukai.R
import com.dradator.peraturanbeacukai.model.ApiResponse
import com.dradator.peraturanbeacukai.util.gantiTanggal
import com.dradator.peraturanbeacukai.util.shapeGenerator

import org.jetbrains.anko.sdk25.coroutines.onClick

class PeraturanViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val ivBadge: ImageView = view.findViewById(R.id.imgAbjad)
    private val textJudul: TextView = view.findViewById(R.id.txtJudul)
    private val textNomor: TextView = view.findViewById(R.id.txtNomor)
    private val textTglDitetapkan: TextView = view.findViewById(R.id.txtTglDitetapkan)

    fun bindItem(data: ApiResponse.Response.Data,
                 position: Int,
                 listener: (ApiResponse.Response.Data, Int) -> Unit) {
        // The badge uses the first character of nomor, and a null nomor gives the text "null"
        // through toString().
        ivBadge.setImageDrawable(shapeGenerator(data.nomor?.first().toString()))
        textJudul.text = data.judul
        textNomor.text = data.nomor
        textTglDitetapkan.text = "Ditetapkan pada ${data.tglDitetapkan.gantiTanggal()}"

        // Each bind replaces the click handler, so the listener gets the record and position from
        // the latest bind.
        itemView.onClick { listener(data, position) }
    }

}
