/*
 * Supplies ViewPager pages from a fragment list and their tab titles from a separate string list,
 * each replaced whole by its setter. Only the current page is resumed, because of the behaviour
 * flag passed to the superclass.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ProblemPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val tabTitles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    fun addTitles(listTitles: List<String>) {
        tabTitles.clear()
        tabTitles.addAll(listTitles)
    }

    /**
     * Neither setter calls notifyDataSetChanged, so changing pages on an attached pager needs that
     * call.
     */
    fun addFragments(listFragments: List<Fragment>) {
        fragments.clear()
        fragments.addAll(listFragments)
    }

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles appear only when both lists have equal length; otherwise every tab gets null.
        return if (tabTitles.size == fragments.size) {
            tabTitles[position]
        } else {
            null
        }
    }
}
