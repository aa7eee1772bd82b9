/*
 * Shows problems as a scrolling list, newest first, reporting taps on a row to an optional
 * listener. The constructor sorts and reverses the list it is given in place, so the caller's list
 * is reordered as well. onBindViewHolder hands each Problem to ViewHolder.bind, which fills the
 * row's image and text views.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.Problem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.item_problem.view.*

import java.text.SimpleDateFormat

/**
 * The list must be fully present when the adapter is built, since ordering happens only once in
 * init.
 */
class ProblemAdapter(var list: ArrayList<Problem>) : RecyclerView.Adapter<ProblemAdapter.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null

    init {
        val formatter = SimpleDateFormat("dd/MM/yyyy HH:mm")

        // Newest problems first
        if (list.size > 1)
            // Sorts ascending by the parsed time, so the reverse below puts the latest entry at
            // index 0; a createdAt that does not match the pattern makes parse throw from the
            // constructor.
            list.sortBy { formatter.parse(it.createdAt) }

        // Runs even when the list has zero or one entry, where it changes nothing.
        list.reverse()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_problem, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.bind(list[position])
        // The lambda captures the position current at bind time and looks the item up only when
        // tapped; with no listener set the tap is ignored.
        viewHolder.itemView.setOnClickListener {
            onItemClickListener?.onClick(list[position])
        }
    }

    interface OnItemClickListener {
        fun onClick(problem: Problem)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(problem: Problem) {
            if (!problem.images.isNullOrEmpty()) {
                // Only the first image is shown, its path appended to the API host; the
                // placeholder appears until loading finishes.
                Glide.with(itemView).load("https://hostel-api.example" + problem.images?.get(0)?.image).apply(RequestOptions().placeholder(R.drawable.empty_image)).into(itemView.image)
            } else Glide.with(itemView).clear(itemView.image)
            itemView.txt_name.text = problem.title
            itemView.txt_time.text = problem.createdAt
            // Non-null content is wrapped in quotes with a trailing space; null content shows an
            // empty string.
            itemView.txt_content.text = problem.content?.let { "\"${it}\" " } ?: ""
        }

    }
}
