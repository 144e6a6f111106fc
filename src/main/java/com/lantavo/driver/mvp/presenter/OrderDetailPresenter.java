/*
 * Drives the order detail screen: it loads the order and the count of uncalled orders, moves the
 * order to a new status, and adds, uploads or deletes order photos. Each request comes from the
 * OrderActionModel, is bound to the view lifecycle and reports back through OrderDetailView
 * callbacks. A successful status change also plays a sound for the new status, records the status
 * per order id in shared preferences and asks the view to refresh once the request completes.
 * Photos are compressed on an io thread before uploadPhoto sends them, and a completed upload
 * deletes the temporary image folder.
 */
package com.lantavo.driver.mvp.presenter;

import android.app.Dialog;
import android.media.MediaPlayer;

import com.lantavo.arms.base.subscriber.ProgressSubscriber;
import com.lantavo.arms.utils.FileUtils;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.arms.utils.ToastUtils;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.R;
import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.mvp.contract.OrderActionModel;
import com.lantavo.driver.mvp.contract.OrderDetailView;
import com.lantavo.driver.navigation.JsonUtils;
import com.lantavo.driver.navigation.SharedPrefsHelper;
import com.lantavo.driver.mvp.model.OrderDetailModel;
import com.lantavo.driver.mvp.model.result.NavigationResult;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;

/**
 * 详情页面
 */
public class OrderDetailPresenter extends BasePresenter<OrderActionModel, OrderDetailView> {

    public OrderDetailPresenter(OrderDetailView rootView) {
        super(rootView);
    }

    @Override
    public OrderActionModel createModel() {
        return new OrderDetailModel();
    }

    /**
     * Player of the last status sound. playActionSound releases it before creating the next one
     * and onDestroy releases it for good, so at most one player is held at a time.
     */
    MediaPlayer mediaPlayer;

    // 根据新状态播放提示音
    private void playActionSound(int action, boolean countDown) {
        // Maps the status code to a raw sound resource, where a zero resource means no sound. Only
        // 6, 7, 8 and 9 have sounds, and for 8 the countDown flag picks one of two. Example:
        // action 8 with countDown false plays action8_1, while action 5 leaves s at 0 and nothing
        // plays.
        int s = 0;
        switch (action) {
            case 6:
                s = R.raw.action6;
                break;
            case 7:
                s = R.raw.action7;
                break;
            case 8:
                if (countDown) {
                    s = R.raw.action10;
                } else {
                    s = R.raw.action8_1;
                }
                break;
            case 9:
                s = R.raw.action9;
                break;
        }

        if (s != 0) {
            // Releasing the previous player first frees its native resources when statuses change
            // in quick succession.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(context, s);
            mediaPlayer.start();
        }
    }

    /**
     * 获取未呼叫订单页面
     */
    public void loadNoCallOrderPage() {
        // The model emits a single integer, which is handed to the view as the count of orders not
        // yet called.
        model.getNoCallOrderPage()
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<Integer>(view.getContext(), view.getLoader()) {
                    @Override
                    public void onNext(Integer integer) {
                        super.onNext(integer);
                        view.showNoCallCount(integer);
                    }
                });
    }

    /**
     * 获取订单详情数据
     */
    public void loadOrderDetail(String gid) {
        // Same request as refreshOrderDetail; this one passes the result to showOrderDetail for a
        // full display.
        model.getOrderDetail(gid)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<OrderDetailResult>(view.getContext(), view.getLoader()) {
                    @Override
                    public void onNext(OrderDetailResult value) {
                        super.onNext(value);
                        view.showOrderDetail(value);
                    }
                });
    }

    /**
     * 获取订单详情数据
     */
    public void refreshOrderDetail(String gid) {
        // Fetches the same detail as loadOrderDetail but passes it to showOrderStatus instead of
        // showOrderDetail.
        model.getOrderDetail(gid)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<OrderDetailResult>(view.getContext(), view.getLoader()) {
                    @Override
                    public void onNext(OrderDetailResult value) {
                        super.onNext(value);
                        view.showOrderStatus(value);
                    }
                });
    }

    /**
     * 改变订单的状态
     * @param status       新状态
     * @param countDown    status 为 8 时决定播放的提示音
     */
    public void changeStatus(String gid, int status, boolean forceUploading, String validateCode, boolean countDown) {
        // Sends no isNeedPay; use changeStatusWithFlag to pass one.
        requestStatusChange(gid, status, forceUploading, validateCode, countDown, null);
    }

    /**
     * Same as changeStatus but forwards an isNeedPay value; passing null behaves exactly like
     * changeStatus.
     */
    public void changeStatusWithFlag(String gid, int status, boolean forceUploading, String validateCode, boolean countDown, Boolean isNeedPay) {
        requestStatusChange(gid, status, forceUploading, validateCode, countDown, isNeedPay);
    }

    /**
     * Sends the status change and reads the reply. A JSON reply with state "1" counts as success.
     * Any other state, or a missing one, which defaults to "0", leads to showStatusResult with the
     * reply's msg and requireConfirm flag. A request error also reaches showStatusResult, with the
     * error message and no confirmation. Only the success path sets needRefresh, so view.refresh
     * runs in onComplete only after a successful change.
     */
    private void requestStatusChange(final String gid, final int status, boolean forceUploading, String validateCode, final boolean countDown, Boolean isNeedPay) {
        model.setStatus(gid, status, forceUploading, validateCode, isNeedPay)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<String>(view.getContext(), view.getLoader(), true, false) {
                    boolean needRefresh = false;

                    @Override
                    public void onError(ApiException exception) {
                        super.onError(exception);

                        view.showStatusResult(exception.getMessage(), false);
                    }

                    @Override
                    public void onNext(String value) {
                        super.onNext(value);
                        try {
                            JSONObject jsonObject = new JSONObject(value);
                            String state = jsonObject.optString("state", "0");
                            if (state.equals("1")) {
                                needRefresh = true;

                                view.showStatusChanged();

                                // The sound is chosen by the status that was requested, not by
                                // anything in the reply.
                                playActionSound(status, countDown);

                                // Stores the new status under the order id. For status 9 that
                                // entry is removed again right away, and
                                // ApiRequests.getCurrentDriver is called with a null argument.
                                SharedPrefsHelper.putShareValue(view.getContext(), gid, status);
                                if (status == 9) {
                                    SharedPrefsHelper.removeShareValue(view.getContext(), gid);
                                    ApiRequests.getCurrentDriver(null);
                                }

                                // An optional result field carries navigation data. When it parses
                                // into a NavigationResult, its message and addresses go to
                                // showNavigation; otherwise nothing is shown.
                                String navi = jsonObject.optString("result", null);
                                if (navi != null) {
                                    NavigationResult result = JsonUtils.fromJson(navi, NavigationResult.class);
                                    if (result != null) {
                                        view.showNavigation(result.getNavigationMsg(), result.getNavigationAddresses());
                                    }
                                }
                            } else {
                                String msg = jsonObject.optString("msg", "");
                                boolean confirm = jsonObject.optBoolean("requireConfirm", false);
                                view.showStatusResult(msg, confirm);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (needRefresh) {
                            view.refresh();
                        }
                    }
                });
    }

    public void compressAndUploadPhoto(final String gid, final File photo) {
        // The loader dialog is shown before the file check and covers the compression. It is
        // dismissed on a missing file, on a compressed result, on an error and on completion.
        final Dialog dialog = view.getLoader().getDialog();
        dialog.show();

        // A null or absent photo is reported to the view as photo error 5, and no work starts.
        if (photo == null || !photo.exists()) {
            dialog.dismiss();
            view.showPhotoError(5);
            return;
        }

        // 压缩图片
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // Luban runs synchronously on the io scheduler, with 300 passed to ignoreBy and
                // its output written to the temporary image folder. Only the first result file is
                // emitted; an empty result emits nothing.
                List<File> files = Luban.with(view.getContext())
                        .ignoreBy(300)
                        .load(photo)
                        .setTargetDir(AppConfig.tempImagePath)
                        .get();
                if (files != null && files.size() > 0) {
                    emitter.onNext(files.get(0));
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .compose(RxUtils.bindLifecycle(view))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(File file) {
                        // Hands the compressed file to uploadPhoto, which gives the view's loader
                        // to its own subscriber.
                        dialog.dismiss();
                        uploadPhoto(gid, file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure is reported both as a toast and as photo error 4.
                        showToast("图片压缩失败");
                        dialog.dismiss();
                        view.showPhotoError(4);
                    }

                    @Override
                    public void onComplete() {
                        dialog.dismiss();
                    }
                });
    }

    public void uploadPhoto(String gid, File photo) {
        model.uploadPhoto(gid, photo)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<Object>(activity, view.getLoader()) {

                    @Override
                    public void onError(ApiException exception) {
                        super.onError(exception);
                        // Error code 0 carries a server message for showUploadError. Any other code
                        // passes null.
                        if (exception.getCode() == 0) {
                            view.showUploadError(exception.getMessage());
                        } else {
                            view.showUploadError(null);
                        }
                    }

                    @Override
                    public void onNext(Object value) {
                        super.onNext(value);
                        try {
                            // The reply is a JSON array whose first element is the photo url. Parse
                            // errors are swallowed and showUploaded is not called.
                            JSONArray array = new JSONArray(value.toString());
                            String url = array.getString(0);
                            view.showUploaded(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Deletes the whole temporary image folder, including the compressed copy
                        // just sent. This runs only after a successful upload, since onComplete is
                        // not called after onError.
                        FileUtils.deleteFile(AppConfig.tempImagePath);
                    }
                });
    }

    /**
     * 删除照片
     */
    public void removePhoto(String gid, String url) {
        model.deletePhoto(gid, url)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<Object>(activity, view.getLoader()) {
                    @Override
                    public void onNext(Object value) {
                        super.onNext(value);
                        // The view receives the url that was just deleted.
                        view.showPhotoDeleted(url);
                    }
                });
    }

    /**
     * Sends the car bill receipt. A success passes nothing to the view, and failures get only the
     * progress subscriber's default handling.
     */
    public void receiveCarBill(String gid) {
        model.carBillReceive(gid)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<Object>(activity, view.getLoader()) {
                    @Override
                    public void onNext(Object value) {
                        super.onNext(value);
                    }
                });
    }

    /**
     * 显示提示消息
     */
    public void showToast(String text) {
        // Used by compressAndUploadPhoto on a compression failure; the toast uses the view's
        // context.
        ToastUtils.showToast(view.getContext(), text, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the last sound player, which playActionSound may have left playing, and clears
        // the field so the player is not released twice.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
