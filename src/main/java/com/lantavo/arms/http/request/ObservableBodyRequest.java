package com.lantavo.arms.http.request;

import com.lantavo.arms.core.callback.ResultType;
import com.lantavo.arms.http.model.ApiResult;

import io.reactivex.Observable;

import java.lang.reflect.Type;

public class ObservableBodyRequest extends BaseBodyRequest<ObservableBodyRequest> {

    public ObservableBodyRequest(String url) {
        super(url);
    }

    /**
     * 执行请求返回class类型
     *
     * @param type clazz类型
     * @return Observable<T>
     */
    public <T> Observable<T> executeClass(Class<T> type) {
        // Same as executeType, but for a plain class that needs no type arguments.
        return execute(new ResultType<ApiResult<T>, T>(type) {
        });
    }

    /**
     * 执行请求返回type类型
     *
     * @param type 嵌套类型,如List<String>
     * @return Observable<T>
     */
    public <T> Observable<T> executeType(Type type) {
        // A Type, unlike a Class, can carry type arguments, e.g. List<String>.
        return execute(new ResultType<ApiResult<T>, T>(type) {
        });
    }
}
