package com.jaldetor.cloudsealandroid.inter;

public interface Constants {


    /**
     * Held as a String, so parse it before doing any arithmetic with it.
     */
    String PAGE_SIZE = "20";

    String APPLY = "apply";

    String USING_RECORD = "using_record";//使用记录

    String APPLY_RECORD = "apply_record";//申请记录

    String APPROVAL_RECORD = "approval_record";//审批记录

    String ENITURE_PRIVACY = "http://203.0.113.10/files/update/privacy.html";//企业用印云服务隐私政策
    String ENITURE_AGREEMENT = "http://203.0.113.10/files/update/agreement.html";//企业用印云服务使用协议

    String IMG_ADD_APPROVER = "img_add_approver";//添加审批人

    String IMG_ADMIN = "img_admin";//印章管理员

    String IMG_ADD_IMAGE = "img_add_image";//印章

    /**
     * KEY and USER_INFO are key names, not values.
     */
    String KEY = "key";//企业ID
    String USER_INFO = "user_info";//用户信息

}
