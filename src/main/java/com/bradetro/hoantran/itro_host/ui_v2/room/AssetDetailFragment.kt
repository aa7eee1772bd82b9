package com.bradetro.hoantran.itro_host.ui_v2.room
// SKELETON
import androidx.fragment.app.DialogFragment
import com.bradetro.hoantran.itro_host.model.Asset
class AssetDetailFragment : DialogFragment() {
    interface OnActionListener { fun onMove(); fun onDelete() }
    fun setOnActionListener(l: OnActionListener) {}
    companion object { fun newInstance(asset: Asset) = AssetDetailFragment() }
}
