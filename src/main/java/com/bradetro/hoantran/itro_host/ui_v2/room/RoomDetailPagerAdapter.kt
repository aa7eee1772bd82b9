/*
 * Supplies the tabs of the room detail pager. The hostel type given at construction picks one of
 * two layouts: five tabs when it equals HostelDetail.BAO_PHONG, and six otherwise, with a bed list
 * inserted at index 1. tabTitles drives getCount and getPageTitle, while getItem builds a new page
 * fragment for each index. The order of the titles and the order of the when arms must therefore
 * stay aligned index by index.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class RoomDetailPagerAdapter(
    fragmentManager: FragmentManager,
    var hostelId: Int,
    var roomId: Int,
    var hostelType: Int,
    val context: Context
) :
    FragmentStatePagerAdapter(fragmentManager) {
    /**
     * The titles are built once from hostelType when the adapter is created. Reassigning
     * hostelType later changes getItem's branch but not these titles or the count.
     */
    private var tabTitles: Array<String> =
        if (hostelType == HostelDetail.BAO_PHONG) {
            arrayOf(
                getLanguageValue("LBL_INFORMATION", "Thông tin", context),
                getLanguageValue("ROLE_TENANT", "Khách thuê", context),
                getLanguageValue("LBL_CONTRACT", "Hợp đồng", context),
                getLanguageValue("LBL_INVOICE", "Hoá đơn", context),
                getLanguageValue("LBL_ASSET", "Tài sản", context)
            )
        } else {
            arrayOf(
                getLanguageValue("LBL_INFORMATION", "Thông tin", context),
                getLanguageValue("LBL_BED", "Giường", context),
                getLanguageValue("ROLE_TENANT", "Khách thuê", context),
                getLanguageValue("LBL_CONTRACT", "Hợp đồng", context),
                getLanguageValue("LBL_INVOICE", "Hoá đơn", context),
                getLanguageValue("LBL_ASSET", "Tài sản", context)
            )
        }

    override fun getItem(position: Int): Fragment {
        // An index outside the when arms falls through to this empty Fragment. getCount keeps the
        // pager within 0 until 5 or 6.
        var fragment: Fragment = Fragment()
        if (hostelType == HostelDetail.BAO_PHONG) {
            when (position) {
                0 -> fragment = RoomInfoFragment.newInstance(roomId)
                1 -> fragment = ListTenantRoomFragment.newInstance(roomId)
                2 -> fragment = ListRoomContractFragment.newInstance(roomId)
                // Only the invoice page needs hostelId as well as roomId.
                3 -> fragment = RoomInvoiceFragment.newInstance(hostelId, roomId)
                4 -> fragment = RoomAssetFragment.newInstance(roomId)
            }
        } else {
            // Example: for a non-BAO_PHONG hostel, index 3 gives ListRoomContractFragment under
            // the fourth title, LBL_CONTRACT. That is one place later than in the BAO_PHONG
            // layout, where the contract page sits at index 2.
            when (position) {
                0 -> fragment = RoomInfoFragment.newInstance(roomId)
                1 -> fragment = ListBedFragment.newInstance(roomId)
                2 -> fragment = ListTenantRoomFragment.newInstance(roomId)
                3 -> fragment = ListRoomContractFragment.newInstance(roomId)
                4 -> fragment = RoomInvoiceFragment.newInstance(hostelId, roomId)
                5 -> fragment = RoomAssetFragment.newInstance(roomId)
            }
        }
        return fragment
    }

    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabTitles[position]
    }
}
