package com.lantavo.arms.http.request;

import com.lantavo.arms.core.callback.ResultType;
import com.lantavo.arms.core.func.ResultMapper;
import com.lantavo.arms.core.func.ResultUnwrapper;
import com.lantavo.arms.core.func.RetryHandler;
import com.lantavo.arms.core.utils.RxSchedulers;
import com.lantavo.arms.http.model.ApiResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.annotations.NonNull;

/**
 * A GET call whose reply is read the same way as ObservableBodyRequest's.
 */
public class ObservableRequest extends BaseRequest<ObservableRequest> {

    public ObservableRequest(String url) {
        super(url);
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> execute(final ResultType<? extends ApiResult<T>, T> resultType) {
        return build().generateRequest().map(new ResultMapper<>(resultType.getType()))
                .compose(syncRequest ? RxSchedulers.mainThread() : RxSchedulers.ioToMain())
                .compose(rxCache.transformer(cacheMode, resultType.getCallType()))
                .retryWhen(new RetryHandler(retryCount, retryDelay, retryIncreaseDelay))
                .compose(new ObservableTransformer() {
                    @Override
                    public ObservableSource apply(@NonNull Observable upstream) {
                        return upstream.map(new ResultUnwrapper<>());
                    }
                });
    }

    public <T> Observable<T> executeClass(Class<T> type) {
        return execute(new ResultType<ApiResult<T>, T>(type) {
        });
    }
}
