/*
 * Shows a titled section holding a nested three-column grid. The caller owns the GroupAdapter that
 * fills the grid; each bind sets the title, attaches that adapter and a fresh GridLayoutManager to
 * the inner RecyclerView, and adds a GridItemDecoration once.
 */
package com.dradator.peraturanbeacukai.item

import android.support.v7.widget.GridLayoutManager
import com.dradator.peraturanbeacukai.R
import com.dradator.peraturanbeacukai.util.GridItemDecoration
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.kotlinandroidextensions.Item
import com.xwray.groupie.kotlinandroidextensions.ViewHolder
import kotlinx.android.synthetic.main.item_product_category.view.*

class ProductCategoryItem(private val judul: String,
                          private val groupAdapter: GroupAdapter<ViewHolder>) : Item() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val spanCount = 3
        // Cell gap in pixels, read from the _2sdp dimension resource.
        val spacing = viewHolder.itemView.context.resources.getDimensionPixelSize(R.dimen._2sdp)
        viewHolder.itemView.tv_judul.text = judul
        viewHolder.itemView.rvProductCategory.adapter = groupAdapter
        // The same spanCount goes to the layout manager and the decoration, so the spacing lines
        // up with the three columns.
        viewHolder.itemView.rvProductCategory.layoutManager = GridLayoutManager(viewHolder.itemView.context, spanCount)
        // A recycled view keeps its decoration, so it is added only on the first bind.
        if (viewHolder.itemView.rvProductCategory.itemDecorationCount == 0)
            viewHolder.itemView.rvProductCategory.addItemDecoration(GridItemDecoration(spacing, spanCount))
    }

    override fun getLayout(): Int {
        return R.layout.item_product_category
    }
}
