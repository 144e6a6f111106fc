/*
 * Base for fluent request builders whose setters return the concrete subclass through self().
 * execute builds a per-request client from the shared one and wraps a blocking OkHttp call in an
 * observable. It then maps the envelope, switches threads, applies the cache, retries network
 * failures and unwraps the data. HttpManager's common URL, headers and params are merged in only
 * when the call is made, inside newRequest.
 */
package com.lantavo.arms.http.request;

import com.lantavo.arms.client.HttpManager;
import com.lantavo.arms.core.callback.ResultType;
import com.lantavo.arms.core.func.ResultMapper;
import com.lantavo.arms.core.func.ResultUnwrapper;
import com.lantavo.arms.core.func.RetryHandler;
import com.lantavo.arms.core.utils.RxSchedulers;
import com.lantavo.arms.http.cache.RxCache;
import com.lantavo.arms.http.cache.model.CacheMode;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.http.model.ApiResult;
import com.lantavo.arms.http.model.HttpHeaders;
import com.lantavo.arms.http.model.HttpParams;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One server call: its path, headers, params, timeouts, retries, cache and interceptors. Without a
 * body it is a GET with the params in the query.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected final String url;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();
    protected final List<Interceptor> interceptors = new ArrayList<>();
    /**
     * 0 keeps the shared client's timeout; build applies only values above 0.
     */
    protected long readTimeout;
    protected long writeTimeout;
    protected long connectTimeout;
    protected int retryCount;
    protected int retryDelay;
    protected int retryIncreaseDelay;
    protected CacheMode cacheMode;
    protected String cacheKey;
    protected long cacheTime;
    /**
     * When true the blocking call runs on the subscribing thread, and results still come back on
     * the main thread.
     */
    protected boolean syncRequest;
    protected RxCache rxCache;
    protected OkHttpClient okHttpClient;

    public BaseRequest(String url) {
        this.url = url;
        HttpManager manager = HttpManager.getInstance();
        // Copied from HttpManager now, so later changes there do not affect this request.
        retryCount = manager.getRetryCount();
        retryDelay = manager.getRetryDelay();
        retryIncreaseDelay = manager.getRetryIncreaseDelay();
        cacheMode = manager.getCacheMode();
        cacheTime = manager.getCacheTime();
    }

    @SuppressWarnings("unchecked")
    protected R self() {
        return (R) this;
    }

    public R addHeader(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R addParam(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R setParams(HttpParams params) {
        this.params.put(params);
        return self();
    }

    public R readTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return self();
    }

    public R writeTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return self();
    }

    public R connectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return self();
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return self();
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return self();
    }

    public R addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return self();
    }

    public R build() {
        // newBuilder copies the shared client's settings and interceptors, and OkHttp shares its
        // connection pool and dispatcher; this request's interceptors run after the shared ones.
        OkHttpClient.Builder builder = HttpManager.getInstance().getOkHttpClient().newBuilder();
        if (readTimeout > 0) {
            builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        }
        if (writeTimeout > 0) {
            builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        }
        if (connectTimeout > 0) {
            builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        }
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        okHttpClient = builder.build();
        // Without a cache key the path as given names the cache entry, so calls to one path share
        // an entry unless cacheKey is set.
        rxCache = new RxCache(cacheKey != null ? cacheKey : url, cacheTime);
        return self();
    }

    /** The body of the call, or null for a GET. */
    protected RequestBody generateBody(HttpParams params) {
        return null;
    }

    /** The response body of a successful call; another HTTP status becomes an ApiException with that code. */
    public Observable<ResponseBody> generateRequest() {
        // Needs build() to have run, since okHttpClient is set there; execute calls it first.
        return Observable.create(emitter -> {
            try {
                Call call = okHttpClient.newCall(newRequest());
                // Disposing, as RxSubscriber.cancel does, cancels the OkHttp call; execute then
                // throws and the error goes to tryOnError.
                emitter.setCancellable(call::cancel);
                Response response = call.execute();
                if (!response.isSuccessful()) {
                    response.close();
                    // A status outside 200-299, such as 404, becomes an ApiException with that
                    // code; it is not an IOException, so RetryHandler does not retry it.
                    throw new ApiException(response.code(), null);
                }
                // The body is passed on still open; ResultMapper reads and closes it.
                emitter.onNext(response.body());
                emitter.onComplete();
            } catch (Exception e) {
                // tryOnError drops the error if the subscriber has already disposed, instead of
                // sending it to RxJava's global error handler.
                emitter.tryOnError(e);
            }
        });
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
                        // Refusals and missing data are thrown here, below retryWhen, so they
                        // reach the subscriber without any retry.
                        return upstream.map(new ResultUnwrapper<>());
                    }
                });
    }

    private Request newRequest() {
        HttpManager manager = HttpManager.getInstance();
        HttpParams allParams = new HttpParams();
        // Common params go in first, so a request param with the same key replaces the shared one.
        allParams.put(manager.getCommonParams());
        allParams.put(params);
        HttpUrl.Builder urlBuilder = HttpUrl.get(manager.getUrl(url)).newBuilder();
        Request.Builder builder = new Request.Builder();
        // header() replaces any earlier value of the name, so a request header overrides a common
        // one with the same name.
        for (Map.Entry<String, String> header : manager.getCommonHeaders().headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        RequestBody body = generateBody(allParams);
        // Only a null body (a plain GET) puts the text params in the query; file params are then
        // not sent.
        if (body == null) {
            for (Map.Entry<String, String> param : allParams.urlParamsMap.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        } else {
            builder.post(body);
        }
        return builder.url(urlBuilder.build()).build();
    }
}
