/*
 * Binds the favorites list to RecyclerView rows by inflating item_peraturan and passing each item,
 * its position and the click callback to the holder's bindItem. The item count reads the list size
 * live, so refilling that list and calling notifyDataSetChanged refreshes the rows.
 */
package com.dradator.peraturanbeacukai.activity.favorite

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.dradator.peraturanbeacukai.R
import com.dradator.peraturanbeacukai.db.PeraturanFavorite

class FavoritePeraturanAdapter(private val peraturans: List<PeraturanFavorite>, private val listener: (Int) -> Unit):
        RecyclerView.Adapter<FavoritePeraturanViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritePeraturanViewHolder {
        return FavoritePeraturanViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_peraturan, parent, false))
    }

    override fun onBindViewHolder(holder: FavoritePeraturanViewHolder, position: Int) {
        holder.bindItem(peraturans[position],position,listener)
    }

    override fun getItemCount(): Int = peraturans.size

}
