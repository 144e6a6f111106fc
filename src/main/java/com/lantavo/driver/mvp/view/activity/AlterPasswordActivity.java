/*
 * Collects the old password and the new one typed twice, and checks them locally in a fixed order.
 * Only when every check passes does it ask AlterPasswordPresenter to make the change. The
 * presenter reports success through refreshPage, which shows a toast and closes the screen. Each
 * failed check shows one toast naming the first problem found.
 */
package com.lantavo.driver.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.lantavo.arms.mvp.MvpHelper;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.contract.ReloadView;
import com.lantavo.driver.mvp.presenter.AlterPasswordPresenter;
import com.lantavo.driver.navigation.PasswordValidator;

public class AlterPasswordActivity extends BaseToolbarActivity<AlterPasswordPresenter> implements ReloadView {

    Button submitButton;
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_alter_password;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.alter_password);
        submitButton = findViewWithClick(R.id.btn_submit, true);
        oldPasswordEdit = findViewById(R.id.et_password_old);
        newPasswordEdit = findViewById(R.id.et_password_new1);
        confirmPasswordEdit = findViewById(R.id.et_password_new2);
    }

    @Override
    public AlterPasswordPresenter createPresenter() {
        return new AlterPasswordPresenter(this);
    }

    /**
     * Acts as the ReloadView success callback: the success toast is shown first, then finish()
     * closes the screen.
     */
    @Override
    public void refreshPage() {
        showToastResId(R.string.password_alter_success);
        finish();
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // The fields are trimmed, so input made only of spaces counts as empty, and
                // leading or trailing spaces never reach the presenter.
                String oldPassword = oldPasswordEdit.getText().toString().trim();
                String newPassword = newPasswordEdit.getText().toString().trim();
                String confirmPassword = confirmPasswordEdit.getText().toString().trim();
                // resId stays 0 only if every rule passes; otherwise it holds the message for the
                // first failing rule. The format rule comes before the confirm field, so a new
                // password of "x" that PasswordValidator rejects reports password_tips even if
                // confirm is empty. A valid new password with a different confirm reports
                // password_new_check.
                int resId = 0;
                if (oldPassword.length() == 0) {
                    resId = R.string.password_old_hint;
                } else if (newPassword.length() == 0) {
                    resId = R.string.password_new_hint1;
                } else if (!PasswordValidator.isValid(newPassword)) {
                    resId = R.string.password_tips;
                } else if (confirmPassword.length() == 0) {
                    resId = R.string.password_new_hint2;
                } else if (!newPassword.equals(confirmPassword)) {
                    resId = R.string.password_new_check;
                }
                if (resId != 0) {
                    showToastResId(resId);
                } else {
                    // Only the old and new passwords are sent; the confirmation exists just for
                    // the equality check above.
                    presenter.changePassword(oldPassword, newPassword);
                }
                break;
        }
    }
}
