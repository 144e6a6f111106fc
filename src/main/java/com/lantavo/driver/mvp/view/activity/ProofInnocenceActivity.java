/*
 * Lets the driver pick one certificate photo, shows a preview, and on confirm compresses it and
 * hands it to the presenter for upload. initView previews the image already on the user's profile,
 * and pickPhoto with onActivityResult replaces it with a newly picked file kept in facePath.
 * uploadFace compresses on an io thread and then calls presenter.uploadProofPhotos on the main
 * thread. dismissLoader is the presenter's callback after submitting: it shows a dialog whose OK
 * button closes the screen.
 */
package com.lantavo.driver.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantavo.arms.image.ImageLoader;
import com.lantavo.arms.mvp.MvpHelper;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.contract.LoadView;
import com.lantavo.driver.dialog.CloseDialog;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.mvp.presenter.ProofInnocencePresenter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;
import top.zibin.luban.Luban;

/**
 * @desc:无犯罪证明提交
 */
public class ProofInnocenceActivity extends BaseToolbarActivity<ProofInnocencePresenter> implements LoadView {
    ImageView faceImage;
    ImageView addFaceView;
    TextView reuploadText;
    /**
     * facePath is the newly picked local file and stays null until a pick succeeds.
     * defaultFaceImage is the profile image shown at start and is only ever previewed, never
     * uploaded.
     */
    String facePath, defaultFaceImage;

    @Override
    public ProofInnocencePresenter createPresenter() {
        return new ProofInnocencePresenter(this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.proof_of_innocence);
        faceImage = findViewById(R.id.iv_face);
        addFaceView = findViewWithClick(R.id.iv_add_face, true);
        reuploadText = findViewWithClick(R.id.tv_face_reupload, true);
        UserInfo info = UserSession.getUserInfo();
        if (info != null) {
            // Previews the saved image when the session has a user; if the image is null, showFace
            // shows the add button instead.
            defaultFaceImage = info.getNoCrimeImg1();
            showFace(defaultFaceImage);
        }

        // Only registers the confirm button for clicks; the returned view is not kept.
        findViewWithClick(R.id.btn_confirm, true);
    }

    @Override
    public void dismissLoader() {

        // The OK button finishes the activity, returning to the previous screen after a successful
        // submit.
        CloseDialog dialog = new CloseDialog(this);
        dialog.getTitleView().setText(R.string.submit_success);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProofInnocenceActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_proof_innocence;
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

    @Override
    public void onLoadingFinished() {
        MvpHelper.hideLoading(this);
    }

    private void uploadFace() {
        List<String> paths = new ArrayList<>();
        // Only a newly picked photo is sent; the profile image on its own counts as no change.
        if (facePath != null) {
            paths.add(facePath);
        }

        if (paths.size() > 0) {
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            // compress the selected image off the main thread before uploading
            Observable.create(new ObservableOnSubscribe<List<File>>() {
                @Override
                public void subscribe(final ObservableEmitter<List<File>> emitter) throws Exception {
                    // Luban's get() compresses synchronously, so this runs under Schedulers.io().
                    // Copies go to the image cache dir, and ignoreBy(500) skips compressing images
                    // below that size (Luban counts it in KB).
                    emitter.onNext(Luban.with(context).setTargetDir(AppConfig.IMAGE_CACHE_DIR)
                            .ignoreBy(500)
                            .load(paths)
                            .get());
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<File>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(List<File> files) {
                            loadingDialog.dismiss();

                            File faceFile = null;

                            // The face file is used only when exactly one file came back, matching
                            // the single path sent; otherwise null goes to the presenter.
                            if (files.size() == 1) {
                                if (facePath != null) {
                                    faceFile = files.get(0);
                                }
                            }

                            presenter.uploadProofPhotos(faceFile);
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingDialog.dismiss();
                            // If compression fails, the flow stops here and nothing is uploaded.
                            showToast("图片压缩失败");
                        }

                        @Override
                        public void onComplete() {
                            loadingDialog.dismiss();
                        }
                    });
        } else {
            showToastResId(R.string.upload_no_change);
        }
    }

    /**
     * 显示人脸
     */
    private void showFace(String path) {
        if (path != null) {
            ImageLoader.load(faceImage, path).build().load();
            reuploadText.setVisibility(View.VISIBLE);
            addFaceView.setVisibility(View.INVISIBLE);
        } else {
            addFaceView.setVisibility(View.VISIBLE);
            reuploadText.setVisibility(View.INVISIBLE);
        }
    }

    int maxSelect = 1;
    /**
     * Records which slot a pick is for; onActivityResult handles only slot 0, the face.
     */
    int pickIndex = 0;

    private void pickPhoto(int index) {
        pickIndex = index;
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        // Allows one photo per pick, shown in a three-column grid. Request code 1 is matched again
        // in onActivityResult.
        intent.setPhotoCount(1);
        intent.setColumn(3);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                List<String> photos = null;
                if (data != null) {
                    // The picker returns paths under the SELECTED_PHOTOS extra. A cancelled pick,
                    // or a result without the extra, leaves the current preview unchanged.
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }

                if (photos != null) {
                    if (pickIndex == 0) {
                        facePath = photos.get(0);
                    }

                    // Falls back to previewing the profile image when no picked path is set.
                    if (facePath != null) {
                        showFace(facePath);
                    } else {
                        showFace(defaultFaceImage);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_face:
            case R.id.tv_face_reupload:
                pickPhoto(0);
                break;
            case R.id.btn_confirm:
                // Confirm needs a newly picked photo; with only the profile image it just shows a
                // toast.
                if (facePath == null) {
                    showToastResId(R.string.upload_none);
                    return;
                }
                uploadFace();
                break;
        }
    }
}
