/*
 * Downloads a response body to a file and reports progress to a DownloadSubscriber. execute works
 * out the target file and calls onDownloadStart. It then flatMaps the body into an observable that
 * save fills with {written, total} pairs, composed through RxSchedulers.ioToMain. savePath and
 * saveName are read only inside execute, so they must be set before it is called.
 */
package com.lantavo.arms.http.request;

import android.os.Environment;

import com.lantavo.arms.callback.download.DownloadSubscriber;
import com.lantavo.arms.client.HttpManager;
import com.lantavo.arms.core.utils.RxSchedulers;
import com.lantavo.arms.http.exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * Downloads a file to savePath/saveName (by default the app's download folder and the URL's last
 * segment), telling the subscriber its progress on the main thread.
 */
public class SimpleRequest extends BaseRequest<SimpleRequest> {

    private String savePath;
    private String saveName;

    public SimpleRequest(String url) {
        super(url);
    }

    public SimpleRequest cookie(String cookie) {
        return addHeader("Cookie", cookie);
    }

    public SimpleRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public SimpleRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    public Disposable execute(final DownloadSubscriber<String> subscriber) {
        File dir = savePath != null ? new File(savePath)
                : HttpManager.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // With no saveName, the name is everything after the last '/' of url; for example
        // ".../files/a.apk" gives "a.apk".
        final File file = new File(dir, saveName != null ? saveName : url.substring(url.lastIndexOf('/') + 1));
        // Runs on the calling thread before the request is even built.
        subscriber.onDownloadStart();
        // The subscriber treats progress[0] == progress[1] as done, and save's final pair
        // {current, current} makes that hold even when contentLength is unknown.
        return build().generateRequest()
                .flatMap(body -> Observable.<long[]>create(emitter -> save(body, file, emitter)))
                .compose(RxSchedulers.ioToMain())
                .subscribe(progress -> subscriber.onProgress(progress[0], progress[1], progress[0] == progress[1]),
                        e -> subscriber.onDownloadFailed(ApiException.handle(e)),
                        () -> subscriber.onDownloadComplete(file.getPath()));
    }

    // Emits {written, total} at each new percent, and at the end.
    private static void save(ResponseBody body, File file, ObservableEmitter<long[]> emitter) throws Exception {
        // Parent folders are made first so the FileOutputStream can open; any failure to open
        // throws out of create, and Rx passes it to onError.
        file.getParentFile().mkdirs();
        long total = body.contentLength();
        long current = 0;
        long lastPercent = -1;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                // Percent is a whole number: with total 1000, 9 bytes give 0 and 10 give 1. An
                // unknown length (0 or -1) gives -1, which equals lastPercent, so nothing is
                // reported before the final pair.
                long percent = total > 0 ? current * 100 / total : -1;
                // A chunk that ends exactly at total is skipped, so the finished pair comes only
                // once, from the emit below.
                if (percent != lastPercent && current != total) {
                    lastPercent = percent;
                    emitter.onNext(new long[]{current, total});
                }
            }
        }
        // Both values are current, so the done check holds whatever contentLength reported.
        emitter.onNext(new long[]{current, current});
        emitter.onComplete();
    }
}
