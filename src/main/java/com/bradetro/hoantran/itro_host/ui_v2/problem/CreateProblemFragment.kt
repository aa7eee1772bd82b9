package com.bradetro.hoantran.itro_host.ui_v2.problem
// SKELETON
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
class CreateProblemFragment : BaseFragment2() {
    interface OnCreateSuccessListener { fun onSuccess() }
    fun setOnCreateSuccessListener(l: OnCreateSuccessListener) {}
    companion object {
        fun newInstance() = CreateProblemFragment()
        fun newInstance(problem: Problem) = CreateProblemFragment()
    }
}
