/*
 * Backs the asset-move screen with two network calls: one moves an asset from a room to a
 * destination room, and the other fetches the rooms it can be moved to. Both follow one pattern.
 * loadingStatus goes true on subscribe and false on the first emission or an error, a success
 * posts to a LiveData the screen observes, and a failure goes to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Room
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class MoveAssetViewModel: BaseViewModel() {
    var moveSuccess = MutableLiveData<Boolean>()
    var rooms = MutableLiveData<List<Room>>()

    fun moveAsset(
        roomId: Int,
        desRoomId: Int,
        assetId: Int,
        receiver: String,
        mover: String
    )
    {
        // The service receives assetId, desRoomId and roomId in that order, not in the order of
        // this method's parameters.
        NetworkModule.getService()
            .moveAsset(assetId, desRoomId, roomId, receiver, mover)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }
            ?.doOnError {
                loadingStatus.postValue(false)
            }
            ?.subscribe(object : BaseObserver<Any>(){
                override fun success(data: Any?) {
                    // The response body is ignored: any success posts true, and nothing in this
                    // class ever posts false.
                    moveSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }
            })
    }

    /** The other rooms of fromRoomId's hostel. */
    fun getRoomsToMove(fromRoomId: Int) {
        NetworkModule.getService()
            .getRoomsToMove(fromRoomId)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<Room>>() {
                override fun success(data: List<Room>?) {
                    // A null list leaves rooms unchanged.
                    data?.let { rooms.postValue(it) }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
