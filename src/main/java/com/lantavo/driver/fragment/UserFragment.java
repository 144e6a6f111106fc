/*
 * Builds the driver's personal-center screen: profile, WeChat binding, daily clock-in, app-version
 * update and growth-score progress. initView looks up the views and registers click targets, which
 * onClick routes to activities, dialogs or presenter calls. It first draws the cached session
 * profile, then refreshes it from the server, and asks the presenter for operate data and clock
 * status; results arrive through the OperateView callbacks further down. WeChat binding is
 * two-step: onClick sends an authorization request through the WeChat SDK, and the returned code
 * arrives on the RxBus "wxlogin" tag and is forwarded to the presenter. The RxBus subscription is
 * released in onDestroy.
 */
package com.lantavo.driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.rxbus.RxBus;
import com.lantavo.arms.base.BaseFragment;
import com.lantavo.arms.di.component.AppComponent;
import com.lantavo.arms.image.ImageLoader;
import com.lantavo.arms.mvp.MvpHelper;
import com.lantavo.arms.utils.DensityUtil;
import com.lantavo.arms.utils.StatusBarUtil;
import com.lantavo.driver.R;
import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.dialog.ClockInDialog;
import com.lantavo.driver.dialog.NormalDialog;
import com.lantavo.driver.dialog.WechatBindDialog;
import com.lantavo.driver.navigation.DateUtils;
import com.lantavo.driver.navigation.ProgressBarHelper;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.mvp.model.bean.OperateBean;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.mvp.model.result.UpdateVersionResult;
import com.lantavo.driver.mvp.presenter.UserPresenter;
import com.lantavo.driver.mvp.view.activity.CertificateInfoActivity;
import com.lantavo.driver.mvp.view.activity.DriverScoreNewActivity;
import com.lantavo.driver.mvp.view.activity.DriverScoreShowActivity;
import com.lantavo.driver.mvp.view.activity.MainActivity;
import com.lantavo.driver.mvp.view.activity.OrderListActivity;
import com.lantavo.driver.mvp.view.activity.OrganizationActivity;
import com.lantavo.driver.mvp.view.activity.SettingActivity;
import com.lantavo.driver.mvp.view.activity.UserInfoActivity;
import com.lantavo.driver.service.UpdateService;
import com.lantavo.driver.mvp.contract.OperateView;
import com.lantavo.driver.wxapi.WxApiManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 个人中心
 */
public class UserFragment extends BaseFragment<UserPresenter> implements OperateView {

    ImageView headImage;
    TextView userScoreText;
    TextView userName;
    TextView userPhone;
    TextView userCompany;
    View headLayout;
    TextView driverLicenseText;
    TextView wechatStateText;
    TextView comprehensiveScoreText;
    TextView versionText;
    TextView levelEndPointText;
    /**
     * Clock-in button; once the day's clock-in is confirmed it is hidden and the iv_user_sign2
     * view is shown in its place.
     */
    TextView signView;
    ImageView updateNewImage;
    ImageView levelImage;
    TextView levelText;
    ProgressBar progressBar;
    LinearLayout scoreView;

    /**
     * Taken from MainActivity in initView; when null, or when its flag is not 1, the version row
     * only shows a tip.
     */
    UpdateVersionResult updateResult;
    /**
     * Created on the first tap of the public-address row and reused afterwards.
     */
    WechatBindDialog publicAddressDialog;
    /**
     * Built once on first use, so its title, texts and OK listener are set only at creation.
     */
    NormalDialog unbindWechatDialog;
    /**
     * Profile that the WeChat row reads to decide between binding and unbinding; showUserInfo
     * replaces it only with non-null results.
     */
    UserInfo userInfo;

    public static UserFragment newInstance() {
        return new UserFragment();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false so the inflated view is returned for the fragment's own
        // attachment.
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only navigation branches set this; branches that act in place leave it null, so nothing
        // is launched at the end.
        Intent mIntent = null;
        switch (view.getId()) {
            case R.id.tv_certificate_info:
                //证书信息
                mIntent = new Intent(mContext, CertificateInfoActivity.class);
                break;
            case R.id.iv_user_sign:
                // Skips the request when the label already shows the sign-success text or when the
                // presenter is gone.
                if (!signView.getText().equals(getText(R.string.sign_success)) && mPresenter != null) {
                    mPresenter.clockIn();
                }
                break;
            case R.id.iv_user_head:
            case R.id.tv_user_name:
            case R.id.tv_user_phone:
            case R.id.tv_user_company:
                mIntent = new Intent(mContext, UserInfoActivity.class);
                break;
            case R.id.layout_wechat:
                if (userInfo != null) {
                    // A value of 1 means bound, so a tap offers unbinding; any other value starts
                    // a new authorization. With no profile loaded the tap does nothing.
                    if (userInfo.getIsBindWechat() == 1) {
                        showUnbindWechatDialog();
                    } else {
                        requestWechatLogin();
                    }
                }
                break;
            case R.id.tv_order_info:
                mIntent = new Intent(mContext, OrderListActivity.class);
                break;
            case R.id.tv_organization:
                mIntent = new Intent(mContext, OrganizationActivity.class);
                mIntent.putExtra("from", "user");
                break;
            case R.id.layout_version:
                int tips = R.string.version_tips;
                // The download service starts only when the update flag is exactly 1, and the tip
                // switches from version_tips to version_download; with a null result only
                // version_tips is shown.
                if (updateResult != null && updateResult.getIsNeedToUpdateAndroid() == 1) {
                    Intent intent = new Intent(getHostActivity(), UpdateService.class);
                    intent.putExtra("updateUrl", updateResult.getNewAndroidVersionUrl());
                    intent.putExtra("versionName", updateResult.getNewAndroidVersion());
                    getHostActivity().startService(intent);
                    tips = R.string.version_download;
                }
                showTipRes(tips);
                break;
            case R.id.tv_public_address:
                if (publicAddressDialog == null) {
                    publicAddressDialog = new WechatBindDialog(getHostActivity());
                }
                publicAddressDialog.show();
                break;
            case R.id.tv_user_setting:
                mIntent = new Intent(getHostActivity(), SettingActivity.class);
                break;
            case R.id.tv_user_logout:
                // A fresh dialog is built on each tap; confirming dismisses it before
                // UserSession.backToLogin, and cancelling only dismisses.
                NormalDialog logoutDialog = new NormalDialog(getHostActivity());
                logoutDialog.getTitleView().setText(R.string.dialog_logout_title);
                logoutDialog.getContentView().setText(R.string.dialog_logout_content);
                logoutDialog.getOkButton().setText(R.string.dialog_logout_yes);
                logoutDialog.getCancelButton().setText(R.string.dialog_logout_no);
                logoutDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logoutDialog.dismiss();
                        UserSession.backToLogin();
                    }
                });
                logoutDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logoutDialog.dismiss();
                    }
                });
                logoutDialog.show();
                break;
            case R.id.tv_my_score:
                mIntent = new Intent(mContext,DriverScoreNewActivity.class);
                break;
            case R.id.tv_my_star:
                mIntent = new Intent(mContext,DriverScoreShowActivity.class);
                break;
        }
        // Single launch point for every branch that chose a target activity.
        if (mIntent != null) {
            startActivity(mIntent);
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        userScoreText = (TextView) findView(R.id.tv_user_score);
        levelEndPointText = (TextView) findView(R.id.tv_user_score2);
        headLayout = findView(R.id.layout_head);
        versionText = (TextView) findView(R.id.tv_version);
        updateNewImage = (ImageView) findView(R.id.iv_update_new);
        comprehensiveScoreText = (TextView) findView(R.id.tv_score);
        levelImage = (ImageView) findView(R.id.iv_level);
        levelText = (TextView) findView(R.id.text_level);
        progressBar = (ProgressBar) findView(R.id.progress_bar);
        scoreView = (LinearLayout) findView(R.id.score_view);
        // 以下控件同时注册点击事件
        headImage = (ImageView) findClickView(R.id.iv_user_head, true);
        userName = (TextView) findClickView(R.id.tv_user_name, true);
        userPhone = (TextView) findClickView(R.id.tv_user_phone, true);
        userCompany = (TextView) findClickView(R.id.tv_user_company, true);
        signView = (TextView) findClickView(R.id.iv_user_sign, true);
        // These two are looked up without click registration; taps on the WeChat row are handled
        // by layout_wechat.
        driverLicenseText = (TextView) findView(R.id.tv_driver_license2);
        wechatStateText = (TextView) findView(R.id.tv_wechat_state);
        findClickView(R.id.tv_order_info, true);
        findClickView(R.id.tv_organization, true);
        findClickView(R.id.layout_version, true);
        findClickView(R.id.tv_user_logout, true);
        findClickView(R.id.tv_public_address, true);
        findClickView(R.id.layout_wechat, true);
        findClickView(R.id.tv_my_score, true);
        findClickView(R.id.tv_my_star, true);
        findClickView(R.id.tv_user_setting, true);
        initStatusBar();
        // The cached session profile is drawn first so the screen has content while reloadUserInfo
        // fetches the current one.
        userInfo = UserSession.getUserInfo();
        showUserInfo(userInfo);
        versionText.setText("V" + DensityUtil.getAppVersionName(mContext));
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        this.updateResult = ((MainActivity) getHostActivity()).updateVersionResult;
        if (updateResult != null && updateResult.getIsNeedToUpdateAndroid() == 1) {
            updateNewImage.setVisibility(View.VISIBLE);
        } else {
            updateNewImage.setVisibility(View.GONE);
        }
        // Subscribed before any authorization request can be sent from onClick, so a returned code
        // is not missed.
        subscribeWechatLogin();
        reloadUserInfo();

        mPresenter.loadOperate();
        mPresenter.loadClockStatus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // 重新设置沉浸式
            initStatusBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        UserInfo info = UserSession.getUserInfo();
        // Applies only when around is 1 and attribute is 0; both are boxed, so the null checks
        // come before unboxing. Status 1 shows the plain remark, 2 and 3 show red warnings, 4
        // clears the text, and any other value leaves the text unchanged. Running this in onResume
        // refreshes the text each time the screen returns to the front.
        if (info.getAround() != null && info.getAround() == 1 && info.getAttribute() != null && info.getAttribute() == 0) {
            switch (DateUtils.getLicenseStatus(info)){
                case 1:
                    driverLicenseText.setText(R.string.driver_license_remark);
                    driverLicenseText.setTextColor(getResources().getColor(R.color.color9));
                    break;
                case 2:
                    driverLicenseText.setText(R.string.driver_license_remark_immediately);
                    driverLicenseText.setTextColor(getResources().getColor(R.color.score_red));
                    break;
                case 3:
                    driverLicenseText.setText(R.string.driver_license_remark_over);
                    driverLicenseText.setTextColor(getResources().getColor(R.color.score_red));
                    break;
                case 4:
                    driverLicenseText.setText("");
                    break;
            }
        }
    }

    @Override
    public void setupComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public UserPresenter createPresenter() {
        return new UserPresenter(this);
    }

    public void showUserInfo(UserInfo userInfo) {
        // Results can arrive after the fragment has left its activity; in that case nothing is
        // drawn.
        if (getHostActivity() == null) {
            return;
        }
        if (userInfo != null) {
            this.userInfo = userInfo;
            userName.setText(userInfo.getDriverName());
            userPhone.setText(userInfo.getDriverPhone());
            userCompany.setText(userInfo.getAgentName());
            comprehensiveScoreText.setText(userInfo.getComprehensiveScore());
            // Same around/attribute condition as in onResume; it also gates the certificate row's
            // click registration below.
            if (userInfo.getAround() != null && userInfo.getAround() == 1 && userInfo.getAttribute() != null && userInfo.getAttribute() == 0) {
                ImageLoader.load(headImage, userInfo.getDriverBanner()).placeholder(R.drawable.default_user_head).build().load();
            }
            if (userInfo.getIsBindWechat() == 1) {
                wechatStateText.setText(userInfo.getWechatName());
            } else {
                wechatStateText.setText(R.string.user_unbind);
            }
            // ARGB value: fully opaque grey.
            wechatStateText.setTextColor(0xff999999);
            wechatStateText.setVisibility(View.VISIBLE);
            if (userInfo.getAround() != null && userInfo.getAround() == 1 && userInfo.getAttribute() != null && userInfo.getAttribute() == 0) {
                // The certificate row's click is registered here and only under this condition, so
                // for other drivers onClick never receives that id from this fragment's
                // registrations.
                findClickView(R.id.tv_certificate_info, true);
            }
        }
    }

    private void requestWechatLogin() {
        // Without the WeChat app installed, a tip is shown and no request is sent.
        if (!WxApiManager.getApi().isWXAppInstalled()) {
            showTip("您还未安装微信客户端");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user-info access; the state string is returned with the response so
        // it can be matched to this request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        WxApiManager.getApi().sendReq(req);
    }

    private void subscribeWechatLogin() {
        // Events on the "wxlogin" tag carry the authorization code; the subscription is keyed to
        // this fragment so unregister(this) in onDestroy removes it.
        RxBus.getDefault().subscribe(this, "wxlogin", new RxBus.Callback<String>() {
            @Override
            public void onEvent(final String code) {
                // The bind call is delayed 200 ms on the view's handler, and the presenter is
                // checked again when it runs, since the fragment may have been torn down by then.
                wechatStateText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPresenter != null) {
                            mPresenter.bindWechat(code);
                        }
                    }
                }, 200);
            }
        });
    }

    private void showUnbindWechatDialog() {
        if (unbindWechatDialog == null) {
            unbindWechatDialog = new NormalDialog(getHostActivity());
            unbindWechatDialog.getTitleView().setText(R.string.dialog_unbind_wechat_title);
            unbindWechatDialog.getContentView().setText(R.string.dialog_unbind_wechat_content);
            unbindWechatDialog.getOkButton().setText(R.string.dialog_unbind_wechat_sure);
            unbindWechatDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The unbind request is issued before the dialog is dismissed; its result
                    // arrives later in showWechatUnbound.
                    mPresenter.unbindWechat();
                    unbindWechatDialog.dismiss();
                }
            });
        }
        unbindWechatDialog.show();
    }

    private void reloadUserInfo() {
        // On failure the screen keeps whatever profile is already shown.
        ApiRequests.getCurrentDriver(new ApiRequests.ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                showUserInfo(result);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void showClockState(String content) {
        // Only the exact string "OK" swaps the button; any other content or null leaves the
        // clock-in button available.
        if ("OK".equals(content)) {
            signView.setVisibility(View.GONE);
            findView(R.id.iv_user_sign2).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showClockResult(String content) {
        if ("OK".equals(content)) {
            // On "OK" the clock-in dialog shows for 1000 ms, and the sign button is replaced as in
            // showClockState.
            ClockInDialog clockInDialog = new ClockInDialog(getHostActivity());
            clockInDialog.show();
            // The no-argument Handler binds to the calling thread's Looper, so this callback must
            // run on a thread that has one, such as the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clockInDialog.dismiss();
                }
            }, 1000);
            // Done right away, while the dialog is still showing, so a second tap during that
            // second cannot trigger another clock-in.
            signView.setVisibility(View.GONE);
            findView(R.id.iv_user_sign2).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showWechatBound(String content) {
        // The response content is ignored; the profile is fetched again so the WeChat name and
        // bound flag reflect the change.
        reloadUserInfo();
        showTip("绑定成功");
    }

    @Override
    public void showWechatUnbound(String content) {
        reloadUserInfo();
        showTip("解绑成功");
    }

    private void initStatusBar() {
        // Pads the header layout under a translucent status bar and switches the status-bar icons
        // to light mode.
        StatusBarUtil.setTranslucentForView(getHostActivity(), headLayout);
        StatusBarUtil.setLightMode(getHostActivity());
    }

    @Override
    public void onDestroy() {
        // Unregistered before the superclass teardown, so later "wxlogin" events no longer reach
        // this fragment's views.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void detachPresenter() {
        MvpHelper.detach(this);
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

    @Override
    public void showOperate(OperateBean data) {
        // A null or 1 attribute hides the star, score, level, separator and clock-in views; these
        // are only hidden here, never shown again.
        if (data.getAttribute() == null || data.getAttribute() == 1) {
            findView(R.id.tv_my_star).setVisibility(View.GONE);
            findView(R.id.score_view).setVisibility(View.GONE);
            findView(R.id.text_level).setVisibility(View.GONE);
            findView(R.id.tv_my_star_line).setVisibility(View.GONE);
            findView(R.id.tv_user_score_layout).setVisibility(View.GONE);
            signView.setVisibility(View.GONE);
        }
        Long driverPoint = data.getDriverPoint();
        Long levelEndPoint = data.getLevelEndPoint();
        // Missing values default to 0 points and a 1-point threshold.
        int point = driverPoint == null ? 0 : driverPoint.intValue();
        int endPoint = levelEndPoint == null ? 1 : levelEndPoint.intValue();
        String level = "成长分 "+point+"/";
        // At level 5 the label becomes the top-level text and endPoint equals point, so the helper
        // gets the same current and total; for example, 350 points passes (350, 350). In that case
        // levelEndPointText is not updated. Below level 5, 120 of 200 shows "成长分 120/" with "200".
        if (data.getDrivelLevel() != null && data.getDrivelLevel() == 5){
            level = "已达到最高星级";
            endPoint = point;
        }else{
            levelEndPointText.setText(endPoint+"");
        }
        // A null level is shown as "1星".
        levelText.setText((data.getDrivelLevel() == null ? 1 : data.getDrivelLevel()) + "星");
        userScoreText.setText(level);
        // Effectively final copies that the anonymous Runnable can capture.
        int finalEndPoint = endPoint;
        int finalPoint = point;
        // Posting defers the width calculation to a later UI-thread pass, after layout, so the
        // helper can use scoreView's actual size.
        scoreView.post(new Runnable() {
            @Override
            public void run() {
                ProgressBarHelper.setProgressWidth(progressBar, scoreView, finalEndPoint, finalPoint);
            }
        });
    }

}
