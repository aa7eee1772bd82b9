/*
 * Shows hostels in a RecyclerView, inflating one item_hostel_by_tenant row per entry and filling
 * in its image, name and address. Row taps are passed by position to an optional
 * OnItemClickListener that the host sets after construction.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenantHostel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Hostel
import com.bumptech.glide.Glide

import java.util.ArrayList

class HostelByTenantAdapter(
    var hostels: ArrayList<Hostel>
    ): RecyclerView.Adapter<HostelByTenantAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onClick(position: Int)
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_hostel_by_tenant, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Reads the current hostels list, so changes to it show once the adapter is notified.
     */
    override fun getItemCount(): Int = hostels.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val hostel = hostels[position]
        holder.bind(hostel)
        // The listener is looked up at tap time, so it can be set or replaced after binding, while
        // the position is the one captured at bind.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(position)
        }
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        fun bind(hostel: Hostel) {
            Glide
                .with(itemView)
                .load("https://itro.example${hostel.image}")
                .into(itemView.findViewById<ImageView>(R.id.img_nha_tro))
            itemView.findViewById<TextView>(R.id.txt_name).text = hostel.name
            itemView.findViewById<TextView>(R.id.txt_address).text = hostel.address
        }
    }
}
