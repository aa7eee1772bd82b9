/*
 * A tab that lists the problems of the status in its arguments, grouped by ProblemGroupAdapter,
 * and drives every change to them. A tap opens DetailProblemFragment, whose listener calls back
 * here: receive, complete and delete go to this fragment's ViewModel, and edit opens
 * CreateProblemFragment. Each success LiveData, a finished edit and every onResume call load, so
 * the list is fetched again after any change.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.switchFragment

/** One tab of ListProblemFragment: the problems of one status, grouped by hostel. */
class ListProblemGroupFragment : BaseFragment2() {

    companion object {
        private const val STATUS = "status"

        fun newInstance(status: Int) = ListProblemGroupFragment().apply {
            arguments = Bundle().apply { putInt(STATUS, status) }
        }
    }

    private lateinit var viewModel: ListProblemGroupViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_problem_group, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ListProblemGroupViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { resolveError(it) })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        viewModel.problemGroups.observe(viewLifecycleOwner, Observer {
            // Builds a new adapter on each emission, over a copy of the groups.
            requireView().findViewById<RecyclerView>(R.id.rcv).adapter = ProblemGroupAdapter(ArrayList(it)).apply {
                onItemClickListener = object : ProblemGroupAdapter.OnItemClickListener {
                    override fun onClick(problem: Problem) = showDetail(problem)
                }
            }
        })
        // All three outcomes are handled alike: fetch the list again for this tab's status.
        listOf(viewModel.receiveSuccess, viewModel.completeSuccess, viewModel.deleteSuccess).forEach {
            it.observe(viewLifecycleOwner, Observer { load() })
        }
    }

    /** Only the visible tab is resumed, so each tab reloads when it is shown. */
    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        // Only the status filter is set; hostel, room and dates are passed as null.
        viewModel.getListTrouble(null, null, null, null, requireArguments().getInt(STATUS))
    }

    private fun showDetail(problem: Problem) {
        // A problem without an id falls back to 0, which is then used for every action.
        val id = problem.id ?: 0
        val detail = DetailProblemFragment.newInstance(id)
        // The listener captures id and problem from this tap, so every action targets the problem
        // that was opened.
        detail.setOnActionClickListener(object : DetailProblemFragment.OnActionClickListener {
            override fun onReceive() = viewModel.receiveProblem(id, Problem.STATUS_PROCESSING)

            override fun onComplete(content: String, listImage: ArrayList<String>, dateFinish: String) =
                viewModel.completeProblem(id, Problem.STATUS_COMPLETE, listImage, content, dateFinish)

            override fun onEdit() {
                val fragment = CreateProblemFragment.newInstance(problem)
                fragment.setOnCreateSuccessListener(object : CreateProblemFragment.OnCreateSuccessListener {
                    override fun onSuccess() = load()
                })
                // The editor is shown in the activity's content view rather than inside this tab,
                // and its success listener reloads this tab.
                switchFragment(this@ListProblemGroupFragment, fragment, android.R.id.content)
            }

            override fun onDelete() = viewModel.deleteProblem(id)
        })
        // Shown through the child fragment manager, so the sheet belongs to this tab.
        detail.show(childFragmentManager, null)
    }
}
