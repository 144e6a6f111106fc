/*
 * Serializable holder for the current driver's profile: names, phone, card and driver numbers,
 * level and score, license and ID image references, GPS trace settings, wechat binding, a storage
 * bucket and a sound-record flag. It mixes primitives and boxed types, so some absent values read
 * as 0 or false and others as null. Three fields are exposed under accessor names that differ from
 * the field names.
 */
package com.lantavo.driver.mvp.model.bean;

import java.io.Serializable;
import java.util.Date;

public class UserInfo implements Serializable {

    private String agentName;
    /**
     * around is a Long, so it can be null; unboxing a null into a long throws
     * NullPointerException.
     */
    private Long around;
    /**
     * The field is cardno but the accessors are getCardNo and setCardNo, so anything that works
     * from field names sees cardno, while anything that works from bean properties sees cardNo;
     * driveno and getDriverNo differ the same way.
     */
    private String cardno;
    private String comprehensiveScore;
    /**
     * currentLevel is an int, while OperateBean.drivelLevel is a Long, so a value moving between
     * them needs a conversion and a null check.
     */
    private int currentLevel;
    private String currentLevelName;
    private String currentLevelUrl;
    private String currentOrderId;
    private String driveno;
    private String driverBanner;
    /**
     * Image fields are plain strings; nothing here checks that they are present or well formed.
     */
    private String driverLicenseImg1;
    private String driverLicenseImg2;
    private String driverName;
    private String driverPhone;
    /**
     * enableGpsTrace, gpsTraceDistance, isBindWechat and time are int, so a missing value reads as
     * 0 and cannot be told from a real 0.
     */
    private int enableGpsTrace;
    private int gpsTraceDistance;
    private String idCardImg1;
    private String idCardImg2;
    private int isBindWechat;
    /**
     * java.util.Date is mutable and the getter returns this same instance, so changing the
     * returned object changes this profile.
     */
    private Date licenseValid;
    private String noCrimeImg1;
    private String strategy;
    private int time;
    private String uploadName;
    private String wechatName;
    /**
     * An Integer, as in OperateBean, so it may be null.
     */
    private Integer attribute;
    private String bucketName;
    /**
     * The field is named isSoundRecord, but its accessors isSoundRecord() and setSoundRecord make
     * a bean property called soundRecord, so field-based and property-based mappers look for
     * different keys.
     */
    private boolean isSoundRecord;
    public String getAgentName() {
        return agentName;
    }

    public Long getAround() {
        return around;
    }

    public Integer getAttribute() {
        return attribute;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getCardNo() {
        return cardno;
    }

    public String getComprehensiveScore() {
        return comprehensiveScore;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public String getCurrentLevelName() {
        return currentLevelName;
    }

    public String getCurrentLevelUrl() {
        return currentLevelUrl;
    }

    public String getCurrentOrderId() {
        return currentOrderId;
    }

    public String getDriverBanner() {
        return driverBanner;
    }

    public String getDriverLicenseImg1() {
        return driverLicenseImg1;
    }

    public String getDriverLicenseImg2() {
        return driverLicenseImg2;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverNo() {
        return driveno;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public int getEnableGpsTrace() {
        return enableGpsTrace;
    }

    public int getGpsTraceDistance() {
        return gpsTraceDistance;
    }

    public String getIdCardImg1() {
        return idCardImg1;
    }

    public String getIdCardImg2() {
        return idCardImg2;
    }

    public int getIsBindWechat() {
        return isBindWechat;
    }

    public Date getLicenseValid() {
        return licenseValid;
    }

    public String getNoCrimeImg1() {
        return noCrimeImg1;
    }

    public String getStrategy() {
        return strategy;
    }

    public int getTime() {
        return time;
    }

    public String getUploadName() {
        return uploadName;
    }

    public String getWechatName() {
        return wechatName;
    }

    /**
     * Returns false when the value was never set, since the field is a primitive boolean.
     */
    public boolean isSoundRecord() {
        return isSoundRecord;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setAround(Long around) {
        this.around = around;
    }

    public void setAttribute(Integer attribute) {
        this.attribute = attribute;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setCardNo(String cardno) {
        this.cardno = cardno;
    }

    public void setComprehensiveScore(String comprehensiveScore) {
        this.comprehensiveScore = comprehensiveScore;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public void setCurrentLevelName(String currentLevelName) {
        this.currentLevelName = currentLevelName;
    }

    public void setCurrentLevelUrl(String currentLevelUrl) {
        this.currentLevelUrl = currentLevelUrl;
    }

    public void setCurrentOrderId(String currentOrderId) {
        this.currentOrderId = currentOrderId;
    }

    public void setDriverBanner(String driverBanner) {
        this.driverBanner = driverBanner;
    }

    public void setDriverLicenseImg1(String driverLicenseImg1) {
        this.driverLicenseImg1 = driverLicenseImg1;
    }

    public void setDriverLicenseImg2(String driverLicenseImg2) {
        this.driverLicenseImg2 = driverLicenseImg2;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setDriverNo(String driveno) {
        this.driveno = driveno;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public void setEnableGpsTrace(int enableGpsTrace) {
        this.enableGpsTrace = enableGpsTrace;
    }

    public void setGpsTraceDistance(int gpsTraceDistance) {
        this.gpsTraceDistance = gpsTraceDistance;
    }

    public void setIdCardImg1(String idCardImg1) {
        this.idCardImg1 = idCardImg1;
    }

    public void setIdCardImg2(String idCardImg2) {
        this.idCardImg2 = idCardImg2;
    }

    public void setIsBindWechat(int isBindWechat) {
        this.isBindWechat = isBindWechat;
    }

    public void setLicenseValid(Date licenseValid) {
        this.licenseValid = licenseValid;
    }

    public void setNoCrimeImg1(String noCrimeImg1) {
        this.noCrimeImg1 = noCrimeImg1;
    }

    /**
     * Assigns without this. because the parameter name soundRecord differs from the field
     * isSoundRecord.
     */
    public void setSoundRecord(boolean soundRecord) {
        isSoundRecord = soundRecord;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }
}
