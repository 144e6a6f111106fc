/*
 * Holds a list of ScoresBean entries, one per scored item, together with a time string and a time
 * label, in the shape of the sample below.
 */
package com.lantavo.driver.mvp.model.bean;

import java.util.List;

public class ScoreListBean {

    /** score list
     * scores : [{"itemId":"PROFESSIONAL","score":4.2,"shortName":"专业"},
     * {"itemId":"DELICACY","score":5.0,"shortName":"仔细"},{"itemId":"PUNCTUAL",
     * "score":5.0,"shortName":"守时"},{"itemId":"VEHICLE","score":3.9,
     * "shortName":"车况"}]
     * time : 2020-04-08 23:59:59
     * timeLabel : 7级
     */

    private List<ScoresBean> scores;
    private String time;
    private String timeLabel;

    /**
     * Returns null when the list was never set, so check before iterating.
     */
    public List<ScoresBean> getScores() {
        return scores;
    }

    public String getTime() {
        return time;
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    public void setScores(List<ScoresBean> scores) {
        this.scores = scores;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeLabel(String timeLabel) {
        this.timeLabel = timeLabel;
    }

    /**
     * Unlike OperateBean.LevelList, this nested class is public static, so code anywhere can
     * create and name the entries.
     */
    public static class ScoresBean {
        /**
         * itemId : PROFESSIONAL
         * score : 4.2
         * shortName : 专业
         */

        private String itemId;
        /**
         * The score is a String although the sample gives numbers like 4.2; Double.parseDouble
         * turns the text 4.2 into the number 4.2, while null throws NullPointerException.
         */
        private String score;
        private String shortName;

        public String getItemId() {
            return itemId;
        }

        public String getScore() {
            return score;
        }

        public String getShortName() {
            return shortName;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }
    }
}
