/*
 * Room tab listing a room's contracts through RoomListViewModel.getListContract. Each row shows
 * the renter name, then "start - end" built from the two dates. A null date prints as the word
 * null inside that line.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.model.Contract

class ListRoomContractFragment : RoomListFragment() {
    override fun load(roomId: Int, hostelId: Int) =
        ViewModelProvider(this).get(RoomListViewModel::class.java).run { getListContract(roomId); this to items }

    override fun row(item: Any) = (item as Contract).run { listOf(renterName, "$startDate - $endDate") }

    companion object {
        fun newInstance(roomId: Int) = ListRoomContractFragment().withIds(roomId)
    }
}
