/*
 * Fetches pages of posts and the list of hostel types from the network service and publishes the
 * results through LiveData. getListPost pages with offset and limit: a refresh resets both the
 * offset and isLoadMore, and each successful page advances the offset by its size. Refresh results
 * go to postRefresh and later pages go to post, keeping the two kinds apart. Both requests set the
 * shared loadingStatus on subscribe, clear it on a result or an error, and pass failures to
 * resolveError.
 */
package com.bradetro.hoantran.itro_host.ui_find_room.post

import androidx.lifecycle.MutableLiveData

import com.bradetro.hoantran.itro_host.model.HostelType
import com.bradetro.hoantran.itro_host.model.Post
import com.bradetro.hoantran.itro_host.network.BaseObserver
import com.bradetro.hoantran.itro_host.network.NetworkModule
import com.bradetro.hoantran.itro_host.ui_v2.base.BaseViewModel
import com.bradetro.hoantran.itro_host.util.observeOnMain

class ListPostViewModel : BaseViewModel() {
    /**
     * Count of posts received since the last refresh, sent to the service as the paging offset.
     */
    var offset : Int = 0
    var isLoadMore : Boolean = true
    var limit : Int = 20

    var post : MutableLiveData<List<Post?>?> = MutableLiveData()
    var postRefresh : MutableLiveData<List<Post?>?> = MutableLiveData()
    var hostelTypes : MutableLiveData<List<HostelType>> = MutableLiveData()

    fun getListPost(isRefresh : Boolean, key: String, type: Int?, province: String?, districts : ArrayList<String>?,
                    wards : ArrayList<String>?, minPrice: Long?, maxPrice: Long?, sort: String){
        if (isRefresh){
            isLoadMore = true
            offset = 0
        }
        // Once a short page has arrived, calls that are not refreshes do nothing until a refresh
        // resets the flag.
        if (!isLoadMore) return

        NetworkModule.getService()
            .getListPost(key, type, province, districts, wards, minPrice, maxPrice, sort, limit, offset)
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<List<Post?>?>() {

                override fun success(data: List<Post?>?) {
                    // A page shorter than the limit means there is nothing more to load
                    if (data?.size ?: 0 < limit) isLoadMore = false
                    // With offset 20, a full page of 20 moves it to 40, while a page of 7 moves it
                    // to 47 and stops paging. Null data counts as zero posts, which also stops
                    // paging.
                    offset += data?.size ?: 0
                    if (isRefresh){
                        postRefresh.postValue(data)
                    }else{
                        post.postValue(data)
                    }
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() {

                }

            })
    }

    fun getListHostelType(){
        NetworkModule.getService()
            .getListHostelType()
            ?.observeOnMain()
            ?.doOnSubscribe {
                loadingStatus.postValue(true)
            }
            ?.doOnNext {
                loadingStatus.postValue(false)
            }?.doOnError {
                loadingStatus.postValue(false)
            }?.subscribe(object : BaseObserver<List<HostelType>?>(){

                override fun success(data: List<HostelType>?) {
                    // Types are sorted by name in ascending order, and null data is posted as
                    // null.
                    hostelTypes.postValue(data?.sortedBy {
                            it.name
                        })
                }

                override fun failure(status: Int, message: String) {
                    resolveError(status, message)
                }

                override fun onComplete() { }

            })
    }
}
