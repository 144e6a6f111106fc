/*
 * Compresses a chosen image file on a background thread and uploads the result as the user's head
 * photo, then stores the UserInfo the server returns. compressHeadImage shows the dialog taken
 * from the view's loader and runs Luban compression on the io scheduler. On the main thread it
 * then dismisses that dialog and passes the compressed file to saveHeadPhoto. saveHeadPhoto can
 * also be called directly with any file: it uploads through the model, saves the returned user in
 * UserSession and then calls dismissLoader on the view.
 */
package com.lantavo.driver.mvp.presenter;

import android.app.Dialog;

import com.lantavo.arms.base.subscriber.RxSubscriber;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.arms.utils.ToastHelper;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.contract.PhotoModel;
import com.lantavo.driver.mvp.contract.ProgressView;
import com.lantavo.driver.mvp.model.EditHeadModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.navigation.UserSession;
import com.efs.sdk.base.core.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;

public class EditHeadPresenter extends BasePresenter<PhotoModel, ProgressView> {
    public EditHeadPresenter(ProgressView rootView) {
        super(rootView);
    }

    @Override
    public PhotoModel createModel() {
        return new EditHeadModel();
    }

    public void compressHeadImage(File sourceFile, String fileName) {
        // The same dialog instance is shown here and dismissed on every exit path: a missing file,
        // a compressed result, an error and completion.
        Dialog dialog = view.getLoader().getDialog();
        dialog.show();

        // A null or nonexistent source file skips compression entirely and only closes the dialog.
        if (sourceFile != null && sourceFile.exists()) {
            Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(ObservableEmitter<File> e) throws Exception {
                    // Luban runs synchronously inside subscribe, which is why
                    // subscribeOn(Schedulers.io()) keeps it off the main thread. ignoreBy(10)
                    // leaves images under 10 KB uncompressed, and the output goes to
                    // AppConfig.CACHE_DIR.
                    List<File> compressed = Luban.with(view.getActivity())
                            .ignoreBy(10)
                            .load(sourceFile)
                            .setTargetDir(AppConfig.CACHE_DIR).get();
                    // Only the first compressed file is used. A null or empty result emits
                    // nothing, and completing then dismisses the dialog.
                    if (compressed != null && compressed.size() > 0) {
                        File file = compressed.get(0);
                        e.onNext(file);
                    }
                    e.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .compose(RxUtils.bindLifecycle(view))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(File file) {
                            Log.w("ddd", "压缩完成");
                            // Dismissing before saveHeadPhoto hands over to the upload, which
                            // builds its own LoadingDialog.
                            dialog.dismiss();
                            saveHeadPhoto(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any exception thrown by Luban lands here, so a failed compression
                            // closes the dialog and no upload is attempted.
                            ToastHelper.show("图片压缩失败");
                            dialog.dismiss();
                        }

                        @Override
                        public void onComplete() {
                            // onComplete also runs after a successful onNext, so dismiss can be
                            // called a second time on the same dialog.
                            dialog.dismiss();
                        }
                    });
        } else {
            dialog.dismiss();
        }
    }

    /**
     * UserSession is updated with the returned user before dismissLoader runs. Errors only reach
     * the base subscriber, so on failure the view is not told and dismissLoader is not called.
     */
    public void saveHeadPhoto(File file) {
        model.savePhotos(file)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<UserInfo>(activity, new LoadingDialog(activity)) {
                    @Override
                    public void onError(ApiException ex) {
                        super.onError(ex);
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        super.onNext(userInfo);
                        UserSession.saveUserInfo(application, userInfo);
                        view.dismissLoader();
                    }
                });
    }
}
