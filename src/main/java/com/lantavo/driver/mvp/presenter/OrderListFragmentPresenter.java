package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.mvp.contract.EmptyModel;
import com.lantavo.driver.mvp.contract.CheckView;
import com.lantavo.driver.mvp.model.OrderListFragmentModel;

/**
 * Only supplies OrderListFragmentModel as its model; it issues no requests of its own.
 */
public final class OrderListFragmentPresenter extends BasePresenter<EmptyModel, CheckView> {

  public OrderListFragmentPresenter(CheckView v) {
    super(v);
  }

  @Override
  public EmptyModel createModel() {
    return new OrderListFragmentModel();
  }
}
