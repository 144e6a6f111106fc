/*
 * Holds the reply to an Android update check: the new version string, an update-needed flag, a
 * download URL, release notes, an update type and a force-update time, all through plain accessors
 * with no logic.
 */
package com.lantavo.driver.mvp.model.result;

import java.io.Serializable;
import java.util.Date;

public class UpdateVersionResult implements Serializable {

    /**
     * These fields have no access modifier, so other classes in this package can read and write
     * them directly, bypassing the accessors.
     */
    String newAndroidVersion;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    int isNeedToUpdateAndroid;
    String newAndroidVersionUrl;
    String newAndroidVersionRemark;
    /**
     * Stored as a String, not a number or enum, so nothing checks its value.
     */
    String updateTypeAndroid;
    Date forceUpdateTimeAndroid;

    public String getNewAndroidVersion() {
        return newAndroidVersion;
    }

    public void setNewAndroidVersion(String newAndroidVersion) {
        this.newAndroidVersion = newAndroidVersion;
    }

    public int getIsNeedToUpdateAndroid() {
        return isNeedToUpdateAndroid;
    }

    public void setIsNeedToUpdateAndroid(int isNeedToUpdateAndroid) {
        this.isNeedToUpdateAndroid = isNeedToUpdateAndroid;
    }

    public String getNewAndroidVersionUrl() {
        return newAndroidVersionUrl;
    }

    public void setNewAndroidVersionUrl(String newAndroidVersionUrl) {
        this.newAndroidVersionUrl = newAndroidVersionUrl;
    }

    public String getNewAndroidVersionRemark() {
        return newAndroidVersionRemark;
    }

    public void setNewAndroidVersionRemark(String newAndroidVersionRemark) {
        this.newAndroidVersionRemark = newAndroidVersionRemark;
    }

    public String getUpdateTypeAndroid() {
        return updateTypeAndroid;
    }

    public void setUpdateTypeAndroid(String updateTypeAndroid) {
        this.updateTypeAndroid = updateTypeAndroid;
    }

    /**
     * Returns the same mutable Date that was set; calling setTime on it changes this object's
     * value too.
     */
    public Date getForceUpdateTimeAndroid() {
        return forceUpdateTimeAndroid;
    }

    public void setForceUpdateTimeAndroid(Date forceUpdateTimeAndroid) {
        this.forceUpdateTimeAndroid = forceUpdateTimeAndroid;
    }
}
