/*
 * Holds the full detail of one order as a flat set of fields, each with a plain getter and setter,
 * plus two nested value types for action flags and address points. No method computes, validates
 * or copies anything, so each getter returns exactly the value or reference its matching setter
 * last stored. The class and both nested types implement Serializable, so a whole instance can go
 * through Java serialization, but only if every non-null object reachable from its fields is
 * serializable too. No call order is needed: unset reference fields read as null, unset numbers as
 * 0 and unset primitive booleans as false, except isAirLineChange, which starts as Boolean.FALSE.
 */
package com.lantavo.driver.mvp.model.result;

import com.lantavo.driver.mvp.model.bean.AbnormalBean;
import com.lantavo.driver.mvp.model.bean.KeyValueBean;
import com.lantavo.driver.mvp.model.bean.NavigationAddressBean;
import com.lantavo.driver.mvp.model.bean.PriceBean;
import com.lantavo.driver.mvp.model.bean.ReportVoucher;
import com.lantavo.driver.mvp.model.bean.StepBean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the Java runtime derives one from the class structure;
 * adding, removing or retyping a field changes it, and instances serialized before the change will
 * then fail to deserialize.
 */
public class OrderDetailResult implements Serializable {

    /**
     * 对象存储名称
     */
    private String bucketName;

    /**
     * 上传后资源名称
     */
    private String uploadName;

    /**
     * CB点击获取
     */
    private String cBButtonName;

    /**
     * 是否要求录音
     */
    private boolean isSoundRecord;

    /**
     * 核销点
     */
    private List<ReportVoucher> voucherList;

    /**
     * 异常情况
     */
    private AbnormalBean abnormal;

    /**
     * 异常情况
     */
    private List<AbnormalBean> abnormalList;

    /**
     * 标记位
     * 由返回flag控制司机端app显示的操作流程
     */
    private ActionFlagBean actionFlag;

    /**
     * 服务状态list
     */
    private List<StepBean> serviceStatusList;

    /**
     * 订单的累计公里数和累计时间
     */
    private int gpsTraceDistance;
    /**
     * Paired with gpsTraceDistance under the comment above; both are primitive ints, so a value
     * that was never set reads as 0 and cannot be told apart from a real zero, and the class fixes
     * no unit for either.
     */
    private int time;

    /**
     * CB车队接单后状态
     */
    private int cuspaystatus;

    /**
     * Kept as a raw string with no parsing or format check, like the other time fields in this
     * class.
     */
    private String rentTime;

    /**
     * 订单id
     */
    private String id;

    /**
     * 单号
     */
    private String code;

    /**
     * 用车时间
     */
    private String startAt;

    /**
     * Held apart from startAt; nothing here ties the two strings together or keeps them
     * consistent.
     */
    private String date;

    /**
     * 接到乘客时间
     */
    private String carOutAt;

    /**
     * 结束时间
     */
    private String endAt;

    /**
     * 预计到达时间
     */
    private String arriveAt;

    /**
     * 用车地址
     */
    private String fromAddress;

    /**
     * 受益总里程
     */
    private String limitKm;

    /**
     * 是否需要支付
     */
    private Boolean isNeedPay;

    /**
     * 行驶轨迹
     */
    private List<List<Double>> track;

    /**
     * Has the same shape as track, a list of lists of Double, but the class never relates the two
     * lists, never checks inner list lengths, and the boxed Double elements may be null.
     */
    private List<List<Double>> track2;

    /**
     * 目的地
     */
    private String toAddress;

    /**
     * 中途地
     */
    private List<NavigationAddressBean> navigationAddresses;

    /**
     * 地址列表
     */
    private List<AddressesBean> addresses;

    /**
     * 类型
     */
    private String mode;

    /**
     * 乘机人
     */
    private String passenger;

    /**
     * Set independently of mode; nothing keeps the code and its display name in step, so a caller
     * that changes one must change the other itself.
     */
    private String modeName;

    /**
     * 乘机人等级
     */
    private String passengerLevel;

    /**
     * 乘机人电话
     */
    private String passengerTel;

    /**
     * 乘机人多个电话号码
     */
    private List<String> passengerTels;

    /**
     * 其它联系人电话
     */
    private String otherPhone;

    /**
     * 其他联系人微信
     */
    private String otherWx;

    /**
     * 图片列表
     */
    private List<String> photoList;

    /**
     * 乘机人数量
     */
    private String passengerNum;

    /**
     * 车辆等级名称
     */
    private String carLevelName;

    /**
     * 车辆等级
     */
    private String carLevel;

    /**
     * 是否需要儿童座椅
     */
    private String childSeat;

    /**
     * 是否需要婴儿车
     */
    private String babyNumber;

    /**
     * 是否携带宠物
     */
    private String petInfo;

    /**
     * 携带宠物信息
     */
    private String petInfoContent;

    /**
     * 车的颜色
     */
    private String carColor;

    /**
     * Stored as free text beside carColor and carsid, with no check on its content.
     */
    private String carBrand;

    /**
     * A String that is separate from the Boolean isAirLineChange below; setting one never changes
     * the other.
     */
    private String airChange;

    /**
     * 是否是班线
     */
    private Boolean isAirLineChange = Boolean.FALSE;

    /**
     * 是否cbsun15
     */
    private Boolean isCbOver15Pay;

    /**
     * 是否显示航班信息
     */
    private int isShowFlightInfo;

    /**
     * 起始时期
     */
    private String changeFlightstartdate;

    /**
     * 结束时间
     */
    private String changeFlightenddate;

    /**
     * 航班信息
     */
    private String flightDesc;

    /**
     * 航班日期
     */
    private String flightExpStartDate;
    /**
     * Flight expected times are split into separate date and time strings; joining and parsing
     * them is left to the caller.
     */
    private String flightExpStartTime;

    /**
     * End date and end time follow the same split as the start pair above and may be set
     * independently, so one can be null while the other is not.
     */
    private String flightExpEndDate;
    private String flightExpEndTime;

    /**
     * 航班起始时间
     */
    private String changeFlightStartDay;

    /**
     * Like the field above, the changed-flight start is kept as separate day and time strings with
     * no parsing.
     */
    private String changeFlightStartTime;

    /**
     * 航班结束时间
     */
    private String changeFlightEndDay;

    /**
     * End time of the changed flight, set independently of changeFlightEndDay.
     */
    private String changeFlightEndTime;

    /*契约code*/
    private Long driverCodeVerification;

    /*外部短信code值*/
    private Long outsideSmsCode;

    /*车牌号*/
    private String carsid;

    /*备注*/
    private String remark;

    /*司机备注*/
    private String driverRemark;

    /*hasPay*/
    private String payState;

    /*airline*/
    private String flightNo;

    /*flight begin*/
    private String flightStart;

    /*flight end*/
    private String flightEnd;

    //航班
    private String flightUrl;

    /*person remark*/
    private String personRemak;

    /*超限说明*/
    private String raisInfo;

    /**
     * The fields from here down to signImgUrl carry no documentation; their types alone say how
     * absent values read, null for the Strings and the Long, 0 for the ints.
     */
    private String outsideCompany;
    /**
     * Boxed Long, so it may be null; unboxing it into a long when unset throws
     * NullPointerException.
     */
    private Long ownerCheck;
    /**
     * Primitive int paired with nextActionName; both are stored as given, with no mapping from one
     * to the other.
     */
    private int nextAction;
    private String nextActionName;
    /**
     * A String status code with a separate display name; the two are not kept in sync.
     */
    private String status;
    private String statusName;
    /**
     * Primitive int, so an absent flag reads as 0.
     */
    private int signFlag;

    /**
     * Generic key and value pairs, returned as the same list that was set, so editing the returned
     * list edits this object.
     */
    private List<KeyValueBean> baseInfoKeyValueList;
    private String outsideCompanyTips;
    private String supplierName;
    private String strategy;
    /**
     * Primitive int; 0 when never set.
     */
    private int enableTrace;

    private String signImgUrl;

    /**
     * The price field is declared below its accessors, which makes no difference to Java; the
     * getter returns the same PriceBean reference that was set.
     */
    public PriceBean getPrice() {
        return price;
    }

    public void setPrice(PriceBean price) {
        this.price = price;
    }

    /**
     * Null until setPrice is called.
     */
    private PriceBean price;

    /**
     * Stored as an int flag rather than a boolean, so any non-zero value is a separate state to
     * the caller; unset reads as 0.
     */
    public int getIsShowFlightInfo() {
        return isShowFlightInfo;
    }

    public void setIsShowFlightInfo(int isShowFlightInfo) {
        this.isShowFlightInfo = isShowFlightInfo;
    }

    public String getChangeFlightstartdate() {
        return changeFlightstartdate;
    }

    public void setChangeFlightstartdate(String changeFlightstartdate) {
        this.changeFlightstartdate = changeFlightstartdate;
    }

    public String getChangeFlightenddate() {
        return changeFlightenddate;
    }

    public void setChangeFlightenddate(String changeFlightenddate) {
        this.changeFlightenddate = changeFlightenddate;
    }

    public String getFlightDesc() {
        return flightDesc;
    }

    public void setFlightDesc(String flightDesc) {
        this.flightDesc = flightDesc;
    }

    public String getFlightExpStartDate() {
        return flightExpStartDate;
    }

    public void setFlightExpStartDate(String flightExpStartDate) {
        this.flightExpStartDate = flightExpStartDate;
    }

    public String getFlightExpStartTime() {
        return flightExpStartTime;
    }

    public void setFlightExpStartTime(String flightExpStartTime) {
        this.flightExpStartTime = flightExpStartTime;
    }

    public String getFlightExpEndDate() {
        return flightExpEndDate;
    }

    public void setFlightExpEndDate(String flightExpEndDate) {
        this.flightExpEndDate = flightExpEndDate;
    }

    public String getFlightExpEndTime() {
        return flightExpEndTime;
    }

    public void setFlightExpEndTime(String flightExpEndTime) {
        this.flightExpEndTime = flightExpEndTime;
    }

    public String getChangeFlightStartDay() {
        return changeFlightStartDay;
    }

    public void setChangeFlightStartDay(String changeFlightStartDay) {
        this.changeFlightStartDay = changeFlightStartDay;
    }

    public String getChangeFlightStartTime() {
        return changeFlightStartTime;
    }

    public void setChangeFlightStartTime(String changeFlightStartTime) {
        this.changeFlightStartTime = changeFlightStartTime;
    }

    public String getChangeFlightEndDay() {
        return changeFlightEndDay;
    }

    public void setChangeFlightEndDay(String changeFlightEndDay) {
        this.changeFlightEndDay = changeFlightEndDay;
    }

    public String getChangeFlightEndTime() {
        return changeFlightEndTime;
    }

    public void setChangeFlightEndTime(String changeFlightEndTime) {
        this.changeFlightEndTime = changeFlightEndTime;
    }

    public String getSignImgUrl() {
        return signImgUrl;
    }

    public void setSignImgUrl(String signImgUrl) {
        this.signImgUrl = signImgUrl;
    }

    /**
     * The accessor starts with a lower-case c to match the field name exactly.
     */
    public String getcBButtonName() {
        return cBButtonName;
    }

    public void setcBButtonName(String cBButtonName) {
        this.cBButtonName = cBButtonName;
    }

    public void setFlightUrl(String flightUrl) {
        this.flightUrl = flightUrl;
    }

    /**
     * Accepts null, since the field is a boxed Boolean with no default.
     */
    public void setCbOver15Pay(Boolean isCbOver15Pay) {
        this.isCbOver15Pay = isCbOver15Pay;
    }


    public String getFlightUrl() {
        return flightUrl;
    }

    /**
     * Returns the raw int as set; no conversion between units happens here.
     */
    public int getGpsTraceDistance() {
        return gpsTraceDistance;
    }

    public void setGpsTraceDistance(int gpsTraceDistance) {
        this.gpsTraceDistance = gpsTraceDistance;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getCuspaystatus() {
        return cuspaystatus;
    }

    public void setCuspaystatus(int cuspaystatus) {
        this.cuspaystatus = cuspaystatus;
    }

    /**
     * May return null when setCbOver15Pay was never called; an if on the result unboxes it and
     * throws NullPointerException in that case.
     */
    public Boolean getCbOver15Pay() {
        return isCbOver15Pay;
    }

    public String getDriverRemark() {
        return driverRemark;
    }

    /**
     * Returns Boolean.FALSE until a setter runs, but setAirLineChange(null) makes it return null
     * afterwards.
     */
    public Boolean getAirLineChange() {
        return isAirLineChange;
    }

    public void setAirLineChange(Boolean isAirLineChange) {
        this.isAirLineChange = isAirLineChange;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getUploadName() {
        return uploadName;
    }

    public void setUploadName(String uploadName) {
        this.uploadName = uploadName;
    }

    public void setRentTime(String rentTime) {
        this.rentTime = rentTime;
    }

    public String getRentTime() {
        return rentTime;
    }

    public void setDriverRemark(String driverRemark) {
        this.driverRemark = driverRemark;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<StepBean> getServiceStatusList() {
        return serviceStatusList;
    }

    /**
     * Stores the given list by reference, so later changes the caller makes to it show through
     * getServiceStatusList.
     */
    public void setServiceStatusList(List<StepBean> list) {
        this.serviceStatusList = list;
    }

    public ActionFlagBean getActionFlag() {
        return actionFlag;
    }

    public void setActionFlag(ActionFlagBean actionFlag) {
        this.actionFlag = actionFlag;
    }

    /**
     * Backed by a primitive boolean, so it returns false when never set; under JavaBeans naming
     * the property is soundRecord, not isSoundRecord.
     */
    public boolean isSoundRecord() {
        return isSoundRecord;
    }

    public void setSoundRecord(boolean soundRecord) {
        isSoundRecord = soundRecord;
    }

    public List<ReportVoucher> getVoucherList() {
        return voucherList;
    }

    public void setVoucherList(List<ReportVoucher> voucherList) {
        this.voucherList = voucherList;
    }

    /**
     * Reads the field abnormal; the accessor names the property abnormalBean, and this single
     * value is kept separate from abnormalList, with neither updated when the other changes.
     */
    public AbnormalBean getAbnormalBean() {
        return abnormal;
    }

    public void setAbnormalBean(AbnormalBean abnormal) {
        this.abnormal = abnormal;
    }

    /**
     * Returns the live list; may be null when never set.
     */
    public List<AbnormalBean> getAbnormalList() {
        return abnormalList;
    }

    public void setAbnormalList(List<AbnormalBean> abnormalList) {
        this.abnormalList = abnormalList;
    }

    public String getLimitKm() {
        return limitKm;
    }

    public void setLimitKm(String limitKm) {
        this.limitKm = limitKm;
    }

    public String getOutsideCompany() {
        return outsideCompany;
    }

    public void setOutsideCompany(String outsideCompany) {
        this.outsideCompany = outsideCompany;
    }

    /**
     * May return null; see the field note above.
     */
    public Long getOwnerCheck() {
        return ownerCheck;
    }

    public void setOwnerCheck(Long ownerCheck) {
        this.ownerCheck = ownerCheck;
    }

    /**
     * Returns 0 when no next action was set.
     */
    public int getNextAction() {
        return nextAction;
    }

    public void setNextAction(int nextAction) {
        this.nextAction = nextAction;
    }

    public String getNextActionName() {
        return nextActionName;
    }

    public void setNextActionName(String nextActionName) {
        this.nextActionName = nextActionName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public int getSignFlag() {
        return signFlag;
    }

    public void setSignFlag(int signFlag) {
        this.signFlag = signFlag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCarOutAt() {
        return carOutAt;
    }

    public void setCarOutAt(String carOutAt) {
        this.carOutAt = carOutAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public String getArriveAt() {
        return arriveAt;
    }

    public void setArriveAt(String arriveAt) {
        this.arriveAt = arriveAt;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public List<NavigationAddressBean> getNavigationAddresses() {
        return navigationAddresses;
    }

    public void setNavigationAddresses(List<NavigationAddressBean> navigationAddresses) {
        this.navigationAddresses = navigationAddresses;
    }

    public List<AddressesBean> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<AddressesBean> addresses) {
        this.addresses = addresses;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public String getPassenger() {
        return passenger;
    }

    public void setPassenger(String passenger) {
        this.passenger = passenger;
    }

    public String getPassengerLevel() {
        return passengerLevel;
    }

    public void setPassengerLevel(String passengerLevel) {
        this.passengerLevel = passengerLevel;
    }

    public String getPassengerTel() {
        return passengerTel;
    }

    public void setPassengerTel(String passengerTel) {
        this.passengerTel = passengerTel;
    }

    public String getOtherPhone() {
        return otherPhone;
    }

    public void setOtherPhone(String otherPhone) {
        this.otherPhone = otherPhone;
    }

    public String getOtherWx() {
        return otherWx;
    }

    public void setOtherWx(String otherWx) {
        this.otherWx = otherWx;
    }

    public String getPassengerNum() {
        return passengerNum;
    }

    public void setPassengerNum(String passengerNum) {
        this.passengerNum = passengerNum;
    }

    public String getCarLevelName() {
        return carLevelName;
    }

    public void setCarLevelName(String carLevelName) {
        this.carLevelName = carLevelName;
    }

    public String getChildSeat() {
        return childSeat;
    }

    public void setChildSeat(String childSeat) {
        this.childSeat = childSeat;
    }

    public String getBabyNumber() {
        return babyNumber;
    }

    public void setBabyNumber(String babyNumber) {
        this.babyNumber = babyNumber;
    }

    public String getPetInfo() {
        return petInfo;
    }

    public void setPetInfo(String petInfo) {
        this.petInfo = petInfo;
    }

    public String getPetInfoContent() {
        return petInfoContent;
    }

    public void setPetInfoContent(String petInfoContent) {
        this.petInfoContent = petInfoContent;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getAirChange() {
        return airChange;
    }

    public void setAirChange(String airChange) {
        this.airChange = airChange;
    }

    /**
     * Boxed Long that may be null; as a Long it holds whole numbers only, so any leading zeros of
     * the code are not kept.
     */
    public Long getDriverCodeVerification() {
        return driverCodeVerification;
    }

    public void setDriverCodeVerification(Long driverCodeVerification) {
        this.driverCodeVerification = driverCodeVerification;
    }

    /**
     * Same as driverCodeVerification: nullable, numeric, and without leading zeros.
     */
    public Long getOutsideSmsCode() {
        return outsideSmsCode;
    }

    public void setOutsideSmsCode(Long outsideSmsCode) {
        this.outsideSmsCode = outsideSmsCode;
    }

    public String getCarsid() {
        return carsid;
    }

    public void setCarsid(String carsid) {
        this.carsid = carsid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPayState() {
        return payState;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getFlightStart() {
        return flightStart;
    }

    public void setFlightStart(String flightStart) {
        this.flightStart = flightStart;
    }

    public String getFlightEnd() {
        return flightEnd;
    }

    public void setFlightEnd(String flightEnd) {
        this.flightEnd = flightEnd;
    }



    public String getPersonRemak() {
        return personRemak;
    }

    public void setPersonRemak(String personRemak) {
        this.personRemak = personRemak;
    }

    public String getRaisInfo() {
        return raisInfo;
    }

    public void setRaisInfo(String raisInfo) {
        this.raisInfo = raisInfo;
    }

    public String getCarLevel() {
        return carLevel;
    }

    public void setCarLevel(String carLevel) {
        this.carLevel = carLevel;
    }

    public List<KeyValueBean> getBaseInfoKeyValueList() {
        return baseInfoKeyValueList;
    }

    public void setBaseInfoKeyValueList(List<KeyValueBean> baseInfoKeyValueList) {
        this.baseInfoKeyValueList = baseInfoKeyValueList;
    }

    /**
     * Kept apart from the single passengerTel; nothing checks that it contains that value or that
     * its entries are unique.
     */
    public List<String> getPassengerTels() {
        return passengerTels;
    }

    public void setPassengerTels(List<String> passengerTels) {
        this.passengerTels = passengerTels;
    }

    public String getOutsideCompanyTips() {
        return outsideCompanyTips;
    }

    public void setOutsideCompanyTips(String outsideCompanyTips) {
        this.outsideCompanyTips = outsideCompanyTips;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public int getEnableTrace() {
        return enableTrace;
    }

    public void setEnableTrace(int enableTrace) {
        this.enableTrace = enableTrace;
    }

    /**
     * Returns the stored nested list; each inner list is whatever was set, with no length or order
     * checked here.
     */
    public List<List<Double>> getTrack() {
        return track;
    }

    public void setTrack(List<List<Double>> track) {
        this.track = track;
    }

    /**
     * Same behaviour as getTrack, on the second track field.
     */
    public List<List<Double>> getTrack2() {
        return track2;
    }

    public void setTrack2(List<List<Double>> track2) {
        this.track2 = track2;
    }

    /**
     * Returns the live list of strings, which may be null or empty.
     */
    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    /**
     * Uses an is prefix on a boxed Boolean, so it can return null: if setNeedPay was never called,
     * a plain if on the result throws NullPointerException, whereas
     * Boolean.TRUE.equals(isNeedPay()) gives false.
     */
    public Boolean isNeedPay() {
        return isNeedPay;
    }

    public void setNeedPay(Boolean isNeedPay) {
        this.isNeedPay = isNeedPay;
    }

    /**
     * Static nested type, so it holds no reference to an enclosing instance and can be serialized
     * on its own; its int fields read 0 when absent, and any non-zero value is treated by the
     * caller, not here.
     */
    public static class ActionFlagBean implements Serializable {

        private String equityValidationMsg;
        /**
         * Stored as an int flag, not a boolean; the class gives no meaning to values other than
         * what the caller applies.
         */
        private int isEquityValidationShow;
        /**
         * Another int flag, 0 when unset.
         */
        private int isPhotoUploadingAllowed;
        private String signingMsg;

        public String getEquityValidationMsg() {
            return equityValidationMsg;
        }

        public void setEquityValidationMsg(String equityValidationMsg) {
            this.equityValidationMsg = equityValidationMsg;
        }

        public int getIsEquityValidationShow() {
            return isEquityValidationShow;
        }

        public void setIsEquityValidationShow(int isEquityValidationShow) {
            this.isEquityValidationShow = isEquityValidationShow;
        }

        public int getIsPhotoUploadingAllowed() {
            return isPhotoUploadingAllowed;
        }

        public void setIsPhotoUploadingAllowed(int isPhotoUploadingAllowed) {
            this.isPhotoUploadingAllowed = isPhotoUploadingAllowed;
        }

        public String getSigningMsg() {
            return signingMsg;
        }

        public void setSigningMsg(String signingMsg) {
            this.signingMsg = signingMsg;
        }
    }

    /**
     * Static nested value type holding two latitude and longitude pairs and an address string;
     * nothing keeps the two pairs consistent, and because they are primitive doubles an unset pair
     * reads as 0.0, 0.0 rather than null.
     */
    public static class AddressesBean implements Serializable {
        private double wgs_lat;
        private double wgs_lng;
        private double gcj_lat;
        private double gcj_lng;
        private String address;

        /**
         * Returns 0.0 when never set.
         */
        public double getWgs_lat() {
            return wgs_lat;
        }

        public void setWgs_lat(double wgs_lat) {
            this.wgs_lat = wgs_lat;
        }

        public double getWgs_lng() {
            return wgs_lng;
        }

        public void setWgs_lng(double wgs_lng) {
            this.wgs_lng = wgs_lng;
        }

        /**
         * The gcj pair is set independently of the wgs pair; nothing converts between them here.
         */
        public double getGcj_lat() {
            return gcj_lat;
        }

        public void setGcj_lat(double gcj_lat) {
            this.gcj_lat = gcj_lat;
        }

        public double getGcj_lng() {
            return gcj_lng;
        }

        public void setGcj_lng(double gcj_lng) {
            this.gcj_lng = gcj_lng;
        }

        /**
         * Free text address, which may be null.
         */
        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
