/*
 * Shows one row per ProblemGroup, each row holding the group's title, a problem count and a nested
 * list of its problems. Every bind builds a fresh ProblemAdapter for that group, and that
 * adapter's constructor reorders the group's listProblem in place. Taps on a nested row are passed
 * up through this adapter's own onItemClickListener, so callers only need to set one listener
 * here.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.model.ProblemGroup
import com.bradetro.hoantran.itro_host.util.getLanguageValue

import kotlinx.android.synthetic.main.item_problem_group.view.*

class ProblemGroupAdapter(
        var list: ArrayList<ProblemGroup>
) : RecyclerView.Adapter<ProblemGroupAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_problem_group, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])

    }

    interface OnItemClickListener {
        fun onClick(problem: Problem)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(problemGroup: ProblemGroup) {
            // A new inner adapter per bind means the nested list is rebuilt each time the row is
            // recycled.
            val problemAdapter = ProblemAdapter(problemGroup.listProblem)
            problemAdapter.onItemClickListener = object : ProblemAdapter.OnItemClickListener {
                override fun onClick(problem: Problem) {
                    // Reads the outer listener at tap time, so a listener assigned after binding
                    // still receives clicks.
                    onItemClickListener?.onClick(problem)
                }

            }
            itemView.rcv_problem.adapter = problemAdapter
            itemView.txt_hostel.text = problemGroup.hostelName
            // The count is the group's list size followed by a label from getLanguageValue under
            // the key LBL_PROBLEM.
            itemView.txt_number_problem.text = "${problemGroup.listProblem.size} ${getLanguageValue("LBL_PROBLEM", "sự cố", itemView.context)}"
        }

    }
}
