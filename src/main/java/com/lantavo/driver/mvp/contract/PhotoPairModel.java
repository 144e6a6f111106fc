/*
 * Model contract for saving a front and back photo pair and emitting UserInfo, identical to
 * IdPhotoModel.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;

import io.reactivex.Observable;

import java.io.File;

public interface PhotoPairModel extends IModel {
    Observable<UserInfo> savePhotos(File front, File back);
}
