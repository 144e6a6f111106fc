package com.lantavo.driver.mvp.model.result;

import com.lantavo.driver.mvp.model.bean.ScoreListBean;

/**
 * 司机评分，内容即 ScoreListBean
 */
public class DriverScoreResult extends ScoreListBean {
}
