package com.bradetro.hoantran.itro_host.ui_v2.hostel
// SKELETON
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.model.District
class DistrictAdapter(val districts: ArrayList<District>, val type: Int) : RecyclerView.Adapter<DistrictAdapter.ViewHolder>() {
    interface OnItemClickListener { fun onClick(position: Int) }
    fun setOnItemClickListener(l: OnItemClickListener) {}
    fun filer(text: String) {}
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(View(parent.context))
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {}
    override fun getItemCount() = 0
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v)
}
