/*
 * Shows one order to the driver and moves it through its service steps. initView binds the views
 * and asks for location, audio, storage and phone-state permissions, and once they are granted the
 * presenter loads the order. Each load comes back through showOrderDetail, which stores it in
 * orderDetail and refills every section, the map trail, the photos and the action flags. The
 * submit button leads through showActionDialog or the no-call check to presenter.changeStatus,
 * whose outcome returns through showStatusChanged or showStatusResult. Camera, signature, scan and
 * exception screens report back in onActivityResult, which mostly reloads the order; click
 * handlers assume a first load has already set orderDetail.
 */
package com.lantavo.driver.mvp.view.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantavo.arms.client.progress.LoadingDelegate;
import com.lantavo.arms.image.ImageLoader;
import com.lantavo.arms.mvp.MvpHelper;
import com.lantavo.arms.utils.DensityUtil;
import com.lantavo.arms.utils.PhoneUtils;
import com.lantavo.arms.utils.StringUtils;
import com.lantavo.driver.AppConfig;
import com.lantavo.driver.R;
import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.mvp.contract.OrderDetailView;
import com.lantavo.driver.dialog.BigImageDialog;
import com.lantavo.driver.dialog.CloseDialog;
import com.lantavo.driver.dialog.ContractDialog;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.dialog.NormalDialog;
import com.lantavo.driver.dialog.VerificationCodeDialog;
import com.lantavo.driver.mvp.model.bean.AbnormalBean;
import com.lantavo.driver.mvp.model.bean.KeyValueBean;
import com.lantavo.driver.mvp.model.bean.NavigationAddressBean;
import com.lantavo.driver.mvp.model.bean.PriceBean;
import com.lantavo.driver.mvp.model.bean.TrackingPointBean;
import com.lantavo.driver.mvp.model.bean.UserInfo;
import com.lantavo.driver.mvp.model.result.OrderDetailResult;
import com.lantavo.driver.mvp.presenter.OrderDetailPresenter;
import com.lantavo.driver.navigation.FileUris;
import com.lantavo.driver.navigation.LocationTracker;
import com.lantavo.driver.navigation.TrackUploader;
import com.lantavo.driver.navigation.MapNavigator;
import com.lantavo.driver.navigation.SharedPrefsHelper;
import com.lantavo.driver.navigation.UserSession;
import com.lantavo.driver.popup.MapPickerPopup;
import com.lantavo.driver.popup.RequirementPopup;
import com.lantavo.driver.record.AudioRecordManager;
import com.lantavo.driver.widget.DraggableView;
import com.lantavo.driver.widget.MapContainer;
import com.lantavo.driver.widget.MyTextView;
import com.lantavo.driver.widget.SpaceItemDecoration;
import com.lantavo.driver.widget.StepView;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the view for OrderDetailPresenter: the presenter calls the show methods and refresh, and
 * this class calls back into the presenter for loading, status changes and photo upload or
 * removal. It registers as a map-loaded listener but does nothing in that callback.
 */
public class OrderDetailActivity extends BaseToolbarActivity<OrderDetailPresenter> implements OrderDetailView,
        AMap.OnMapLoadedListener {

    /**
     * View references bound in initView; they stay null until then, so nothing may touch them
     * before initView has run.
     */
    TextView orderNoText, dateText, statusText, levelText, modeText, flightText, startText,
            endText, passengerNameText, trailText, navigationText, carBrandText, carIdText, carColorText;
    TextView supplierText, flightStartText, flightEndText, flightStartDateText, flightEndDateText,flightStartTimeText,
    flightEndTimeText,flightDescText,serviceAddressText;
    StepView stepView;
    RecyclerView exceptionRecyclerView, photoRecyclerView;
    LinearLayout contentLayout, phonesLayout, exceptionLayout, photoLayout, midwayLayout, infoLayout, signatureLayout;
    View flightInfoView, flightErrorView, midwayLine, petIcon, codeIcon, flagIcon, messageCodeIcon,
            smsLayout, phoneLayout,airChangeView,otherCallView,otherCallOneView,otherCallTwoView;
    ImageView signatureImage,levelIcon;
    ImageView customerServiceIcon;
    TextView exceptionTypeText, exceptionDateText, exceptionDesText,otherPhoneText,otherWxText;
    Button submitButton,settleButton;
    MapView mapView;
    FrameLayout equityCheckLayout, signatureEntryLayout;
    AMap aMap;
    DraggableView abnormalView;
    NormalDialog confirmDialog;
    CloseDialog messageDialog;
    VerificationCodeDialog verifyDialog;
    LoadingDelegate loader;
    /**
     * Created in initView and fed by fillAbnormal with the exception's image URLs.
     */
    ExceptionImageAdapter exceptionImageAdapter;
    /**
     * Stays null until fillPhotos first runs with the photo section visible; showUploaded and
     * showPhotoDeleted read its data list, so they assume that has happened.
     */
    PhotoAdapter photoAdapter;
    RxPermissions rxPermissions;
    /**
     * photoPath names the file the camera writes to: takePhoto sets it, onSaveInstanceState keeps
     * it across recreation, and onActivityResult reads it back. orderId comes from the launch
     * intent and keys every presenter call.
     */
    private String photoPath, orderId;
    /**
     * Coordinates of the first and last stop, written by fillAddresses. They are kept between
     * loads, so a reload with fewer than two addresses leaves the earlier values in place.
     */
    double startLat, startLng, endLat, endLng;
    String startAddress, endAddress;
    /**
     * Request codes that onActivityResult switches on to tell the camera, exception, signature and
     * scan screens apart.
     */
    final int REQUEST_EXCEPTION = 1, REQUEST_SIGNATURE = 2, REQUEST_SCAN = 3, REQUEST_CAMERA = 4;
    /**
     * Latest order from showOrderDetail. It is null until the first load arrives, and the click
     * handlers, dialogs and onActivityResult dereference it.
     */
    OrderDetailResult orderDetail;
    int pendingState = -1;
    /**
     * photoSpanCount is both the photo grid's column count and the photo cap: 4 by default, 5 once
     * an order in mode "3" is shown. photoUploadAllowed comes from the action flag; 1 enables the
     * add cell and the delete buttons.
     */
    int photoSpanCount = 4, photoUploadAllowed = 0;
    /**
     * signingMsg, when non-empty, replaces the signature screen with a message dialog; the equity
     * fields decide whether the scan-check entry is visible. applyActionFlag resets all of them on
     * each load.
     */
    String signingMsg;
    String equityValidationMsg;
    int equityValidationShow = 0;
    /**
     * -1 before any load, then 1 when the last loaded order records sound and 0 when it does not;
     * the toast fires only on a change from 0 to 1.
     */
    int soundRecordState = -1;
    /**
     * Set when a scan succeeds; the next showOrderDetail submits the next action because of it and
     * then clears it, whether or not data arrived.
     */
    boolean pendingSubmit = false;

    /**
     * The map view and the floating abnormal button are released before the base class tears down;
     * both null checks allow for initView not having run.
     */
    @Override
    protected void onDestroy() {
        if (mapView != null) mapView.onDestroy();
        if (abnormalView != null) abnormalView.dismiss();
        super.onDestroy();
    }

    /**
     * The map view needs its own state saved, and photoPath must be stored so a camera result can
     * still find its file after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    /**
     * Location tracking is started again on every resume, not only on first start, alongside the
     * map view's own resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocationTracker.getInstance().startTracking();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Runs after each load or reload. A null result leaves the screen as it is but still clears
     * pendingSubmit. orderDetail is set first because later helpers such as startSoundRecord read
     * the field rather than the parameter.
     */
    @Override
    public void showOrderDetail(OrderDetailResult data) {
        if (data != null) {
            orderDetail = data;
            orderNoText.setText(getString(R.string.order_no2) + data.getCode());
            supplierText.setText(getString(R.string.from) + data.getSupplierName());
            statusText.setText(data.getStatusName());
            dateText.setText(data.getDate());
            // Mode "3" orders hide the flight count view and may add rent time and distance limit
            // to the mode text; every other mode shows the flight count and the plain mode name.
            if (data.getMode().equals("3")) {
                if (!TextUtils.isEmpty(data.getRentTime()) && !TextUtils.isEmpty(data.getLimitKm())) {
                    // Both parts are joined with no separator, for example mode name "Rent", rent
                    // time "4h" and limit "100" give "Rent（4h100公里）".
                    modeText.setText(data.getModeName() + "（" + data.getRentTime() + data.getLimitKm()+"公里）");
                } else {
                    modeText.setText(data.getModeName());
                }
                findViewById(R.id.flight_count).setVisibility(View.GONE);
            } else {
                findViewById(R.id.flight_count).setVisibility(View.VISIBLE);
                modeText.setText(data.getModeName());
            }
            // Shown only when driver code verification equals 1; a null value counts as off.
            if (hasDriverCodeCheck(data)) {
                codeIcon.setVisibility(View.VISIBLE);
            } else {
                codeIcon.setVisibility(View.GONE);
            }
            // Shown when either the owner check or the outside SMS code flag is 1.
            if(isOwnerCheckRequired(data)){
                messageCodeIcon.setVisibility(View.VISIBLE);
            }else{
                messageCodeIcon.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(data.getPetInfo())) {
                petIcon.setVisibility(View.GONE);
            } else {
                petIcon.setVisibility(View.VISIBLE);
            }
            if ("VIP".equals(data.getPassengerLevel())) {
                levelIcon.setImageResource(R.drawable.ico_vip);
                levelIcon.setVisibility(View.VISIBLE);
            } else if ("VVIP".equals(data.getPassengerLevel())) {
                levelIcon.setImageResource(R.drawable.ico_vvip);
                levelIcon.setVisibility(View.VISIBLE);
            } else {
                levelIcon.setVisibility(View.GONE);
            }
            // The summary flag is visible whenever any of the four badges (driver code, pet,
            // passenger level, message code) is visible, so it must be computed after all of them
            // are set.
            flagIcon.setVisibility(codeIcon.getVisibility() == View.VISIBLE || petIcon.getVisibility() == View.VISIBLE ||
                    levelIcon.getVisibility() == View.VISIBLE||messageCodeIcon.getVisibility()==View.VISIBLE ? View.VISIBLE : View.GONE);
            // This block only turns views on; when both contacts are empty the section keeps
            // whatever visibility it already had.
            if(!TextUtils.isEmpty(data.getOtherPhone()) || !TextUtils.isEmpty(data.getOtherWx())){
                otherCallView.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(data.getOtherPhone())){
                    otherCallOneView.setVisibility(View.VISIBLE);
                    otherPhoneText.setText(data.getOtherPhone());
                }

                if(!TextUtils.isEmpty(data.getOtherWx())){
                    otherCallTwoView.setVisibility(View.VISIBLE);
                    otherWxText.setText(data.getOtherWx());
                }
            }
            levelText.setText(data.getCarLevelName());
            flightText.setText(data.getFlightNo());
            passengerNameText.setText(data.getPassenger());
            // An empty next-action name hides the submit button, leaving no way to start a status
            // change from this screen.
            if (StringUtils.isNotEmpty(data.getNextActionName())) {
                submitButton.setText(data.getNextActionName());
                submitButton.setVisibility(View.VISIBLE);
            } else {
                submitButton.setVisibility(View.GONE);
            }
            carBrandText.setText(data.getCarBrand());
            carIdText.setText(data.getCarsid());
            carColorText.setText(data.getCarColor());
            // isShowFlightInfo has three cases: 1 shows the flight details, 0 shows the flight
            // error view, and any other value hides both.
            if(data.getIsShowFlightInfo() == 1){ // 显示航班动态信息
                flightInfoView.setVisibility(View.VISIBLE);
                flightErrorView.setVisibility(View.GONE);
                flightStartText.setText(data.getFlightStart());
                flightEndText.setText(data.getFlightEnd());
                flightStartDateText.setText(data.getFlightExpStartDate());
                flightEndDateText.setText(data.getFlightExpEndDate());
                flightStartTimeText.setText(data.getFlightExpStartTime());
                flightEndTimeText.setText(data.getFlightExpEndTime());
                flightDescText.setText(data.getFlightDesc());
                // On a route change the extra view is shown; the date and time fields get the same
                // values already set just above.
                if(data.getAirLineChange()){//航线变更
                    airChangeView.setVisibility(View.VISIBLE);
                    flightStartDateText.setText(data.getFlightExpStartDate());
                    flightEndDateText.setText(data.getFlightExpEndDate());
                    flightStartTimeText.setText(data.getFlightExpStartTime());
                    flightEndTimeText.setText(data.getFlightExpEndTime());
                }else{
                    airChangeView.setVisibility(View.GONE);
                }

                // The description opens the order's flight URL in a browser chooser; the listener
                // is set again on each load so it uses the latest data.
                flightDescText.setOnClickListener(view -> openFlightUrl(data,view));
            }else if(data.getIsShowFlightInfo() == 0){// 显示航班动态错误
                flightInfoView.setVisibility(View.GONE);
                flightErrorView.setVisibility(View.VISIBLE);
            } else {// 不显示航班动态信息
                flightInfoView.setVisibility(View.GONE);
                flightErrorView.setVisibility(View.GONE);
            }
            // Phones, info rows, addresses, map trail and abnormal report are filled from the new
            // data before contentLayout is made visible, so the content appears already filled.
            fillPassengerPhones(data.getPassengerTels());
            fillBaseInfo(data.getBaseInfoKeyValueList());
            fillAddresses(data.getAddresses());
            // Both tracks arrive as lists of [lat, lng] pairs and are converted into fresh lists,
            // which drawTrail then modifies.
            drawTrail(toLatLngList(data.getTrack()), toLatLngList(data.getTrack2()));
            fillAbnormal(data.getAbnormalBean());
            contentLayout.setVisibility(View.VISIBLE);
            // With tracing enabled, GPS upload is switched on and the trace strategy, distance and
            // time are copied into the session user. Any other value leaves tracing as it was.
            if (data.getEnableTrace() == 1) {
                TrackUploader.setTracking(true);
                UserInfo userInfo = UserSession.getUserInfo();
                userInfo.setEnableGpsTrace(data.getEnableTrace());
                userInfo.setStrategy(data.getStrategy());
                userInfo.setGpsTraceDistance(data.getGpsTraceDistance());
                userInfo.setTime(data.getTime());
            }
            // Recording settings are copied into the session user only when this order records
            // sound.
            if(data.isSoundRecord()){
                UserInfo userInfo = UserSession.getUserInfo();
                userInfo.setSoundRecord(data.isSoundRecord());
                userInfo.setBucketName(data.getBucketName());
                userInfo.setUploadName(data.getUploadName());
            }
            // Trace: a first load with recording moves -1 to 1 with no toast; a load without
            // recording sets 0; a later load with recording shows the toast and sets 1 again.
            if (data.isSoundRecord() ) {
                if (soundRecordState == 0) {
                    showToast("该订单将录音");
                }
                soundRecordState = 1;
            } else if (!data.isSoundRecord()) {
                soundRecordState = 0;
            }
            // The navigation entry needs at least one navigation address; mode "3" orders whose
            // next action is 9 hide it regardless.
            if (data.getNavigationAddresses() == null || data.getNavigationAddresses().size() == 0) {
                navigationText.setVisibility(View.GONE);
            } else {
                navigationText.setVisibility(View.VISIBLE);
            }
            if (orderDetail.getMode().equals("3") && orderDetail.getNextAction() == 9) {
                navigationText.setVisibility(View.GONE);
            }
            // Uses the server signature URL, falling back to a locally saved signature file for
            // this order.
            loadSignature(data.getSignImgUrl());

            // applyActionFlag must run before fillPhotos because fillPhotos reads
            // photoUploadAllowed; the floating abnormal button is created only on the first pass.
            stepView.setDate(data.getServiceStatusList());
            initAbnormalView();
            applyActionFlag(data.getActionFlag());
            // The grid's layout manager reads this count only when fillPhotos first builds the
            // adapter; later changes still alter the photo cap used by fillPhotos and
            // showUploaded.
            if (data.getMode().equals("3")) {
                photoSpanCount = 5;
            }
            fillPhotos(data.getPhotoList());
            // Called on every load, so recording is started again each time the order is reloaded
            // with sound recording on.
            startSoundRecord();
            // Mode "3" orders that need payment and carry a price leave this screen for
            // SettlementActivity: an "unPay" state passes only the order, while any other state
            // goes there only when cuspaystatus is 0 and also passes the pay URL. finish() removes
            // this screen from the back stack.
            if (data.getMode().equals("3") && data.isNeedPay() && data.getPrice() != null) {
                PriceBean priceBean = data.getPrice();
                if ("unPay".equals(data.getPrice().getPayState())) {
                    Intent intent = new Intent(OrderDetailActivity.this, SettlementActivity.class);
                    intent.putExtra("dataJson", orderDetail);
                    startActivity(intent);
                    finish();
                } else {
                    if (data.getCuspaystatus() == 0) {
                        Intent intent = new Intent(OrderDetailActivity.this, SettlementActivity.class);
                        intent.putExtra("dataJson", orderDetail);
                        intent.putExtra("payUrl", priceBean.getPayUrl());
                        startActivity(intent);
                        finish();
                    }
                }
            }
            // The settlement button appears for mode "3" when the server supplies a label; its tap
            // reloads the order rather than opening settlement directly.
            if(data.getMode().equals("3") && !TextUtils.isEmpty(data.getcBButtonName())){
                settleButton = findViewById(R.id.btn_to_set);
                settleButton.setText(data.getcBButtonName());
                settleButton.setVisibility(View.VISIBLE);
                settleButton.setOnClickListener(view -> openSettlementPage(view));
            }
            // A successful scan set pendingSubmit, so the next action is submitted now that the
            // order has been reloaded.
            if(pendingSubmit){
                presenter.changeStatus(orderId, orderDetail.getNextAction(), false, null, orderDetail.isSoundRecord());
            }
        }
        pendingSubmit = false;
    }

    /**
     * Builds the draggable abnormal-report button once and shows it near the right edge at
     * mid-height. measure(0, 0) gives its wrapped size before placement; for example a 1080 px
     * screen, a 120 px button and 12 dp of 36 px give x = 1080 - 156 = 924. Tapping it opens the
     * exception report screen.
     */
    private void initAbnormalView() {
        if (abnormalView == null) {
            abnormalView = new DraggableView(this);
            abnormalView.setBackgroundResource(R.drawable.abnormal);
            abnormalView.measure(0, 0);
            int x = DensityUtil.getScreenWidth(context) - (abnormalView.getMeasuredWidth() + DensityUtil.dp2px(this, 12));
            int y = (int) (DensityUtil.getScreenHeight(context) * 0.5f);
            abnormalView.show(x, y);
            abnormalView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openExceptionPage();
                }
            });
        }
    }

    /**
     * Adds one row per key-value pair, each rendered from HTML. The child-count check means rows
     * are built once; later loads leave the first set of rows unchanged, and a null list adds
     * nothing.
     */
    private void fillBaseInfo(List<KeyValueBean> list) {
        if (infoLayout.getChildCount() == 0 && list != null) {
            for (KeyValueBean bean : list) {
                View v = getLayoutInflater().inflate(R.layout.item_order_info, infoLayout, false);
                TextView keyText = v.findViewById(R.id.tv_key);
                TextView valueText = v.findViewById(R.id.tv_value);
                // From API 24 the flag-taking fromHtml is used; older versions use the
                // single-argument form. An empty key or value leaves that text as inflated.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (!TextUtils.isEmpty(bean.getKey())) {
                        keyText.setText(Html.fromHtml(bean.getKey(), Html.FROM_HTML_MODE_LEGACY));
                    }
                    if (!TextUtils.isEmpty(bean.getValue())) {
                        valueText.setText(Html.fromHtml(bean.getValue(), Html.FROM_HTML_MODE_LEGACY));
                    }
                } else {
                    if (!TextUtils.isEmpty(bean.getKey())) {
                        keyText.setText(Html.fromHtml(bean.getKey()));
                    }
                    if (!TextUtils.isEmpty(bean.getValue())) {
                        valueText.setText(Html.fromHtml(bean.getValue()));
                    }
                }

                infoLayout.addView(v);
            }
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Keeps the screen on while this order is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTitle(R.string.order_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // String concatenation turns the extra into text whatever its type, so a numeric id
            // also works; a missing key gives the text "null", and no extras at all leaves orderId
            // null.
            orderId = "" + extras.get("orderId");
        }
        // The photo being taken, if the screen was recreated while the camera was in front.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }

        contentLayout = findViewById(R.id.layout_content);
        customerServiceIcon = findViewWithClick(R.id.iv_customer_service, true);
        midwayLayout = findViewById(R.id.layout_midway);
        signatureLayout = findViewById(R.id.layout_signature);
        midwayLine = findViewById(R.id.line_midway);
        orderNoText = findViewById(R.id.tv_order_no);
        smsLayout = findViewById(R.id.layout_sms);
        phoneLayout = findViewById(R.id.layout_phone);
        supplierText = findViewById(R.id.tv_supplier_name);
        flightInfoView= findViewById(R.id.show_flight_info);
        flightErrorView= findViewById(R.id.show_flight_error);
        airChangeView = findViewById(R.id.air_change_view);
        otherCallView = findViewById(R.id.other_call);
        otherCallOneView = findViewById(R.id.other_call_one);
        otherCallTwoView = findViewById(R.id.other_call_two);
        otherPhoneText = findViewById(R.id.other_phone);
        otherWxText = findViewById(R.id.other_wx);
        levelIcon = findViewById(R.id.iv_level);
        petIcon = findViewById(R.id.iv_pet);
        codeIcon = findViewById(R.id.iv_code);
        flagIcon = findViewById(R.id.iv_flag);
        messageCodeIcon = findViewById(R.id.iv_message_code);
        flightStartText = findViewById(R.id.flight_start);
        serviceAddressText = findViewById(R.id.service_address);
        flightEndText = findViewById(R.id.flight_end);
        flightStartDateText = findViewById(R.id.flight_start_date);
        flightEndDateText = findViewById(R.id.flight_end_date);
        flightStartTimeText = findViewById(R.id.flight_start_time);
        flightEndTimeText = findViewById(R.id.flight_end_time);
        flightDescText = findViewById(R.id.flight_desc);
        statusText = findViewById(R.id.tv_order_status);
        dateText = findViewById(R.id.tv_order_date);
        modeText = findViewById(R.id.tv_order_mode);
        levelText = findViewById(R.id.tv_order_level);
        flightText = findViewById(R.id.tv_order_flight);
        startText = findViewById(R.id.tv_start);
        endText = findViewById(R.id.tv_end);
        passengerNameText = findViewById(R.id.tv_passenger_name);
        phonesLayout = findViewById(R.id.layout_phones);
        photoLayout = findViewById(R.id.layout_photo);

        infoLayout = findViewById(R.id.layout_info);
        carBrandText = findViewById(R.id.car_brand);
        carIdText = findViewById(R.id.car_id);
        carColorText = findViewById(R.id.car_color);
        stepView = findViewById(R.id.stepView);
        photoRecyclerView = findViewById(R.id.recyclerView_photo);
        trailText = findViewById(R.id.tv_trail);
        mapView = findViewById(R.id.mapView2);
        // The map view must receive onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // findViewWithClick binds these views to this activity's onClick, which switches on their
        // ids.
        submitButton = findViewWithClick(R.id.btn_submit, true);
        navigationText = findViewWithClick(R.id.tv_navigation, true);
        equityCheckLayout = findViewWithClick(R.id.layout_equity_check, true);
        signatureEntryLayout = findViewWithClick(R.id.layout_to_signature, true);
        signatureImage = findViewWithClick(R.id.iv_signature, true);

        NestedScrollView scrollView = findViewById(R.id.scrollView);
        // The map container is handed the scroll view that encloses it.
        MapContainer mapContainer = findViewById(R.id.map_container2);
        mapContainer.setScrollView(scrollView);
        exceptionLayout = findViewWithClick(R.id.layout_exception, true);
        exceptionTypeText = findViewById(R.id.tv_exception_type);
        exceptionDateText = findViewById(R.id.tv_exception_date);
        exceptionDesText = findViewById(R.id.tv_exception_des);
        exceptionRecyclerView = findViewById(R.id.recyclerView);
        exceptionImageAdapter = new ExceptionImageAdapter();
        // Exception images show two per row with 13 dp spacing.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        exceptionRecyclerView.setLayoutManager(mLayoutManager);
        exceptionRecyclerView.setAdapter(exceptionImageAdapter);
        int spacing = DensityUtil.dp2px(this, 13);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(spacing, false, 1);
        exceptionRecyclerView.addItemDecoration(spaceItemDecoration);
        // The first order load is started from the permission result, not directly here.
        requestPermissions();
    }

    /**
     * requestEachCombined emits a single combined result for all five permissions. All granted
     * loads the order; if a denial may still show a rationale the screen closes; otherwise the
     * denied groups are listed in the settings dialog, or the order loads anyway when the list is
     * empty. Phone state is listed under the storage label.
     */
    private void requestPermissions() {
        RxPermissions permissions = new RxPermissions(OrderDetailActivity.this);
        permissions.requestEachCombined(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            presenter.loadOrderDetail(orderId);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            finish();
                        } else {
                            List<String> list = new ArrayList<>();
                            if (permissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                                    && permissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {

                            } else {
                                list.add(getString(R.string.permission_location));

                            }
                            if (permissions.isGranted(Manifest.permission.RECORD_AUDIO)) {

                            } else {
                                list.add(getString(R.string.permission_record));
                            }
                            if (permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    && permissions.isGranted(Manifest.permission.READ_PHONE_STATE)) {

                            } else {
                                list.add(getString(R.string.permission_external_storage));

                            }
                            if (list.size() > 0) {
                                showPermissionDialog(list);
                            } else {
                                presenter.loadOrderDetail(orderId);
                            }
                        }
                    }
                });
    }

    /**
     * 打开发送短信页面
     */
    private void openSmsPage(String phone,View view){
        // Opens SendSmsActivity with the number under the "sms" extra.
        Intent intent = new Intent(this, SendSmsActivity.class);
        intent.putExtra("sms",phone);
        startActivity(intent);
    }
    /**
     * 填充乘客电话，并设置拨打电话与发短信
     */
    private void fillPassengerPhones(List<String> phones) {
        // Existing rows are removed so a reload replaces the list instead of appending to it; a
        // null list leaves it empty.
        phonesLayout.removeAllViews();
        if (phones != null) {
            for (String phone : phones) {
                View v = View.inflate(this, R.layout.item_passenger_phone, null);
                TextView numberText = v.findViewById(R.id.tv_passenger_phone);
                numberText.setText(phone);
                // The click listeners go on the shared phoneLayout and smsLayout, not on the
                // inflated row. Each pass replaces them, so after the loop they act on the last
                // number in the list. Masked numbers containing "*" do nothing on tap; others
                // open the dialer with the number.
                phoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (phone.contains("*")) {
                            return;
                        }
                        // Shows the number as a toast, starts dialing, then logs a "phone-calling"
                        // event for the order.
                        presenter.showToast(phone);
                        PhoneUtils.dial(OrderDetailActivity.this, phone, true);
                        ApiRequests.sendLogInfo(orderDetail.getId(), "phone-calling");
                    }
                });

                smsLayout.setOnClickListener(view -> {
                    openSmsPage(phone,view);
                });
                phonesLayout.addView(v);
            }
        }
    }

    /**
     * 打开航班动态页面
     */
    private void openFlightUrl(OrderDetailResult data, View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(data.getFlightUrl()));
        // resolveActivity checks that some app can handle the URL before starting it, so a device
        // with no such app gets the error toast instead of a crash.
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.resolveActivity(getPackageManager());
            startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            showToast(getString(R.string.order_web_error));
        }
    }

    private void openSettlementPage(View view) {
        // Reloads the order detail; showOrderStatus then opens SettlementActivity with it.
        presenter.refreshOrderDetail(orderId);
    }

    private void fillPhotos(List<String> list) {
        // The section is hidden only when uploads are off and there are no photos; with uploads on
        // it shows even with none, so the add cell is reachable.
        if (photoUploadAllowed != 1 && (list == null || list.size() == 0)) {
            photoLayout.setVisibility(View.GONE);
            return;
        } else {
            photoLayout.setVisibility(View.VISIBLE);
        }

        // Adapter, grid and 12 dp spacing are set up once; later calls only replace the data.
        if (photoAdapter == null) {
            photoRecyclerView.setLayoutManager(new GridLayoutManager(this, photoSpanCount));
            int spacing = DensityUtil.dp2px(this, 12);
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(spacing, false, 1);
            photoRecyclerView.addItemDecoration(spaceItemDecoration);
            photoAdapter = new PhotoAdapter();
            photoRecyclerView.setAdapter(photoAdapter);
        }
        // Uploads allowed and fewer photos than columns gets one trailing null entry. The adapter
        // draws it as the add-photo cell. With 4 columns and 3 photos, the grid shows 3 photos
        // plus the add cell; with 4 photos there is no add cell. This adds to the list passed in,
        // or to a new one when the order has no photo list.
        if (list == null) list = new ArrayList<>();
        if (photoUploadAllowed == 1 && list.size() < photoSpanCount) {
            // 末尾的空项用作添加照片入口
            list.add(null);
        }
        photoAdapter.setNewData(list);
    }

    /**
     * Starts recording to the order's bucket and upload name whenever the loaded order asks for
     * it.
     */
    private void startSoundRecord() {
        if (orderDetail != null && orderDetail.isSoundRecord()) {
            AudioRecordManager.startRecording(orderDetail.getBucketName(), orderDetail.getUploadName());
        }
    }

    /**
     * Draws the order's tracks. A trail needs two or more points to get start and end markers;
     * trail2 is appended to trail1 so one polyline covers both, and the camera fits all points
     * with 50 px of padding. For example trail1 of 3 points and trail2 of 1 point give markers for
     * trail1 only and a single 4-point line. When neither trail has more than one point the map is
     * hidden and the no-trail text shown.
     */
    private void drawTrail(List<LatLng> trail1, List<LatLng> trail2) {
        if (trail1.size() > 1 || trail2.size() > 1) {
            trailText.setText(R.string.trail);
            mapView.setVisibility(View.VISIBLE);
            // Clearing first removes the markers and lines of the previous load.
            aMap.clear();
            if (trail1.size() > 1) {
                addMarker(trail1.get(0), R.drawable.icon_map1);
                addMarker(trail1.get(trail1.size() - 1), R.drawable.icon_map2);
            }
            if (trail2.size() > 1) {
                addMarker(trail2.get(0), R.drawable.icon_map3);
                addMarker(trail2.get(trail2.size() - 1), R.drawable.icon_map4);
            }
            trail1.addAll(trail2);
            if (trail1.size() > 0) {
                aMap.addPolyline(new PolylineOptions()
                        .addAll(trail1)
                        .width(10)
                        .color(getResources().getColor(R.color.color_track)));
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(buildBounds(trail1), 50));//地图展现轨迹范围
            }
        } else {
            mapView.setVisibility(View.GONE);
            trailText.setText(R.string.no_trail);
        }
    }

    /**
     * True only for next actions 5 or 7 when at least one remark field is non-empty and the five
     * fields are not all at their placeholders: "-" for the two remarks and "否" for the other
     * three.
     */
    private boolean hasRemarks(OrderDetailResult data) {
        // nextAction 为 5 或 7 且存在非默认的备注信息时需要展示
        if (data.getNextAction() == 5 || data.getNextAction() == 7) {
            if (!TextUtils.isEmpty(data.getChildSeat())
                    || !TextUtils.isEmpty(data.getPersonRemak())
                    || !TextUtils.isEmpty(data.getBabyNumber())
                    || !TextUtils.isEmpty(data.getRaisInfo())
                    || !TextUtils.isEmpty(data.getDriverRemark())) {
                if("-".equals(data.getDriverRemark().trim())&&"-".equals(data.getPersonRemak().trim())&&"否".equals(data.getChildSeat().trim())&&"否".equals(data.getBabyNumber().trim())&&"否".equals(data.getRaisInfo().trim()))
                    return false;
                else
                    return true;
            }
        }
        return false;
    }

    /**
     * Extra checks apply only for next actions 5 or 7, and only when the order has driver code,
     * outside SMS code, owner check or pet information.
     */
    private boolean needsExtraCheck(OrderDetailResult data) {
        boolean hasCheck = hasDriverCodeCheck(data) || hasOutsideSmsCode(data) || hasOwnerCheck(data) || !TextUtils.isEmpty(data.getPetInfo());
        boolean isRequirementAction = data.getNextAction() == 5 || data.getNextAction() == 7;
        return hasCheck && isRequirementAction;
    }

    private boolean hasDriverCodeCheck(OrderDetailResult data) {
        return data.getDriverCodeVerification() != null && data.getDriverCodeVerification() == 1;
    }

    /**
     * Combines the owner check and the outside SMS code; it drives the message-code badge, while
     * needsExtraCheck tests the two separately.
     */
    private boolean isOwnerCheckRequired(OrderDetailResult data) {
        return (data.getOwnerCheck() != null && data.getOwnerCheck() == 1 ||
                (data.getOutsideSmsCode() != null && data.getOutsideSmsCode() == 1));
    }

    private boolean hasOutsideSmsCode(OrderDetailResult data) {
        return (data.getOutsideSmsCode() != null && data.getOutsideSmsCode() == 1);
    }

    private boolean hasOwnerCheck(OrderDetailResult data) {
        return (data.getOwnerCheck() != null && data.getOwnerCheck() == 1);
    }

    /**
     * A null report hides the section; otherwise its type, date, description and images are shown.
     */
    private void fillAbnormal(AbnormalBean abnormalBean) {
        if (abnormalBean != null) {
            exceptionLayout.setVisibility(View.VISIBLE);
            exceptionTypeText.setText(abnormalBean.getAbnormalName());
            exceptionDateText.setText(abnormalBean.getCreateon());
            exceptionDesText.setText(abnormalBean.getDescribe());
            exceptionImageAdapter.setNewData(abnormalBean.getImages());
        } else {
            exceptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the address list: the first entry is the start, the last the end, and each one in
     * between becomes a selectable midway row in midwayLayout. With fewer than two entries only
     * the midway section is cleared. For example four addresses give a start, two midway rows and
     * an end.
     */
    private void fillAddresses(List<OrderDetailResult.AddressesBean> list) {
        // One dp in pixels, used as a unit: a 7 dp gap after the dot drawable and 5 dp above and
        // below each midway row.
        int margin = DensityUtil.dp2px(this, 1);
        midwayLayout.removeAllViews();
        midwayLine.setVisibility(View.GONE);
        if (list != null && list.size() > 1) {
            for (int i = 0; i < list.size(); i++) {
                OrderDetailResult.AddressesBean bean = list.get(i);
                if (i == 0) {
                    startAddress = bean.getAddress();
                    startLat = bean.getGcj_lat();
                    startLng = bean.getGcj_lng();
                    startText.setText(startAddress);
                } else if (i == list.size() - 1) {
                    endAddress = bean.getAddress();
                    endLat = bean.getGcj_lat();
                    endLng = bean.getGcj_lng();
                    endText.setText(endAddress);
                } else {
                    MyTextView textView = new MyTextView(this);
                    textView.setTextIsSelectable(true);
                    textView.setText(bean.getAddress());
                    textView.setTextColor(getResources().getColor(R.color.color3));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    Drawable drawable = getResources().getDrawable(R.drawable.round7);
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    textView.setCompoundDrawablePadding(margin * 7);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setPadding(0, margin * 5, 0, margin * 5);
                    textView.setLineSpacing(0, 1.15f);

                    midwayLayout.addView(textView);
                    midwayLine.setVisibility(View.VISIBLE);
                }
            }
        }
        // When start and end are the same text, only one address is shown, under the "same
        // address" label. A first load with fewer than two addresses has no start to compare.
        if(startAddress != null && startAddress.equals(endAddress)){
            endText.setVisibility(View.GONE);
            findViewById(R.id.iv_end).setVisibility(View.GONE);
            serviceAddressText.setText(R.string.same_address);
        }else{
            endText.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_end).setVisibility(View.VISIBLE);
            serviceAddressText.setText(R.string.address);
        }
    }

    /**
     * With no server URL, looks for this order's signature file in the signature directory; the
     * layout is shown only when one of the two exists.
     */
    private void loadSignature(String signPath) {
        if (StringUtils.isEmpty(signPath)) {
            String signFile = AppConfig.signatureDir + File.separator + orderId + ".jpg";
            if (new File(signFile).exists()) {
                signPath = signFile;
            }
        }
        if (StringUtils.isNotEmpty(signPath)) {
            ImageLoader.load(signatureImage, signPath).build().load();
            signatureLayout.setVisibility(View.VISIBLE);
        } else {
            signatureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the confirmation UI for the next action. Orders with remarks or extra checks get the
     * requirement popup, whose confirm submits the next action. Otherwise one NormalDialog is
     * reused and relabeled with the action name on each call.
     */
    private void showActionDialog() {
        boolean extraCheck = needsExtraCheck(orderDetail);
        if (hasRemarks(orderDetail) || extraCheck) {
            boolean isArrived = orderDetail.getNextAction() == 7;
            new RequirementPopup().showForOrder(this, submitButton, orderDetail, isArrived, extraCheck, new RequirementPopup.RequirementListener() {
                @Override
                public void onConfirm(String remark) {
                    presenter.changeStatus(orderId, orderDetail.getNextAction(), false, null, orderDetail.isSoundRecord());
                }
            });
        } else {
            if (confirmDialog == null) {
                confirmDialog = new NormalDialog(this);
            }
            confirmDialog.getTitleView().setText(String.format(getString(R.string.dialog_order_to_action), orderDetail.getNextActionName()));
            confirmDialog.getOkButton().setText(R.string.sure);
            confirmDialog.getOkButton().setTextColor(getResources().getColor(R.color.color_red));
            confirmDialog.getContentView().setText("");
            confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode "3" orders going to action 9 use the variant that also sends needPay;
                    // all others use the plain status change.
                    if(orderDetail.getMode().equals("3")&&orderDetail.getNextAction()==9){
                        presenter.changeStatusWithFlag(orderId, orderDetail.getNextAction(), false, null, orderDetail.isSoundRecord(),orderDetail.isNeedPay());
                    }else {
                        presenter.changeStatus(orderId, orderDetail.getNextAction(), false, null, orderDetail.isSoundRecord());
                    }
                    // Action 6 also asks the presenter to receive the car bill, using the order
                    // code.
                    if (orderDetail.getNextAction() == 6) {
                        presenter.receiveCarBill(orderDetail.getCode());
                    }
                    confirmDialog.dismiss();
                }
            });
            confirmDialog.show();
        }
    }

    /**
     * The dialog is built once, so the title and company from the first call stay on later shows.
     * Its submitted code goes to changeStatus as the verification value; a wrong code comes back
     * through showStatusResult, which clears the input.
     */
    private void showOutsideCompanyDialog(String title,  String company) {
        if (verifyDialog == null) {
            verifyDialog = new VerificationCodeDialog(this, false, new VerificationCodeDialog.VerificationListener() {
                @Override
                public void onCodeSubmit(String code) {
                    presenter.changeStatus(orderId, orderDetail.getNextAction(), false, code, orderDetail.isSoundRecord());
                }
            }, title, company);
        }
        verifyDialog.show();
    }

    /**
     * Opens the exception report for a result; a successful report reloads the order. orderDetail
     * must already be loaded.
     */
    private void openExceptionPage() {
        if (orderId != null && orderDetail.getCode() != null) {
            Intent intent = new Intent(context, ExceptionActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("orderNo", orderDetail.getCode());
            intent.putExtra("date", orderDetail.getDate());
            startActivityForResult(intent, REQUEST_EXCEPTION);
        }
    }

    /**
     * Native navigation
     */
    final void startNavigation(List<NavigationAddressBean> addresses, String id) {
        // Converts the addresses to points: the last is the destination and the others, in order,
        // become waypoints; with a single address there are no waypoints. No start point is given
        // to the route page. Afterwards an "openMap" tracking event is sent for the order. A null
        // or empty list does nothing.
        if (addresses != null && addresses.size() > 0) {
            List<Poi> poiList = null;
            Poi end = null;
            if (addresses.size() > 1) {
                poiList = new ArrayList<>();
            }
            for (int i = 0; i < addresses.size(); i++) {
                NavigationAddressBean bean = addresses.get(i);
                Poi poi = new Poi(bean.getAddress(),
                        new LatLng(bean.getLatitude(), bean.getLongitude()), bean.getPoiId());
                poi.getName();
                if (i == addresses.size() - 1) {
                    end = poi;
                    end.getName();
                } else {
                    poiList.add(poi);
                    poi.getName();
                }
            }
            AmapNaviParams amapNaviParams = new AmapNaviParams(null, poiList, end
                    , AmapNaviType.DRIVER, AmapPageType.ROUTE);
            AmapNaviPage.getInstance().showRouteActivity(getApplicationContext(), amapNaviParams, null);
            TrackingPointBean trackingPointBean = new TrackingPointBean();
            trackingPointBean.setOrderId(id);
            trackingPointBean.setEventType("openMap");
            trackingPointBean.setRemark("内置");
            ApiRequests.sendTrackingPoint(trackingPointBean);
        }
    }

    private void openScanPage(String checkType) {
        // Needs a check type and a loaded order. Only the id and code are copied into a new result
        // object for the scan screen, and the check type goes under "orderType".
        if(TextUtils.isEmpty(checkType))return;
        if (orderDetail != null) {
            OrderDetailResult data = new OrderDetailResult();
            data.setId(orderDetail.getId());
            data.setCode(orderDetail.getCode());
            Intent intent = new Intent(this, ScanActivity.class);
            intent.putExtra("data", data);
            intent.putExtra("orderType",checkType);
            startActivityForResult(intent, REQUEST_SCAN);
        }
    }

    private void openSignaturePage() {
        // A non-empty signingMsg blocks signing and shows the message instead.
        if (!TextUtils.isEmpty(signingMsg)) {
            if (messageDialog == null) {
                messageDialog = new CloseDialog(this);
            }
            messageDialog.getTitleView().setText(signingMsg);
            messageDialog.show();
        } else if (orderDetail != null) {
            Intent intent = new Intent(this, SignatureActivity.class);
            // The track is cleared on the held order before it is put in the intent, so the
            // signature screen gets the order without track points; orderDetail keeps that cleared
            // track until the next load.
            orderDetail.setTrack(null);
            intent.putExtra("data", orderDetail);
            startActivityForResult(intent, REQUEST_SIGNATURE);
        }
    }

    /**
     * Called after a successful status change; closes the verification dialog if it is open.
     */
    @Override
    public void showStatusChanged() {
        showToastResId(R.string.operate_success);
        if (verifyDialog != null && verifyDialog.isShowing()) {
            verifyDialog.dismiss();
        }
    }

    /**
     * Copies the action flag into fields read elsewhere; a null flag resets them all, which hides
     * the equity check and disables photo uploads.
     */
    private void applyActionFlag(OrderDetailResult.ActionFlagBean actionFlag) {
        if (actionFlag != null) {
            signingMsg = actionFlag.getSigningMsg();
            equityValidationMsg = actionFlag.getEquityValidationMsg();
            equityValidationShow = actionFlag.getIsEquityValidationShow();
            photoUploadAllowed = actionFlag.getIsPhotoUploadingAllowed();
        } else {
            signingMsg = null;
            equityValidationMsg = null;
            equityValidationShow = 0;
            photoUploadAllowed = 0;
        }
        equityCheckLayout.setVisibility(equityValidationShow == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Lists the denied permission groups one per line. Both buttons finish the activity; on API 23
     * and up, OK first opens the app's settings page when Settings.System.canWrite is false, and
     * otherwise shows an error toast.
     */
    public void showPermissionDialog(List<String> permissions) {
        NormalDialog dialog = new NormalDialog(this);
        dialog.getTitleView().setText(R.string.permission_title);
        String content = "";
        for (String p : permissions) {
            content = content + p + "\n";
        }
        dialog.getContentView().setText(content);
        dialog.getContentView().setGravity(Gravity.LEFT);
        dialog.getOkButton().setText(R.string.permission_setting);
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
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
        dialog.show();
    }

    /**
     * Mode "3" orders at next action 8 only hide the navigation entry. Otherwise, with a name and
     * at least one address, confirming the dialog opens the map picker; the built-in choice
     * navigates with the passed addresses, while any other choice uses the order's own navigation
     * addresses.
     */
    @Override
    public void showNavigation(String navigationAddressName, List<NavigationAddressBean> addresses) {
        if (orderDetail.getMode().equals("3") && orderDetail.getNextAction() == 8) {
            navigationText.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(navigationAddressName) || addresses == null || addresses.size() <= 0) return;
        NormalDialog dialog = new NormalDialog(this);
        dialog.getContentView().setText(navigationAddressName);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                MapPickerPopup mapPickerPopup = new MapPickerPopup();
                mapPickerPopup.showMapPicker(OrderDetailActivity.this, submitButton, new MapPickerPopup.MapCallback(){
                    @Override
                    public void chooseMap(String selectedItem) {
                        if (Objects.equals("内置导航", selectedItem)) {
                            startNavigation(addresses, orderDetail.getId());
                        } else {
                            MapNavigator.openNavigation(OrderDetailActivity.this, selectedItem, orderDetail.getNavigationAddresses(), orderDetail.getId());
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Error codes used in this class: 1 when the photo file cannot be created, 2 when the camera
     * returned but the file is missing, 3 when photoPath was lost. The error is reported with the
     * path and code, and OK relaunches the app's launch intent and then exits the process.
     */
    @Override
    public void showPhotoError(int process) {
        CloseDialog dialog = new CloseDialog(this);
        dialog.getContentView().setText(getString(R.string.dialog_need_restart) + "\nerro:" + process);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent restartIntent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(restartIntent);
                System.exit(0);
            }
        });
        MobclickAgent.reportError(getApplicationContext(), "exit_" + photoPath + "_" + process);
        dialog.show();
    }

    /**
     * Non-OK camera, exception and signature results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    // photoPath is kept in the saved state, so it survives the activity being
                    // recreated while the camera was open. Without one, error 3 is shown.
                    if (photoPath != null) {
                        File file = new File(photoPath);
                        if (file.exists()) {
                            presenter.compressAndUploadPhoto(orderId, file);
                        } else {
                            showPhotoError(2);
                        }
                    } else {
                        showPhotoError(3);
                    }
                }
                break;
            case REQUEST_EXCEPTION:
                if (resultCode == RESULT_OK) {
                    refresh();
                }
                break;
            case REQUEST_SIGNATURE:
                if (resultCode == RESULT_OK) {
                    // loadSignature(null) shows the locally saved signature at once, before the
                    // reload returns.
                    loadSignature(null);
                    refresh();
                }
                break;
            case REQUEST_SCAN:
                if (resultCode == RESULT_OK) {
                    // refresh only starts the load; pendingSubmit is read when its result reaches
                    // showOrderDetail, which then submits the next action.
                    refresh();
                    pendingSubmit = true;
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancel with no data returns quietly; with data, the failure dialog appears
                    // only when driver code verification is 1, offering another scan along with
                    // the returned reason.
                    if (null == data) {
                        return;
                    }
                    if (confirmDialog == null) {
                        confirmDialog = new NormalDialog(this);
                    }
                    confirmDialog.getTitleView().setText(String.format(getString(R.string.dialog_order_to_action), orderDetail.getNextActionName()));
                    if (orderDetail.getDriverCodeVerification() != null && orderDetail.getDriverCodeVerification() == 1) {
                        String failReason = data.getStringExtra("failReason");
                        confirmDialog.getOkButton().setText(R.string.scan_code);
                        confirmDialog.getContentView().setText(failReason);
                        confirmDialog.getTitleView().setText(R.string.dialog_order_check_fail);
                        confirmDialog.getOkButton().setTextColor(getResources().getColor(R.color.color_next_blue));
                        confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openScanPage("zhifubao");
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Photo grid items are image paths or URLs; an empty or null item is the add cell, which asks
     * for camera permission. Other items open a large preview, and their delete button asks for
     * confirmation before presenter.removePhoto; the removal shows up through showPhotoDeleted.
     */
    class PhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public PhotoAdapter() {
            super(R.layout.item_photo_add);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (TextUtils.isEmpty((String) adapter.getData().get(position))) {
                        requestCameraPermission();
                    } else {
                        new BigImageDialog(mContext, (String) adapter.getData().get(position)).show();
                    }
                }
            });
            setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    switch (view.getId()) {
                        case R.id.iv_del:
                            final NormalDialog deleteDialog = new NormalDialog(context);
                            deleteDialog.getTitleView().setText(R.string.dialog_photo_delete);
                            deleteDialog.getOkButton().setText(R.string.delete);
                            deleteDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    presenter.removePhoto(orderId, (String) adapter.getData().get(position));
                                    deleteDialog.dismiss();
                                }
                            });
                            deleteDialog.show();
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView imageView = helper.getView(R.id.iv_pic);
            ImageView deleteView = helper.getView(R.id.iv_del);
            helper.addOnClickListener(R.id.iv_del);
            if (TextUtils.isEmpty(item)) {
                deleteView.setVisibility(View.INVISIBLE);
                imageView.setImageResource(R.color.transparent);
            } else {
                deleteView.setVisibility(View.VISIBLE);
                ImageLoader.load(imageView, item).build().load();
            }
            if (photoUploadAllowed != 1) {
                deleteView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Read-only grid of exception image URLs; tapping one opens a large preview.
     */
    class ExceptionImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ExceptionImageAdapter() {
            super(R.layout.item_exception_image);
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    new BigImageDialog(context, getData().get(position)).show();
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView imageView = helper.getView(R.id.iv_image);
            ImageLoader.load(imageView, item).build().load();
        }

    }

    private void addMarker(LatLng point, int drawableId) {// 在地图上添加marker
        aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory
                .fromResource(drawableId))
                .position(point));
    }

    @Override
    public LoadingDelegate getLoader() {
        // The loading dialog is created on first request and reused.
        if (loader == null) {
            loader = new LoadingDialog(this);
        }
        return loader;
    }

    /**
     * Builds the output path from the order code and the current time in milliseconds, creates the
     * empty file and launches the camera with a URI from FileUris. photoPath is set before launch
     * so onActivityResult and the saved state can find it. If the file cannot be created, error 1
     * is shown and the camera is not opened.
     */
    private void takePhoto() {
        File dir = new File(AppConfig.photoDir);
        if (!dir.exists()) AppConfig.createDirs();
        photoPath = AppConfig.photoDir + File.separator + orderDetail.getCode() + "_" +
                System.currentTimeMillis() + ".jpg";
        File file = new File(photoPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                showPhotoError(1);
                e.printStackTrace();
                return;
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUris.getUri(this, file));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * 方法描述：把list<LatLng>中存放的经纬度数据生成绘制折线所需的LatLngBounds参数
     */
    private LatLngBounds buildBounds(List<LatLng> latLngList) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (latLngList != null) {
            for (int i = 0; i < latLngList.size(); i++) {
                builder.include(latLngList.get(i));
            }
        }
        return builder.build();
    }

    /**
     * Creates one RxPermissions on first use and requests the camera; granted starts takePhoto,
     * denied shows a toast.
     */
    private void requestCameraPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Exception {
                if (granted) {
                    takePhoto();
                } else {
                    showToastResId(R.string.permission_camera_erro);
                }
            }
        });
    }

    /**
     * Each inner list is read as [lat, lng] at indexes 0 and 1. Returns a new mutable list, empty
     * for null input.
     */
    private List<LatLng> toLatLngList(List<List<Double>> doubles) {
        List<LatLng> latLngs = new ArrayList<>();
        if (doubles != null) {
            for (int i = 0; i < doubles.size(); i++) {
                List<Double> point = doubles.get(i);
                latLngs.add(new LatLng(point.get(0), point.get(1)));
            }
        }
        return latLngs;
    }

    /**
     * Handles a failed status change by its message. "service.check.owner" opens the code dialog;
     * "service-validate.error" means a wrong code and clears the input. Otherwise a forced case
     * asks to confirm and resubmits with force true; the odometer-photo message for mode "3" at
     * action 9 offers the camera; the scan-verification message at action 8 offers a scan;
     * anything else is shown in a close dialog.
     */
    @Override
    public void showStatusResult(String errorMsg, final boolean isForce) {
        if ("service.check.owner".equals(errorMsg)) {
            showOutsideCompanyDialog( orderDetail.getOutsideCompanyTips(), orderDetail.getOutsideCompany());
        } else if("service-validate.error".equals(errorMsg)) {
            showToastResId(R.string.verification_code_erro);
            if (verifyDialog != null) {
                verifyDialog.resetInput();
            }
        } else {
            NormalDialog dialog;
            if(isForce) {
                dialog  = new NormalDialog(this);
                dialog.getTitleView().setText(errorMsg);
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.changeStatus(orderId, orderDetail.getNextAction(), true, null, orderDetail.isSoundRecord());
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else if(errorMsg.contains("请拍摄里程表最终状态")&&orderDetail.getNextAction() == 9&&orderDetail.getMode().equals("3")) {
                dialog = new NormalDialog(this);
                dialog.getTitleView().setText("服务完成");
                dialog.getContentView().setVisibility(View.VISIBLE);
                dialog.getContentView().setText(errorMsg);
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //申请相机权限后拍照
                        requestCameraPermission();
                        dialog.dismiss();
                    }
                });
                dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }else if("根据客户要求，本订单需扫码核验".equals(errorMsg)&&orderDetail.getNextAction() == 8) {
                NormalDialog scanDialog = new NormalDialog(this);
                scanDialog.getOkButton().setText(R.string.scan_code);
                scanDialog.getOkButton().setTextColor(getResources().getColor(R.color.color_next_blue));
                scanDialog.getContentView().setText(R.string.dialog_order_check_content);
                scanDialog.getTitleView().setText(R.string.dialog_order_check);
                scanDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openScanPage("zhifubao");
                        scanDialog.dismiss();
                    }
                });
                scanDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scanDialog.dismiss();
                    }
                });
                scanDialog.show();
            } else {
                CloseDialog closeDialog = new CloseDialog(OrderDetailActivity.this);
                closeDialog.getTitleView().setText(errorMsg);
                closeDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeDialog.dismiss();
                    }
                });
                closeDialog.show();
            }
        }
    }

    /**
     * Reached from submit when the next action is 6. A non-zero count shows the contract dialog,
     * whose confirm stores "isNeedScroll" = "1" and closes the screen; null or 0 goes straight to
     * the action dialog.
     */
    @Override
    public void showNoCallCount(Integer count) {
        if (count != null && count != 0) {
            ContractDialog contractDialog = new ContractDialog(this, false, new ContractDialog.ContractListener() {
                @Override
                public void onConfirm(String code) {
                    SharedPrefsHelper.putShareValue(OrderDetailActivity.this,"isNeedScroll", "1");
                    finish();
                }
            }, count.toString());
            contractDialog.show();
        } else {
            showActionDialog();
        }
    }

    /**
     * Result of the settlement button's reload; opens settlement with the fresh order and, unlike
     * the redirect in showOrderDetail, keeps this screen open.
     */
    @Override
    public void showOrderStatus(OrderDetailResult data) {
        Intent intent = new Intent(OrderDetailActivity.this, SettlementActivity.class);
        intent.putExtra("dataJson", data);
        startActivity(intent);
    }

    @Override
    public void showUploadError(String msg) {
        CloseDialog dialog = new CloseDialog(this);
        // Falls back to the network error text when no message comes back.
        dialog.getContentView().setText(msg != null ? msg : getString(R.string.network_erro));
        dialog.show();
    }

    /**
     * Reloads the order; its result comes back through showOrderDetail.
     */
    @Override
    public void refresh() {
        presenter.loadOrderDetail(orderId);
    }

    /**
     * Inserts the uploaded path before the trailing add cell, or replaces the last entry once the
     * list has reached photoSpanCount. With 4 columns, [a, b, null] becomes [a, b, p, null], and
     * [a, b, c, null] becomes [a, b, c, p] with the add cell gone.
     */
    @Override
    public void showUploaded(String path) {
        int size = photoAdapter.getData() == null ? 0 : photoAdapter.getData().size();
        if (size >= photoSpanCount) {
            photoAdapter.getData().set(size - 1, path);
        } else {
            photoAdapter.getData().add(size - 1, path);
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first matching path, then appends an add cell when the last entry is a photo.
     * For example [a, b, c, d] minus b is [a, c, d], which then becomes [a, c, d, null].
     */
    @Override
    public void showPhotoDeleted(String plate) {
        if (photoAdapter.getData() == null || plate == null) return;
        List<String> pathList = photoAdapter.getData();
        for (String path : pathList) {
            if (plate.equals(path)) {
                pathList.remove(path);
                break;
            }
        }
        if (!TextUtils.isEmpty(pathList.get(pathList.size() - 1))) {
            pathList.add(null);
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the views registered through findViewWithClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_customer_service:
                startActivity(new Intent(OrderDetailActivity.this, CustomerServiceActivity.class));
                break;
            case R.id.btn_submit:
                // Next action 6 first asks the presenter for the no-call count, whose result
                // reaches showNoCallCount.
                if (orderDetail.getNextAction() == 6) {
                    presenter.loadNoCallOrderPage();
                } else {
                    showActionDialog();
                }
                break;
            case R.id.tv_navigation:
                // The built-in choice uses the native route page; any other choice is handed to
                // MapNavigator with the order's navigation addresses.
                MapPickerPopup mapPickerPopup = new MapPickerPopup();
                mapPickerPopup.showMapPicker(this,v, new MapPickerPopup.MapCallback(){
                    @Override
                    public void chooseMap(String selectedItem) {
                        if (Objects.equals("内置导航", selectedItem)) {
                            startNavigation(orderDetail.getNavigationAddresses(), orderDetail.getId());
                        } else {
                            MapNavigator.openNavigation(OrderDetailActivity.this, selectedItem, orderDetail.getNavigationAddresses(), orderDetail.getId());
                        }
                    }
                });
                break;
            case R.id.layout_equity_check:
                openScanPage("zhifubao");
                break;
            case R.id.layout_to_signature:
                openSignaturePage();
                break;
            case R.id.iv_signature:
                // The preview uses the server signature URL from orderDetail.
                new BigImageDialog(context, orderDetail.getSignImgUrl()).show();
                break;
            case R.id.layout_exception:
                Intent intent = new Intent(OrderDetailActivity.this, ExceptionDetailActivity.class);
                intent.putExtra("abnormal", orderDetail.getAbnormalBean());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_order_detail;
    }

    @Override
    public OrderDetailPresenter createPresenter() {
        return new OrderDetailPresenter(this);
    }

    @Override
    public void bindView() {
        MvpHelper.bind(this);
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

}
