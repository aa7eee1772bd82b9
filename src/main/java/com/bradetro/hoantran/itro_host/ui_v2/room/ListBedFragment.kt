/*
 * Room tab listing a room's beds through RoomListViewModel.getListBed. Each row shows the bed's
 * name, price and status on separate lines, and a null value is dropped.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.model.Bed

class ListBedFragment : RoomListFragment() {
    override fun load(roomId: Int, hostelId: Int) =
        ViewModelProvider(this).get(RoomListViewModel::class.java).run { getListBed(roomId); this to items }

    override fun row(item: Any) = (item as Bed).run { listOf(name, price, status) }

    companion object {
        fun newInstance(roomId: Int) = ListBedFragment().withIds(roomId)
    }
}
