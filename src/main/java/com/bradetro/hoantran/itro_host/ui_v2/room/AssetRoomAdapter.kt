/*
 * Lists assets one name per row in the platform's one-line list item and reports taps by position.
 * The adapter keeps the caller's list itself and does not copy it, so a caller that changes the
 * list must also notify the adapter.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.model.Asset

class AssetRoomAdapter(val assets: ArrayList<Asset>) : RecyclerView.Adapter<AssetRoomAdapter.ViewHolder>() {
    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(l: OnItemClickListener) {
        onItemClickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(android.R.id.text1).text = assets[position].name
        // Each bind sets a new listener on the row, so a recycled row reports the position it was
        // last bound to.
        holder.itemView.setOnClickListener { onItemClickListener?.onClick(position) }
    }

    override fun getItemCount(): Int = assets.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
