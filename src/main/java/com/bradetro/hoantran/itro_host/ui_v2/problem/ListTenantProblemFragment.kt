/*
 * Lists the problems of the hostel saved in preferences and lets the user open, create, edit or
 * delete them. The fragment asks the view model to load the list and redraws whenever the problems
 * LiveData emits. It reloads after a delete succeeds, after a pull to refresh and after a new
 * problem is created. One mutable list is shared by the adapter and the problems observer, which
 * refills it in place so the adapter keeps the same reference. Both an error and a new list stop
 * the refresh spinner, so a refresh started by the swipe gesture always ends through one of these
 * two observers.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragmentRightTo
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.bradetro.hoantran.itro_host.util.PrefUtil

import java.text.SimpleDateFormat

class ListTenantProblemFragment : BaseFragmentRightTo() {

    companion object {
        fun newInstance() = ListTenantProblemFragment()
    }

    private lateinit var viewModel: ListTenantProblemViewModel

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_list_tenant_problem, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This uses requireView, so it can only run once onCreateView has returned the inflated
        // layout, which is true by the time onActivityCreated is called.
        getTextLanguage()

        viewModel = ViewModelProvider(this).get(ListTenantProblemViewModel::class.java)

        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            if (it != null) {
                resolveError(it)
            }
        })

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        // A missing hostel id becomes 0. The value is read once here, so every reload on this
        // screen uses the same id even if the preference changes later.
        val hostelId = PrefUtil.getRenterHostel(App.applicationContext()).hostelId ?: 0

        // Any value posted here triggers a reload, and the value itself is ignored, so the list is
        // fetched again after each successful delete.
        viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer {
            viewModel.getListTrouble(hostelId)
        })

        // The adapter holds this exact list instance, so the problems observer must change its
        // contents rather than replace it.
        val list = arrayListOf<Problem>()
        val adapter = ProblemAdapter(list)
        adapter.onItemClickListener = object : ProblemAdapter.OnItemClickListener {
            override fun onClick(problem: Problem) {
                // A problem without an id is opened as id 0.
                val detailProblemFragment = DetailProblemFragment.newInstance(problem.id ?: 0)
                detailProblemFragment.setOnActionClickListener(object : DetailProblemFragment.OnActionClickListener{
                    override fun onReceive() {

                    }

                    override fun onComplete(content: String, listImage: ArrayList<String>, dateFinish: String) {

                    }

                    override fun onEdit() {
                        val createProblemFragment = CreateProblemFragment.newInstance(problem)
                        createProblemFragment.setOnCreateSuccessListener(object : CreateProblemFragment.OnCreateSuccessListener {
                            override fun onSuccess() {

                            }
                        })
                        switchFragment(
                            this@ListTenantProblemFragment,
                            createProblemFragment,
                            android.R.id.content
                        )
                    }

                    override fun onDelete() {
                        viewModel.deleteProblem(problem.id ?: 0)
                    }

                })

                // The detail view is shown as a dialog owned by the child fragment manager, so it
                // belongs to this fragment.
                detailProblemFragment.show(childFragmentManager, null)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter

        // The load can start before the problems observer is registered, because LiveData gives
        // its latest value to an observer when it starts observing.
        viewModel.getListTrouble(hostelId)

        viewModel.problems.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =
                    false
            // The empty placeholder is shown only when the server returns an empty list.
            if (it.isNotEmpty()) requireView().findViewById<LinearLayout>(R.id.view_empty).visibility =
                    View.GONE
            else requireView().findViewById<LinearLayout>(R.id.view_empty).visibility =
                    View.VISIBLE
            // The old contents are cleared first, so a reload replaces the rows instead of
            // appending to them.
            list.clear()
            // Newest first, as the adapter orders a list that it is built with.
            list.addAll(it.sortedByDescending { p -> SimpleDateFormat("dd/MM/yyyy HH:mm").parse(p.createdAt) })
            // A full refresh is used because every item may have changed position after sorting.
            adapter.notifyDataSetChanged()
        })

        // This reloads with the same hostel id, and the spinner is turned off by the problems or
        // error observer.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener {
            viewModel.getListTrouble(hostelId)
        }

        // A problem created from this button reloads the list through onSuccess.
        requireView().findViewById<TextView>(R.id.btn_add).setOnClickListener(object:View.OnClickListener{
            override fun onClick(view: View?) {
                val createProblemFragment = CreateProblemFragment.newInstance()
                createProblemFragment.setOnCreateSuccessListener(object : CreateProblemFragment.OnCreateSuccessListener {
                    override fun onSuccess() {
                        viewModel.getListTrouble(hostelId)
                    }
                })
                switchFragment(this@ListTenantProblemFragment, createProblemFragment, android.R.id.content)
            }
        })

        requireView().findViewById<ImageView>(R.id.btn_back)
                .setOnClickListener { activity?.onBackPressed() }
    }
    
    /**
     * Each label takes its text from the language lookup, falling back to the given default. The
     * empty-state text is set only if that view is found.
     */
    private fun getTextLanguage(){
        requireView().findViewById<TextView>(R.id.txt_title).text = getLanguageValue("LBL_PROBLEM", "Sự cố", requireActivity())
        requireView().findViewById<TextView>(R.id.tvEmpty)?.let { textView -> 
            textView.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity()) 
        }
    }
}
