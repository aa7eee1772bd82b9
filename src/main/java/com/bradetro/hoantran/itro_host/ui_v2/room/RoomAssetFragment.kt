/*
 * Shows the asset list of one room and lets the user open, move, delete or add assets. The room id
 * comes from the arguments bundle built by newInstance, and every reload goes through
 * viewModel.getRoomAsset, whose results arrive on the assets LiveData. One local list is shared by
 * the adapter, the click handlers and the assets observer, which refills it in place. The add and
 * move screens report success through listeners that start the same reload, and a successful
 * delete does too.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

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
import com.bradetro.hoantran.itro_host.extensions.OnButtonClickListener
import com.bradetro.hoantran.itro_host.extensions.showSuccessDialog
import com.bradetro.hoantran.itro_host.model.Asset
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseFragment2
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class RoomAssetFragment : BaseFragment2() {
    private lateinit var viewModel: RoomAssetViewModel

    /**
     * Stays 0 when the fragment has no arguments; then no first load runs, but refresh, add and
     * move still use 0.
     */
    private var roomId: Int = 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        getTextLanguage()
        viewModel = ViewModelProvider(this).get(RoomAssetViewModel::class.java)
        // Every error signal, even a null one, stops the refresh spinner; only a non-null value is
        // passed to resolveError.
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer {
            val refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refresh.setRefreshing(false)
            if (it != null) {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })
        // The request starts before the assets observer below is registered; LiveData still
        // delivers its latest value to an observer added later.
        arguments?.let {
            roomId = it.getInt(ROOM_ID)
            val refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refresh.setRefreshing(true)
            viewModel.getRoomAsset(roomId)
        }

        // This list backs the adapter and is what the click handlers index by position, so it must
        // be updated in place rather than replaced.
        val assets = arrayListOf<Asset>()
        val adapter = AssetRoomAdapter(assets)
        adapter.setOnItemClickListener(object : AssetRoomAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                val asset = assets.get(position)
                val assetDetailFragment = AssetDetailFragment.newInstance(asset)
                assetDetailFragment.setOnActionListener(object : AssetDetailFragment.OnActionListener {
                    override fun onMove() {
                        // Reads the asset again from the shared list when the move is chosen; a
                        // null id or room id becomes 0.
                        val assetId = assets.get(position).id ?: 0
                        val fromRoomId = assets.get(position).room?.id ?: 0
                        val moveAssetFragment = MoveAssetFragment.newInstance(assetId, fromRoomId)
                        moveAssetFragment.setOnMoveSuccessListener(object : MoveAssetFragment.OnMoveSuccessListener {
                            override fun onMoveSuccess() {
                                viewModel.getRoomAsset(roomId)
                            }
                        })
                        // The move screen is added over the activity's content view and put on the
                        // back stack, so Back removes it and returns here.
                        activity?.supportFragmentManager?.beginTransaction()?.apply {
                            this.add(android.R.id.content, moveAssetFragment)
                            this.addToBackStack(null)
                            this.commit()
                        }
                    }

                    override fun onDelete() {
                        // The outcome comes back through deleteSuccess or errorSignal.
                        viewModel.deleteRoomAsset(assets.get(position).id)
                    }

                })
                assetDetailFragment.show(childFragmentManager, null)
            }
        })
        val rcv = requireView().findViewById<RecyclerView>(R.id.rcv_asset)
        rcv.setAdapter(adapter)

        viewModel.deleteSuccess.observe(viewLifecycleOwner, Observer {
            // The dialog button does nothing; the reload below runs at once without waiting for
            // the dialog.
            this@RoomAssetFragment.showSuccessDialog("Xoá thành công!", object : OnButtonClickListener {
                override fun onClick() {
                }

            })
            viewModel.getRoomAsset(roomId)
        })

        // Stops the spinner, shows the empty view only for an empty list, then refills the shared
        // list and redraws every row; for example, a reload returning 3 assets hides the empty
        // view and shows 3 rows.
        viewModel.assets.observe(viewLifecycleOwner, Observer {
            val refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
            refresh.setRefreshing(false)
            if (it.isNotEmpty()) {
                val viewEmpty = requireView().findViewById<LinearLayout>(R.id.view_empty)
                viewEmpty.visibility = View.GONE
            } else {
                val viewEmpty = requireView().findViewById<LinearLayout>(R.id.view_empty)
                viewEmpty.visibility = View.VISIBLE
            }
            assets.clear()
            assets.addAll(it)
            adapter.notifyDataSetChanged()
        })

        val btnAdd = requireView().findViewById<ImageView>(R.id.btn_add)
        btnAdd.setOnClickListener {
            // Works like the move flow: a full-screen add screen on the back stack, with a reload
            // on success.
            val addRoomAssetFragment = AddRoomAssetFragment.newInstance(roomId)
            addRoomAssetFragment.setOnAddSuccessListener(object : AddRoomAssetFragment.OnAddSuccessListener{
                override fun onAddSuccess() {
                    viewModel.getRoomAsset(roomId)
                }

            })
            activity?.supportFragmentManager?.beginTransaction()?.apply {
                this.add(android.R.id.content, addRoomAssetFragment)
                this.addToBackStack(null)
                this.commit()
            }
        }

        val refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        // Pull-to-refresh reloads; the assets or error observer turns the spinner off.
        refresh.setOnRefreshListener {
            viewModel.getRoomAsset(roomId)
        }
    }
/**
 * Sets the empty-state text by passing a key and a default text to getLanguageValue; it runs first
 * in onActivityCreated, after the view exists.
 */
private fun getTextLanguage(){
    requireView().findViewById<TextView>(R.id.tvEmpty)?.let {
        it.text = getLanguageValue("ALERT_NO_DATA_AVAILABLE","Không có dữ liệu",this.requireActivity())
    }
}
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_room_asset, container, false)
    }

    companion object {
        private const val ROOM_ID = "roomId"

        /**
         * Keeping roomId in the arguments lets it survive fragment recreation, because the system
         * restores arguments.
         */
        fun newInstance(roomId: Int): RoomAssetFragment {
            val fragment = RoomAssetFragment()
            val args = Bundle()
            args.putInt(ROOM_ID, roomId)
            fragment.arguments = args
            return fragment
        }
    }
}
