/*
 * Holds the process-wide HTTP settings in one lazily created instance that requests read from.
 * Setters chain by returning the instance. Those that change how the OkHttp client is built
 * (debug, timeouts) drop the cached client, so getOkHttpClient rebuilds it on next use. Retry and
 * cache settings are copied by each request when it is constructed. init must receive the
 * Application before getCacheDir is used.
 */
package com.lantavo.arms.client;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lantavo.arms.client.cache.converter.DiskCacheConverter;
import com.lantavo.arms.http.cache.model.CacheMode;
import com.lantavo.arms.http.model.HttpHeaders;
import com.lantavo.arms.http.model.HttpParams;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The shared settings of every request: base URL, timeouts, retries, cache, common headers and params.
 */
public class HttpManager {

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile HttpManager instance;
    /**
     * Static and set only by init; getCacheDir reads it, so init must run first.
     */
    private static Application context;

    private String baseUrl;
    private String debugTag;
    private boolean debug;
    private long readTimeout = 60000L;
    private long writeTimeout = 60000L;
    private long connectTimeout = 60000L;
    private int retryCount;
    private int retryDelay;
    private int retryIncreaseDelay;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    /**
     * -1 means entries never expire: RxCache checks an entry's age only when this is 0 or more.
     */
    private long cacheTime = -1L;
    private DiskCacheConverter diskCacheConverter = new DiskCacheConverter();
    /**
     * 0, the default, turns off trimming of the cache folder in RxCache.
     */
    private long cacheMaxSize;
    /**
     * Part of the cache folder name, so raising it makes requests use a fresh folder
     * (http-cache/2) and leaves the old entries untouched.
     */
    private int cacheVersion = 1;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final HttpParams commonParams = new HttpParams();
    private OkHttpClient okHttpClient;

    public static void init(Application application) {
        context = application;
    }

    public static Context getContext() {
        return context;
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    public HttpManager setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public HttpManager setDebug(String tag, boolean debug) {
        this.debugTag = tag;
        this.debug = debug;
        // Clearing the client makes the next getOkHttpClient call build one with the new setting;
        // clients already built by requests keep the old one.
        okHttpClient = null;
        return this;
    }

    public HttpManager setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        okHttpClient = null;
        return this;
    }

    public HttpManager setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        okHttpClient = null;
        return this;
    }

    public HttpManager setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        okHttpClient = null;
        return this;
    }

    /**
     * No client reset here: each BaseRequest copies the retry values when constructed, so they
     * apply only to requests created afterwards.
     */
    public HttpManager setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public HttpManager setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
        return this;
    }

    public HttpManager setRetryIncreaseDelay(int retryIncreaseDelay) {
        this.retryIncreaseDelay = retryIncreaseDelay;
        return this;
    }

    public HttpManager setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public HttpManager setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public HttpManager setDiskCacheConverter(DiskCacheConverter diskCacheConverter) {
        this.diskCacheConverter = diskCacheConverter;
        return this;
    }

    public HttpManager setCacheMaxSize(long cacheMaxSize) {
        this.cacheMaxSize = cacheMaxSize;
        return this;
    }

    public HttpManager setCacheVersion(int cacheVersion) {
        this.cacheVersion = cacheVersion;
        return this;
    }

    /** Builds the shared client from the settings given so far; requests derive theirs from it. */
    public HttpManager useDefaults() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        if (debug) {
            final String tag = debugTag;
            // Added before any request's own interceptors (BaseRequest.build adds those to a copy
            // of this client), so it logs the status of the response those interceptors finally
            // return.
            builder.addInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                Log.d(tag, chain.request().method() + " " + chain.request().url() + " -> " + response.code());
                return response;
            });
        }
        okHttpClient = builder.build();
        return this;
    }

    public HttpManager addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    public HttpManager addCommonParams(HttpParams params) {
        commonParams.put(params);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    /**
     * Built on first use, or again after a setter has cleared it.
     */
    public OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            useDefaults();
        }
        return okHttpClient;
    }

    /** The base URL and a path joined with one slash between them; a full URL stays as it is. */
    public String getUrl(String path) {
        // With no base URL the path is used as given, so it must then be a full URL.
        if (baseUrl == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        boolean slashEnd = baseUrl.endsWith("/");
        boolean slashStart = path.startsWith("/");
        // Examples: base "b/" with "/x" gives "b/x"; "b" with "x" gives "b/x"; "b/" with "x" gives
        // "b/x"; an empty path gives the base alone.
        if (slashEnd && slashStart) {
            return baseUrl + path.substring(1);
        }
        return slashEnd || slashStart || path.isEmpty() ? baseUrl + path : baseUrl + "/" + path;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryDelay() {
        return retryDelay;
    }

    public int getRetryIncreaseDelay() {
        return retryIncreaseDelay;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public long getCacheMaxSize() {
        return cacheMaxSize;
    }

    public DiskCacheConverter getDiskCacheConverter() {
        return diskCacheConverter;
    }

    public File getCacheDir() {
        // One folder per cache version under the app's cache directory; RxCache writes each entry
        // there.
        return new File(context.getCacheDir(), "http-cache/" + cacheVersion);
    }
}
