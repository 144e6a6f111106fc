/*
 * View contract that shows the UpdateVersionResult that VersionModel emits.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.mvp.model.result.UpdateVersionResult;

public interface VersionView extends IView {
    void showNewVersion(UpdateVersionResult result);
}
