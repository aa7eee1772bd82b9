/*
 * Builds the room edit form at runtime and keeps it in step with the server. Six label and
 * EditText pairs are added to the root view in the order name, block, price, deposit, area and
 * maximum renters. The fill from roomDetail and the read on save both rely on that order by index.
 * A successful update reloads the room, which rewrites fields and images. A successful delete pops
 * the screen.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.problem.ImagePicker
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/** The room's fields and images to edit; save sends them, delete removes the room and closes its detail. */
class RoomInfoFragment : BaseFragment2() {
    private lateinit var viewModel: RoomInfoViewModel
    /**
     * Read from arguments under "roomId", which newInstance writes.
     */
    private var roomId = 0
    /**
     * Not passed in, so it stays 0 until roomDetail arrives, and stays 0 when the room has no
     * hostel. A save before the load finishes sends 0.
     */
    private var hostelId = 0
    /**
     * Shared by the image list, the fill from roomDetail, and the save, which sends its paths and
     * deleted.
     */
    private val picker = ImagePicker(this)
    /**
     * Six entries, indexes 0 to 5, in the label order below.
     */
    private lateinit var fields: List<EditText>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_room_info, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        roomId = requireArguments().getInt("roomId")
        // Each label is added first as a TextView and then as the hint of its EditText. The root
        // view must be a LinearLayout, or the cast throws.
        fields = listOf("LBL_ROOM_NAME" to "Tên phòng", "LBL_BLOCK" to "Dãy", "LBL_PRICE" to "Giá thuê",
            "LBL_DEPOSIT" to "Tiền cọc", "LBL_AREA" to "Diện tích", "LBL_MAX_RENTER" to "Số người tối đa").map { (key, text) ->
            val label = getLanguageValue(key, text, requireActivity())
            (requireView() as LinearLayout).addView(TextView(requireContext()).apply { this.text = label })
            EditText(requireContext()).apply {
                hint = label
                // Only price, deposit and maximum renters get a number keyboard. Area stays free
                // text and is sent as a string.
                if (key in listOf("LBL_PRICE", "LBL_DEPOSIT", "LBL_MAX_RENTER")) inputType = InputType.TYPE_CLASS_NUMBER
                (requireView() as LinearLayout).addView(this)
            }
        }
        viewModel = ViewModelProvider(this).get(RoomInfoViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { resolveError(it) })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        val rcvImage = requireView().findViewById<RecyclerView>(R.id.rcv_image)
        picker.attach(rcvImage)
        // Fills the fields by index in the same order as the labels. A null value clears its
        // field.
        viewModel.roomDetail.observe(viewLifecycleOwner, Observer { room ->
            hostelId = room.hostelId ?: 0
            listOf(room.name, room.blockName, room.price, room.deposit, room.size, room.maxRenters)
                .forEachIndexed { i, value -> fields[i].setText(value?.toString()) }
            // Position 0 of the images is the adapter's add tile.
            picker.images.subList(1, picker.images.size).clear()
            picker.images.addAll(room.images.orEmpty())
            // Pending deletions are dropped, because the images just loaded are the server's
            // current set.
            picker.deleted.clear()
            rcvImage.adapter?.notifyDataSetChanged()
        })
        // Reloads after a save so the form shows what the server stored.
        viewModel.updateSuccess.observe(viewLifecycleOwner, Observer { viewModel.getRoomInfo(roomId) })
        viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer { activity?.supportFragmentManager?.popBackStack() })
        requireView().findViewById<View>(R.id.btn_save).setOnClickListener {
            // Price and deposit that are empty or not whole numbers are sent as 0. For example, ""
            // or "1.5" becomes 0, while "3000000" stays 3000000. Area and maximum renters go as
            // typed.
            val f = fields.map { it.text.toString() }
            viewModel.updateRoom(roomId, hostelId, f[0], f[1], f[2].toLongOrNull() ?: 0, f[3].toLongOrNull() ?: 0,
                f[4], f[5], picker.paths, picker.deleted)
        }
        requireView().findViewById<View>(R.id.btn_delete).setOnClickListener { viewModel.deleteRoom(roomId) }
        viewModel.getRoomInfo(roomId)
    }

    companion object {
        fun newInstance(roomId: Int) = RoomInfoFragment().apply { arguments = Bundle().apply { putInt("roomId", roomId) } }
    }
}
