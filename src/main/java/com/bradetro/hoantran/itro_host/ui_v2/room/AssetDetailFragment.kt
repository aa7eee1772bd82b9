/*
 * Shows one asset in a dialog with its name as title, its room's name as message, and buttons to
 * move or delete it. newInstance stores the asset as a Serializable argument, and onCreateDialog
 * reads it back, so the asset must be passed through newInstance. The buttons only forward to the
 * listener set through setOnActionListener and do nothing while none is set.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.bradetro.hoantran.itro_host.model.Asset
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class AssetDetailFragment : DialogFragment() {
    interface OnActionListener {
        fun onMove()
        fun onDelete()
    }

    private var onActionListener: OnActionListener? = null

    fun setOnActionListener(l: OnActionListener) {
        onActionListener = l
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val asset = requireArguments().getSerializable(ASSET) as Asset
        val a = requireActivity()
        return AlertDialog.Builder(a)
            .setTitle(asset.name)
            .setMessage("${getLanguageValue("LBL_ROOM", "Phòng", a)}: ${asset.room?.name ?: ""}")
            .setPositiveButton(getLanguageValue("BTN_MOVE", "Chuyển", a)) { _, _ -> onActionListener?.onMove() }
            .setNegativeButton(getLanguageValue("BTN_DELETE", "Xoá", a)) { _, _ -> onActionListener?.onDelete() }
            .create()
    }

    companion object {
        private const val ASSET = "asset"

        fun newInstance(asset: Asset) = AssetDetailFragment().apply {
            arguments = Bundle().apply { putSerializable(ASSET, asset) }
        }
    }
}
