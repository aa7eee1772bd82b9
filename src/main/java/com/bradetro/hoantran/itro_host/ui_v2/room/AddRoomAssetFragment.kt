package com.bradetro.hoantran.itro_host.ui_v2.room
// SKELETON
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
class AddRoomAssetFragment : BaseFragment2() {
    interface OnAddSuccessListener { fun onAddSuccess() }
    fun setOnAddSuccessListener(l: OnAddSuccessListener) {}
    companion object { fun newInstance(roomId: Int) = AddRoomAssetFragment() }
}
