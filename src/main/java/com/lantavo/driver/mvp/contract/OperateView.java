/*
 * View contract for the clock-in screen, showing the clock state, operate data, and result
 * messages for clocking and WeChat binding.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.mvp.model.bean.OperateBean;

public interface OperateView extends IView {
    void showClockState(String state);

    void showOperate(OperateBean operateBean);

    /**
     * The bind, unbind and clock results each arrive as a message String through separate
     * callbacks.
     */
    void showWechatBound(String message);

    void showClockResult(String message);

    void showWechatUnbound(String message);
}
