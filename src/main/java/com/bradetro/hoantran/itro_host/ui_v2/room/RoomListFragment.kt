/*
 * Shared base for the room tabs. onActivityCreated calls the subclass's load once with the ids
 * from arguments and wires the returned view model's error and loading signals to the base
 * fragment. It then turns each posted list into one string per item through row. The strings live
 * in a list owned here that RoomRowAdapter reads by index. Each post clears and refills that list
 * before notifying. withIds writes the arguments that are read here.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.getLanguageValue

/** A room tab listing what one read loads; subclasses start the read and pick each row's fields. */
abstract class RoomListFragment : BaseFragment2() {
    /** Starts the read; returns its view model and the list it posts. */
    abstract fun load(roomId: Int, hostelId: Int): Pair<BaseViewModel, LiveData<out List<Any>>>

    /**
     * The values shown for one item, top to bottom. Nulls are skipped and the rest are joined with
     * line breaks using toString. For example, listOf("A1", 2000000, null) becomes "A1\n2000000".
     */
    abstract fun row(item: Any): List<Any?>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_room_list, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val empty = requireView().findViewById<TextView>(R.id.tvEmpty)
        empty.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE", "Không có dữ liệu", requireActivity())
        val rows = arrayListOf<String>()
        val adapter = RoomRowAdapter(rows)
        requireView().findViewById<RecyclerView>(R.id.rcv).adapter = adapter
        // getInt gives 0 for a missing key, and withIds writes hostelId as 0 when none is given.
        // So tabs that need no hostel get 0 here.
        val (viewModel, items) = load(requireArguments().getInt("roomId"), requireArguments().getInt("hostelId"))
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer { resolveError(it) })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { showOrHideProgressDialog(it) })
        // An empty list shows the no-data text and leaves no rows. A later non-empty list hides
        // the text again.
        items.observe(viewLifecycleOwner, Observer { list ->
            empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            rows.clear()
            // mapTo appends into rows instead of building a new list, because the adapter keeps a
            // reference to this one.
            list.mapTo(rows) { row(it).filterNotNull().joinToString("\n") }
            adapter.notifyDataSetChanged()
        })
    }

    /**
     * Replaces any arguments already set and returns this fragment so newInstance can chain the
     * call. Both keys are always written.
     */
    fun withIds(roomId: Int, hostelId: Int = 0) = apply {
        arguments = Bundle().apply {
            putInt("roomId", roomId)
            putInt("hostelId", hostelId)
        }
    }
}

/**
 * Reads the caller's list by index without copying it, so it shows changes once the caller
 * notifies it.
 */
class RoomRowAdapter(private val rows: List<String>) : RecyclerView.Adapter<RoomRowAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_room_row, parent, false) as TextView)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.text.text = rows[position]
    }

    override fun getItemCount() = rows.size

    class ViewHolder(val text: TextView) : RecyclerView.ViewHolder(text)
}
