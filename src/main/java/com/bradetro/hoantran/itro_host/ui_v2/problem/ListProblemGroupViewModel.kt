/*
 * Loads problems from the network service, groups them by hostel, and sends complete, receive and
 * delete requests, publishing each result through a LiveData field. Each request uses the same
 * chain: observeOnMain, loadingStatus set to true on subscribe, then false on the first item or on
 * an error. A BaseObserver then posts success to a LiveData or passes failures to resolveError. In
 * this class the LiveData fields are only written with postValue and never reset, so the success
 * flags stay true once posted.
 */
package com.bradetro.hoantran.itro_host.ui_v2.problem

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.Problem
import com.bradetro.hoantran.itro_host.model.ProblemGroup
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.BaseResponse
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class ListProblemGroupViewModel : BaseViewModel() {

    /**
     * Holds one ProblemGroup per distinct hostelId, in the order each first appears in the fetched
     * list; an empty list is posted when the response has no data.
     */
    var problemGroups: MutableLiveData<List<ProblemGroup>> = MutableLiveData()
    var completeSuccess: MutableLiveData<Boolean> = MutableLiveData()
    var receiveSuccess: MutableLiveData<Boolean> = MutableLiveData()
    var deleteSuccess: MutableLiveData<Boolean> = MutableLiveData()

    fun getListTrouble(
        hostelId: Int?, roomId: String?, startDate: String?, endDate: String?,
        status: Int,
    ) {

        // The status is sent as a string, and the other filters pass through as given, including
        // nulls. The safe calls mean nothing is subscribed if the service returns null.
        NetworkModule.getService()
            .getListTrouble(hostelId, roomId, startDate, endDate, status.toString())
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
            ?.subscribe(object : BaseObserver<List<Problem>>() {
                override fun success(data: List<Problem>?) {
                    val problemGroups: ArrayList<ProblemGroup> = ArrayList()
                    if (data != null) {
                        // LinkedHashMap keeps groups in first-seen order, so hostelIds [3, 1, 3]
                        // give group 3 with two problems, then group 1 with one.
                        val problemsGroupedByHostelId = LinkedHashMap<Int?, ArrayList<Problem>>()
                        for (problem in data) {
                            problemsGroupedByHostelId.getOrPut(problem.hostelId) { ArrayList() }
                                .add(problem)
                        }
                        for (entry in problemsGroupedByHostelId) {
                            // A null key becomes hostel id 0. Problems with a null hostelId and
                            // those with hostelId 0 are still kept in two separate groups, both
                            // labelled 0.
                            problemGroups.add(
                                ProblemGroup(
                                    entry.key ?: 0,
                                    entry.value
                                )
                            )
                        }
                        // The group's name comes only from its first problem; the hostelName
                        // values of later problems are not compared.
                        for (item in problemGroups) {
                            if (!item.listProblem.isNullOrEmpty()) item.hostelName =
                                item.listProblem[0].hostelName
                        }
                    }
                    // The qualified name is required because the local list above shadows this
                    // LiveData field.
                    this@ListProblemGroupViewModel.problemGroups.postValue(problemGroups)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }


            })
    }

    fun completeProblem(
        id: Int,
        status: Int,
        images: java.util.ArrayList<String>,
        responseContent: String,
        dateFinish: String
    ) {
        // OkHttp's toRequestBody() with no argument sets no media type on these text parts.
        val idBody = id.toString().toRequestBody()
        val statusBody = status.toString().toRequestBody()
        val responseContentBody = responseContent.toRequestBody()
        val dateFinishBody = dateFinish.toRequestBody()
        val parts = ArrayList<MultipartBody.Part>()
        if (images.isNotEmpty()) {
            for (i in images.indices) {
                // Empty paths are skipped, so ["", "/a.jpg"] sends one part. Each kept file goes
                // under the repeated field images-fixed[] with its own file name.
                if (images[i].isNotEmpty()) {
                    val file = File(images[i])
                    val requestFile =
                        file.asRequestBody("image/*".toMediaTypeOrNull())
                    val body =
                        MultipartBody.Part.createFormData("images-fixed[]", file.name, requestFile)
                    parts.add(body)
                }
            }
        }
        // On success the response body is ignored and only true is posted to completeSuccess.
        NetworkModule.getService()
            .postUpdateTroubleComplete(
                idBody,
                statusBody,
                parts,
                responseContentBody,
                dateFinishBody
            )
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
            ?.subscribe(object : BaseObserver<Any>() {
                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }

                override fun success(data: Any?) {
                    completeSuccess.postValue(true)
                }

            })
    }

    fun receiveProblem(
        id: Int,
        status: Int
    ) {
        // The id and status are passed as plain Ints, unlike the request bodies built in
        // completeProblem.
        NetworkModule.getService()
            .postUpdateTroubleReceive(id, status)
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
            ?.subscribe(object : BaseObserver<Any>() {
                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

                override fun onComplete() {
                }

                override fun success(data: Any?) {
                    receiveSuccess.postValue(true)
                }

            })
    }

    fun deleteProblem(id: Int) {
        // The list is not refetched after the delete; a caller watching deleteSuccess must call
        // getListTrouble again to refresh it.
        NetworkModule.getService()
            .deleteTrouble(id)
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
            ?.subscribe(object : BaseObserver<Any>() {
                override fun onComplete() {
                }

                override fun success(data: Any?) {
                    deleteSuccess.postValue(true)
                }

                override fun failure(status: Int, message: String?) {
                    resolveError(status, message)
                }

            })
    }


}
