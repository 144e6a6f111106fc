/*
 * Compresses a chosen avatar image and uploads it as the user's photo. compressAndUploadAvatar
 * decodes the source at a reduced size, writes it as JPEG into the temporary image folder and
 * passes that file to uploadAvatar. The upload saves the returned UserInfo through UserSession and
 * deletes the temporary folder again, so each avatar change creates the folder anew.
 */
package com.lantavo.driver.mvp.presenter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lantavo.arms.base.subscriber.ProgressSubscriber;
import com.lantavo.arms.utils.FileUtils;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.mvp.contract.AvatarModel;
import com.lantavo.driver.mvp.contract.CommonView;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.mvp.model.UserInfoModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用户信息 presenter
 */
public class UserInfoPresenter extends BasePresenter<AvatarModel, CommonView> {

    public UserInfoPresenter(CommonView rootView) {
        super(rootView);
    }

    /**
     * Finds the power-of-two sample size at which both halved dimensions stay at or above the
     * requested size. Example: a 4000 by 3000 image, height 3000 and width 4000, against 480 by
     * 800. The halves are 1500 and 2000; size 1 passes, and size 2 gives 750, which is below 800,
     * so the result is 2. An image already within 480 by 800 keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfH = height / 2;
            final int halfW = width / 2;
            while ((halfH / inSampleSize) >= reqHeight
                    && (halfW / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public File compressImage(String sourceFile, String targetFile, int quality) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the dimensions into options, without allocating pixels. The
        // second decode applies the sample size computed from them against 480 by 800.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceFile, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(sourceFile, options);
        // Try-with-resources closes the stream. A target that cannot be opened, such as one in a
        // missing folder, raises FileNotFoundException, which is rethrown unchecked.
        try (FileOutputStream fos = new FileOutputStream(targetFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        return new File(targetFile);
    }

    public void compressAndUploadAvatar(final File avatar, String avatarPath) {
        File dst = null;
        final Dialog dialog = view.getLoader().getDialog();
        // The dialog covers the existence check and the compression, and is dismissed however they
        // end; the upload shows its own.
        dialog.show();
        try {
            // A null or missing avatar skips both compression and upload; the finally block still
            // dismisses the dialog.
            if (avatar == null || !avatar.exists()) {
                return;
            }
            // Full JPEG quality. The output goes into the shared temporary folder, made again here
            // because uploads delete it after a success.
            new File(AppConfig.tempImagePath).mkdirs();
            // The pixels are read from avatarPath, while only the file name comes from avatar, so
            // the two arguments must name the same image.
            dst = compressImage(avatarPath, new File(AppConfig.tempImagePath, avatar.getName()).getPath(), 100);
        } catch (IOException e) {
            // An IOException from compression is rethrown unchecked after the finally block closes
            // the dialog, so uploadAvatar is not reached.
            throw new RuntimeException(e);
        } finally {
            dialog.dismiss();
        }
        uploadAvatar(dst);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public AvatarModel createModel() {
        return new UserInfoModel();
    }

    public void uploadAvatar(File avatar) {
        model.savePhotos(avatar)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<UserInfo>(activity, new LoadingDialog(activity)) {
                    @Override
                    public void onError(ApiException exception) {
                        super.onError(exception);
                    }

                    @Override
                    public void onNext(UserInfo value) {
                        super.onNext(value);
                        // The session copy is replaced by the returned UserInfo, and then the
                        // temporary folder holding the compressed avatar is deleted.
                        UserSession.saveUserInfo(context, value);
                        view.dismissLoader();
                        FileUtils.deleteFile(AppConfig.tempImagePath);
                    }
                });
    }
}
