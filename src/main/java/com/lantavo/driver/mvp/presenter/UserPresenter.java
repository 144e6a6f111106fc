/*
 * Runs the user screen's account requests: clock-in, clock-state and operate loads, and binding or
 * unbinding WeChat. Each public method calls one request on the model, composes
 * RxUtils.bindLifecycle with the view, and subscribes a ProgressSubscriber whose onNext calls
 * super and then reports to the OperateView. The bind, unbind and clock-in requests give the
 * subscriber a LoadingDialog. The clock-state and operate loads pass null instead. Apart from the
 * inherited model and view, the presenter holds no state of its own.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.ProgressSubscriber;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.mvp.contract.ClockModel;
import com.lantavo.driver.mvp.contract.OperateView;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.model.UserModel;
import com.lantavo.driver.mvp.model.bean.OperateBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPresenter extends BasePresenter<ClockModel, OperateView> {
    public UserPresenter(OperateView view) {
        super(view);
    }

    /**
     * Returns a UserModel as the ClockModel implementation that every request method below calls.
     */
    @Override
    public ClockModel createModel() {
        return new UserModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the given code through the model's bindWechat request. Any emitted value counts as
     * success, so the payload is ignored and the view is told with null.
     */
    public void bindWechat(String code) {
        model.bindWechat(code)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<Object>(view.getActivity(), new LoadingDialog(view.getActivity())) {
                    @Override
                    public void onNext(Object o) {
                        // super.onNext runs first so ProgressSubscriber's own handling happens
                        // before the view is updated; the other methods keep the same order.
                        super.onNext(o);
                        view.showWechatBound(null);
                    }
                });
    }

    /**
     * Reads the emitted object's toString as JSON. Only a "state" of OK reaches showClockResult,
     * so {"state":"OK"} notifies the view while {"state":"FAIL"} does nothing.
     */
    public void clockIn() {
        model.clock()
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<Object>(view.getActivity(), new LoadingDialog(view.getActivity())) {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        try {
                            // getString throws JSONException when "state" is absent, so a reply
                            // without that key ends up in the catch below.
                            if (new JSONObject(o.toString()).getString("state").equals("OK")) {
                                view.showClockResult("OK");
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * Asks for the current clock state without a dialog, because null is passed where the other
     * calls pass a LoadingDialog.
     */
    public void loadClockStatus() {
        model.clockState()
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<Object>(view.getActivity(), null) {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        try {
                            // Same rule as clockIn: only "state" == "OK" notifies the view,
                            // and bad JSON ends in a RuntimeException.
                            if (new JSONObject(o.toString()).getString("state").equals("OK")) {
                                view.showClockState("OK");
                            }
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    }
                });
    }

    /**
     * The emission is already typed as OperateBean, so it goes to the view unchanged with no
     * parsing.
     */
    public void loadOperate() {
        model.operate()
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<OperateBean>(view.getActivity(), null) {
                    @Override
                    public void onNext(OperateBean operateBean) {
                        super.onNext(operateBean);
                        view.showOperate(operateBean);
                    }
                });
    }

    /**
     * Mirror of bindWechat: any emitted value is treated as unbound and reported to the view with
     * null.
     */
    public void unbindWechat() {
        model.unBindWechat()
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<Object>(view.getActivity(), new LoadingDialog(view.getActivity())) {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        view.showWechatUnbound(null);
                    }
                });
    }

}
