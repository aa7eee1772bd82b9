/*
 * Loads hostel types and submits a new hostel as one multipart request, exposing the results
 * through LiveData for a screen to observe. getListHostelType fetches the types, sorts them by
 * name and posts them to hostelTypes. createHostel turns each form value into a request body and
 * each non-empty image or video path into a file part, sends them in one call, and posts true to
 * isCreateHostelSuccess on success. Both calls set loadingStatus true on subscribe and false on
 * the first item or an error, and hand failures to resolveError. The two calls share no state, so
 * they can run in any order.
 */
package com.bradetro.hoantran.itro_host.ui_v2.tenantHostel

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.HostelType
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import java.io.File
import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class AddHostelByTenantViewModel: BaseViewModel() {

    /**
     * Posted with the name-sorted list, or with null if the service returned no data.
     */
    var hostelTypes = MutableLiveData<List<HostelType>>()
    /**
     * Only ever posted true; failures go through resolveError instead of posting false.
     */
    var isCreateHostelSuccess = MutableLiveData<Boolean>()

    fun getListHostelType() {
        // Every step of the chain is null-safe, so if getService or the call returns null nothing
        // is subscribed and loadingStatus is never touched.
        NetworkModule.getService().getListHostelType()?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<List<HostelType>>() {
            override fun success(data: List<HostelType>?) {
                // compareBy orders by name in ascending natural order, so types named C, A, B are
                // posted as A, B, C.
                val sorted = data?.sortedWith(compareBy { it.name })
                hostelTypes.postValue(sorted)
            }

            override fun failure(status: Int, message: String) {
                resolveError(status, message)
            }

            override fun onComplete() {}
        })
    }

    fun createHostel(
        images: ArrayList<String>?,
        videos: ArrayList<String>?,
        name: String,
        type: Int,
        typeRent: Int,
        minPrice: Long,
        maxPrice: Long,
        provinceId: String,
        districtId: String,
        wardId: String,
        lat: Double,
        lng: Double,
        amenities: ArrayList<Int>,
        policies: ArrayList<Int>,
        userAmenities: ArrayList<String>,
        userPolicies: ArrayList<String>,
        address: String,
        desc: String,
        ownerName: String,
        ownerPhone: String
    ) {
        // One sync flag per uploaded image
        val fileSync = ArrayList<Int>()
        val fileParts = ArrayList<MultipartBody.Part>()
        // Blank entries are skipped, so paths ["a.jpg", "", "b.jpg"] give two parts under the
        // repeated key images[] and a fileSync of [1, 1].
        if (!images.isNullOrEmpty()) {
            for (i in images.indices) {
                if (images[i].isNotEmpty()) {
                    val file = File(images[i])
                    val uploadFileImage = file.asRequestBody("image/*".toMediaTypeOrNull())
                    val fileImage = MultipartBody.Part.createFormData(
                        "images[]",
                        file.name,
                        uploadFileImage
                    )
                    fileParts.add(fileImage)
                    // Added in the same branch as the part, so fileSync always has exactly as many
                    // entries as fileParts.
                    fileSync.add(1)
                }
            }
        }

        val videoParts = ArrayList<MultipartBody.Part>()
        // Same filtering as the images, but videos get no matching sync list.
        if (!videos.isNullOrEmpty()) {
            for (i in videos.indices) {
                if (videos[i].isNotEmpty()) {
                    val file = File(videos[i])
                    val uploadFileVideo = file.asRequestBody("video/*".toMediaTypeOrNull())
                    val fileVideo = MultipartBody.Part.createFormData(
                        "videos[]",
                        file.name,
                        uploadFileVideo
                    )
                    videoParts.add(fileVideo)
                }
            }
        }


        // Each text field is sent as a plain body with no media type, and numbers go through
        // toString first.
        val nameRequest: RequestBody = name.toRequestBody()
        val typeHostelRequest: RequestBody = type.toString().toRequestBody()
        val typeRentRequest: RequestBody = typeRent.toString().toRequestBody()
        val minPriceRequest: RequestBody = minPrice.toString().toRequestBody()
        val maxPriceRequest: RequestBody = maxPrice.toString().toRequestBody()
        val provinceRequest: RequestBody = provinceId.toRequestBody()
        val districtRequest: RequestBody = districtId.toRequestBody()
        val wardRequest: RequestBody = wardId.toRequestBody()
        val addressRequest: RequestBody = address.toRequestBody()
        val descriptionsRequest: RequestBody = desc.toRequestBody()

        val ownerNameRequest: RequestBody =
            ownerName.toRequestBody()
        val ownerPhoneRequest: RequestBody =
            ownerPhone.toRequestBody()

        // A coordinate of exactly 0.0 is treated as unset and passed as null rather than as the
        // string 0.0.
        val latRequest: RequestBody? = if (lat == 0.0) null else
            lat.toString().toRequestBody()
        val lngRequest: RequestBody? = if (lng == 0.0) null else
            lng.toString().toRequestBody()

        // Free-text amenities and policies become one body per string, while the selected ids in
        // amenities and policies are passed as plain Int lists.
        val otherAmenitiesRequests = ArrayList<RequestBody>()
        for (s in userAmenities) {
            val request: RequestBody = s.toRequestBody()
            otherAmenitiesRequests.add(request)
        }

        val otherRulesRequests = ArrayList<RequestBody>()
        for (s in userPolicies) {
            val request: RequestBody = s.toRequestBody()
            otherRulesRequests.add(request)
        }

        NetworkModule.getService().createHostelByRenter(
            nameRequest,
            typeHostelRequest,
            typeRentRequest,
            minPriceRequest,
            maxPriceRequest,
            provinceRequest,
            districtRequest,
            wardRequest,
            addressRequest,
            latRequest,
            lngRequest,
            amenities,
            policies,
            otherAmenitiesRequests,
            otherRulesRequests,
            descriptionsRequest,
            fileParts,
            fileSync,
            videoParts,
            ownerNameRequest,
            ownerPhoneRequest
        )?.observeOnMain()?.doOnSubscribe {
            loadingStatus.postValue(true)
        }?.doOnNext {
            loadingStatus.postValue(false)
        }?.doOnError {
            loadingStatus.postValue(false)
        }?.subscribe(object : BaseObserver<Int>() {
            // The returned Int is ignored, and any success just posts true.
            override fun success(data: Int?) {
                isCreateHostelSuccess.postValue(true)
            }

            override fun failure(status: Int, message: String) {
                resolveError(status, message)
            }

            override fun onComplete() {}
        })
    }
}
