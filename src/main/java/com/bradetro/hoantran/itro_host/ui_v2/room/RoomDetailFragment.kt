/*
 * Hosts a room's detail screen. The caller builds it with newInstance, which packs the room id,
 * the hostel id and an optional hostel type into the fragment's arguments. onActivityCreated reads
 * those values back, sets the title and hands the ids to a RoomDetailPagerAdapter. That adapter's
 * pages appear in view_pager, and tab_layout takes its labels from the adapter's page titles. The
 * back button pops the hosting activity's fragment back stack.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.HostelDetail
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import kotlinx.android.synthetic.main.fragment_room_detail.*

class RoomDetailFragment : BaseFragmentRightTo() {
    var onRoomUpdateListener: OnRoomUpdateListener? = null
    private lateinit var viewModel: RoomDetailViewModel
    private var roomId = 0
    private var hostelId = 0
    private var hostelType = HostelDetail.BAO_PHONG
    private var position = 0

    interface OnRoomUpdateListener {
        fun onUpdate()
    }

    companion object {
        private const val ROOM_ID = "roomId"
        private const val HOSTEL_ID = "hostelId"
        private const val HOSTEL_TYPE = "hostelType"
        fun newInstance(roomId: Int, hostelId: Int, hostelType: Int? = null): RoomDetailFragment {
            val fragment = RoomDetailFragment()
            val bundle = Bundle()
            bundle.putInt(ROOM_ID, roomId)
            bundle.putInt(HOSTEL_ID, hostelId)
            // HOSTEL_TYPE is written only when a type is given, so the bundle may lack the key.
            hostelType?.let {
                bundle.putInt(HOSTEL_TYPE, hostelType)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_room_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so the synthetic txt_title view already exists when it is
        // set.
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(RoomDetailViewModel::class.java)
        arguments?.let {
            roomId = it.getInt(ROOM_ID)
            hostelId = it.getInt(HOSTEL_ID)
            // When the key is absent, getInt returns 0, which replaces the initial
            // HostelDetail.BAO_PHONG value, so the adapter picks its tab set from 0.
            hostelType = it.getInt(HOSTEL_TYPE)
        }
        // The child fragment manager keeps the page fragments scoped to this fragment. The ids
        // must already be read from the arguments, because the adapter copies them here.
        val pagerAdapter = RoomDetailPagerAdapter(childFragmentManager, hostelId, roomId ,hostelType, requireActivity())
        view_pager.adapter = pagerAdapter
        tab_layout.setupWithViewPager(view_pager)
        btn_back.setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    private fun getTextLanguage() {
        txt_title.text = getLanguageValue("LBL_ROOM_DETAIL", "Thông tin phòng", requireActivity())
    }
}
