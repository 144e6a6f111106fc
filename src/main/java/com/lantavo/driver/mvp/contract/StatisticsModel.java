package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;

/**
 * Declares nothing beyond IModel, for screens without model calls.
 */
public interface StatisticsModel extends IModel {
}
