package com.bradetro.hoantran.itro_host.ui_v2.room
// SKELETON
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
class MoveAssetFragment : BaseFragment2() {
    interface OnMoveSuccessListener { fun onMoveSuccess() }
    fun setOnMoveSuccessListener(l: OnMoveSuccessListener) {}
    companion object { fun newInstance(assetId: Int, fromRoomId: Int) = MoveAssetFragment() }
}
