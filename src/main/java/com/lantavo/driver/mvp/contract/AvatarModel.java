/*
 * Model contract for saving a single avatar file; the Observable emits the resulting UserInfo,
 * with the same signature as PhotoModel and UserPhotoModel.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;

import io.reactivex.Observable;

import java.io.File;

public interface AvatarModel extends IModel {
    Observable<UserInfo> savePhotos(File avatar);
}
