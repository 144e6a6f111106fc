/*
 * Model contract for saving a single avatar file and emitting UserInfo, the same signature as
 * AvatarModel.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;

import io.reactivex.Observable;

import java.io.File;

public interface UserPhotoModel extends IModel {
    Observable<UserInfo> savePhotos(File avatar);
}
