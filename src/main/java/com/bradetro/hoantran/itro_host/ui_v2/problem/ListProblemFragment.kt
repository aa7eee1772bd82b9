/*
 * Hosts three problem lists as tabs in a ViewPager, one each for the new, processing and complete
 * statuses, with localized tab titles built in the same order as the pages. An add button opens
 * CreateProblemFragment. When that fragment reports success, the pager adapter is rebuilt from the
 * same titles and fragment instances. The add button is hidden for users whose type is 6 and who
 * lack the "add-report-break" permission.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.manager.App
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.getLanguageValue
import com.bradetro.hoantran.itro_host.util.PrefUtil
import com.bradetro.hoantran.itro_host.util.switchFragment
import com.google.android.material.tabs.TabLayout

class ListProblemFragment: BaseFragment2() {

    companion object {
        fun newInstance(): ListProblemFragment {
            return ListProblemFragment()
        }
    }

    private lateinit var viewModel: ListProblemViewModel

    /**
     * Created once per fragment instance and reused every time setUpAdapter builds a new pager
     * adapter; the order must match the title list.
     */
    private val fragments: List<Fragment> = listOf(
            ListProblemGroupFragment.newInstance(Problem.STATUS_NEW),
            ListProblemGroupFragment.newInstance(Problem.STATUS_PROCESSING),
            ListProblemGroupFragment.newInstance(Problem.STATUS_COMPLETE)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_list_problem, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ListProblemViewModel::class.java)
        val list = ArrayList<String>()
        list.add(getLanguageValue("BREAK_STATUS_NEW", "Chưa sửa", requireActivity()))
        list.add(getLanguageValue("BREAK_STATUS_IN_PROGRESS", "Đang sửa", requireActivity()))
        list.add(getLanguageValue("BREAK_STATUS_COMPLETED", "Đã sửa", requireActivity()))
        // INVISIBLE keeps the button's space in the layout, and the click listener below is still
        // attached.
        if (PrefUtil.getDataUser(App.applicationContext())?.user?.type == 6 && !PrefUtil.getListPermissionName(App.applicationContext()).contains("add-report-break"))
            requireView().findViewById<TextView>(R.id.btn_add)?.visibility = View.INVISIBLE
        setUpAdapter(list)
        requireView().findViewById<TextView>(R.id.btn_add).setOnClickListener {
            val fragment = CreateProblemFragment.newInstance()
            fragment.setOnCreateSuccessListener(object : CreateProblemFragment.OnCreateSuccessListener {
                override fun onSuccess() {
                    // Rebuilds the adapter with the same titles list built in onActivityCreated.
                    setUpAdapter(list)
                }
            })
            // The create screen is placed into android.R.id.content through switchFragment.
            switchFragment(this, fragment, android.R.id.content)
        }
    }

    fun setUpAdapter(titles: ArrayList<String>){
        // childFragmentManager is used because the pages are nested inside this fragment.
        val adapter = ProblemPagerAdapter(childFragmentManager).apply {
            addTitles(titles)
            addFragments(fragments)
        }
        requireView().findViewById<ViewPager>(R.id.view_pager)?.adapter = adapter
        // Links the tabs to the pager after its adapter is set, so the tabs follow its pages.
        requireView().findViewById<TabLayout>(R.id.tab_layout)?.setupWithViewPager(view?.findViewById(R.id.view_pager))
    }
}
