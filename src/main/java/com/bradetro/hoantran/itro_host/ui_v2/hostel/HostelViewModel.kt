package com.bradetro.hoantran.itro_host.ui_v2.hostel
// SKELETON
import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
class HostelViewModel : BaseViewModel() {
    val districts = MutableLiveData<List<District>>()
    fun getlistDistrict(provinceId: String) {}
}
