package com.lantavo.arms.http.request;

import com.lantavo.arms.core.callback.ResultType;
import com.lantavo.arms.http.model.ApiResult;

import io.reactivex.Observable;

/**
 * A GET call whose reply is read the same way as ObservableBodyRequest's.
 */
public class ObservableRequest extends BaseRequest<ObservableRequest> {

    public ObservableRequest(String url) {
        super(url);
    }

    public <T> Observable<T> executeClass(Class<T> type) {
        return execute(new ResultType<ApiResult<T>, T>(type) {
        });
    }
}
