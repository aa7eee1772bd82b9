/*
 * Loads the renters of one room from the network service and publishes them through tenants.
 * loadingStatus is raised on subscribe and lowered on the first emission or on an error, and
 * failures reported by BaseObserver are passed to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Renter
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListTenantRoomViewModel: BaseViewModel(){
    var tenants = MutableLiveData<List<Renter>>()

    fun getListRenter(roomId: Int){
        NetworkModule.getService()
            .getListRenter(roomId)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                // Lowered on the first emission, before the observer's success runs.
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<Renter>>(){
                override fun success(data: List<Renter>?) {
                    // A null body posts nothing, so tenants keeps whatever list it held before.
                    data?.apply {
                        tenants.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }
}
