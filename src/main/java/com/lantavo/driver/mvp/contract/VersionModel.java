/*
 * Model contract fetching the latest app version as an UpdateVersionResult.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.result.UpdateVersionResult;

import io.reactivex.Observable;

public interface VersionModel extends IModel {
    Observable<UpdateVersionResult> getNewVersion();
}
