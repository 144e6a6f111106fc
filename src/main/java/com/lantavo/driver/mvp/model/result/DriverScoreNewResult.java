/*
 * Carries a driver's service ratings and the themes of positive and negative reviews. It holds one
 * overall score, three rolling-window scores over 7, 30 and 100 days, and two lists of review
 * themes.
 */
package com.lantavo.driver.mvp.model.result;

import java.util.List;

/**
 * Scores are kept as Strings, so any numeric parsing, formatting or comparison of them happens in
 * the caller.
 */
public class DriverScoreNewResult {
    /**
     * 个人服务评分
     */
    private String score;
    /**
     * 近七日服务评分
     */
    private String sevenDaysScore;
    /**
     * 近30日服务评分
     */
    private String thirtyDaysScore;
    /**
     * 近100天服务评分
     */
    private String oneHundredDaysScore;
    /**
     * 积极评价主题
     */
    private List<String> goodReviewList;
    /**
     * 消极评价主题
     */
    private List<String> badReviewList;

    /**
     * Returns the stored list reference itself, not a copy, so a caller that edits it changes this
     * object. It is null if never set.
     */
    public List<String> getBadReviewList() {
        return badReviewList;
    }

    public List<String> getGoodReviewList() {
        return goodReviewList;
    }

    public String getOneHundredDaysScore() {
        return oneHundredDaysScore;
    }

    public String getScore() {
        return score;
    }

    public String getSevenDaysScore() {
        return sevenDaysScore;
    }

    public String getThirtyDaysScore() {
        return thirtyDaysScore;
    }

    /**
     * Stores the caller's list without copying it, so later changes to that list show through the
     * getters.
     */
    public void setBadReviewList(List<String> badReviewList) {
        this.badReviewList = badReviewList;
    }

    public void setGoodReviewList(List<String> goodReviewList) {
        this.goodReviewList = goodReviewList;
    }

    public void setOneHundredDaysScore(String oneHundredDaysScore) {
        this.oneHundredDaysScore = oneHundredDaysScore;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSevenDaysScore(String sevenDaysScore) {
        this.sevenDaysScore = sevenDaysScore;
    }

    public void setThirtyDaysScore(String thirtyDaysScore) {
        this.thirtyDaysScore = thirtyDaysScore;
    }
}
