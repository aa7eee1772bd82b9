package com.bradetro.hoantran.itro_host.ui_v2.problem
// SKELETON
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
class ListProblemGroupFragment : BaseFragment2() {
    companion object { fun newInstance(status: Int) = ListProblemGroupFragment() }
}
