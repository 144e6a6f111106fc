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

import java.lang.reflect.Type;

public class ObservableBodyRequest extends BaseBodyRequest<ObservableBodyRequest> {

    public ObservableBodyRequest(String url) {
        super(url);
    }

    // 解析结果 -> 切换线程 -> 缓存处理 -> 失败重试 -> 取出数据
    @SuppressWarnings("unchecked")
    public <T> Observable<T> execute(final ResultType<? extends ApiResult<T>, T> resultType) {
        // Unwrapping runs last, so the cache transformer and retry handler see ResultMapper's
        // output, not the extracted data. retryWhen resubscribes everything above it, including
        // the cache step.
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
