/*
 * Carries the response of UserModel.operate: an attribute, a level, point totals and point
 * thresholds, plus a list of LevelList entries. Each entry gives a level with its id, name and
 * start and end points. It is filled and read through its setters and getters.
 */
package com.lantavo.driver.mvp.model.bean;

import java.util.List;

public class OperateBean {

    /**
     * All numbers are boxed, so a missing value stays null, and unboxing it into an int or long
     * throws NullPointerException.
     */
    private Integer attribute;
    private Long drivelLevel;
    private Long driverPoint;
    private Long levelEndPoint;
    private Long upgradesNeedPoint;
    private List<LevelList> levelList;


    public Integer getAttribute() {
        return attribute;
    }

    public Long getDrivelLevel() {
        return drivelLevel;
    }

    public Long getDriverPoint() {
        return driverPoint;
    }

    public Long getLevelEndPoint() {
        return levelEndPoint;
    }

    /**
     * LevelList has package access, so code outside this package can hold the returned list but
     * cannot name its element type.
     */
    public List<LevelList> getLevelList() {
        return levelList;
    }

    public Long getUpgradesNeedPoint() {
        return upgradesNeedPoint;
    }

    public void setAttribute(Integer attribute) {
        this.attribute = attribute;
    }

    public void setDrivelLevel(Long drivelLevel) {
        this.drivelLevel = drivelLevel;
    }

    public void setDriverPoint(Long driverPoint) {
        this.driverPoint = driverPoint;
    }

    public void setLevelEndPoint(Long levelEndPoint) {
        this.levelEndPoint = levelEndPoint;
    }

    public void setLevelList(List<LevelList> levelList) {
        this.levelList = levelList;
    }

    public void setUpgradesNeedPoint(Long upgradesNeedPoint) {
        this.upgradesNeedPoint = upgradesNeedPoint;
    }

    /**
     * Each entry's startPoint and endPoint bound the range of one level; nothing here checks that
     * the ranges are ordered or do not overlap.
     */
    static class LevelList {
        private Long endPoint;
        private String id;
        private Long level;
        private String name;
        private Long startPoint;

        public Long getEndPoint() {
            return endPoint;
        }

        public String getId() {
            return id;
        }

        public Long getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public Long getStartPoint() {
            return startPoint;
        }

        public void setEndPoint(Long endPoint) {
            this.endPoint = endPoint;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLevel(Long level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStartPoint(Long startPoint) {
            this.startPoint = startPoint;
        }
    }
}
