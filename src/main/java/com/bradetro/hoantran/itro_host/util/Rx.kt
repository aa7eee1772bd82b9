package com.bradetro.hoantran.itro_host.util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Runs the request on an IO thread and delivers its result on Android's main thread. */
fun <T> Observable<T>.observeOnMain(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
