/*
 * Loads the list of exception types and submits exception reports for an order. loadExceptionItems
 * keeps the parsed list in the public exceptionItems field and serves later calls from it.
 * submitException uploads an order id, description, type and picture files, then dismisses the
 * view's loader. Both requests are bound to the view's lifecycle and run under a LoadingDialog.
 */
package com.lantavo.driver.mvp.presenter;

import com.lantavo.arms.base.subscriber.RxSubscriber;
import com.lantavo.arms.http.exception.ApiException;
import com.lantavo.arms.mvp.BasePresenter;
import com.lantavo.arms.utils.RxUtils;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.contract.ExceptionReportModel;
import com.lantavo.driver.mvp.contract.ExceptionView;
import com.lantavo.driver.mvp.model.ExceptionModel;
import com.lantavo.driver.mvp.model.result.ExceptionItemsResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExceptionPresenter extends BasePresenter<ExceptionReportModel, ExceptionView> {
    public ExceptionPresenter(ExceptionView rootView) {
        super(rootView);
    }

    /**
     * Cache filled by loadExceptionItems. It stays null until the first successful parse, and an
     * empty list counts as not cached.
     */
    public List<ExceptionItemsResult> exceptionItems;

    @Override
    public ExceptionReportModel createModel() {
        return new ExceptionModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadExceptionItems() {
        // Example: after a response whose "result" holds three entries, the next call shows those
        // three items without any request. After an empty "result" array, the next call asks the
        // server again.
        if (exceptionItems != null && exceptionItems.size() > 0) {
            view.showExceptionItems(exceptionItems);
            return;
        }
        model.getExceptionItems()
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<String>(activity, new LoadingDialog(activity)) {
                    @Override
                    public void onError(ApiException ex) {
                        super.onError(ex);
                    }

                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        try {
                            gson = new Gson();
                            // The response arrives as a raw string. Only its "result" array is
                            // read, and each element is mapped to ExceptionItemsResult with Gson.
                            JsonObject exceptionInfo = new JsonParser().parse(s).getAsJsonObject();
                            JsonArray result = exceptionInfo.getAsJsonArray("result");
                            exceptionItems = new ArrayList<>();
                            for (JsonElement element : result) {
                                ExceptionItemsResult item = gson.fromJson(element, ExceptionItemsResult.class);
                                exceptionItems.add(item);
                            }
                            view.showExceptionItems(exceptionItems);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void submitException(String orderId, String desc, String exceptionType, List<File> pictures) {
        model.submit(orderId, desc, exceptionType, pictures)
                .compose(RxUtils.bindLifecycle(view))
                .subscribe(new RxSubscriber<Object>(activity, new LoadingDialog(activity)) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }

                    @Override
                    public void onNext(Object o) {
                        // dismissLoader is called only on success. Errors go to RxSubscriber,
                        // since onError isn't overridden.
                        super.onNext(o);
                        view.dismissLoader();
                    }
                });
    }
}
