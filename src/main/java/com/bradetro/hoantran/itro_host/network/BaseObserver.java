/*
 * Sits between every API Observable and its ViewModel. Subclasses must still supply onComplete,
 * which this abstract class leaves out.
 */
package com.bradetro.hoantran.itro_host.network;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

/** Unwraps the server's envelope into success(data) or failure(status, message). */
public abstract class BaseObserver<T> implements Observer<BaseResponse<T>> {
    public static final int STATUS_OK = 200;
    public static final int STATUS_NETWORK_ERROR = -1;

    public abstract void success(T data);

    public abstract void failure(int status, String message);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        // A 200 envelope may still carry null data, and that reaches success as null.
        if (response.status == STATUS_OK) success(response.data);
        else failure(response.status, response.message);
    }

    @Override
    public void onError(Throwable e) {
        // HTTP errors keep their response code, such as 500; anything else, such as no connection,
        // becomes -1.
        int status = e instanceof HttpException ? ((HttpException) e).code() : STATUS_NETWORK_ERROR;
        failure(status, e.getMessage() == null ? e.toString() : e.getMessage());
    }
}
