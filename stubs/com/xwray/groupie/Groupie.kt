// Stand-in for the Groupie library (com.xwray.groupie), which no registry serves: an adapter over
// groups of items, each item one row with its own layout.
package com.xwray.groupie

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface Group {
    val items: List<Item<*>>
}

open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

abstract class Item<VH : ViewHolder> : Group {
    override val items: List<Item<*>> get() = listOf(this)

    abstract fun getLayout(): Int

    abstract fun bind(viewHolder: VH, position: Int)

    abstract fun createViewHolder(itemView: View): VH
}

class Section : Group {
    private val groups = ArrayList<Group>()
    override val items get() = groups.flatMap { it.items }

    fun add(group: Group) {
        groups.add(group)
    }
}

class GroupAdapter<VH : ViewHolder> : RecyclerView.Adapter<VH>() {
    private val section = Section()

    fun add(group: Group) {
        section.add(group)
        // Redraws all rows, where Groupie notifies just the inserted range and then observes the
        // group; later changes inside an added Section go unreported here.
        notifyDataSetChanged()
    }

    private fun item(position: Int) = section.items[position] as Item<VH>

    override fun getItemCount() = section.items.size

    override fun getItemViewType(position: Int) = item(position).getLayout()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            section.items.first { it.getLayout() == viewType }
                    .createViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) as VH

    override fun onBindViewHolder(holder: VH, position: Int) = item(position).bind(holder, position)
}
