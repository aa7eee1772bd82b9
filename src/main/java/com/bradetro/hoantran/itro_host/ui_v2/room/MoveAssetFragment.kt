/*
 * Moves an asset out of one room. The screen fetches the rooms it can go to, lets the user narrow
 * them by search text and pick one, and collects a receiver and a mover name. Each fetched list is
 * copied into copy, the adapter gets both lists and is refiltered, and a tap reads the room from
 * rooms by position. chosenRoomId carries the pick to the done button. On a posted success, the
 * listener is told and the screen leaves the back stack.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class MoveAssetFragment : BaseFragment2() {
    interface OnMoveSuccessListener {
        fun onMoveSuccess()
    }

    private var onMoveSuccessListener: OnMoveSuccessListener? = null
    /**
     * Stays 0 until a room is tapped, and is also 0 when the tapped room has no id. Done sends
     * whatever value it holds.
     */
    private var chosenRoomId = 0

    fun setOnMoveSuccessListener(l: OnMoveSuccessListener) {
        onMoveSuccessListener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_move_asset, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The room the asset leaves. It limits the room fetch at the end and is also sent with the
        // move.
        val fromRoomId = requireArguments().getInt(FROM_ROOM_ID)
        val edtSearch = requireView().findViewById<EditText>(R.id.edt_search)
        val edtReceiver = requireView().findViewById<EditText>(R.id.edt_receiver)
        val edtMover = requireView().findViewById<EditText>(R.id.edt_mover)
        val a = requireActivity()
        edtSearch.hint = getLanguageValue("LBL_SEARCH", "Tìm phòng", a)
        edtReceiver.hint = getLanguageValue("LBL_RECEIVER", "Người nhận", a)
        edtMover.hint = getLanguageValue("LBL_MOVER", "Người chuyển", a)
        val viewModel = ViewModelProvider(this).get(MoveAssetViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { resolveError(it) })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })

        // Read by position when a row is tapped, so a tapped position must index this list and not
        // copy.
        val rooms = arrayListOf<Room>()
        // Holds the full last fetch and is cleared and refilled on every post of viewModel.rooms.
        val copy = arrayListOf<Room>()
        val adapter = Room2Adapter(rooms, copy)
        adapter.onItemClickListener = object : Room2Adapter.OnItemClickListener {
            override fun onClick(position: Int) {
                // A room without an id gives 0, the same value as no pick at all.
                chosenRoomId = rooms[position].id ?: 0
                requireView().findViewById<TextView>(R.id.txt_room).text = rooms[position].name
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter
        // Refilters with the search text already typed, so a search entered before the rooms
        // arrive still applies to them.
        viewModel.rooms.observe(viewLifecycleOwner, Observer {
            copy.clear()
            copy.addAll(it)
            adapter.filter(edtSearch.text)
        })
        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Filters again after every edit, including when the field is cleared.
                adapter.filter(s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Any post counts as success, because its value is not read. The caller is told first,
        // then this screen is popped.
        viewModel.moveSuccess.observe(viewLifecycleOwner, Observer {
            onMoveSuccessListener?.onMoveSuccess()
            activity?.supportFragmentManager?.popBackStack()
        })
        // The asset id comes from arguments and the two names are read at tap time. If no room was
        // picked, the target sent is 0.
        requireView().findViewById<View>(R.id.btn_done).setOnClickListener {
            viewModel.moveAsset(fromRoomId, chosenRoomId, requireArguments().getInt(ASSET_ID),
                edtReceiver.text.toString(), edtMover.text.toString())
        }
        // Started last, after every observer above is attached.
        viewModel.getRoomsToMove(fromRoomId)
    }

    companion object {
        private const val ASSET_ID = "assetId"
        private const val FROM_ROOM_ID = "fromRoomId"

        /**
         * Both ids travel in arguments, so they survive the fragment being recreated.
         */
        fun newInstance(assetId: Int, fromRoomId: Int) = MoveAssetFragment().apply {
            arguments = Bundle().apply {
                putInt(ASSET_ID, assetId)
                putInt(FROM_ROOM_ID, fromRoomId)
            }
        }
    }
}
