/*
 * Shows one main-menu entry in the same item_kategori layout that categories use, giving its image
 * value to Picasso as is, without a storage prefix. A tap passes the entry to the
 * MenuUtamaListener.
 */
package com.dradator.peraturanbeacukai.item

import com.dradator.peraturanbeacukai.R
import com.dradator.peraturanbeacukai.model.MenuUtama
import com.squareup.picasso.Picasso
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.item_kategori.view.*

class MenuUtamaItem(private val menuUtama: MenuUtama,
                    private val listener: MenuUtamaListener) : Item() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.kategoriName.text = menuUtama.name
        Picasso.get().load(menuUtama.img).into(viewHolder.itemView.kategoriImage)

        viewHolder.itemView.setOnClickListener {
            listener.onMenuUtamaClicked(menuUtama)
        }
    }

    override fun getLayout(): Int {
        return R.layout.item_kategori
    }
}
