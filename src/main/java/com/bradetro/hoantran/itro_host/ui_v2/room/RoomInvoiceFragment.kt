/*
 * Room tab listing a room's invoices within a hostel through RoomListViewModel.getListInvoice.
 * Each row shows month, total and status. newInstance takes hostelId first, but withIds takes
 * roomId first.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.model.Invoice

class RoomInvoiceFragment : RoomListFragment() {
    override fun load(roomId: Int, hostelId: Int) =
        ViewModelProvider(this).get(RoomListViewModel::class.java).run { getListInvoice(roomId, hostelId); this to items }

    override fun row(item: Any) = (item as Invoice).run { listOf(month, total, status) }

    companion object {
        fun newInstance(hostelId: Int, roomId: Int) = RoomInvoiceFragment().withIds(roomId, hostelId)
    }
}
