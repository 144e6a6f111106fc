package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.mvp.model.bean.OperateBean;

public interface OperateView extends IView {
    void showToast(String message);

    /**
     * Receives the OperateBean that ClockModel.operate and OperateTabModel.operate emit.
     */
    void showOperate(OperateBean operateBean);

    void showClockStatus(String message);

    void showClockResult(String message);

    void showWechatResult(String message);
}
