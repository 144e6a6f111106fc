/*
 * Lets the driver view and replace the two driver license photos, face and back. initView shows
 * the stored images from UserSession. Tapping add or re-upload records which side is being
 * replaced and opens a single-photo picker. The picked path becomes newFacePath or newBackPath and
 * is shown instead of the stored one. On confirm, the new photos are compressed with Luban on an
 * io thread and passed to the presenter, which reports success through showConfirmed. Stored and
 * new paths are kept apart so confirm can tell what changed and what is still missing.
 */
package com.lantavo.driver.mvp.view.activity;

import android.app.Activity;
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
import com.lantavo.driver.dialog.CloseDialog;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.contract.ConfirmView;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.mvp.presenter.DriverLicensePresenter;
import com.lantavo.driver.navigation.UserSession;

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

public class DriverLicenseActivity extends BaseToolbarActivity<DriverLicensePresenter> implements ConfirmView {

    ImageView faceImageView;
    ImageView backImageView;
    ImageView addFaceImageView;
    ImageView addBackImageView;
    TextView faceReuploadView;
    TextView backReuploadView;

    /**
     * Images already on file for the user, null when absent; picking a photo never overwrites
     * them.
     */
    String driverLicenseImg1;
    String driverLicenseImg2;
    /**
     * Local paths picked on this screen, null until that side has been picked.
     */
    String newFacePath;
    String newBackPath;

    int photoCount = 1;
    /**
     * Set by pickPhoto before the picker opens and read in onActivityResult to decide which side
     * gets the returned path.
     */
    int currentIndex = 0;   // 0-face 1-back

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_driver_license;
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

    @Override
    public void hideLoading() {
        MvpHelper.hideLoading(this);
    }

    @Override
    public DriverLicensePresenter createPresenter() {
        return new DriverLicensePresenter(this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.driver_license_info);
        faceImageView = findViewById(R.id.iv_face);
        backImageView = findViewById(R.id.iv_back);
        addFaceImageView = findViewWithClick(R.id.iv_add_face, true);
        addBackImageView = findViewWithClick(R.id.iv_add_back, true);
        faceReuploadView = findViewWithClick(R.id.tv_face_reupload, true);
        backReuploadView = findViewWithClick(R.id.tv_back_reupload, true);
        UserInfo userInfo = UserSession.getUserInfo();
        if (userInfo != null) {
            driverLicenseImg1 = userInfo.getDriverLicenseImg1();
            driverLicenseImg2 = userInfo.getDriverLicenseImg2();
            showImages(driverLicenseImg1, driverLicenseImg2);
        }
        findViewWithClick(R.id.btn_confirm, true);
    }

    /**
     * Success callback from the presenter; the dialog's OK button closes the screen.
     */
    @Override
    public void showConfirmed() {
        CloseDialog confirmedDialog = new CloseDialog(this);
        confirmedDialog.getTitleView().setText(R.string.submit_success);
        confirmedDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmedDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches pickPhoto. A cancelled pick or an empty selection changes
        // nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                List<String> list = data != null ? data.getStringArrayListExtra("SELECTED_PHOTOS") : null;
                if (list != null && list.size() > 0) {
                    String path = list.get(0);
                    if (currentIndex == 0) {
                        newFacePath = path;
                    } else {
                        newBackPath = path;
                    }
                    // Each side shows its new pick if there is one, otherwise the stored image;
                    // picking the back keeps an earlier face pick on screen.
                    showImages(newFacePath == null ? driverLicenseImg1 : newFacePath,
                            newBackPath == null ? driverLicenseImg2 : newBackPath);
                }
            }
        }
    }

    /**
     * 上传照片
     */
    private void uploadImages() {
        // Face is added before back. onNext relies on this order when it maps two compressed files
        // back to their sides.
        final List<String> photos = new ArrayList<>();
        if (newFacePath != null) {
            photos.add(newFacePath);
        }
        if (newBackPath != null) {
            photos.add(newBackPath);
        }
        // With no new paths nothing is compressed and only a toast is shown.
        if (photos.size() > 0) {
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            Observable.create(new ObservableOnSubscribe<List<File>>() {
                @Override
                public void subscribe(ObservableEmitter<List<File>> emitter) throws Exception {
                    // Luban's get() compresses synchronously, which is why this runs on
                    // Schedulers.io(). Files under 500 KB are left as they are, per ignoreBy, and
                    // an exception thrown here goes to onError.
                    emitter.onNext(Luban.with(context).setTargetDir(AppConfig.DIR_PHOTO).ignoreBy(500).load(photos).get());
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<File>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(List<File> files) {
                            // The dialog is dismissed here because the emitter only calls onNext,
                            // never onComplete.
                            loadingDialog.dismiss();
                            File faceFile = null;
                            File backImageFile = null;
                            // Two files map to face then back, in the order they were added. With
                            // one file, only the side whose new path is set receives it. For
                            // example, picking only the back gives photos=[back], so faceFile
                            // stays null and backImageFile=files[0]. Any other count leaves both
                            // null.
                            if (files.size() == 2) {
                                faceFile = files.get(0);
                                backImageFile = files.get(1);
                            } else if (files.size() == 1) {
                                if (newFacePath != null) {
                                    faceFile = files.get(0);
                                }
                                if (newBackPath != null) {
                                    backImageFile = files.get(0);
                                }
                            }
                            // A side that was not changed is passed as null.
                            presenter.saveLicensePhotos(faceFile, backImageFile);
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingDialog.dismiss();
                            showToast("图片压缩失败");
                        }

                        @Override
                        public void onComplete() {
                            loadingDialog.dismiss();
                        }
                    });
        } else {
            showToast("图片无修改");
        }
    }

    /**
     * 显示照片
     */
    private void showImages(String facePath, String backPath) {
        // A non-null path loads the image and offers re-upload; null shows the add button instead.
        // INVISIBLE keeps the hidden control's space in the layout.
        if (facePath != null) {
            ImageLoader.load(faceImageView, facePath).build().load();
            faceReuploadView.setVisibility(View.VISIBLE);
            addFaceImageView.setVisibility(View.INVISIBLE);
        } else {
            addFaceImageView.setVisibility(View.VISIBLE);
            faceReuploadView.setVisibility(View.INVISIBLE);
        }
        if (backPath != null) {
            ImageLoader.load(backImageView, backPath).build().load();
            backReuploadView.setVisibility(View.VISIBLE);
            addBackImageView.setVisibility(View.INVISIBLE);
        } else {
            addBackImageView.setVisibility(View.VISIBLE);
            backReuploadView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 选择照片
     *
     * @param index 0-face 1-back
     */
    private void pickPhoto(int index) {
        // Must be stored before the picker starts, since the result comes back asynchronously and
        // is routed only by this value.
        currentIndex = index;
        PhotoPickerIntent intent = new PhotoPickerIntent(DriverLicenseActivity.this);
        intent.setPhotoCount(1);
        intent.setColumn(3);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_back:
            case R.id.tv_back_reupload:
                pickPhoto(1);
                break;
            case R.id.iv_add_face:
            case R.id.tv_face_reupload:
                pickPhoto(0);
                break;
            case R.id.btn_confirm:
                // With no new photo at all, upload_none is shown. If a side has neither a stored
                // nor a new image, upload_tips is shown; for example, no stored images and only a
                // face picked. Otherwise the upload starts, and resId stays 0 so no toast follows.
                int resId = 0;
                if (newFacePath == null && newBackPath == null) {
                    resId = R.string.upload_none;
                } else if ((driverLicenseImg1 == null && newFacePath == null) || (driverLicenseImg2 == null && newBackPath == null)) {
                    resId = R.string.upload_tips;
                } else {
                    uploadImages();
                }
                if (resId != 0) {
                    showToastResId(resId);
                }
                break;
        }
    }
}
