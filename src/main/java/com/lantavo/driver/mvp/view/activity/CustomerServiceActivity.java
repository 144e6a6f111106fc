/*
 * Shows three support phone numbers and dials whichever row is tapped. initView first fills a
 * CustomerServiceResult from string resources and displays it, then asks the presenter to load the
 * numbers. When the presenter calls showPhone, its result replaces the held one. From then on,
 * taps dial the loaded numbers. The held result is the single source for both the displayed text
 * and the number dialed.
 */
package com.lantavo.driver.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantavo.arms.di.component.AppComponent;
import com.lantavo.arms.utils.PhoneUtils;
import com.lantavo.arms.mvp.MvpHelper;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.contract.CustomerServiceView;
import com.lantavo.driver.mvp.model.result.CustomerServiceResult;
import com.lantavo.driver.mvp.presenter.CustomerServicePresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class CustomerServiceActivity extends BaseToolbarActivity<CustomerServicePresenter> implements CustomerServiceView {

    TextView insideTelView;
    TextView outsideTelView;
    TextView schedulerInsideTelView;
    /**
     * Holds the numbers currently shown. It starts with the resource defaults, so taps have
     * something to dial before any load result arrives.
     */
    CustomerServiceResult customerServiceResult;
    RxPermissions rxPermissions;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_customer_service;
    }

    @Override
    public void setupComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.customer_service);
        findViewWithClick(R.id.layout_inside, true);
        findViewWithClick(R.id.layout_outside, true);
        findViewWithClick(R.id.layout_scheduler_inside, true);
        insideTelView = findViewById(R.id.tv_inside);
        outsideTelView = findViewById(R.id.tv_outside);
        schedulerInsideTelView = findViewById(R.id.tv_scheduler_inside);
        // Defaults are shown before loadPhone starts, so the rows are filled while the request is
        // running.
        customerServiceResult = new CustomerServiceResult();
        customerServiceResult.setDomesticCsmTel(getString(R.string.phone_inside));
        customerServiceResult.setInternationalCsmTel(getString(R.string.phone_outside));
        customerServiceResult.setDomesticScheduleTel(getString(R.string.phone_scheduler_inside));
        showPhone(customerServiceResult);
        presenter.loadPhone();
    }

    @Override
    public CustomerServicePresenter createPresenter() {
        return new CustomerServicePresenter(this);
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

    @Override
    public void hideLoading() {
        MvpHelper.hideLoading(this);
    }


    /**
     * Keeps the given object as the new source for dialing and refreshes all three labels from it.
     */
    @Override
    public void showPhone(CustomerServiceResult customerServiceResult) {
        this.customerServiceResult = customerServiceResult;
        insideTelView.setText(customerServiceResult.getDomesticCsmTel());
        outsideTelView.setText(customerServiceResult.getInternationalCsmTel());
        schedulerInsideTelView.setText(customerServiceResult.getDomesticScheduleTel());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String tel = null;
        // Each row maps to one getter of the held result; ids other than the three rows return
        // without dialing.
        switch (v.getId()) {
            case R.id.layout_inside:
                tel = customerServiceResult.getDomesticCsmTel();
                break;
            case R.id.layout_outside:
                tel = customerServiceResult.getInternationalCsmTel();
                break;
            case R.id.layout_scheduler_inside:
                tel = customerServiceResult.getDomesticScheduleTel();
                break;
            default:
                return;
        }
        // The number is read at tap time, so it reflects the latest showPhone call.
        PhoneUtils.dial(CustomerServiceActivity.this, tel, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.rxPermissions = null;
    }
}
