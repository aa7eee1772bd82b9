/*
 * Requests a province's cash-back districts from the network service and publishes them through
 * districtList, toggling the inherited loadingStatus around the call and sending failures with
 * their status and message to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.hostel

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.DistrictCashBack
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListDistrictViewModel : BaseViewModel() {
    val districtList = MutableLiveData<List<DistrictCashBack>>()

    /**
     * Each step is a safe call, so if the service returns null nothing is subscribed and
     * loadingStatus is never set.
     */
    fun getListDistrict(provinceId:String){
        // Loading turns off on the first item or on error.
        NetworkModule.getService().districtCashBack(provinceId)?.observeOnMain()?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe( object : BaseObserver<List<DistrictCashBack>>(){
                override fun success(data: List<DistrictCashBack>) {
                    // Assigned through value, which LiveData allows only on the main thread, so
                    // this relies on observeOnMain.
                    districtList.value = data
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status,message)
                }

                override fun onComplete() {
                }
            })
    }
}
