/*
 * A RecyclerView adapter over a district list that shows a filtered view through an index list.
 * Depending on type, it either reports the tapped district or toggles its tick.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.District

/** Shows the districts whose name holds the filter text; positions given to onClick index [districts]. */
class DistrictAdapter(val districts: ArrayList<District>, val type: Int) : RecyclerView.Adapter<DistrictAdapter.ViewHolder>() {
    interface OnItemClickListener { fun onClick(position: Int) }

    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Holds indices into districts, not copies. It is computed once here, so after districts
     * changes, call filter to rebuild it.
     */
    private var shown = districts.indices.toList()

    fun setOnItemClickListener(l: OnItemClickListener) {
        onItemClickListener = l
    }

    fun filter(text: String) {
        // The match ignores case, null names never match, and empty text matches every named
        // district. For example, names [North, South, null] with text "th" give [0, 1].
        shown = districts.indices.filter { districts[it].name?.contains(text, true) == true }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_district, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Maps the visible row to the district's place in the full list.
        val index = shown[position]
        val district = districts[index]
        holder.itemView.findViewById<TextView>(R.id.txt_name).text = district.name
        holder.itemView.findViewById<ImageView>(R.id.img_tick).visibility =
            if (type == ListDistrictFragment.TYPE_MULTIPLE && district.isSelect()) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // Single mode reports the full-list index, so it stays valid after filtering.
            if (type == ListDistrictFragment.TYPE_SINGLE) onItemClickListener?.onClick(index)
            else {
                // Multiple mode flips the flag on the District itself and redraws only this row.
                district.select = !district.select
                notifyItemChanged(position)
            }
        }
    }

    override fun getItemCount() = shown.size

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
