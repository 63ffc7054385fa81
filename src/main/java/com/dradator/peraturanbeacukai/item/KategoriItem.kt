/*
 * Shows one category as a list row with its name and picture, and reports taps on it. Picasso
 * loads the picture from the getStorageURL() base joined with the category's image path.
 */
package com.dradator.peraturanbeacukai.item

import com.dradator.peraturanbeacukai.R
import com.dradator.peraturanbeacukai.model.KategoriResponse
import com.dradator.peraturanbeacukai.util.getStorageURL
import com.squareup.picasso.Picasso
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.item_kategori.view.*

class KategoriItem(private val kategori: KategoriResponse.Response.Data,
                   private val listener: KategoriListener) : Item() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.kategoriName.text = kategori.namaKategori
        Picasso.get().load(getStorageURL() + kategori.gambarKategori).into(viewHolder.itemView.kategoriImage)

        // Set on every bind so a recycled row reports the category it now shows.
        viewHolder.itemView.setOnClickListener {
            listener.onKategoriClicked(kategori)
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_kategori
    }
}
