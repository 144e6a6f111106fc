/*
 * Binds a SimpleView to an OrderListFragmentModel and adds no requests of its own beyond what
 * BasePresenter provides.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.mvp.contract.EmptyModel;
import com.lantavo.driver.mvp.contract.SimpleView;
import com.lantavo.driver.mvp.model.OrderListFragmentModel;

public final class OrderListFragmentPresenter extends BasePresenter<EmptyModel, SimpleView> {

  public OrderListFragmentPresenter(SimpleView v) {
    super(v);
  }

  @Override
  public EmptyModel createModel() {
    return new OrderListFragmentModel();
  }
}
