/*
 * Shows the current driver's profile and opens the password and avatar screens. onResume fetches
 * the driver from the server each time, so changes made on the opened screens appear on return.
 * initView requests location, audio, storage and phone-state permissions. When any group is still
 * denied, it lists the denied groups in a dialog, and both of that dialog's buttons end this
 * activity. onActivityResult hands an image file at headImagePath to the presenter for compression
 * and upload.
 */
package com.lantavo.driver.mvp.view.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantavo.arms.di.component.AppComponent;
import com.lantavo.arms.image.ImageLoader;
import com.lantavo.arms.mvp.MvpHelper;
import com.lantavo.driver.R;
import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.mvp.contract.CommonView;
import com.lantavo.driver.dialog.CloseDialog;
import com.lantavo.driver.dialog.NormalDialog;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.mvp.presenter.UserInfoPresenter;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseToolbarActivity<UserInfoPresenter> implements CommonView{

    ImageView headImage;
    TextView nameText;
    TextView phoneText;
    TextView companyText;
    TextView idNoText;
    TextView driverNoText;
    View headView;
    View headView2;
    private String headImagePath;
    /**
     * The request code checked in onActivityResult. Its name matches that method's parameter,
     * which is why the comparison there uses this.requestCode.
     */
    final int requestCode = 1;

    @Override
    public void setupComponent(AppComponent appComponent){
        MvpHelper.inject(this);
    }

    @Override
    public UserInfoPresenter createPresenter() {
        return new UserInfoPresenter(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_user_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.user_info);
        findViewWithClick(R.id.tv_alter_password,true);
        headImage = findViewWithClick(R.id.iv_head,true);
        nameText = findViewById(R.id.tv_name);
        phoneText = findViewById(R.id.tv_phone);
        companyText = findViewById(R.id.tv_company);
        idNoText = findViewById(R.id.tv_id_no);
        driverNoText = findViewById(R.id.tv_driver_no);
        headView = findViewById(R.id.head_view);
        headView2 = findViewById(R.id.head_view2);
        new RxPermissions(this);
        requestPermissions();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The profile is refetched on every resume rather than once, so data edited elsewhere is
        // shown again.
        loadUserInfo();
    }

    private void showUserInfo(UserInfo user){
        // A null result leaves the views as they were.
        if(user != null){
            nameText.setText(user.getDriverName());
            phoneText.setText(user.getDriverPhone());
            companyText.setText(user.getAgentName());
            // A null ID card number or driver number is shown as the "not input" string rather
            // than left blank.
            idNoText.setText(user.getCardNo() != null ? user.getCardNo() : getString(R.string.user_not_input));
            driverNoText.setText(user.getDriverNo() != null ? user.getDriverNo() : getString(R.string.user_not_input));
            // The avatar is loaded and both header views are shown only when around is 1 and
            // attribute is 0. The null checks come first because unboxing a null value in == would
            // throw. Nothing here hides those views again once they are shown.
            if(user.getAround() != null && user.getAttribute() != null && user.getAround() == 1
                    && user.getAttribute() == 0){
                ImageLoader.load(headImage, user.getDriverBanner()).placeholder(R.drawable.default_user_head).build()
                .load();
                headView.setVisibility(View.VISIBLE);
                headView2.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadUserInfo(){
        ApiRequests.getCurrentDriver(new ApiRequests.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                showUserInfo(data);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void launchActivity(Intent intent){
        MvpHelper.launchActivity(this,intent);
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()){
            case R.id.tv_alter_password:
                intent = new Intent(this, AlterPasswordActivity.class);
                break;
            case R.id.iv_head:
                intent = new Intent(this, EditHeadActivity.class);
                break;
            default:
                // Clicks on any other view return early, so startActivity is never given a null
                // intent.
                return;
        }
        startActivity(intent);
    }

    @Override
    public void dismissLoader() {
        // A success dialog is shown here. Its ok button reloads the profile and closes this
        // screen.
        CloseDialog dialog = new CloseDialog(this);
        dialog.getTitleView().setText(R.string.submit_success);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadUserInfo();
                finish();
            }
        });
        dialog.show();
    }

    public void showPermissionDialog(List<String> permissions) {
        NormalDialog normalDialog = new NormalDialog(this);
        normalDialog.getTitleView().setText(R.string.permission_title);
        String permission = "";
        for (String per : permissions) {
            // Each permission label is put on its own line. For labels ["A", "B"] the text is
            // "A\nB\n", with a trailing newline.
            permission += per + "\n";
        }
        normalDialog.getContentView().setText(permission);
        normalDialog.getContentView().setGravity(Gravity.LEFT);
        normalDialog.getOkButton().setText(R.string.permission_setting);
        normalDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        normalDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On API 23 and above, when Settings.System.canWrite is false, the app's details
                // page in system settings is opened. When it is true, an error toast is shown
                // instead. Below API 23 nothing is opened, and every path finishes the activity.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if(!Settings.System.canWrite(context)){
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
        normalDialog.show();
    }

    private void requestPermissions() {
        final RxPermissions rxPermissions = new RxPermissions(this);
        // requestEachCombined emits one combined Permission for all five. The consumer therefore
        // rechecks each permission through isGranted to work out which groups were refused.
        rxPermissions.requestEachCombined(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        ).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                List<String> permissions = new ArrayList<>();
                if(!rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                        || !rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)){
                    permissions.add(getString(R.string.permission_location));
                }
                if(!rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)){
                    permissions.add(getString(R.string.permission_record));
                }
                // Storage and phone state are reported under the same storage label, so either one
                // being denied adds that single entry.
                if(!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || !rxPermissions.isGranted(Manifest.permission.READ_PHONE_STATE)){
                    permissions.add(getString(R.string.permission_external_storage));
                }
                // The dialog appears only when at least one group is denied, and a fully granted
                // request shows nothing.
                if(permissions.size() > 0){
                    showPermissionDialog(permissions);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // The file is handed to the presenter only for request code 1, RESULT_OK and a file that
        // exists at headImagePath.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                File file = new File(headImagePath);
                if(file.exists()){
                    presenter.compressAndUploadAvatar(file, headImagePath);
                }
            }
        }
    }
}
