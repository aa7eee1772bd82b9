/*
 * A form that adds a named asset to the room whose id is in its arguments. Done sends the name
 * through AddRoomAssetViewModel. On success the fragment notifies the listener and pops itself off
 * the back stack, while loading and errors show through BaseFragment2.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class AddRoomAssetFragment : BaseFragment2() {
    interface OnAddSuccessListener {
        fun onAddSuccess()
    }

    private var onAddSuccessListener: OnAddSuccessListener? = null

    fun setOnAddSuccessListener(l: OnAddSuccessListener) {
        onAddSuccessListener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_room_asset, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val edtName = requireView().findViewById<EditText>(R.id.edt_name)
        // The hint is looked up under the key LBL_ASSET_NAME, and a literal Vietnamese label is
        // passed along with it.
        edtName.hint = getLanguageValue("LBL_ASSET_NAME", "Tên tài sản", requireActivity())
        val viewModel = ViewModelProvider(this).get(AddRoomAssetViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { resolveError(it) })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        // If a listener is set, it hears of the new asset before the screen is popped.
        viewModel.addSuccess.observe(viewLifecycleOwner, Observer {
            onAddSuccessListener?.onAddSuccess()
            activity?.supportFragmentManager?.popBackStack()
        })
        requireView().findViewById<View>(R.id.btn_done).setOnClickListener {
            // The room id is read from the arguments on each tap, and the name is sent exactly as
            // typed.
            viewModel.addRoomAsset(requireArguments().getInt(ROOM_ID), edtName.text.toString())
        }
    }

    companion object {
        private const val ROOM_ID = "roomId"

        /**
         * This is the only way to supply the room id; an instance built any other way has no
         * arguments, so requireArguments throws on Done.
         */
        fun newInstance(roomId: Int) = AddRoomAssetFragment().apply {
            arguments = Bundle().apply { putInt(ROOM_ID, roomId) }
        }
    }
}
