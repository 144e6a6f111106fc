/*
 * Holds the request paths and fixed addresses the app's network code uses. As interface fields
 * they are all implicitly public static final, so they are compile-time constants shared by every
 * caller. Most values are paths relative to a base address, grouped under banner comments;
 * UserModel, for example, passes DRIVER_BINDWECHAT, CLOCK, CLOCK_STATE, DRIVER_UNBINDWECHAT and
 * OPERATE_INFO to RequestFactory.
 */
package com.lantavo.driver.mvp.model.api;

public interface Api {

    /**
     * Kept as a String, so any check against it must use string equality, not a numeric compare.
     */
    String RequestSuccess = "1";

    /**
     * Holds the same base address as the fifth entry in ApiSetting; the two are separate literals,
     * so changing one leaves the other as it was.
     */
    String APP_DOMAIN = "https://driverapp.fleetco.example";
    /**
     * The paths below repeat this prefix as literal text rather than concatenating it, so editing
     * API changes none of them.
     */
    String API = "/api";

    /**
     * This value and privacyurl are complete addresses, not paths to append to a base address.
     */
    String reginfourl = "https://m.fleetco.example/info/DPregInfo";
    //隐私政策
    String privacyurl = "https://m.fleetco.example/info/Privacy";

    //客服热线
    String HOTLINE = "/api/common/getContactTel";
    //版本更新
    String CHECK_UPDATE = "/api/common/checkUpdate";

    //运营管
    String OPERATE_INFO = "/api/driver/operate/getBaseInfo";
    /**
     * Shares the operate prefix with OPERATE_INFO, which UserModel.operate requests.
     */
    String OPERATE_POINT = "/api/driver/operate/getPointsRecord";

    /**
     * API_FILE and FILE hold the same path as separate constants.
     */
    String API_FILE = "/api/file";
    //上传文件
    String FILE = "/api/file";
    //获取oss鉴权token
    String OSS_TOKEN = "/api/file/getSoundRecordTokenInfo";

    //+++++++++++++++++++++++++++++应用消息++++++++++++++++++++++++++++++++++++++++
    String API_MESSAGE = "/api/message";
    //新消息总数
    String MESSAGE_COUNT = "/api/message/getAllNewMessagesCount";
    //系统消息列表
    String MESSAGE_LIST = "/api/message/getNewestMessagePage";
    //消息标记已读
    String MESSAGE_READ = "/api/message/setMessageAlreadyRead";
    //消息记录tab
    String MESSAGE_TABLIST = "/api/message/getMessageTabList";
    //sendreg信息上报
    String MESSAGE_PUSH_INFO = "/api/message/sendMiPushInfo";

    //+++++++++++++++++++++++++++++司机++++++++++++++++++++++++++++++++++++++++
    String API_DRIVER = "/api/driver";
    //司机登录
    String DRIVER_LOGIN = "/api/driver/login";
    //司机登出
    String DRIVER_LOGOUT = "/api/driver/logout";
    //修改密码
    String DRIVER_CHANGEPASSWORD = "/api/driver/change-password";
    //获取司机信息
    String DRIVER_INFO = "/api/driver/getCurrentDriver";
    //获取手机验证码
    String DRIVER_GET_CODE = "/api/driver/getCode";
    //验证码登陆
    String DRIVER_LOGIN_VERIFY_CODE = "/api/driver/loginByVerifyCode";
    //获取图形验证码
    String DRIVER_IMG_CODE = "/api/driver/imgCode";
    //绑定微信
    String DRIVER_BINDWECHAT = "/api/driver/bindWechat";
    //司机解绑微信
    String DRIVER_UNBINDWECHAT = "/api/driver/unbindWechat";
    //查看签署企业
    String DRIVER_COMPANY = "/api/driver/getCompany";
    //获取签署企业列表
    String DRIVER_COMPANY_LIST = "/api/driver/getCompanyList";
    //添加签署企业
    String DRIVER_COMPANY_ADDCOMPANY = "/api/driver/addCompany";
    //保存司机图片
    String DRIVER_SAVEIMG = "/api/driver/saveDriverImg";
    //签署企业
    String DRIVER_COMPANY_ASSOCIATE = "/api/driver/associateWithCompany";
    //获取司机评价信息
    @Deprecated
    String DRIVER_EVALUATION = "/api/driver/evaluation/getInfo";
    /**
     * Sits beside the deprecated DRIVER_EVALUATION under the same evaluation prefix but with its
     * own path.
     */
    String DRIVER_EVALUATION_NEW = "/api/driver/evaluation/driverScore";

    //上下班打卡
    String CLOCK = "/api/driver/clock";
    String CLOCK_STATE = "/api/driver/clockState";

    //+++++++++++++++++++++++++++++订单+++++++++++++++++++++++++++++++++++++++
    String API_ORDER = "/api/order";
    /**
     *  进行中的订单
     * */
    String ORDER_CURRENTORDERS = "/api/order/getCurrentOrders";
    //抢单列表
    String ORDER_JOBPAGE = "/api/order/getJobPage";
    //订单详情
    String ORDER_ORDERDETAIL = "/api/order/getDetail";
    //我的订单
    String ORDER_ORDERPAGE = "/api/order/getOrderPage";
    //获取支付链接
    String ORDER_PAY = "/api/order/getPayUrl";
    //上传订单照片
    String UPLOAD_ORDERPHOTOS = "/api/order/uploadOrderPhotos";
    //删除订单照片
    String DELETE_PHOTO = "/api/order/deletePhoto";
    //司机申报报销费用
    String REPORT_VOUCHER_COST = "/api/order/reportVoucher";
    //报销凭证审核
    String VERIFY_VOUCHER = "/api/order/verifyVoucher";
    //更新订单状态
    String ORDER_UPDATE_STATUS = "/api/order/updateStatus";
    //上传订单图片签名
    String UPLOAD_ORDERSIGN = "/api/order/uploadOrderSign";
    //司机地址列表上传接口
    String ORDER_TRACK_POSITION = "/api/order/trackPosition";
    //车辆单据
    String CAR_BILL_RECEIVE = "/api/order/carBillReceive";
    //车费预估
    String GET_CB_PRICE = "/api/order/getCBPrice";
    //订单认证
    String CERTIFICATION = "/api/order/certificationRecord";
    String ADD_CHECK_INFO = "/api/order/addCheckInfo";
    String GET_NO_CALL_ORDER_PAGE = "/api/order/getNoCallOrderPage";
    String SET_ORDER_CALLED = "/api/setOrderCalled";
    //查询所有订单异常类型
    String GET_ALL_ABNORMAL_TYPE = "/api/abnormal/getAllAbnormalType";
    //订单异常上报
    String ORDER_REPORT_ABNORMAL = "/api/order/reportAbnormal";
    String ORDER_CALCULATE_OVER_PRICE = "/api/order/calculateOverPrice";
    /**
     * Holds the same path as ORDER_ORDERDETAIL, so both names reach one endpoint.
     */
    String IM = "/api/order/getDetail";

    //+++++++++++++++++++++++++++++LOG+++++++++++++++++++++++++++++++++++++++

    //++++++异常日志++++++
    String LOG_SENDLOGINFO = "/api/log/sendLogInfo";

    //++++++轨迹上传++++++
    String SEND_POINT = "/api/track/sendPoint";
}
