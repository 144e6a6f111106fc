/*
 * Hosts the driver's three bottom tabs (orders, messages, profile), creating each fragment on
 * first use and switching by hiding and showing them under tags "0", "1" and "2". The selected
 * position is saved across recreation, and restoreTab finds the fragments again by those tags.
 * Local broadcasts update the unread badge and refresh the message list. onResume reloads the
 * driver profile, which may pop the current-order dialog. initView also asks the presenter for a
 * version check, whose result opens the update dialog.
 */
package com.lantavo.driver.mvp.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lantavo.arms.mvp.MvpHelper;
import com.lantavo.arms.utils.StringUtils;
import com.lantavo.driver.R;
import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.dialog.NormalDialog;
import com.lantavo.driver.mvp.model.bean.PushMessageBean;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.mvp.model.result.LoginResult;
import com.lantavo.driver.mvp.model.result.NewMsgResult;
import com.lantavo.driver.mvp.model.result.UpdateVersionResult;
import com.lantavo.driver.mvp.presenter.MainPresenter;
import com.lantavo.driver.navigation.DateUtils;
import com.lantavo.driver.navigation.LocationTracker;
import com.lantavo.driver.navigation.TrackUploader;
import com.lantavo.driver.navigation.NotificationHelper;
import com.lantavo.driver.navigation.PushManager;
import com.lantavo.driver.navigation.SharedPrefsHelper;
import com.lantavo.driver.service.UpdateService;
import com.lantavo.driver.storage.SessionStore;
import com.lantavo.driver.mvp.contract.VersionView;
import com.lantavo.driver.fragment.MessageFragment;
import com.lantavo.driver.fragment.OrderListFragment;
import com.lantavo.driver.fragment.UserFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 司机端-主界面，通过底部的tab控制切换
 */
public class MainActivity extends BaseToolbarActivity<MainPresenter> implements VersionView {

    FrameLayout contentLayout;
    TextView homeTab;
    TextView messageTab;
    TextView userTab;
    TextView messageCountView;

    FragmentManager fragmentManager;
    UserFragment userFragment;
    OrderListFragment homeFragment;
    MessageFragment messageFragment;
    NormalDialog taskDialog;
    NormalDialog updateDialog;
    MessageReceiver messageReceiver;

    public UpdateVersionResult updateVersionResult;
    LocalBroadcastManager localBroadcastManager;
    Fragment currentFragment;
    /**
     * Index of the shown tab; saved under "position" in onSaveInstanceState.
     */
    int currentPosition = 0;
    /**
     * Filled in tab order, so a list index equals the tab position used by switchTab.
     */
    List<View> tabViews = new ArrayList<>();

    /**
     * Prompts only when the system blocks notifications but the in-app push switch (see
     * NotificationSettingActivity) is on.
     */
    private void checkNotificationPermission() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        if (!notificationManagerCompat.areNotificationsEnabled() && PushManager.isNotificationEnabled()) {
            NormalDialog dialog = new NormalDialog(this);
            dialog.getTitleView().setText(R.string.dialog_title_wx);
            dialog.getContentView().setText(R.string.dialog_notification_open);
            dialog.getOkButton().setText(R.string.dialog_setting);
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    NotificationHelper.openSettings(context);
                }
            });
            dialog.show();
        }
    }

    /**
     * Positions 0, 1 and 2 match the fragment tags; any other position gives null.
     */
    private Fragment getFragment(int position) {
        switch (position) {
            case 0:
                return getHomeFragment();
            case 1:
                return getMessageFragment();
            case 2:
                return getUserFragment();
            default:
                return null;
        }
    }

    /**
     * Created once and reused, so switching tabs keeps the same instance and its state.
     */
    private OrderListFragment getHomeFragment() {
        if (homeFragment == null) {
            homeFragment = OrderListFragment.newInstance();
        }
        return homeFragment;
    }

    private MessageFragment getMessageFragment() {
        if (messageFragment == null) {
            messageFragment = MessageFragment.newInstance();
        }
        return messageFragment;
    }

    private UserFragment getUserFragment() {
        if (userFragment == null) {
            userFragment = UserFragment.newInstance();
        }
        return userFragment;
    }

    /**
     * Only a push message with page type 1 opens an order; others just leave this screen shown.
     */
    private void handlePushIntent() {
        Intent pushIntent = getIntent();
        Bundle extras = pushIntent.getExtras();
        if (extras != null && extras.containsKey("message")) {
            PushMessageBean pushMessage = (PushMessageBean) extras.getSerializable("message");
            if (pushMessage != null && pushMessage.getGotoPageType() == 1) {
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("orderId", pushMessage.getOrderId());
                startActivity(intent);
            }
        }
    }

    private void restoreTab(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Uses the same "position" key written in onSaveInstanceState. If nothing was saved,
            // the first tab opens. The tabs the fragment manager restored are taken up again by
            // the tags switchTab added them under, so they are not added a second time.
            currentPosition = savedInstanceState.getInt("position", 0);
            homeFragment = (OrderListFragment) fragmentManager.findFragmentByTag("0");
            messageFragment = (MessageFragment) fragmentManager.findFragmentByTag("1");
            userFragment = (UserFragment) fragmentManager.findFragmentByTag("2");
        }
        // Reattaches or shows the fragment for the restored position, or the first tab on a fresh
        // start.
        switchTab(currentPosition);
    }

    /**
     * Both actions go to one receiver, which onDestroy unregisters.
     */
    private void registerMessageReceiver() {
        messageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lantavo.driver.msgnum");//处理消息个数变化
        filter.addAction("com.lantavo.driver.msgrefresh");//刷新消息列表广播
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(messageReceiver, filter);
    }

    /**
     * Closing the forced-update dialog also closes this screen.
     */
    private void onUpdateCloseClick(View view) {
        updateDialog.dismiss();
        finish();
    }

    /**
     * Caps the badge at 99; e.g. 150 shows "99", and 0 hides it.
     */
    private void updateMessageBadge(NewMsgResult result) {
        int count = result.getAllNewMsgCount();
        if (count > 99) {
            count = 99;
        }
        messageCountView.setText(count + "");
        messageCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The message list gets the same counts if it exists and is not detached.
        if (messageFragment != null && !messageFragment.isDetached()) {
            messageFragment.updateUnreadCounts(result);
        }
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            View view = tabViews.get(i);
            if (position == i) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }

    @Override
    public void showNewVersion(UpdateVersionResult result) {
        updateVersionResult = result;
        if (updateVersionResult != null && updateVersionResult.getIsNeedToUpdateAndroid() == 1) {
            if (updateDialog == null) {
                updateDialog = new NormalDialog(this);
            }
            updateDialog.getTitleView().setText(getString(R.string.dialog_update_title) + updateVersionResult.getNewAndroidVersion());
            // Only "force" gives the cancel button a listener here, which finishes this activity.
            if (Objects.equals(updateVersionResult.getUpdateTypeAndroid(), "force")) {
                updateDialog.getOkButton().setText(R.string.dialog_update_ok);
                updateDialog.getCancelButton().setText(R.string.close);
                updateDialog.getCancelButton().setOnClickListener(this::onUpdateCloseClick);
            } else if (Objects.equals(updateVersionResult.getUpdateTypeAndroid(), "delay")) {
                updateDialog.getOkButton().setText(R.string.dialog_update_ok);
                updateDialog.getCancelButton().setText(R.string.dialog_update_postpone);
            } else {
                updateDialog.getOkButton().setText(R.string.dialog_update_ok);
                updateDialog.getCancelButton().setText(R.string.dialog_update_cancel);
            }
            updateDialog.getContentView().setText(updateVersionResult.getNewAndroidVersionRemark());
            updateDialog.getContentView().setGravity(Gravity.LEFT);
            // Hands the download URL and version name to UpdateService.
            updateDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, UpdateService.class);
                    intent.putExtra("updateUrl", result.getNewAndroidVersionUrl());
                    intent.putExtra("versionName", result.getNewAndroidVersion());
                    startService(intent);
                    updateDialog.dismiss();
                }
            });
            updateDialog.show();
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Runs before the views are set up, so a pushed order opens even on a cold start.
        handlePushIntent();
        contentLayout = findViewById(R.id.layout_content);
        homeTab = findViewWithClick(R.id.tab_home, true);
        messageTab = findViewWithClick(R.id.tab_message, true);
        userTab = findViewWithClick(R.id.tab_user, true);
        messageCountView = findViewById(R.id.tv_message_number);

        // Cleared first so a repeat call does not add duplicates.
        tabViews.clear();
        tabViews.add(0, homeTab);
        tabViews.add(1, messageTab);
        tabViews.add(2, userTab);
        fragmentManager = getSupportFragmentManager();
        // Needs fragmentManager assigned just above.
        restoreTab(savedInstanceState);

        LoginResult result = SessionStore.getLoginResult(this);
        // The reset-password prompt shows once; the flag is then set to "0" and saved back to the
        // session.
        if (result != null && "1".equals(result.getPromptResetPwd())) {
            final NormalDialog dialog = new NormalDialog(this);
            dialog.getTitleView().setText(R.string.dialog_alter_password);
            dialog.getContentView().setVisibility(View.GONE);
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AlterPasswordActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.show();
            result.setPromptResetPwd("0");
            SessionStore.saveToken(this, result);
        }
        // Its result returns through showNewVersion.
        presenter.checkNewVersion();
        registerMessageReceiver();
        checkNotificationPermission();
        ApiRequests.getSoundRecordToken();

    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

    /**
     * 更新Fragment中司机信息
     */
    public void onUserInfoLoaded(UserInfo userInfo) {
        if (StringUtils.isNotEmpty(userInfo.getCurrentOrderId())) {
            showTaskDialog(userInfo.getCurrentOrderId());
        }
        if (userFragment != null && userFragment.isAdded()) {
            userFragment.showUserInfo(userInfo);
        }
    }

    /**
     * 显示派单提示
     */
    public void showTaskDialog(final String orderId) {
        if (taskDialog == null) {
            taskDialog = new NormalDialog(this);
        }
        taskDialog.getTitleView().setText(R.string.dialog_task_title);
        taskDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                taskDialog.dismiss();
            }
        });
        taskDialog.show();
    }

    /**
     * 切换fragment
     */
    public void switchTab(int position) {
        Fragment fragment = getFragment(position);
        try {
            // Tapping the current tab commits nothing but still refreshes the selection.
            if (currentFragment != fragment) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // currentFragment is null on the first call, including after recreation, where a
                // restored fragment may already be added and so is only shown.
                if (currentFragment == null) {
                    // 之前没有添加过任何一个fragment
                    if (!fragment.isAdded()) {
                        fragmentTransaction.add(R.id.layout_content, fragment, String.valueOf(position));
                    } else {
                        fragmentTransaction.show(fragment);
                    }
                } else {
                    if (!fragment.isAdded()) {
                        fragmentTransaction.hide(currentFragment);
                        fragmentTransaction.add(R.id.layout_content, fragment, String.valueOf(position));
                    } else {
                        fragmentTransaction.hide(currentFragment).show(fragment);
                    }
                }
                fragmentTransaction.commit();
            }
            selectTab(position);
            currentPosition = position;
            currentFragment = fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Other ids return after super handles them, without switching tabs.
        super.onClick(v);
        int position = 0;
        switch (v.getId()) {
            case R.id.tab_home:
                position = 0;
                break;
            case R.id.tab_message:
                position = 1;
                break;
            case R.id.tab_user:
                position = 2;
                break;
            default:
                return;
        }
        switchTab(position);
    }

    @Override
    protected void onDestroy() {
        // Location tracking is stopped here only when TrackUploader reports it is not tracking.
        if (!TrackUploader.isTracking()) {
            LocationTracker.getInstance().stopTracking();
        }
        // messageReceiver is set only once initView has registered it.
        if (messageReceiver != null) {
            localBroadcastManager.unregisterReceiver(messageReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handlePushIntent reads the new push extras.
        this.setIntent(intent);
        handlePushIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the current-order dialog and profile reflect the latest server
        // data; failures are ignored.
        ApiRequests.getCurrentDriver(new ApiRequests.ResultCallback<UserInfo>() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                onUserInfoLoaded(userInfo);
                // The remark view is hidden only when getLicenseStatus returns 4.
                findViewById(R.id.tv_user_remark).setVisibility(DateUtils.getLicenseStatus(userInfo).intValue() == 4 ? View.GONE : View.VISIBLE);
            }
        });
        ApiRequests.getNewMessagesCount(null);
        // 是否需要滚动到Pending标签
        String isNeedScroll = (String) SharedPrefsHelper.getShareValue(this, "isNeedScroll", "0");
        if (Objects.equals(isNeedScroll, "1") && homeFragment != null) {
            homeFragment.openPendingTab();
        }
        SharedPrefsHelper.removeShareValue(this, "isNeedScroll");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", currentPosition);
    }

    @Override
    public void showLoading() {
        MvpHelper.showLoading(this);
    }

    /**
     * "msgnum" carries a NewMsgResult under "data"; "msgrefresh" reloads the message list if it
     * exists and is not detached.
     */
    class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.lantavo.driver.msgnum":
                    NewMsgResult result = (NewMsgResult) intent.getSerializableExtra("data");
                    updateMessageBadge(result);
                    break;
                case "com.lantavo.driver.msgrefresh":
                    if (messageFragment != null && !messageFragment.isDetached()) {
                        messageFragment.refresh();
                    }
                    break;
            }
        }
    }
}
