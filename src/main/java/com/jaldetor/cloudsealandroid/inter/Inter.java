package com.jaldetor.cloudsealandroid.inter;

public interface Inter {

    String BASEURL = "http://203.0.113.10/api";
    String BASEURLDEBUG = "https://api-dev.example/api";

    /**
     * This is a key name, not a path, so it has no slashes.
     */
    String KEY_HAS_GUIDE = "KEY_HAS_GUIDE"; //判断是否有引导页

    String ADDCOMMONUSER = "/addcommonuser/";//添加常用联系人
    String ADDSEAL = "/adddevice/";//添加印章

    String ADMINSEALLIST = "/adminseallist/";//管理印章列表
    String ADVANCE_ORDERS = "/advance_orders/";//我购买的印章
    String APPLICATION_INFO_APPLY = "/application_info_apply/";//申请信息查询
    String APPLICATION_INFO_APPROVE = "/application_info_approve/";//审批信息查询
    String APPLY_APPROVE_SEALADMIN = "/apply_approve_sealadmin/";//新版申请并审批
    String APPLY_DETAIL = "/apply_detail/";//申请详情
    String APPLY_PROCESS = "/apply_process/";//申请流程
    String APPROVESEALLIST = "/approveseallist_new/";//审批印章列表
    String APPROVESEALLIST_DETAIL = "/approveseallist_detail/";//印章信息查询
    String APPROVE_DETAIL = "/approve_detail/";//审批详情
    String APPROVE_PROCESS = "/approve_process/";//审批流程
    String CANCELAPPLY = "/cancelapply/";//取消申请
    String CANCELLATION = "/cancellation/";//注销账号
    String CANCEL_ORDER = "/cancel_order/";//取消订单
    String CHANGEPASSWD = "/changepasswd/";//修改用户密码
    String CHILDCOMPANYSET = "/childcompanyset/";//子公司信息查询
    String COMBOLIST = "/combolist/";//套餐列表
    /**
     * COMPANYDEVICE and COMPANY_DEVICE are different paths. They differ only by the underscore, so
     * don't merge them.
     */
    String COMPANYDEVICE = "/companydevice/";
    String COMPANY_DEVICE = "/company_device/";//设备及审核信息查询

    String DELCOMMONUSER = "/delcommonuser/";//删除常用联系人
    String DEPARTMENTLIST = "/departmentlist/";//部门列表
    String DEPARTMENTLIST_NEW = "/departmentlist_new/";//部门列表
    String DOWNLOAD = "/download/";//密钥查询
    String DOWNLOADDSC = "/downloaddsc/";//密钥查询头像查询
    String EDIT_USERINFO = "/edit_userinfo/";//编辑用户信息
    String FEEDBACK = "/feedback/";//意见反馈

    String GOPAY = "/gopay/";//手机银联支付
    String INFORMATION = "/information/";//发现

    String JOIN = "/join/";//添加子公司
    String LOCATIONS = "/locations/";//位置查询
    String LOCK_STATUS = "/lock_status/";//硬件锁状态查询
    String LOGIN = "/login/";//登录信息查询

    String MESSAGE = "/messages/";
    String MONITORINGLIST = "/monitoringlist/";//申请印章列表
    String MONITORINGLIST_NEW = "/monitoringlist_new/";//申请印章列表
    String OPERATE_RECORD = "/operate_record/";//证照电子化
    String ORDERLIST = "/orderlist/";//订单列表
    String ORDERLIST_DETAIL = "/orderlist_detail/";//订单详情
    String PROPOSER_DETAIL = "/proposer_detail/";
    String QUERYMSG = "/querymsg/";//公告信息查询
    String QUERY_APPFILE = "/query_Appfile/";//绑定关系查询
    String QUERY_STATUS = "/query_status/";//套餐支付状态查询
    String QUERY_WXORDER = "/query_wxorder/";//微信支付查询
    String READDEPARTAPP = "/readdepartapp/";//审批信息浏览保存记录

    String READDEVICEAPP = "/readdeviceapp/";//申请信息浏览保存记录
    String REGISTER = "/register/";//注册
    String REVIEWER_DETAIL = "/reviewer_detail/";
    String REVIEWSEALAPPLY = "/reviewsealapply/";//审核用印申请
    String REVIEWSEALAPPLY_NEW = "/reviewsealapply_new/";//审核用印申请
    String REVIEWSEALAPPLY_NEW_TIME = "/reviewsealapply_new_time/";//审核用印申请定时接口
    String REVIEWSEALAPPLY_PARALLEL = "/reviewsealapply_parallel/";//审核用印申请

    String SEALADMINLIST = "/sealadminlist/";//印章云管理列表
    String SEALAPPLY = "/sealapply/";//申请用印
    String SEALAPPLY_NEW = "/sealapply_new/";//申请用印
    String SEALAPPLY_NEW_TIME = "/sealapply_new_time/";//申请用印 新版定时接口可不使用
    String SEALAPPLYLIST = "/sealapplylist/";//申请信息列表
    String SEALAPPLYLIST_DETAIL = "/sealapplylist_detail/";//申请信息查询

    String SEALAPPLYLIST_NEW = "/sealapplylist_new/";//申请信息列表
    String SEALINFO = "/sealinfo/";//印章信息查询
    String SEARCHRECORD = "/searchrecord/";//使用记录列表
    String SEARCHRECORD_NEW = "/searchrecord_new/";//使用记录列表
    String SELECT_MSG = "/select_msg/";//查询发现列表
    String SELSEALLIST = "/selseallist/";//印章列表

    String SELSEALLIST_NEW = "/selseallist_new/";//印章列表
    String SENDMSG = "/sendmsg/";//意见反馈

    String SENDORDER = "/sendorder/";//提交订单
    String SETCOMMONUSER = "/setcommonuser/";//常用联系人查询
    String SETDEPARTAPPROVE = "/setdepartapprove/";//部门审批员增减
    String SETDEVICEADMIN = "/setdeviceadmin/";//设备管理员增减
    String SETDEVICEAPPROVE = "/setdeviceapprove/";//设备审批员增减
    String SETPASSWD = "/setpasswd/";//设置用户印章密码
    String SLIDESHOWIMG = "/slideshowimg/";//轮播广告查询
    String SORT_SEL_TIME = "/sort_sel_time/";
    String UNBINDDEVICE = "/unbinddevice/";//解绑设备
    String UPLOAD = "/upload/";//上传印章
    String USERINFO = "/userinfo/";
    String USERLIST = "/userlist/";//审核用印申请
    String USERLIST_DEPART = "/userlist_depart/";//新版审核用印申请 代替上面的接口
    String USERLIST_NEW = "/userlist_new/";//申请印章审核人

    /**
     * This is a raw substring, not a parsed field. A contains check matches only if the response
     * spells it exactly like this, with one space after the colon; "rspcode":0 written without the
     * space would not match.
     */
    String SUCCESS = "\"rspcode\": 0";//返回成功
    /**
     * Slash-free names are key or parameter names. PHONENUM and COUNTLOCAL sit among them but are
     * paths.
     */
    String USERID = "userid";//用户id
    String USERTYPE = "usertype";//用户类型
    String LONGITUDE = "longitude";//经度
    String LATITUDE = "latitude";//纬度
    String TOKEN = "token";//token
    String UPDATEAPP = "updateapp";//检查更新
    String PHONENUM = "/phonenum/";//检查用户是否存在
    String COUNTLOCAL = "/countlocal/";
    String LOGINNAME = "loginname";//输入法截取
    String PASSWD = "passwd";//输入法截取

    String DOMAIN = "domain";
}
