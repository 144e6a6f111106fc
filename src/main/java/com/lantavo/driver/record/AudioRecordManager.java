package com.lantavo.driver.record;

import com.lantavo.arms.http.request.ObservableBodyRequest;
import com.lantavo.arms.manager.AppManager;
import com.lantavo.arms.utils.LogUtils;
import com.lantavo.driver.mvp.model.api.Api;
import com.lantavo.driver.network.RequestFactory;
import com.lantavo.recorder.AudioRecorder;
import com.lantavo.recorder.callback.RecordCallback;
import com.lantavo.recorder.encoder.AmrWriter;

import java.io.File;
import java.util.Map;

/**
 * Records the car's sound during an order (AMR) and, once the recording ends, uploads it under the
 * bucket and name the order gave, with the credentials of getSoundRecordTokenInfo.
 */
public class AudioRecordManager {

    private static AudioRecorder recorder;
    private static String recordingName;
    private static Map<String, ?> tokenInfo;

    /**
     * The credentials the server handed out for recordings; they go with every upload.
     */
    public static void setTokenInfo(Map<String, ?> info) {
        tokenInfo = info;
    }

    /**
     * Called on every load of an order that records: the same recording goes on, another one
     * ends the running one first.
     */
    public static synchronized void startRecording(String bucketName, String uploadName) {
        if (recorder != null && recorder.isRecording()) {
            if (uploadName != null && uploadName.equals(recordingName)) {
                return;
            }
            stopRecording();
        }
        File dir = new File(AppManager.getInstance().getContext().getCacheDir(), "record");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".amr");
        AudioRecorder audioRecorder = new AudioRecorder(new AudioRecorder.Format(), new AmrWriter());
        audioRecorder.setRecordCallback(new RecordCallback() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.log("record error " + code + ": " + msg);
            }

            @Override
            public void onFileSaved(String path, long duration, long size) {
                upload(bucketName, uploadName, new File(path));
            }
        });
        recorder = audioRecorder;
        recordingName = uploadName;
        audioRecorder.start(file.getPath());
    }

    public static synchronized void stopRecording() {
        if (recorder != null) {
            recorder.stop();
            recorder = null;
            recordingName = null;
        }
    }

    private static void upload(String bucketName, String uploadName, File file) {
        ObservableBodyRequest request = RequestFactory.newApiTypedRequest(Api.FILE);
        if (tokenInfo != null) {
            for (Map.Entry<String, ?> entry : tokenInfo.entrySet()) {
                request.addParam(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        request.addParam("bucketName", bucketName);
        request.addParam("uploadName", uploadName);
        request.addFile("file", file, null);
        request.executeClass(Object.class).subscribe(
                o -> file.delete(),
                e -> LogUtils.log("record upload failed: " + e));
    }
}
