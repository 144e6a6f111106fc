/*
 * Wraps a request's stream in a disk cache when the mode asks for it. A fresh stored copy is
 * emitted before the server's result, and each server result is written back to one file per key
 * in the shared folder.
 */
package com.lantavo.arms.http.cache;

import com.lantavo.arms.client.HttpManager;
import com.lantavo.arms.client.cache.converter.DiskCacheConverter;
import com.lantavo.arms.http.cache.model.CacheMode;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The disk cache of one request, under its cache key.
 */
public class RxCache {

    private final String key;
    private final long cacheTime;
    private final long maxSize;
    private final DiskCacheConverter converter;

    public RxCache(String key, long cacheTime) {
        HttpManager manager = HttpManager.getInstance();
        this.key = key;
        this.cacheTime = cacheTime;
        this.maxSize = manager.getCacheMaxSize();
        this.converter = manager.getDiskCacheConverter();
    }

    public <T> ObservableTransformer<T, T> transformer(CacheMode cacheMode, final Type type) {
        if (cacheMode != CacheMode.CACHEANDREMOTEDISTINCT) {
            return upstream -> upstream;
        }
        // Items are compared by their serialized text, so a server result equal to the cached one
        // is not emitted again; a missing, expired or unreadable entry becomes an empty source and
        // the server call still runs.
        return upstream -> Observable.concat(
                Observable.fromCallable(() -> this.<T>load(type)).onErrorResumeNext(Observable.empty()),
                upstream.doOnNext(this::save))
                .distinctUntilChanged((a, b) -> converter.write(a).equals(converter.write(b)));
    }

    // Looked up when the cache is used, so a request that doesn't cache touches no folder.
    private File dir() {
        return HttpManager.getInstance().getCacheDir();
    }

    private File file() {
        // The hash prefix keeps apart keys that sanitize to the same name: "a/b" and "a?b" both
        // become "a_b".
        return new File(dir(), Integer.toHexString(key.hashCode()) + "-" + key.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    private <T> T load(Type type) throws Exception {
        File file = file();
        // A file that does not exist has lastModified 0, so it also counts as expired here.
        // Example: cacheTime 60000 and an entry written 90 s ago give 90000 > 60000, a miss.
        if (cacheTime >= 0 && System.currentTimeMillis() - file.lastModified() > cacheTime) {
            throw new java.io.FileNotFoundException(key);
        }
        return converter.load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
    }

    private void save(Object data) {
        try {
            dir().mkdirs();
            Files.write(file().toPath(), converter.write(data).getBytes(StandardCharsets.UTF_8));
            trim();
        } catch (Exception ignored) {
            // a result that can't be cached is still delivered
        }
    }

    // Drops the oldest entries while the cache is over its size.
    private void trim() {
        File[] files = dir().listFiles();
        if (maxSize <= 0 || files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        // The newest file is never deleted, even when it alone exceeds maxSize. Example, oldest
        // first 40, 30 and 50 bytes with maxSize 100: 120 drops to 80 after one deletion and the
        // loop stops.
        for (int i = 0; size > maxSize && i < files.length - 1; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}
