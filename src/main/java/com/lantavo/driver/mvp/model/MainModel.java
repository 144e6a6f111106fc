/*
 * Checks for an app update. It posts the installed version name to the common update endpoint and
 * parses the reply into UpdateVersionResult.
 */
package com.lantavo.driver.mvp.model;

import com.lantavo.arms.utils.DensityUtil;
import com.lantavo.arms.mvp.BaseModel;
import com.lantavo.driver.mvp.contract.VersionModel;
import com.lantavo.driver.mvp.model.result.UpdateVersionResult;
import com.lantavo.driver.network.JsonParams;
import com.lantavo.driver.network.RequestFactory;

import io.reactivex.Observable;

public class MainModel extends BaseModel implements VersionModel {

    @Override
    public Observable<UpdateVersionResult> getNewVersion() {
        return RequestFactory.newApiTypedRequest("/api/common/checkUpdate")
                .upJson(new JsonParams().put("androidVersion", DensityUtil.getAppVersionName(mApplication)).toString())
                .executeClass(UpdateVersionResult.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
