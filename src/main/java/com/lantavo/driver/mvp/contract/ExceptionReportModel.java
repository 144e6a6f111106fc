/*
 * Model contract that fetches exception items as a raw String and submits an exception report for
 * an order with its description, type and image files.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

public interface ExceptionReportModel extends IModel {
    Observable<String> getExceptionItems();
    Observable<Object> submit(String orderId, String desc, String type, List<File> images);
}
