/*
 * Builds multipart requests that create or edit a problem report and sends them through the
 * service from NetworkModule. Both methods turn text fields into untyped request bodies and each
 * non-empty local image path into an "images[]" file part. Both then subscribe the same way:
 * loadingStatus goes true on subscribe and false on the first item or on an error. Success posts
 * true to createSuccess or updateSuccess, and failures go to resolveError from BaseViewModel.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class CreateProblemViewModel : BaseViewModel() {
    /**
     * Both flags only ever receive true, posted from the observers below, so observers react to
     * success events and failures surface through resolveError instead.
     */
    var createSuccess: MutableLiveData<Boolean> = MutableLiveData()
    var updateSuccess: MutableLiveData<Boolean> = MutableLiveData()

    fun createProblem(hostelId: Int?, roomId: Int?, title: String, content: String, images: ArrayList<String>) {
        // Only a roomId of exactly 0 leaves the room part out; a null roomId is not equal to 0, so
        // it is sent as the text "null", and a null hostelId on the next line is sent the same
        // way.
        val roomIdRequest = if (roomId != 0) roomId.toString().toRequestBody(null) else null
        val hostelIdRequest = hostelId.toString().toRequestBody(null)
        val contentRequest = content.toRequestBody(null)
        val titleRequest = title.toRequestBody(null)
        val multipartTypedOutputs: MutableList<MultipartBody.Part> = ArrayList()
        if (images.isNotEmpty()) {
            for(i in images.indices){
                // Empty paths are skipped, so a list like ["", "/x/a.jpg"] yields a single part
                // whose file name is a.jpg.
                if (images[i].isNotEmpty()) {
                    val file = File(images[i])
                    val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                    multipartTypedOutputs.add(
                        MultipartBody.Part.createFormData("images[]", file.name, requestFile))
                }
            }
        }
        // The createTrouble result is used through safe calls, so if it returns null no request is
        // made and loadingStatus is never set.
        NetworkModule.getService().createTrouble(
            roomIdRequest,
            hostelIdRequest,
            contentRequest,
            multipartTypedOutputs,
            titleRequest
        )
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    createSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun updateProblem(
        problemId: Int?,
        title: String,
        content: String,
        images: ArrayList<String>,
        imagesDeleted: ArrayList<Int>
    ) {
        // A null problemId is sent as "0" rather than being left out.
        val reportIdRequest = (problemId ?: 0).toString().toRequestBody(null)
        val contentRequest = content.toRequestBody(null)
        val titleRequest = title.toRequestBody(null)
        val multipartTypedOutputs: MutableList<MultipartBody.Part> = ArrayList()
        if (images.isNotEmpty()) {
            for(i in images.indices){
                if (images[i].isNotEmpty()) {
                    val file = File(images[i])
                    val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
                    multipartTypedOutputs.add(
                        MultipartBody.Part.createFormData("images[]", file.name, requestFile))
                }
            }
        }
        // imagesDeleted is passed as plain integers, unlike the other fields, which are request
        // bodies.
        NetworkModule.getService().updateTrouble(
            reportIdRequest,
            titleRequest,
            contentRequest,
            multipartTypedOutputs,
            imagesDeleted
        )
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any>() {
                override fun success(data: Any?) {
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

}
