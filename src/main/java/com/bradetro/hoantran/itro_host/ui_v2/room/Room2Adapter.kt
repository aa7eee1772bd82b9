/*
 * Shows rooms in a RecyclerView and filters them by name. arrayList is the list on screen, and
 * filter rebuilds it in place from arrayListCopy, the full set, then redraws every row. Each row
 * shows the room and hostel names, an occupancy label whose text and color depend on the hostel's
 * rent type, the room status and any reservation, and the room's first image loaded by Glide.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bumptech.glide.Glide
import java.util.Locale

/**
 * arrayListCopy must be a different list instance from arrayList, because filter clears arrayList
 * before copying matches back from arrayListCopy.
 */
class Room2Adapter(var arrayList: ArrayList<Room>, val arrayListCopy: ArrayList<Room>):
    RecyclerView.Adapter<Room2Adapter.ViewHolder>(){
    interface OnItemClickListener{
        fun onClick(position: Int)
    }
    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_room, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = arrayList[position]
        holder.bind(item)
        // onItemClickListener must be set before any row is tapped, since the handler dereferences
        // it with !!. position is an index into the currently filtered arrayList.
        holder.itemView.setOnClickListener { onItemClickListener!!.onClick(position) }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    fun filter(key: CharSequence?){
        val list = arrayListOf<Room>()
        if (!TextUtils.isEmpty(key)) {
            for (m in arrayListCopy) {
                // Matching is a case-insensitive substring search in the default locale, so key
                // "a1" matches a room named "A101". Rooms with a null name never match, and a null
                // or empty key restores every room.
                if (m.name?.lowercase(Locale.getDefault())?.contains(key!!.toString().lowercase(Locale.getDefault())) == true) {
                    list.add(m)
                }
            }
        }else{
            list.addAll(arrayListCopy)
        }
        arrayList.clear()
        arrayList.addAll(list)
        notifyDataSetChanged()
        list.clear()
        Log.d("abc", "filter: ${arrayListCopy.size}")

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: Room){
            // Kotlin concatenation turns a null room name or hostel into the text null here.
            itemView.findViewById<TextView>(R.id.txt_name).text = item.name + " - " + item.hostel?.name
            // typeRent 0: status shows renter counts against capacity
            if (item.hostel != null && item.hostel?.typeRent != null && item.hostel?.typeRent == 0) {
                // Missing counts compare as 0. With maxRenters 4 and numberRenters 1 this shows
                // the empty label followed by 3/4, while a full room such as 4 of 4 takes the
                // occupied branch.
                if ((item.numberRenters ?: 0) < (item.maxRenters ?: 0)) {
                    itemView.findViewById<TextView>(R.id.txt_empty_state).apply {
                        text = "${getLanguageValue("LBL_EMPTY", "Đang trống ",itemView.context)}${(item.maxRenters ?: 0) - (item.numberRenters ?: 0)}/${item.maxRenters}"
                        setTextColor(Color.parseColor("#183446"))
                    }
                } else {
                    itemView.findViewById<TextView>(R.id.txt_empty_state).apply {
                        text = "${getLanguageValue("LBL_LIVE_IN", "Đang ở",itemView.context)} ${item.numberRenters}/${item.maxRenters}"
                        setTextColor(Color.parseColor("#1ABC9C"))
                    }
                }
            }else if (item.status == "Đã thuê") {
                // Reached only when typeRent is not 0. A rented room with no dateAvailable shows
                // as occupied, and one with a date shows the soon-empty label.
                if (item.dateAvailable == null || item.dateAvailable?.isEmpty() == true) {
                    itemView.findViewById<TextView>(R.id.txt_empty_state).apply {
                        text = getLanguageValue("LBL_LIVE_IN", "Đang ở",itemView.context)
                        setTextColor(Color.parseColor("#1ABC9C"))
                    }
                }else{
                    itemView.findViewById<TextView>(R.id.txt_empty_state).apply {
                        text = getLanguageValue("STATUS_EMPTY_SOON", "Sắp trống",itemView.context)
                        setTextColor(Color.parseColor("#046E8F"))
                    }
                }
            } else if (item.reserveData != null) {
                // Checked only after both earlier branches fail, so a reservation never overrides
                // the rented status.
                itemView.findViewById<TextView>(R.id.txt_empty_state).apply {
                    text = getLanguageValue("STATUS_DEPOSIT", "Đang cọc",itemView.context)
                    setTextColor(Color.parseColor("#F08700"))
                }
            } else {
                itemView.findViewById<TextView>(R.id.txt_empty_state).apply {
                    text = getLanguageValue("LBL_EMPTY", "Đang trống ",itemView.context)
                    setTextColor(Color.parseColor("#183446"))
                }
            }
            // Clearing the image stops a recycled row from keeping the previous room's picture.
            // Otherwise only the first image path is loaded, appended to the fixed host.
            if (item.images != null && (item.images?.size ?: 0) > 0){
                Glide.with(itemView)
                    .load("https://rental-host.example" + item.images?.get(0))
                    .into(itemView.findViewById<ImageView>(R.id.img))
            } else Glide.with(itemView).clear(itemView.findViewById<ImageView>(R.id.img))
        }
    }
}
