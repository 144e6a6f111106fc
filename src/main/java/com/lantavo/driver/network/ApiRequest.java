/*
 * Request type whose executeClass decodes the response as ApiResult wrapping the requested class
 * and emits the inner value.
 */
package com.lantavo.driver.network;

import com.lantavo.arms.core.callback.ResultType;
import com.lantavo.arms.http.model.ApiResult;
import com.lantavo.arms.http.request.ObservableRequest;

import io.reactivex.Observable;

public class ApiRequest extends ObservableRequest {

    public ApiRequest(String url) {
        super(url);
    }

    @Override
    public <T> Observable<T> executeClass(Class<T> clazz) {
        // The empty braces create an anonymous ResultType subclass, bound to ApiResult<T> outer
        // and T inner types.
        return super.execute(new ResultType<ApiResult<T>, T>(clazz) {
        });
    }
}
