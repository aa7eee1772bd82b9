/*
 * Loads one problem by id and exposes it through the problem LiveData, toggling loadingStatus
 * around the request and passing failures to resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class DetailProblemViewModel: BaseViewModel() {

    var problem: MutableLiveData<Problem> = MutableLiveData()

    fun getTroubleDetail(id: Int?){
        // The id is forwarded as-is, even when null; a null observable from getTroubleDetail means
        // no request and no loading change.
        NetworkModule.getService().getTroubleDetail(id)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<Problem>(){
                    override fun success(data: Problem?) {
                        // A null payload is ignored, so observers keep whatever problem was posted
                        // before.
                        data?.let {
                            problem.postValue(it)
                        }
                    }

                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {

                    }
                })
    }
}
