/*
 * Runs the two network requests this screen needs, fetching the problem list and deleting one
 * problem. Each request turns the inherited loadingStatus on when it subscribes and off on its
 * first result or on an error. Failures go to resolveError. Results are published through LiveData
 * that the fragment observes.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListTenantProblemViewModel : BaseViewModel() {
    /**
     * Only non-null lists from the server are posted, so a response with null data leaves the last
     * value in place.
     */
    var problems = MutableLiveData<List<Problem>>()
    /**
     * Only true is ever posted, so observers should react to the emission itself, not to its
     * value.
     */
    var deleteSuccess = MutableLiveData<Boolean>()

    fun getListTrouble(hostelId: Int?) {
        // If the service returns null, the safe-call chain does nothing and no loading state is
        // shown. Every filter except hostelId is passed as a fixed null or empty value.
        NetworkModule.getService().getListTrouble(hostelId, null, "", "", null)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<List<Problem>>() {
                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    override fun onComplete() {
                    }

                    override fun success(data: List<Problem>?) {
                        data?.let {
                            problems.postValue(it)
                        }
                    }
                })
    }

    /**
     * The id is sent unchanged, so a problem without an id is deleted as 0, the value the fragment
     * substitutes.
     */
    fun deleteProblem(id: Int) {
        NetworkModule.getService().deleteTrouble(id)
                ?.observeOnMain()
                ?.doOnSubscribe { loadingStatus.postValue(true) }
                ?.doOnNext { loadingStatus.postValue(false) }
                ?.doOnError { loadingStatus.postValue(false) }
                ?.subscribe(object : BaseObserver<Any>(){
                    override fun failure(status: Int, message: String?) {
                        resolveError(status, message)
                    }

                    // Success is signalled whatever the response body contains.
                    override fun success(data: Any?) {
                        deleteSuccess.postValue(true)
                    }

                    override fun onComplete() {

                    }

                })
    }
}
