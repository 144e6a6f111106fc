/*
 * Password login screen. It keeps the phone field in 3-4-4 digit groups, builds the service and
 * privacy links, and requires the agreement box before calling the presenter. Presenter callbacks
 * drive the rest: a company list fills the company popup, an error message may reveal the image
 * captcha, and success opens the main, organization or verify-code screen. A long press on the
 * title opens LoginSettingActivity.
 */
package com.lantavo.driver.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;

import com.bumptech.glide.Glide;
import com.lantavo.arms.utils.StringUtils;
import com.lantavo.arms.mvp.MvpHelper;
import com.lantavo.driver.R;
import com.lantavo.driver.dialog.CloseDialog;
import com.lantavo.driver.dialog.WechatLoginDialog;
import com.lantavo.driver.storage.SessionStore;
import com.lantavo.driver.mvp.contract.CompanyPickView;
import com.lantavo.driver.mvp.model.bean.CompanyBean;
import com.lantavo.driver.mvp.presenter.LoginPresenter;
import com.lantavo.driver.navigation.StyledText;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class LoginActivity extends BaseToolbarActivity<LoginPresenter> implements CompanyPickView {
    ImageView verifyCodeImage;
    EditText phoneEdit;
    EditText passwordEdit;
    EditText codeEdit;
    TextView companyText;
    TextView agreementText;
    CheckBox agreeCheckBox;
    ImageView cleanAllView;
    Button loginButton;
    CloseDialog forgotPasswordDialog;
    String companyId;
    List<CompanyBean> companyList;
    ListPopupWindow companyPopup;

    /**
     * Toggles between the shared PasswordTransformationMethod instance and
     * HideReturnsTransformationMethod, comparing by identity. Any method other than that instance
     * counts as shown, so the next tap hides the text.
     */
    private void togglePasswordVisibility(ImageView ivTogglePassword, View view) {
        // 添加切换图标的能力
        if (passwordEdit.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
            // 当前是密码隐藏模式，切换到密码显示模式
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // The open-eye icon marks the password as visible.
            ivTogglePassword.setImageResource(R.mipmap.open_eye);
        } else {
            // 当前是密码显示模式，切换到密码隐藏模式
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivTogglePassword.setImageResource(R.mipmap.close_eye);
        }

        // 保持当前编辑位置
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    private int pendingCount = 0;

    private long timeoutMillis = 3000;

    @Override
    public void openVerifyCodeLogin() {
        Intent intent = new Intent(this, LoginVerifyCodeActivity.class);
        // The phone field shows spaces for grouping, so they are removed before the number is
        // passed on.
        intent.putExtra("phoneNumber", phoneEdit.getText().toString().trim().replaceAll(" ", ""));
        startActivity(intent);

    }

    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        verifyCodeImage = findViewById(R.id.verify_code);
        phoneEdit = findViewById(R.id.et_phone);
        passwordEdit = findViewById(R.id.et_password);
        codeEdit = findViewById(R.id.et_code);
        companyText = findViewWithClick(R.id.tv_company, true);
        agreeCheckBox = findViewById(R.id.cb_agree);
        cleanAllView = findViewById(R.id.clean_all);
        loginButton = findViewWithClick(R.id.btn_login, true);
        findViewWithClick(R.id.tv_forgot_password, true);
        agreementText = findViewWithClick(R.id.tv_agreement, true);
        // A long press on the title is the way into the server address settings screen.
        findViewById(R.id.tv_title).setOnLongClickListener(view -> {
            startActivity(new Intent(this, LoginSettingActivity.class));
            return true;
        });
        // Clears only the password field.
        cleanAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });

        // Builds two bracketed titles joined by 及, each opening its page in WebActivity when
        // tapped.
        agreementText.setText(StyledText.newBuilder("", this)
                .append("《" + getString(R.string.service_agreement) + "》")
                .setClickableSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        openWebPage("https://m.service.example/info/regInfo");
                    }
                })
                .setUnderlineSpan(new UnderlineSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        // The underline is turned off, so the links stand out by color alone.
                        ds.setColor(-11890462);
                        ds.setUnderlineText(false);
                    }
                })
                .append("及")
                .append("《" + getString(R.string.privacy) + "》")
                .setClickableSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        openWebPage("https://m.service.example/info/Privacy");
                    }
                })
                .setUnderlineSpan(new UnderlineSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(-11890462);
                        ds.setUnderlineText(false);
                    }
                })
                .build());
        verifyCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the captcha image asks for a new one, which comes back through
                // showImgCode.
                presenter.loadImgCode();

            }
        });

        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the links
        // are inert.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance()); // 设置可点击链接的样式
        // 设置文本的高亮效果，这样点击时有反馈
        agreementText.setHighlightColor(-1118221); // 灰色背景


        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 获取输入内容
                String text = s.toString().replaceAll(" ", "");

                // 根据输入内容重新格式化
                StringBuilder formattedText = new StringBuilder();
                int length = text.length();
                if (length > 11) {
                    text = text.substring(0, 11);
                }
                for (int i = 0; i < text.length(); i++) {
                    if (i == 3 || i == 7) {
                        formattedText.append(" ");
                    }
                    formattedText.append(text.charAt(i));
                }
                // Rewrites only when the text differs from the formatted form, which stops the
                // loop. The listener is removed around setText so the rewrite does not call back
                // into itself.
                if (!s.toString().equals(formattedText.toString())) {
                    int index = formattedText.length();
                    phoneEdit.removeTextChangedListener(this);
                    phoneEdit.setText(formattedText.toString());
                    // 保持光标在合适的位置
                    phoneEdit.setSelection(index);
                    phoneEdit.addTextChangedListener(this);
                }

            }
        });
        // The stored login phone passes through the watcher above, so it is shown grouped.
        phoneEdit.setText(SessionStore.getLoginPhone(this));

        // 找到ImageView并设置事件监听器
        ImageView ivTogglePassword = findViewById(R.id.ivTogglePassword);
        ivTogglePassword.setOnClickListener(view -> togglePasswordVisibility(ivTogglePassword, view));
    }


    private void openWebPage(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
    /**
     * Agreeing only ticks the box and closes the dialog; the user must tap login again.
     */
    private void showAgreementDialog() {
        WechatLoginDialog wechatLoginDialog = new WechatLoginDialog(this);
        wechatLoginDialog.show();
        wechatLoginDialog.getOkView().setTextColor(getResources().getColor(R.color.color_next_blue));
        wechatLoginDialog.getOkView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeCheckBox.setChecked(true);
                wechatLoginDialog.dismiss();
            }
        });
        wechatLoginDialog.getCancelView().setTextColor(getResources().getColor(R.color.color6));
        wechatLoginDialog.getCancelView().setText("不同意");
        wechatLoginDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wechatLoginDialog.dismiss();
            }
        });
    }

    /**
     * A null or empty list does nothing. The popup is created once and anchored to the company
     * text, but the adapter and item listener are replaced on each call.
     */
    public void showCompanyPicker(List<CompanyBean> list) {
        if (list != null && list.size() > 0) {
            if (companyPopup == null) {
                companyPopup = new ListPopupWindow(this);
                companyPopup.setAnchorView(companyText);
                companyPopup.setModal(true);
            }
            String[] items = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                items[i] = list.get(i).getCompanyName();
            }
            ArrayAdapter adapterInfo =
                    new ArrayAdapter<String>(this, R.layout.item_comany, R.id.tv_name, items);
            companyPopup.setAdapter(adapterInfo);

            companyPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    companyText.setText(list.get(position).getCompanyName());
                    // The chosen companyId is what loginWithPassword receives.
                    companyId = list.get(position).getCompanyId();
                    companyPopup.dismiss();
                }
            });
            companyPopup.show();
        }

    }

    @Override
    public void showCompanyLookupError(String name) {

    }

    @Override
    public void openMainPage() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    public int getLayoutId(@Nullable Bundle bundle) {
        return R.layout.activity_login;
    }

    @Override
    public void openOrganization() {
        Intent intent = new Intent(this, OrganizationActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

    @Override
    public void showLoginError(String msg) {
        // An empty message is ignored. For either captcha error message the captcha row is
        // revealed and performClick on the image fetches a fresh code through the listener set in
        // initView.
        if (StringUtils.isNotEmpty(msg)) {
            Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT).show();
            if ("验证码不能为空".equals(msg) || "验证码错误".equals(msg)) {
                findViewById(R.id.verify_view).setVisibility(View.VISIBLE);
                verifyCodeImage.performClick();
            }
        }

    }

    @Override
    public void showCompanyList(List<CompanyBean> list) {
        companyList = list;
        // Exactly one company is chosen automatically. Otherwise companyId keeps its earlier
        // value, possibly null, until the user picks from the popup.
        if (list != null && list.size() == 1) {
            companyId = companyList.get(0).getCompanyId();
            companyText.setText(companyList.get(0).getCompanyName());
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_login:
                // The checks run in order: phone, then password, then agreement. Failing the
                // agreement check opens the dialog instead of a toast. The captcha code may be
                // empty.
                String phone = phoneEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                boolean isAgree = agreeCheckBox.isChecked();
                String toast = "";
                if (StringUtils.isEmpty(phone)) {
                    toast = getString(R.string.hint_phone_input);
                } else if (StringUtils.isEmpty(password)) {
                    toast = getString(R.string.hint_password_input);
                } else if (!isAgree) {
                    showAgreementDialog();
                    return;
                }
                if (StringUtils.isEmpty(toast)) {
                    // Grouping spaces are removed only after validation; the password is sent
                    // trimmed.
                    phone = phone.replaceAll(" ", "");
                    presenter.loginWithPassword(phone, password, companyId, code);
                } else {
                    showToast(toast);
                }
                break;
            case R.id.tv_forgot_password: {
                // The dialog is created once and reused on later taps.
                if (forgotPasswordDialog == null) {
                    forgotPasswordDialog = new CloseDialog(this);
                }
                forgotPasswordDialog.getTitleView().setText(R.string.dialog_title_wx);
                forgotPasswordDialog.getContentView().setText(R.string.dialog_fogort_password);
                forgotPasswordDialog.show();
                break;
            }
            // Hides the keyboard before showing the popup. With no companies loaded the popup
            // shows nothing and a load is requested, with the phone as login sends it.
            case R.id.tv_company: {
                //隐藏键盘
                InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                showCompanyPicker(companyList);
                if (companyList == null || companyList.size() == 0) {
                    String loginPhone = phoneEdit.getText().toString().trim().replaceAll(" ", "");
                    presenter.loadCompanies(loginPhone, null);
                }

                break;
            }
        }
    }

    @Override
    public void showImgCode(String data) {
        try {
            // The data is a Base64 image. If decoding or loading throws, the trace is printed and
            // the previous image stays.
            byte[] decodedBytes = Base64.decode(data, Base64.DEFAULT);
            Glide.with(this).load(decodedBytes).into(verifyCodeImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoading() {
        MvpHelper.hideLoading(this);

    }
}
