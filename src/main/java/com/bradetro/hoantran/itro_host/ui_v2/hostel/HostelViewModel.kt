/*
 * Fetches a province's districts and publishes them, along with the loading and error state from
 * BaseViewModel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.District
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class HostelViewModel : BaseViewModel() {
    val districts = MutableLiveData<List<District>>()

    fun getListDistrict(provinceId: String) {
        NetworkModule.getService().getListDistrict(provinceId)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<District>>() {
                override fun success(data: List<District>?) {
                    // A null list leaves districts untouched, so observers keep the previous
                    // value.
                    data?.let { districts.postValue(it) }
                }

                override fun failure(status: Int, message: String?) {
                    // Non-200 statuses and transport errors both end here and reach the fragment
                    // as an errorSignal.
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
