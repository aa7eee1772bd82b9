package com.bradetro.hoantran.itro_host.ui_v2.problem
// SKELETON
import androidx.fragment.app.DialogFragment
class DetailProblemFragment : DialogFragment() {
    interface OnActionClickListener {
        fun onReceive()
        fun onComplete(content: String, listImage: ArrayList<String>, dateFinish: String)
        fun onEdit()
        fun onDelete()
    }
    fun setOnActionClickListener(l: OnActionClickListener) {}
    companion object { fun newInstance(id: Int): DetailProblemFragment? = DetailProblemFragment() }
}
