/*
 * Loads, edits and deletes one room through the network service and reports the results through
 * LiveData that the screen observes. Every call follows the same chain: the observable is moved to
 * the main thread, and loadingStatus is set true on subscribe and false on the first emission or
 * on an error. A BaseObserver then posts the outcome, or passes the status and message to
 * resolveError. updateRoom first turns its fields and image files into multipart request bodies.
 */
package com.bradetro.hoantran.itro_host.ui_v2.room

import androidx.lifecycle.MutableLiveData
import com.bradetro.hoantran.itro_host.model.RoomDetail
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.Toolbox
import com.bradetro.hoantran.itro_host.util.observeOnMain
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

class RoomInfoViewModel : BaseViewModel() {
    /**
     * Receives the fetched room. Only non-null payloads are posted, so a null success leaves the
     * previous value in place.
     */
    var roomDetail: MutableLiveData<RoomDetail> = MutableLiveData()
    /**
     * This is only ever posted true; a failure goes to resolveError instead of setting it to
     * false.
     */
    var updateSuccess: MutableLiveData<Boolean> = MutableLiveData()
    var deleteSuccess: MutableLiveData<Boolean> = MutableLiveData()

    fun getRoomInfo(roomId: Int) {
        // The service call may return null. In that case the safe calls skip the whole chain, and
        // no loading state or result is posted.
        NetworkModule.getService().getRoomInfo(roomId)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<RoomDetail>() {
                override fun success(data: RoomDetail?) {
                    data?.let {
                        roomDetail.postValue(it)
                    }
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    fun updateRoom(
        roomId: Int,
        hostelId: Int,
        name: String,
        block_name: String,
        price: Long,
        deposit: Long,
        size: String,
        max_renters: String,
        uploadImages: ArrayList<String>,
        deletedImages: ArrayList<Int>
    ) {
        // Every text field, numbers included, is sent as a plain string RequestBody; a price of
        // 150000 becomes the body "150000".
        val hostel = hostelId.toString().toRequestBody()
        val room = roomId.toString().toRequestBody()
        val blockName = block_name.toRequestBody()
        val sizeBody = size.toRequestBody()
        val priceBody = price.toString().toRequestBody()
        val depositBody = deposit.toString().toRequestBody()
        val maxRenters = max_renters.toRequestBody()
        val nameBody = name.toRequestBody()
        // images and type grow together, with one entry each for every file that survives
        // resizing, so they are sent as parallel lists.
        val images: MutableList<MultipartBody.Part> = arrayListOf()
        val type: MutableList<Int> = arrayListOf()
        for (i in uploadImages.indices) {
            // A null resize result drops that image without notice. With three paths where the
            // second fails, two parts are sent and type is [1, 1].
            val fileReduced = Toolbox.resizeImageFile(File(uploadImages[i])) ?: continue
            val requestFile = fileReduced.asRequestBody("image/*".toMediaTypeOrNull())
            val body = MultipartBody.Part
                .createFormData("images[]", fileReduced.name, requestFile)
            images.add(body)
            type.add(1)
        }
        NetworkModule.getService().updateRoom(
            room,
            hostel,
            nameBody,
            blockName,
            priceBody,
            depositBody,
            sizeBody,
            maxRenters,
            images,
            type,
            deletedImages
        )
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any?>() {
                override fun success(data: Any?) {
                    updateSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }

    /**
     * Removes the room. deleteSuccess is posted true on success, and errors go through
     * resolveError like the other calls.
     */
    fun deleteRoom(roomId: Int) {
        NetworkModule.getService().deleteRoom(roomId)
            ?.observeOnMain()
            ?.doOnSubscribe { loadingStatus.postValue(true) }
            ?.doOnNext { loadingStatus.postValue(false) }
            ?.doOnError { loadingStatus.postValue(false) }
            ?.subscribe(object : BaseObserver<Any?>() {
                override fun success(data: Any?) {
                    deleteSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {}
            })
    }
}
