/*
 * Drives a login screen through three requests: a company lookup for a phone and captcha, an image
 * code fetch, and password login. The company and image-code responses arrive as raw JSON strings,
 * and their "result" is read only when "state" is "1". Login returns a LoginResult whose flags
 * choose between the organization page, verify-code login and the main page. The companyRequest
 * field holds the latest lookup so that a newer one can cancel it.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.RxSubscriber;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.contract.CompanyPickView;
import com.lantavo.driver.mvp.contract.PasswordLoginModel;
import com.lantavo.driver.mvp.model.LoginModel;
import com.lantavo.driver.mvp.model.bean.CompanyBean;
import com.lantavo.driver.mvp.model.result.LoginResult;
import com.lantavo.driver.navigation.PushManager;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.storage.SessionStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<PasswordLoginModel, CompanyPickView> {

    public LoginPresenter(CompanyPickView rootView) {
        super(rootView);
    }

    @Override
    public PasswordLoginModel createModel() {
        return new LoginModel();
    }

    /**
     * Last company-lookup subscriber. It is kept so that loadCompanies can cancel an earlier
     * lookup before starting a new one.
     */
    RxSubscriber<String> companyRequest;

    public void loadCompanies(final String phone, final String captcha) {
        // The earlier subscriber is cancelled before the field is overwritten. Without this, the
        // old reference would be lost while its request could still deliver to showCompanyList.
        if (companyRequest != null) {
            companyRequest.cancel();
        }
        companyRequest = new RxSubscriber<String>(view.getActivity(), null) {
            @Override
            public void onError(ApiException ex) {
                super.onError(ex);
                // Lookup errors reach showCompanyLookupError with the exception message.
                view.showCompanyLookupError(ex.getMessage());
            }

            @Override
            public void onNext(String s) {
                super.onNext(s);
                JSONObject companies;
                try {
                    companies = new JSONObject(s);
                    List<CompanyBean> companyBeans = new ArrayList<>();
                    // Any state other than "1" still calls showCompanyList, with an empty list.
                    // Each array element is turned back into a string and mapped with Gson; for
                    // example, a result of two objects yields two CompanyBean entries.
                    if ("1".equals(companies.getString("state"))) {
                        JSONArray companyBeanList = companies.getJSONArray("result");
                        for (int i = 0; i < companyBeanList.length(); i++) {
                            String one = companyBeanList.getString(i);
                            CompanyBean bean = new Gson().fromJson(one, CompanyBean.class);
                            companyBeans.add(bean);
                        }
                    }
                    view.showCompanyList(companyBeans);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        model.getCompany(phone, captcha)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(companyRequest);
    }

    /**
     * Only a state of "1" passes the "result" string to showImgCode. Other states and malformed
     * JSON leave the view unchanged, with no error shown.
     */
    public void loadImgCode() {
        model.getImgCode()
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<String>(view.getActivity(), null) {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        try {
                            JSONObject imgCode = new JSONObject(s);
                            if ("1".equals(imgCode.getString("state"))) {
                                String imgStr = imgCode.getString("result");
                                view.showImgCode(imgStr);
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
    }

    /**
     * Errors pass their message to showLoginError. The flags are checked in order, so an
     * associateWithCompany of "1" wins even when needVerify is also "1".
     */
    public void loginWithPassword(String loginName, String password, String companyId, String captcha) {
        model.login(loginName, password, companyId, captcha)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<LoginResult>(view.getActivity(), new LoadingDialog(view.getActivity()), true, false) {
                    @Override
                    public void onError(ApiException ex) {
                        super.onError(ex);
                        view.showLoginError(ex.getMessage());
                    }

                    @Override
                    public void onNext(LoginResult loginResult) {
                        super.onNext(loginResult);
                        // Before navigating, both success paths save the login name and password
                        // in SessionStore, log the result into UserSession and set the push alias
                        // to the login name.
                        if (Objects.equals("1", loginResult.getAssociateWithCompany())) {
                            SessionStore.saveLoginInfo(application, loginName, password);
                            UserSession.login(application, loginResult);
                            PushManager.setAlias(activity.getApplication(), loginName);
                            view.openOrganization();
                        } else if (Objects.equals("1", loginResult.getNeedVerify())) {
                            // This branch stores nothing: no saved credentials, no session and no
                            // push alias.
                            view.openVerifyCodeLogin();
                        } else {
                            SessionStore.saveLoginInfo(application, loginName, password);
                            UserSession.login(application, loginResult);
                            PushManager.setAlias(activity.getApplication(), loginName);
                            view.openMainPage();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
