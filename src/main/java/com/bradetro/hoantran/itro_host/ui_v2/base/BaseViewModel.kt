/*
 * Shared ViewModel state that fragments observe for the progress spinner and the error toast.
 */
package com.bradetro.hoantran.itro_host.ui_v2.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradetro.hoantran.itro_host.network.BaseErrorSignal

open class BaseViewModel : ViewModel() {
    val loadingStatus = MutableLiveData<Boolean>()
    val errorSignal = MutableLiveData<BaseErrorSignal>()

    fun resolveError(status: Int, message: String?) {
        // postValue lets network callbacks report from any thread.
        errorSignal.postValue(BaseErrorSignal(status, message))
    }
}
