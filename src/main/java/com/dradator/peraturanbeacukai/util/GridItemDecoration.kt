/*
 * Splits the gaps between cells so that every column ends up the same width.
 */
package com.dradator.peraturanbeacukai.util

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Even spacing around the cells of a grid with spanCount columns.
 */
class GridItemDecoration(private val spacing: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val column = parent.getChildAdapterPosition(view) % spanCount
        // With spacing 12 and spanCount 3: column 0 gets left 12, right 4; column 1 left 8, right
        // 8; column 2 left 4, right 12.
        outRect.left = spacing - column * spacing / spanCount
        outRect.right = (column + 1) * spacing / spanCount
        outRect.top = spacing
        outRect.bottom = spacing
    }
}
