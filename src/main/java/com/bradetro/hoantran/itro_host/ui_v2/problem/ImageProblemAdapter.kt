/*
 * Shows problem images in a RecyclerView. In edit mode a placeholder tile at position 0 opens
 * image adding and every image shows a delete button. Clicks are reported through
 * OnItemClickListener with positions that index list directly, placeholder included.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.ImageTrouble
import com.bumptech.glide.Glide

class ImageProblemAdapter(var list: ArrayList<ImageTrouble>, var isDelete: Boolean) : RecyclerView.Adapter<ImageProblemAdapter.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null

    init {
        // In edit mode the first slot is the "add image" tile
        if (isDelete) {
            // This inserts into the caller's ArrayList itself, so the caller's indices shift by
            // one: passing [a, b] gives [placeholder, a, b], and deleting b reports position 2.
            list.add(0, ImageTrouble())
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // getItemViewType produces view type 0 only for the placeholder slot.
        val view = if (viewType == 0) {
            LayoutInflater.from(parent.context).inflate(R.layout.item_add_image_2, parent, false)
        } else {

            LayoutInflater.from(parent.context).inflate(R.layout.item_image_selected_2, parent, false)
        }
        return ViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        return if (isDelete && position == 0) {
            0
        } else 1
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        if (!isDelete || position != 0) {
            viewHolder.bind(list[position])
            // The click lambdas capture position at bind time; item_image_selected_2 must contain
            // btn_delete for this call to succeed.
            viewHolder.itemView.findViewById<ImageView>(R.id.btn_delete).setOnClickListener { onItemClickListener?.onImageDeleted(position) }
        }
        // The placeholder row gets only this click handler, which calls onAddImage instead of
        // onClick.
        viewHolder.itemView.setOnClickListener {
            if (isDelete && position == 0) {
                onItemClickListener?.onAddImage()
            } else {
                onItemClickListener?.onClick(position)
            }
        }
    }

    interface OnItemClickListener {
        fun onAddImage()
        fun onClick(position: Int)
        fun onImageDeleted(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(imageTrouble: ImageTrouble) {
            // Images with a server id hold a server-relative path; others are local files
            if (imageTrouble.id != null && imageTrouble.id!=0)
                // For example, an id of 5 with image "/a.png" loads the base host followed by
                // "/a.png", while an id of 0 or null loads "/a.png" as a local path.
                Glide.with(itemView).load("https://rental-host.example" + imageTrouble.image).into(itemView.findViewById(R.id.img))
            else
                Glide.with(itemView).load(imageTrouble.image).into(itemView.findViewById(R.id.img))
            if (isDelete) {
                itemView.findViewById<View>(R.id.btn_delete).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.btn_delete).visibility = View.GONE
            }
        }


    }
}
