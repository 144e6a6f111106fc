/*
 * Model contract for saving a front and back photo pair, emitting UserInfo; the signature is
 * identical to PhotoPairModel.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.bean.UserInfo;

import io.reactivex.Observable;

import java.io.File;

public interface IdPhotoModel extends IModel {
    Observable<UserInfo> savePhotos(File front, File back);
}
