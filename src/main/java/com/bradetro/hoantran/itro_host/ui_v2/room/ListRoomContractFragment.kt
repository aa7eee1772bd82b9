package com.bradetro.hoantran.itro_host.ui_v2.room
// SKELETON
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
class ListRoomContractFragment : BaseFragment2() {
    companion object { fun newInstance(roomId: Int) = ListRoomContractFragment() }
}
