/*
 * Lists the driver's certificate entries. Only for a user whose around is 1 and attribute is 0
 * does it make the rows tappable, opening the identity card, driver license or proof-of-innocence
 * screens. On each resume it computes the license status with DateUtils.getLicenseStatus again and
 * sets the license tip's text and color from it.
 */
package com.lantavo.driver.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavo.arms.di.component.AppComponent;
import com.lantavo.arms.mvp.IPresenter;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.navigation.DateUtils;
import com.lantavo.driver.navigation.UserSession;

public class CertificateInfoActivity extends BaseToolbarActivity {

    TextView driverLicenseTip;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_certificate_info;
    }

    /**
     * Left empty because nothing here is injected from AppComponent.
     */
    @Override
    public void setupComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.user_certificate_info);
        driverLicenseTip = findViewById(R.id.tv_driver_license2);
        UserInfo userInfo = UserSession.getUserInfo();
        // Both getters are null-checked before the == comparisons, because unboxing a null value
        // would throw.
        if (userInfo.getAround() != null && userInfo.getAttribute() != null && userInfo.getAround() == 1 && userInfo.getAttribute() == 0) {
            findViewWithClick(R.id.tv_identification_card, true);
            findViewWithClick(R.id.tv_driver_license, true);
            findViewWithClick(R.id.tv_driver_license2, true);
            findViewWithClick(R.id.tv_proof_of_innocence, true);
        }
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_identification_card:
                intent = new Intent(CertificateInfoActivity.this, IdentifictionCardActivity.class);
                break;
            case R.id.tv_driver_license:
            // Both license rows open the same DriverLicenseActivity.
            case R.id.tv_driver_license2:
                intent = new Intent(CertificateInfoActivity.this, DriverLicenseActivity.class);
                break;
            case R.id.tv_proof_of_innocence:
                intent = new Intent(CertificateInfoActivity.this, ProofInnocenceActivity.class);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo userInfo = UserSession.getUserInfo();
        // Same user condition as initView, so the tip only changes for users whose rows are
        // tappable.
        if (userInfo.getAround() != null && userInfo.getAttribute() != null && userInfo.getAround() == 1 && userInfo.getAttribute() == 0) {
            // Status 4 clears the text and keeps the color. Status 2 and 3 set the immediate and
            // over remarks in score_red. Status 1 sets the plain remark in color9. Any other value
            // returns early and leaves the text and color as they were.
            int licenseStatus = DateUtils.getLicenseStatus(userInfo);
            if (licenseStatus == 4) {
                driverLicenseTip.setText("");
            } else {
                int color = R.color.score_red;
                if (licenseStatus == 2) {
                    driverLicenseTip.setText(R.string.driver_license_remark_immediately);
                } else if (licenseStatus != 3) {
                    if (licenseStatus != 1) {
                        return;
                    }
                    driverLicenseTip.setText(R.string.driver_license_remark);
                    color = R.color.color9;
                } else {
                    driverLicenseTip.setText(R.string.driver_license_remark_over);
                }
                // color holds a resource id, so getColor turns it into the actual color value
                // before it is applied.
                driverLicenseTip.setTextColor(getResources().getColor(color));
            }
        }
    }
}
