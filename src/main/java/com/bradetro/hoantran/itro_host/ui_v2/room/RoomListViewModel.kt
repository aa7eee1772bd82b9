/*
 * Fetches one of a room's lists and posts it to items. The three public calls only choose the
 * request and pass it to load. load runs the request off the main thread and shows loading until
 * the first response or an error. It posts a non-null list and sends failures to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.BaseResponse
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import io.reactivex.Observable

/** Loads one list of a room (its contracts, invoices or beds) into items. */
class RoomListViewModel : BaseViewModel() {
    /**
     * Typed as List<Any> so one LiveData serves contracts, invoices and beds. The tabs cast each
     * item back in their row.
     */
    var items = MutableLiveData<List<Any>>()

    fun getListContract(roomId: Int) = load(NetworkModule.getService().getListContract(roomId))

    fun getListInvoice(roomId: Int, hostelId: Int) = load(NetworkModule.getService().getListInvoice(roomId, hostelId))

    fun getListBed(roomId: Int) = load(NetworkModule.getService().getListBed(roomId))

    /**
     * A null request is skipped without touching loadingStatus.
     */
    private fun <T : Any> load(request: Observable<BaseResponse<List<T>>>?) {
        request?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<List<T>>() {
                override fun success(data: List<T>?) {
                    // Null data leaves items unchanged, so the previous list stays on screen.
                    data?.let { items.postValue(it) }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
