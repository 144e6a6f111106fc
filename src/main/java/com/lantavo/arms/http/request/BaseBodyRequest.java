/*
 * Builds the POST body from the merged params, choosing in a fixed priority: JSON text first, then
 * multipart, then a url-encoded form. generateBody never returns null here, so BaseRequest always
 * posts and puts no params in the query.
 */
package com.lantavo.arms.http.request;

import com.lantavo.arms.http.model.HttpParams;
import com.lantavo.arms.imageloader.baselibrary.ProgressListener;

import java.io.File;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A POST: a JSON body (upJson), or multipart with the params and files (files, or UploadType.PART),
 * or else a form of the params.
 */
public abstract class BaseBodyRequest<R extends BaseBodyRequest<R>> extends BaseRequest<R> {

    public enum UploadType {
        PART
    }

    protected String json;
    protected UploadType uploadType;

    public BaseBodyRequest(String url) {
        super(url);
    }

    public R upJson(String json) {
        this.json = json;
        return self();
    }

    public R addFile(String key, File file, ProgressListener listener) {
        params.putFileParams(key, Collections.singletonList(file), listener);
        return self();
    }

    public R setUploadType(UploadType uploadType) {
        this.uploadType = uploadType;
        return self();
    }

    @Override
    protected RequestBody generateBody(HttpParams params) {
        // A JSON body wins outright: the params, common ones included, are then sent neither in
        // the body nor in the URL.
        if (json != null) {
            return RequestBody.create(json, MediaType.get("application/json; charset=utf-8"));
        }
        // Any file at all switches to multipart even without UploadType.PART; PART with only text
        // params still sends them as parts.
        if (uploadType == UploadType.PART || !params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean empty = true;
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                builder.addFormDataPart(param.getKey(), param.getValue());
                empty = false;
            }
            for (Map.Entry<String, List<File>> files : params.fileParamsMap.entrySet()) {
                for (File file : files.getValue()) {
                    // The part type is guessed from the file name's extension, with
                    // "application/octet-stream" when unknown; each file in a name's list becomes
                    // its own part under that name.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    builder.addFormDataPart(files.getKey(), file.getName(), RequestBody.create(file,
                            MediaType.get(type != null ? type : "application/octet-stream")));
                    empty = false;
                }
            }
            // a multipart body needs at least one part
            return empty ? new FormBody.Builder().build() : builder.build();
        }
        // With no params this is an empty form, and the call is still a POST.
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
            builder.add(param.getKey(), param.getValue());
        }
        return builder.build();
    }
}
