/*
 * View contract that shows score tab data and operate data, the same OperateBean type that
 * ClockModel.operate emits.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.mvp.model.bean.OperateBean;
import com.lantavo.driver.mvp.model.bean.ScoreTabBean;

public interface ScoreTabView extends IView {
    void showScoreTab(ScoreTabBean scoreTabBean);
    void showOperate(OperateBean operateBean);
}
