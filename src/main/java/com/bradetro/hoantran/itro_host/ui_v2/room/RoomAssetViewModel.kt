/*
 * Loads a room's assets and deletes single assets through NetworkModule's service, publishing
 * results as LiveData for the fragment. Both calls set loadingStatus to true on subscribe and to
 * false on the first emission or an error. Failures go to resolveError from BaseViewModel. Every
 * update uses postValue, so it may run off the main thread.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Asset
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class RoomAssetViewModel : BaseViewModel() {
    var assets: MutableLiveData<List<Asset>> = MutableLiveData()
    var deleteSuccess: MutableLiveData<Boolean> = MutableLiveData()


    /**
     * Each call starts a new request; the subscription is not kept, so an earlier request still in
     * flight is not cancelled.
     */
    fun getRoomAsset(roomId: Int) {
        NetworkModule.getService().getRoomAsset(roomId)
            .observeOnMain()
            .doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<List<Asset>>() {
                override fun success(data: List<Asset>?) {
                    // A null body posts nothing, so observers of assets are not notified.
                    data?.let {
                        assets.postValue(it)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }

            })
    }

    /**
     * Passes the id as given, null included; any success posts true to deleteSuccess, whatever the
     * response body is.
     */
    fun deleteRoomAsset(id: Int?) {
        NetworkModule.getService().deleteRoomAsset(id)
            .observeOnMain()
            .doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<Any?>() {
                override fun success(data: Any?) {
                    deleteSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }

            })
    }
}
