/*
 * Sends a new asset name for a room to the server and reports the result through LiveData.
 * addRoomAsset builds the request and moves it off the main thread with observeOnMain. It turns
 * loadingStatus on at subscribe and off at the first response or an error. A BaseObserver then
 * posts true to addSuccess on success or passes the status and message to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class AddRoomAssetViewModel : BaseViewModel() {
    var addSuccess = MutableLiveData<Boolean>()

    fun addRoomAsset(roomId: Int, name: String) {
        // The safe calls skip the whole chain, loading state included, when the service gives a
        // null request.
        NetworkModule.getService()
            .addRoomAsset(roomId, name)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    addSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
