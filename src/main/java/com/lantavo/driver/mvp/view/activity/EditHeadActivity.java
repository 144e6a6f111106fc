/*
 * Lets the driver replace the profile picture. A submit-button click opens a popup to choose the
 * album or the camera, each chosen image goes through a square UCrop crop, and the crop result is
 * previewed and passed to the presenter's compressHeadImage. The flow spans three activity
 * results, linked by request codes and by cameraPath and cropPath, which survive recreation
 * through the saved state. The ProgressView dismissLoader hook shows a success dialog whose OK
 * button refetches the driver profile and closes the screen. Start-up also checks storage and
 * phone-state permissions and offers a settings dialog that closes the screen either way.
 */
package com.lantavo.driver.mvp.view.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.lantavo.driver.R;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.dialog.CloseDialog;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.dialog.NormalDialog;
import com.lantavo.driver.mvp.contract.ProgressView;
import com.lantavo.driver.navigation.FileUris;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.mvp.presenter.EditHeadPresenter;
import com.lantavo.driver.popup.PhotoSourcePopup;
import com.lantavo.arms.client.progress.LoadingDelegate;
import com.lantavo.arms.image.ImageLoader;
import com.lantavo.arms.di.component.AppComponent;
import com.lantavo.arms.mvp.MvpHelper;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yalantis.ucrop.UCrop;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.iwf.photopicker.utils.PhotoPickerIntent;

public class EditHeadActivity extends BaseToolbarActivity<EditHeadPresenter> implements ProgressView {
    /**
     * Codes for the camera and album results handled in onActivityResult; the crop step comes back
     * under UCrop.REQUEST_CROP instead.
     */
    final int REQUEST_CAMERA = 1;
    final int REQUEST_ALBUM = 2;
    final int REQUEST_EXTRA = 3;
    ImageView headView;
    Button submitButton;

    /**
     * Created lazily by requestCameraPermission; requestStoragePermissions builds its own local
     * instance and does not touch this field.
     */
    RxPermissions rxPermissions;
    /**
     * Built on the first getLoader call and reused afterwards.
     */
    LoadingDelegate loader;
    /**
     * Set before the camera starts and read again when it returns. The image is found through this
     * path, not through the result Intent. Kept in the saved state with cropPath, as the screen may
     * be recreated while the camera or the crop is in front.
     */
    private String cameraPath;
    /**
     * Output file of the current crop. It is set just before UCrop starts and read when
     * REQUEST_CROP returns.
     */
    private String cropPath;

    //打开照相机
    private void openCamera() {
        // The cache directory is created if missing, then an empty file is made at a time-stamped
        // path as the camera's target; if that file cannot be created, the camera is not started.
        String path = AppConfig.cacheDir;
        File outputImage = new File(path);
        if (!outputImage.exists()) {
            AppConfig.ensureCacheDir();
        }
        // With currentTimeMillis 42 the name is 123_42.jpg; the stamp gives each shot its own
        // file.
        cameraPath = path + File.separator + "123_" + System.currentTimeMillis() + ".jpg";
        outputImage = new File(cameraPath);
        if (!outputImage.exists()) {
            try {
                outputImage.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The Uri from FileUris is passed as EXTRA_OUTPUT, so the camera stores the full-size
        // image in outputImage.
        Uri imageUri = FileUris.getUri(this, outputImage);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);// 调用前置摄像头
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void requestCameraPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // Only a granted CAMERA permission leads to openCamera; a denial just shows a toast.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    openCamera();
                } else {
                    showToastResId(R.string.permission_camera_erro);
                }
            }
        });
    }

    private void requestStoragePermissions() {
        // requestEachCombined emits one Permission for the whole group. The consumer ignores it
        // and checks only storage writing and phone state with isGranted, so a refused location or
        // audio request does not raise the dialog.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        List<String> strings = new ArrayList<>();
                        if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE)) {
                            strings.add(getString(R.string.permission_external_storage));
                        }
                        // Both missing permissions share one dialog line, so the dialog lists at
                        // most one entry.
                        if (strings.size() > 0) {
                            showPermissionDialog(strings);
                        }
                    }
                });
    }

    private void loadHeadImage(UserInfo user) {
        if (user != null) {
            // A null user leaves the current picture as it is; otherwise the banner URL loads with
            // the default head as placeholder.
            ImageLoader.load(headView, user.getDriverBanner())
                    .placeholder(R.drawable.default_user_head)
                    .build()
                    .load();
        }
    }

    //修改完头像后，需要重新加载下用户信息
    private void reloadUserInfo() {
        // A failure is ignored and the old picture stays; on success the fetched profile is drawn
        // into headView.
        ApiRequests.getCurrentDriver(new ApiRequests.ResultCallback<UserInfo>() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(UserInfo result) {
                loadHeadImage(result);
            }
        });
    }

    /**
    --------对外方法--------
    @see ProgressView
    */
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.person_head);
        submitButton = findViewWithClick(R.id.btn_submit, true);
        headView = findViewById(R.id.iv_head);
        // Restores both paths, so a camera or crop result that arrives after recreation can still
        // find its file.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
            cropPath = savedInstanceState.getString("cropPath");
        }

        // Shows the cached session picture first, then asks for the permissions the screen checks.
        loadHeadImage(UserSession.getUserInfo());

        requestStoragePermissions();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
        outState.putString("cropPath", cropPath);
    }

    @Override
    public LoadingDelegate getLoader() {
        if (loader == null) {
            loader = new LoadingDialog(this);
        }
        return loader;
    }

    @Override
    public void dismissLoader() {
        // Rather than closing a progress dialog, this shows a success dialog. OK starts the
        // profile refetch and finishes at once, without waiting for the fetch.
        CloseDialog closeDialog = new CloseDialog(this);
        closeDialog.getTitleView().setText(R.string.submit_success);
        closeDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadUserInfo();
                finish();
            }
        });
        closeDialog.show();
    }

    @Override
    public EditHeadPresenter createPresenter() {
        return new EditHeadPresenter(this);
    }

    public void showPhotoSourceDialog() {
        // The popup is anchored to submitButton, and the callback receives the text of the chosen
        // label.
        new PhotoSourcePopup().showPhotoSourcePicker(this, submitButton, new PhotoSourcePopup.PhotoSourceCallback() {
            @Override
            public void choosePhotoSource(String sourceShotName) {
                // Only the exact album label opens the picker, limited to one photo in three
                // columns; any other label goes to the camera permission check.
                if (Objects.equals("从相册选择", sourceShotName)) {
                    PhotoPickerIntent intent = new PhotoPickerIntent(EditHeadActivity.this);
                    intent.setPhotoCount(1);
                    intent.setColumn(3);
                    startActivityForResult(intent, REQUEST_ALBUM);
                } else {
                    requestCameraPermission();
                }
            }
        });
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_edit_head;
    }

    public void showPermissionDialog(List<String> permissions) {
        NormalDialog okDialog = new NormalDialog(this);
        okDialog.getTitleView().setText(R.string.permission_title);
        // Each reason is followed by a newline, so with one entry the text is that string plus a
        // line break.
        String description = "";
        for (String permission : permissions) {
            description += permission + "\n";
        }
        okDialog.getContentView().setText(description);
        okDialog.getContentView().setGravity(Gravity.LEFT);
        okDialog.getOkButton().setText(R.string.permission_setting);
        okDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // On Android M and up, this opens this app's details page in settings when
        // Settings.System.canWrite is false, and shows a toast otherwise. The activity finishes in
        // every case, below M as well.
        okDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(context)) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        showToastResId(R.string.permission_open_erro);
                    }
                }
                finish();
            }
        });
        okDialog.show();
    }

    @Override
    public void setupComponent(AppComponent appComponent) {
        MvpHelper.inject(this);
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File imageFile = null;
        switch (requestCode) {
            // Camera step: a cancelled capture, or a missing file at cameraPath, ends the flow
            // without a crop.
            case REQUEST_CAMERA:
                if (resultCode != RESULT_OK) {
                    return;
                }
                imageFile = new File(cameraPath);
                if (!imageFile.exists()) {
                    return;
                }
                Uri cameraUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cameraUri = FileUris.getUri(this, imageFile);
                } else {
                    cameraUri = Uri.fromFile(imageFile);
                }
                // A new time-stamped crop file. UCrop writes a 1:1 image of at most 150 by 150
                // pixels at compression quality 75, with the bottom controls hidden, and reports
                // back under UCrop.REQUEST_CROP.
                cropPath = AppConfig.cacheDir + File.separator + "123_" + System.currentTimeMillis() + ".jpg";
                imageFile = new File(cropPath);
                UCrop.Options options = new UCrop.Options();
                options.setCompressionQuality(75);
                options.setHideBottomControls(true);
                UCrop.of(cameraUri, Uri.fromFile(imageFile)).withAspectRatio(1.0F, 1.0F).withMaxResultSize(150, 150).withOptions(options).start(this);
                break;
            // Album step: the picker returns paths under SELECTED_PHOTOS. A missing or empty list,
            // or a missing file, ends the flow, and only the first path is cropped.
            case REQUEST_ALBUM:
                if (resultCode != RESULT_OK) {
                    return;
                }
                List<String> photos = null;
                if (data != null) {
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                }
                if (photos == null || photos.size() <= 0) {
                    return;
                }
                imageFile = new File(photos.get(0));
                if (!imageFile.exists()) {
                    return;
                }
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileUris.getUri(this, imageFile);
                } else {
                    uri = Uri.fromFile(imageFile);
                }
                // Same crop settings as the camera branch, so both sources yield the same square
                // output.
                cropPath = AppConfig.cacheDir + File.separator + "123_" + System.currentTimeMillis() + ".jpg";
                imageFile = new File(cropPath);
                UCrop.Options albumOptions = new UCrop.Options();
                albumOptions.setCompressionQuality(75);
                albumOptions.setHideBottomControls(true);

                UCrop.of(uri, Uri.fromFile(imageFile)).withAspectRatio(1.0F, 1.0F).withMaxResultSize(150, 150).withOptions(albumOptions).start(this);
                break;
            // Crop step: the cropped file is shown at once and then handed to the presenter.
            // cropPath must still name the file chosen before UCrop started, which is why it is
            // kept in the saved state.
            case UCrop.REQUEST_CROP:
                if (resultCode != RESULT_OK) {
                    return;
                }
                imageFile = new File(cropPath);
                //加载到头像上
                ImageLoader.load(headView, cropPath)
                        .placeholder(R.drawable.default_user_head)
                        .build()
                        .load();
                presenter.compressHeadImage(imageFile, cropPath);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The submit button opens the source popup; it does not submit anything by itself.
            case R.id.btn_submit:
                showPhotoSourceDialog();
                break;
        }
    }
}
