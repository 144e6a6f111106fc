/*
 * Body-carrying counterpart of ApiRequest that decodes responses as ApiResult and emits the inner
 * value, either for a Class or for a reflected Type.
 */
package com.lantavo.driver.network;

import com.lantavo.arms.core.callback.ResultType;
import com.lantavo.arms.http.model.ApiResult;
import com.lantavo.arms.http.request.ObservableBodyRequest;

import io.reactivex.Observable;

import java.lang.reflect.Type;

public class ApiTypedRequest extends ObservableBodyRequest {

    public ApiTypedRequest(String url) {
        super(url);
    }

    @Override
    public <T> Observable<T> executeClass(Class<T> clazz) {
        return super.execute(new ResultType<ApiResult<T>, T>(clazz) {
        });
    }

    @Override
    public <T> Observable<T> executeType(Type type) {
        // The Type overload serves targets that a Class cannot express, such as parameterized
        // types, and goes through the same ApiResult wrapping.
        return super.execute(new ResultType<ApiResult<T>, T>(type) {
        });
    }
}
