/*
 * Requests a verification code for a phone and logs in with that phone and code. sendVerifyCode
 * shows the "msg" field of the raw JSON reply. loginByVerifyCode stores the session and push
 * alias, then opens the organization page or the main page depending on the associateWithCompany
 * flag. Both requests are bound to the view's lifecycle and run with a LoadingDialog.
 */
package com.lantavo.driver.mvp.presenter;

import android.text.TextUtils;

import com.lantavo.arms.base.subscriber.RxSubscriber;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.contract.VerifyCodeLoginView;
import com.lantavo.driver.mvp.contract.VerifyCodeModel;
import com.lantavo.driver.mvp.model.LoginVerifyCodeModel;
import com.lantavo.driver.mvp.model.result.LoginResult;
import com.lantavo.driver.navigation.PushManager;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.storage.SessionStore;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginVerifyCodePresenter extends BasePresenter<VerifyCodeModel, VerifyCodeLoginView> {
    public LoginVerifyCodePresenter(VerifyCodeLoginView rootView) {
        super(rootView);
    }

    @Override
    public VerifyCodeModel createModel() {
        return new LoginVerifyCodeModel();
    }

    /**
     * Errors only go to the base onError, so the view gets no message when a send fails.
     */
    public void sendVerifyCode(String phone) {
        model.getCode(phone)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(
                        new RxSubscriber<String>(view.getActivity(), new LoadingDialog(view.getActivity()), true, false) {
                            @Override
                            public void onError(ApiException ex) {
                                super.onError(ex);
                            }

                            @Override
                            public void onNext(String s) {
                                super.onNext(s);
                                // A null or empty reply shows nothing. Malformed JSON, or a reply
                                // without "msg", is swallowed by the empty catch, so the view also
                                // shows nothing then.
                                if (!TextUtils.isEmpty(s)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        String msg = jsonObject.getString("msg");
                                        view.showMessage(msg);
                                    } catch (JSONException e) {
                                    }
                                }
                            }
                        });
    }

    public void loginByVerifyCode(String phone, String code) {
        model.loginByVerifyCode(phone, code)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<LoginResult>(view.getActivity(), new LoadingDialog(view.getActivity()), true, false) {
                    @Override
                    public void onError(ApiException ex) {
                        // The exception message goes to showTip, and no session data is written on
                        // failure.
                        super.onError(ex);
                        view.showTip(ex.getMessage());
                    }

                    @Override
                    public void onNext(LoginResult loginResult) {
                        super.onNext(loginResult);
                        // The phone is stored as the login name with an empty password, and it is
                        // also used as the push alias. Session and alias are set before the branch
                        // below, so both destinations start from a stored session.
                        SessionStore.saveLoginInfo(application, phone, "");
                        UserSession.login(application, loginResult);
                        PushManager.setAlias(activity.getApplication(), phone);
                        // A null flag counts as not "1" and opens the main page.
                        if (Objects.equals("1", loginResult.getAssociateWithCompany())) {
                            view.openOrganization();
                        } else {
                            view.openMainPage();
                        }
                    }
                });
    }
}
