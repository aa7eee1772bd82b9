/*
 * Room tab listing a room's renters through ListTenantRoomViewModel.getListRenter, read back from
 * its tenants. Each row shows name and phone, and a null one is left out of the row.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.model.Renter

class ListTenantRoomFragment : RoomListFragment() {
    override fun load(roomId: Int, hostelId: Int) =
        ViewModelProvider(this).get(ListTenantRoomViewModel::class.java).run { getListRenter(roomId); this to tenants }

    override fun row(item: Any) = (item as Renter).run { listOf(name, phone) }

    companion object {
        fun newInstance(roomId: Int) = ListTenantRoomFragment().withIds(roomId)
    }
}
