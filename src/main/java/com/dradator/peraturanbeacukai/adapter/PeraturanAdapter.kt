/*
 * Turns a list of regulation records into RecyclerView rows. Each row is inflated from
 * item_peraturan and filled by PeraturanViewHolder, which sends the row's clicks to the given
 * listener with the record and its position.
 */
package com.dradator.peraturanbeacukai.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.dradator.peraturanbeacukai.R
import com.dradator.peraturanbeacukai.model.ApiResponse

class PeraturanAdapter(private val peraturans: List<ApiResponse.Response.Data>,
                       private val listener: (ApiResponse.Response.Data, Int) -> Unit) : RecyclerView.Adapter<PeraturanViewHolder>() {
    /**
     * Passes false for attachToRoot because RecyclerView adds the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeraturanViewHolder = PeraturanViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_peraturan, parent, false))

    override fun onBindViewHolder(holder: PeraturanViewHolder, position: Int) {
        holder.bindItem(peraturans[position], position, listener)
    }

    override fun getItemCount(): Int = peraturans.size
}
