/*
 * Checks a scanned QR code against an order code through the model's zhiCheck call and reports the
 * outcome through the single showError callback. The callback's first argument encodes the result:
 * 1 for success, 0 for a rejection carrying the server message, and -1 for any other failure, with
 * no message.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.ProgressSubscriber;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.driver.mvp.contract.VerifyModel;
import com.lantavo.driver.mvp.contract.ErrorView;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.model.ScanModel;

public class ScanPresenter extends BasePresenter<VerifyModel, ErrorView> {


    public ScanPresenter(ErrorView rootView) {
        super(rootView);
    }

    @Override
    public VerifyModel createModel() {
        return new ScanModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void verifyScan(String orderCode, String qrcode) {
        model.zhiCheck(orderCode, qrcode)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new ProgressSubscriber<Object>(view.getContext(), new LoadingDialog(view.getActivity()), false, false) {
                    @Override
                    public void onError(ApiException exception) {
                        super.onError(exception);
                        // Only error code 0 carries a message to show; every other code is
                        // collapsed into -1 with a null message.
                        if (exception.getCode() == 0) {
                            view.showError(0, exception.getMessage());
                        } else {
                            view.showError(-1, null);
                        }
                    }

                    @Override
                    public void onNext(Object value) {
                        super.onNext(value);
                        // Success also goes through showError, with code 1 and no message.
                        view.showError(1, null);
                    }
                });
    }
}
