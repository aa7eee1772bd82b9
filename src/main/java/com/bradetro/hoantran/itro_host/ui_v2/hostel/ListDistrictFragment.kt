/*
 * Shows a bottom sheet of one province's districts, loaded through HostelViewModel from the
 * province id in the arguments, with a search box that filters the adapter. In single mode a
 * tapped row closes the sheet and goes to onDistrictSelectListener. In multiple mode the done
 * button gathers districts whose isSelect() is true for onMultipleDistrictSelectListener. Callers
 * set the mode through newInstance and assign listeners before a selection is made.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bradetro.hoantran.itro_host.R
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseBottomSheetFragment
import com.bradetro.hoantran.itro_host.util.getLanguageValue

class ListDistrictFragment : BaseBottomSheetFragment() {
    var onDistrictSelectListener: OnDistrictSelectListener? = null
    /**
     * Backing list shared by the adapter and the done button; it is cleared and refilled in place
     * on each load, so the done button reads selection flags from these same District objects.
     */
    private var districts = arrayListOf<District>()
    lateinit var viewModel: HostelViewModel
    /**
     * Defaults to single mode and is only overwritten in onViewCreated when the arguments carry a
     * TYPE key.
     */
    var type = TYPE_SINGLE
    private var districtAdapter: DistrictAdapter? = null
    var onMultipleDistrictSelectListener: OnMultipleDistrictSelectListener? = null


    companion object {
        var TYPE_SINGLE = 1
            private set
        var TYPE_MULTIPLE = 2
            private set
        /**
         * Bundle keys; both newInstance overloads write PROVINCE_ID, only the two-argument one
         * writes TYPE.
         */
        var TYPE = "type"
        var PROVINCE_ID = "provinceId"
            private set

        @JvmStatic
        fun newInstance(provinceId: String) = ListDistrictFragment().apply {
            arguments = Bundle().apply {
                putString(PROVINCE_ID, provinceId)
            }

        }

        fun newInstance(provinceId: String, type: Int) = ListDistrictFragment().apply {
            arguments = Bundle().apply {
                putString(PROVINCE_ID, provinceId)
                putInt(TYPE, type)
            }
        }
    }

    interface OnDistrictSelectListener {
        fun onSelected(district: District)
    }

    interface OnMultipleDistrictSelectListener {
        fun onSelected(districts: ArrayList<District>)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getLanguageText()

        viewModel = ViewModelProvider(this).get(HostelViewModel::class.java)
        viewModel.errorSignal.observe(viewLifecycleOwner, Observer<BaseErrorSignal> {
            it?.let {
                resolveError(it)
            }
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            showOrHideProgressDialog(it)
        })

        arguments?.let { arg ->
            val provinceId = arg.getString(PROVINCE_ID) ?: ""
            viewModel.getListDistrict(provinceId)

            // Without a TYPE key, as from the one-argument newInstance, type stays TYPE_SINGLE and
            // the done button is hidden.
            if (arg.containsKey(TYPE)) {
                type = arg.getInt(TYPE)
            }
            if (type == TYPE_SINGLE) {
                requireView().findViewById<ImageView>(R.id.btn_done).visibility = View.GONE
            } else {
                requireView().findViewById<ImageView>(R.id.btn_done).visibility = View.VISIBLE
            }
        }
        viewModel.districts.observe(viewLifecycleOwner, Observer {
            districts.clear()
            districts.addAll(it)
            // A new adapter is built and attached for every emission, and the current search text
            // is not passed to it here.
            districtAdapter = DistrictAdapter(districts, type)
            districtAdapter?.setOnItemClickListener(object : DistrictAdapter.OnItemClickListener {
                override fun onClick(position: Int) {
                    // The sheet is dismissed first, then the listener receives the district at
                    // that position in the backing list.
                    dismiss()
                    onDistrictSelectListener?.onSelected(districts[position])
                }
            })
            requireView().findViewById<RecyclerView>(R.id.rcv).adapter = districtAdapter
        })
        requireView().findViewById<EditText>(R.id.edt_search)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Before the first load the adapter is null, so typing then filters nothing.
                    districtAdapter?.filter(s.toString())
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }
            })
        requireView().findViewById<ImageView>(R.id.btn_done).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Selected districts keep backing-list order, and an empty list is still delivered
                // when none are selected.
                val selectedDistricts = ArrayList<District>()
                for (district in districts) {
                    if (district.isSelect()) {
                        selectedDistricts.add(district)
                    }
                }
                onMultipleDistrictSelectListener?.onSelected(selectedDistricts)
                dismiss()
            }
        })
        // Back closes the sheet without calling either listener.
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Uses requireView, so it only works once the view exists; the second getLanguageValue
     * argument is the fallback text.
     */
    private fun getLanguageText() {
        requireView().findViewById<TextView>(R.id.txt_title).text =
            getLanguageValue("LBL_SELECT_DISTRICT", "Chọn quận/huyện", requireActivity())
        requireView().findViewById<EditText>(R.id.edt_search).hint =
            getLanguageValue("LBL_SEARCH", "Tìm kiếm", requireActivity())
    }
}
