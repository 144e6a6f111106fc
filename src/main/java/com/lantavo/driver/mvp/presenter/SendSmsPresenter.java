/*
 * Feeds the SMS view a fixed list of five Chinese message templates; showSmsTemplates makes no
 * request.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.mvp.contract.EmptyModel;
import com.lantavo.driver.mvp.contract.StringListView;
import com.lantavo.driver.mvp.model.SendSmsModel;

import java.util.Arrays;

public final class SendSmsPresenter extends BasePresenter<EmptyModel, StringListView> {

  public SendSmsPresenter(StringListView v) {
    super(v);
  }

  @Override
  public EmptyModel createModel() {
    return new SendSmsModel();
  }

  public final void showSmsTemplates() {
    // Arrays.asList returns a fixed-size list, so entries cannot be added to it or removed from
    // it.
    view.showList(Arrays.asList("您好，我会按照您的要求到达指定上车位置接您。","您好，我已经到达指定位置，期待您的用车。","您好，我在接机口等您。","您好，我会在机场等您，飞机降落后请电话联系。","您好，深夜为了不打扰您休息，未能电话沟通用车行程，我会准时到达指定上车位置接您。"));
  }
}
