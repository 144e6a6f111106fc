package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.mvp.contract.SettingsModel;
import com.lantavo.driver.mvp.contract.CheckView;
import com.lantavo.driver.mvp.model.OrderListFragmentModel;

/**
 * Only supplies OrderListFragmentModel as its model; it issues no requests of its own.
 */
public final class OrderListFragmentPresenter extends BasePresenter<SettingsModel, CheckView> {

  public OrderListFragmentPresenter(CheckView v) {
    super(v);
  }

  @Override
  public SettingsModel createModel() {
    return new OrderListFragmentModel();
  }
}
