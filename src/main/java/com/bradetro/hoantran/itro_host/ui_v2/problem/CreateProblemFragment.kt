/*
 * A form for a problem's title, content and images, in create or edit mode. Edit mode is chosen by
 * a Problem in the arguments; the form is prefilled from it, and its server images go into the
 * ImagePicker. Save calls the ViewModel, and either success LiveData runs one observer that
 * notifies the listener and pops the screen. Loading and errors show through BaseFragment2.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.PrefUtil

/** Creates a problem in the renter's stored hostel, or edits the problem given to newInstance. */
class CreateProblemFragment : BaseFragment2() {
    interface OnCreateSuccessListener {
        fun onSuccess()
    }

    companion object {
        private const val PROBLEM = "problem"

        fun newInstance() = CreateProblemFragment()

        fun newInstance(problem: Problem) = CreateProblemFragment().apply {
            arguments = Bundle().apply { putSerializable(PROBLEM, problem) }
        }
    }

    private lateinit var viewModel: CreateProblemViewModel
    private var onCreateSuccessListener: OnCreateSuccessListener? = null
    /**
     * Built as a property so that registerForActivityResult runs before the fragment is created,
     * which the Activity Result API requires.
     */
    private val picker = ImagePicker(this)

    fun setOnCreateSuccessListener(l: OnCreateSuccessListener) {
        onCreateSuccessListener = l
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_problem, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the ViewModel and its LiveData survive configuration
        // changes.
        viewModel = ViewModelProvider(this).get(CreateProblemViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { resolveError(it) })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        // Create and update share this observer so both end the same way: tell the caller, then
        // leave.
        val saved = Observer<Boolean> {
            onCreateSuccessListener?.onSuccess()
            activity?.supportFragmentManager?.popBackStack()
        }
        viewModel.createSuccess.observe(viewLifecycleOwner, saved)
        viewModel.updateSuccess.observe(viewLifecycleOwner, saved)

        val problem = arguments?.getSerializable(PROBLEM) as Problem?
        val title = requireView().findViewById<EditText>(R.id.edt_title)
        val content = requireView().findViewById<EditText>(R.id.edt_content)
        if (problem != null) {
            title.setText(problem.title)
            content.setText(problem.content)
            // Server images keep their ids. That keeps them out of picker.paths and lets a
            // deletion record them in picker.deleted.
            picker.images.addAll(problem.images.orEmpty())
        }
        picker.attach(requireView().findViewById(R.id.rcv_image))

        requireView().findViewById<View>(R.id.btn_back).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }
        requireView().findViewById<View>(R.id.btn_save).setOnClickListener {
            // Create sends only newly picked paths, with the hostel id stored in PrefUtil and room
            // 0. Edit sends the new paths plus the ids of removed server images.
            if (problem == null) viewModel.createProblem(
                PrefUtil.getRenterHostel(App.applicationContext()).hostelId, 0,
                title.text.toString(), content.text.toString(), picker.paths
            )
            else viewModel.updateProblem(
                problem.id, title.text.toString(), content.text.toString(), picker.paths, picker.deleted
            )
        }
    }
}
