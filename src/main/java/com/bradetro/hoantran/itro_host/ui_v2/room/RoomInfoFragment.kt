package com.bradetro.hoantran.itro_host.ui_v2.room
// SKELETON
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
class RoomInfoFragment : BaseFragment2() {
    companion object { fun newInstance(roomId: Int) = RoomInfoFragment() }
}
