package com.bradetro.hoantran.itro_host.ui_v2.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Asset
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/** A dialog with an asset's name and room; move and delete are left to the OnActionListener. */
class AssetDetailFragment : DialogFragment() {
    interface OnActionListener {
        fun onMove()
        fun onDelete()
    }

    private var onActionListener: OnActionListener? = null

    fun setOnActionListener(l: OnActionListener) {
        onActionListener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_asset_detail, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val asset = arguments?.getSerializable(ASSET) as Asset?
        requireView().findViewById<TextView>(R.id.txt_name).text = asset?.name
        requireView().findViewById<TextView>(R.id.txt_room).text =
            "${getLanguageValue("LBL_ROOM", "Phòng", requireActivity())}: ${asset?.room?.name ?: ""}"
        requireView().findViewById<TextView>(R.id.btn_move).apply {
            text = getLanguageValue("BTN_MOVE", "Chuyển", requireActivity())
            setOnClickListener {
                onActionListener?.onMove()
                dismiss()
            }
        }
        requireView().findViewById<ImageView>(R.id.btn_delete).setOnClickListener {
            onActionListener?.onDelete()
            dismiss()
        }
    }

    companion object {
        private const val ASSET = "asset"

        fun newInstance(asset: Asset): AssetDetailFragment {
            val fragment = AssetDetailFragment()
            val args = Bundle()
            args.putSerializable(ASSET, asset)
            fragment.arguments = args
            return fragment
        }
    }
}
