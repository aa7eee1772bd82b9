/*
 * Loads one problem by the id in its arguments and shows it read-only in a bottom sheet, with a
 * form for completing it. The ViewModel only fetches the problem. Every change is handed to the
 * listener set by the opener, which does the network work. Loading and errors show through
 * BaseBottomSheetFragment.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment

/**
 * A problem's detail as a dialog. Each button hands its action to the listener and closes; the
 * complete button first opens the response form and sends it on the second tap.
 */
class DetailProblemFragment : BaseBottomSheetFragment() {
    interface OnActionClickListener {
        fun onReceive()
        fun onComplete(content: String, listImage: ArrayList<String>, dateFinish: String)
        fun onEdit()
        fun onDelete()
    }

    companion object {
        private const val ID = "id"

        fun newInstance(id: Int) = DetailProblemFragment().apply {
            arguments = Bundle().apply { putInt(ID, id) }
        }
    }

    private var onActionClickListener: OnActionClickListener? = null
    /**
     * Made at construction so that its result launcher is registered before the fragment is
     * created.
     */
    private val picker = ImagePicker(this)

    fun setOnActionClickListener(l: OnActionClickListener) {
        onActionClickListener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_problem, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val viewModel = ViewModelProvider(this).get(DetailProblemViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { resolveError(it) })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        // This runs again on each new value. The images go into a new ArrayList, so the adapter
        // never gets the model's own list.
        viewModel.problem.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.txt_title).text = it.title
            requireView().findViewById<TextView>(R.id.txt_content).text = it.content
            requireView().findViewById<TextView>(R.id.txt_time).text = it.createdAt
            requireView().findViewById<RecyclerView>(R.id.rcv_image).adapter =
                ImageProblemAdapter(ArrayList(it.images.orEmpty()), false)
        })
        // Requested on every onActivityCreated, so a recreated view fetches the problem again.
        viewModel.getTroubleDetail(requireArguments().getInt(ID))
        // This picker holds only the completion photos, separate from the problem's own images
        // above.
        picker.attach(requireView().findViewById(R.id.rcv_image_complete))

        // A local helper that runs the action on the listener if one is set, then dismisses the
        // sheet either way.
        fun onClick(id: Int, action: OnActionClickListener.() -> Unit) =
            requireView().findViewById<View>(id).setOnClickListener {
                onActionClickListener?.action()
                dismiss()
            }
        onClick(R.id.btn_receive) { onReceive() }
        onClick(R.id.btn_edit) { onEdit() }
        onClick(R.id.btn_delete) { onDelete() }
        val form = requireView().findViewById<View>(R.id.view_complete)
        requireView().findViewById<View>(R.id.btn_complete).setOnClickListener {
            // The first tap only reveals the form, so nothing is sent until the form is visible.
            if (form.visibility != View.VISIBLE) form.visibility = View.VISIBLE
            else {
                // Passes the response and date exactly as typed, plus only the newly picked photo
                // paths.
                onActionClickListener?.onComplete(
                    requireView().findViewById<EditText>(R.id.edt_response_content).text.toString(),
                    picker.paths,
                    requireView().findViewById<EditText>(R.id.edt_date_finish).text.toString()
                )
                dismiss()
            }
        }
    }
}
