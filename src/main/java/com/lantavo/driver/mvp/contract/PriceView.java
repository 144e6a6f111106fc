/*
 * View contract for the price screen, showing the settled state, a pay URL, prices, price errors
 * and over-price results, and supplying a LoadingDialog.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.model.result.CalculateOverPriceResult;
import com.lantavo.driver.mvp.model.result.PriceBeanResult;

public interface PriceView extends IView {
    void showSettled(boolean settled);
    void showPayUrl(String payUrl);
    void showPrice(PriceBeanResult priceBeanResult);
    void showPriceError(String message);
    LoadingDialog getDialog();
    /**
     * The priceChanged flag travels alongside the calculated result, so the view can tell whether
     * the recalculation altered the price.
     */
    void showOverPrice(boolean priceChanged, CalculateOverPriceResult calculateOverPriceResult);
}
