/*
 * Lets the driver attach photos of the front and back of an ID card, preview them, and send newly
 * picked ones to the presenter after compressing them. initView shows the card images already
 * stored in UserSession. Tapping an add or re-upload control records the side in photoSlot and
 * opens the picker. onActivityResult stores the chosen path for that side and refreshes the
 * previews. Confirm checks that each side has either a stored or a new photo, then
 * compressAndUpload compresses off the main thread and passes the files on. dismissLoader shows a
 * success dialog whose OK button closes the screen.
 */
package com.lantavo.driver.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantavo.driver.AppConfig;
import com.lantavo.driver.R;
import com.lantavo.driver.dialog.CloseDialog;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.contract.LoadView;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.mvp.presenter.IdentifictionCardPresenter;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.arms.image.ImageLoader;
import com.lantavo.arms.mvp.MvpHelper;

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

public class IdentifictionCardActivity extends BaseToolbarActivity<IdentifictionCardPresenter> implements LoadView {
    /**
     * Side the open picker is for: 0 is the front, anything else the back. It is set before the
     * picker starts and read when the result comes back.
     */
    int photoSlot = 0;
    /**
     * Local path picked during this visit; null means the front has not been replaced. The back
     * uses backPhotoPath the same way.
     */
    String facePhotoPath;
    String backPhotoPath;
    int selectMode = 1;
    ImageView faceImageView;
    ImageView backImageView;
    ImageView addFaceView;
    ImageView addBackView;
    TextView faceReuploadView;
    TextView backReuploadView;
    /**
     * Image URLs already on file from UserSession, used as the preview fallback and to decide
     * whether a side still needs a photo.
     */
    String idCardImg1Url;
    String idCardImg2Url;

    @Override
    public IdentifictionCardPresenter createPresenter() {
        return new IdentifictionCardPresenter(this);
    }

    @Override
    public void dismissLoader() {
        // A new CloseDialog is built on each call, and only its OK button finishes the activity.
        CloseDialog closeDialog = new CloseDialog(this);
        closeDialog.getTitleView().setText(R.string.submit_success);
        closeDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        closeDialog.show();

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.identification_card_info);
        faceImageView = findViewById(R.id.iv_face);
        backImageView = findViewById(R.id.iv_back);
        addFaceView = findViewWithClick(R.id.iv_add_face, true);
        addBackView = findViewWithClick(R.id.iv_add_back, true);
        faceReuploadView = findViewWithClick(R.id.tv_face_reupload, true);
        backReuploadView = findViewWithClick(R.id.tv_back_reupload, true);
        UserInfo userInfo = UserSession.getUserInfo();
        // With no user info, showPhotos is not called, so the controls keep the visibility set in
        // the layout.
        if (userInfo != null) {
            idCardImg1Url = userInfo.getIdCardImg1();
            idCardImg2Url = userInfo.getIdCardImg2();
            showPhotos(idCardImg1Url, idCardImg2Url);
        }
        findViewWithClick(R.id.btn_confirm, true);

    }

    private void openPhotoPicker(int slot) {
        photoSlot = slot;
        PhotoPickerIntent intent = new PhotoPickerIntent(this);
        // One photo per pick, so the result is read from index 0.
        intent.setPhotoCount(1);
        intent.setColumn(3);
        // Request code 1 is the only one onActivityResult handles.
        startActivityForResult(intent, 1);
    }

    @Override
    public int getLayoutId(@Nullable Bundle bundle) {
        return R.layout.activity_identifiction_card;
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1) return;
        if (resultCode == Activity.RESULT_OK) {
            // The picker may return without data, which is treated the same as an empty selection.
            List<String> urls = data == null ?
                    null :
                    data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (urls != null && urls.size() > 0) {
                String photoPath = urls.get(0);
                if (photoSlot == 0) {
                    facePhotoPath = photoPath;
                } else {
                    backPhotoPath = photoPath;
                }
                // For each side a new local path wins over the stored URL. For example, after
                // picking only the front, the back still shows idCardImg2Url.
                showPhotos(
                        facePhotoPath == null ? idCardImg1Url : facePhotoPath,
                        backPhotoPath == null ? idCardImg2Url : backPhotoPath);
            }
        }
    }

    /**
     * A null path shows the add control and hides re-upload; otherwise the image loads and the
     * controls swap. INVISIBLE keeps the space of the hidden control.
     */
    private void showPhotos(String facePath, String backPath) {
        if (facePath == null) {
            addFaceView.setVisibility(View.VISIBLE);
            faceReuploadView.setVisibility(View.INVISIBLE);
        } else {
            ImageLoader.load(faceImageView, facePath).build().load();
            faceReuploadView.setVisibility(View.VISIBLE);
            addFaceView.setVisibility(View.INVISIBLE);
        }
        if (backPath == null) {
            addBackView.setVisibility(View.VISIBLE);
            backReuploadView.setVisibility(View.INVISIBLE);
        } else {
            ImageLoader.load(backImageView, backPath).build().load();
            backReuploadView.setVisibility(View.VISIBLE);
            addBackView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add_face:
            case R.id.tv_face_reupload: {
                openPhotoPicker(0);
                break;
            }
            case R.id.iv_add_back:
            case R.id.tv_back_reupload: {
                openPhotoPicker(1);
                break;
            }
            case R.id.btn_confirm:
                // At least one side must have been newly picked.
                if (facePhotoPath == null && backPhotoPath == null) {
                    showToastResId(R.string.upload_none);
                    return;
                }
                // Each side needs a stored URL or a new photo. With no stored front URL and only a
                // back picked, the tips toast shows and nothing is sent.
                if ((idCardImg1Url == null && facePhotoPath == null) ||
                        (idCardImg2Url == null && backPhotoPath == null)) {
                    showToastResId(R.string.upload_tips);

                    return;
                }
                compressAndUpload();
                break;
        }
    }

    private void compressAndUpload() {
        // Front is added before back, and onNext relies on this order to tell the two compressed
        // files apart.
        final List<String> paths = new ArrayList<>();
        if (facePhotoPath != null) paths.add(facePhotoPath);
        if (backPhotoPath != null) paths.add(backPhotoPath);
        if (paths.size() <= 0) {
            showToastResId(R.string.upload_no_change);

            return;
        }
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Observable.create(new ObservableOnSubscribe<List<File>>() {

            @Override
            public void subscribe(ObservableEmitter<List<File>> emitter) throws Exception {

                // Runs on the io scheduler. Luban's ignoreBy takes a size in KB, below which
                // images are not compressed.
                List<File> files = top.zibin.luban.Luban.with(context)
                        .setTargetDir(AppConfig.IMAGE_CACHE_DIR)
                        .ignoreBy(500)
                        .load(paths)
                        .get();
                // Emits one list; the loading dialog is then dismissed in onNext on the main
                // thread.
                emitter.onNext(files);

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
                        File backFile = null;
                        // Two files come back in the order the paths were added, front then back.
                        if (files.size() == 2) {
                            faceFile = files.get(0);
                            backFile = files.get(1);
                        } else if (files.size() == 1) {
                            // a single file belongs to whichever side was newly picked
                            faceFile = facePhotoPath == null ? null : files.get(0);
                            backFile = backPhotoPath == null ? null : files.get(0);
                        }
                        // A null file means that side was not changed.
                        presenter.saveIdentificationPhotos(faceFile, backFile);

                    }

                    // On failure the dialog is hidden and a message is shown.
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
    }

    @Override
    public void hideLoading() {
        MvpHelper.hideLoading(this);
    }
}
