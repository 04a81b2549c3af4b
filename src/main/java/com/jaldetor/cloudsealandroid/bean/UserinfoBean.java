/*
 * Contact record that serves both as a RecyclerView row and as an entry for an alphabetical index
 * bar. getItemType hands nItemType to a multi-type adapter. getTarget, isNeedToPinyin,
 * isShowSuspension and getSuspensionTag decide how the BaseIndexPinyinBean base sorts and groups
 * the entry. The isTop flag switches all four index methods: a top entry targets a star symbol,
 * skips pinyin conversion and the side-bar header, and takes groupType as its tag. Every setter
 * returns this, so a bean can be built in one chain.
 */
package com.jaldetor.cloudsealandroid.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;
import java.util.List;

public class UserinfoBean extends BaseIndexPinyinBean implements Serializable, MultiItemEntity {
    /**
     * 主界面的用户数据，ITEM_TYPE指recylerView的类型
     */
    public static final int USER = 0;
    /**
     * 联系人组织结构头
     */
    public static final int HEADER_ORGANIZE = 1;

    /**
     * 发起审批界面的组织结构头
     */
    public static final int HEADER_EDIT_ORGANIZE = 2;

    /**
     * Defaults to USER, so getItemType reports any bean built without setItemType as an ordinary
     * user row; HEADER_ORGANIZE and HEADER_EDIT_ORGANIZE mark header rows.
     */
    public int nItemType = USER;

    /**
     * Returns this so calls chain, e.g. new
     * UserinfoBean().setItemType(HEADER_ORGANIZE).setStrName("abc") yields a header bean with its
     * name set.
     */
    public UserinfoBean setItemType(int nItemType) {
        this.nItemType = nItemType;
        return this;
    }

    public String nSex;
    public int nUsertype;
    public String strAddress;
    public String strCompanycode;
    public String Jhash;
    public int strCompanyid;
    public String strCompanyname;
    public String strDepartmentkey;
    public String strDepartmentid;
    public String strDepartmentname;
    public String strEmail;
    public String strLocation;
    public String strName;
    /**
     * This and each setter below assign one field and return the same instance, so the order of
     * chained calls does not matter unless two calls write the same field.
     */
    public UserinfoBean setStrName(String strName) {
        this.strName = strName;
        return this;
    }
    public UserinfoBean setStrEmail(String strEmail) {
        this.strEmail = strEmail;
        return this;
    }

    public UserinfoBean setStrUserid(String strUserid) {
        this.strUserid = strUserid;
        return this;
    }
    /**
     * Assigns strPhone.
     */
    public UserinfoBean setPhone(String strPhone) {
        this.strPhone = strPhone;
        return this;
    }
    public UserinfoBean setStrJob(String strJob) {
        this.strJob = strJob;
        return this;
    }
    /**
     * Writes strDepartkey, which is a separate field from strDepartmentkey; setting one leaves the
     * other unchanged.
     */
    public UserinfoBean setStrDepartkey(String strDepartkey) {
        this.strDepartkey = strDepartkey;
        return this;
    }
    /**
     * Writes strDepartname, separate from strDepartmentname; the two are never synchronized here.
     */
    public UserinfoBean setStrDepartname(String strDepartname) {
        this.strDepartname = strDepartname;
        return this;
    }
    /**
     * Writes the same field as setMainFlag, so whichever of the two is called last wins.
     */
    public UserinfoBean setStrMainflag(String strMainflag) {
        this.strMainflag = strMainflag;
        return this;
    }
    public UserinfoBean setStrUserDeptType(String strUserDeptType) {
        this.strUserDeptType = strUserDeptType;
        return this;
    }

    public UserinfoBean setStrUserDeptName(String strUserDeptName) {
        this.strUserDeptName = strUserDeptName;
        return this;
    }

    public UserinfoBean setStrUserDeptId(String strUserDeptId) {
        this.strUserDeptId = strUserDeptId;
        return this;
    }

    public UserinfoBean setStrUserDeptcount(String strUserDeptcount) {
        this.strUserDeptcount = strUserDeptcount;
        return this;
    }
    /**
     * Read by getTarget, isNeedToPinyin, isShowSuspension and getSuspensionTag; changing it after
     * the list is sorted changes how the entry is indexed only on the next sort.
     */
    public boolean isTop;
    public String strNickname;
    public String strPhone;
    public String strPhoto;
    public String strUserid;
    public String strRegistertime;
    public String strJob;
    public String interfaceControlTypes;// 控制使用哪个页面的类型
    public String groupType;  // 左滑中的组信息
    /**
     * Department data as nested string lists; this class stores and prints it but does not
     * interpret the inner lists.
     */
    public List<List<String>> arrDepartment;
    public String strDepartkey;
    public String strDepartname;
    public String strMainflag;
    public String strSetflag;
    public String hiddenPay;
    public String nState;
    public int nTime;
    public String strAdminflag;
    public String strCommunichide;
    public String strExtnum;
    public String strJobnum;
    public String device_keeper;
    public String strJoinApprove;  //是否允许工作扫码
    public String strNumhide;   //隐藏工商
    public String strCompanymtoken;
    public String strCompanymtsign;
    public String strUsermtsign;
    public String strUsertoken;
    public String strRemark;
    //  用户多部门信息
    public String strUserDeptName;
    public String strUserDeptType;
    public String strUserDeptId;
    public String strUserDeptcount;
    /**
     * Marking an entry top makes getTarget return the star and turns off pinyin conversion and the
     * side-bar header for it.
     */
    public UserinfoBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    public UserinfoBean setGroupType(String groupType) {
        this.groupType = groupType;
        return this;
    }

    public UserinfoBean setJoinApprove(String strJoinApprove) {
        this.strJoinApprove = strJoinApprove;
        return this;
    }


    /**
     * Same effect as setStrMainflag: both assign strMainflag.
     */
    public UserinfoBean setMainFlag(String strMainflag) {
        this.strMainflag = strMainflag;
        return this;
    }

    @Override
    public String toString() {
        // Debug text of the identity, company, department and flag fields; Jhash, strCompanyid,
        // strUsertoken, strCompanymtoken, strCompanymtsign and strUsermtsign are not included.
        return "UserinfoBean{" +
                "nItemType=" + nItemType +
                ", nSex=" + nSex +
                ", nUsertype=" + nUsertype +
                ", strAddress='" + strAddress + '\'' +
                ", strCompanycode='" + strCompanycode + '\'' +
                ", strCompanyname='" + strCompanyname + '\'' +
                ", strDepartmentkey='" + strDepartmentkey + '\'' +
                ", strDepartmentid='" + strDepartmentid + '\'' +
                ", strDepartmentname='" + strDepartmentname + '\'' +
                ", strEmail='" + strEmail + '\'' +
                ", strLocation='" + strLocation + '\'' +
                ", strName='" + strName + '\'' +
                ", isTop=" + isTop +
                ", strNickname='" + strNickname + '\'' +
                ", strPhone='" + strPhone + '\'' +
                ", strPhoto='" + strPhoto + '\'' +
                ", strUserid='" + strUserid + '\'' +
                ", strRegistertime='" + strRegistertime + '\'' +
                ", strJob='" + strJob + '\'' +
                ", interfaceControlTypes='" + interfaceControlTypes + '\'' +
                ", groupType='" + groupType + '\'' +
                ", arrDepartment=" + arrDepartment +
                ", strDepartkey='" + strDepartkey + '\'' +
                ", strDepartname='" + strDepartname + '\'' +
                ", strMainflag='" + strMainflag + '\'' +
                ", strSetflag='" + strSetflag + '\'' +
                ", hiddenPay='" + hiddenPay + '\'' +
                ", nState='" + nState + '\'' +
                ", nTime=" + nTime +
                ", strAdminflag='" + strAdminflag + '\'' +
                ", strRemark='" + strRemark + '\'' +
                ", strUserDeptName='" + strUserDeptName + '\'' +
                ", strUserDeptType='" + strUserDeptType + '\'' +
                ", strUserDeptId='" + strUserDeptId + '\'' +
                ", strUserDeptcount='" + strUserDeptcount + '\'' +
                '}';
    }



    @Override
    public int getItemType() {
        // The multi-item adapter reads this to pick a row layout; it returns whatever setItemType
        // last stored, USER by default.
        return nItemType;
    }

    @Override
    public String getTarget() {
        // Chooses the text the index library works from. With isTop true the result is "☆". With
        // isTop false and strName null or "" the result is "#". Otherwise it is the name itself,
        // e.g. strName "abc" gives "abc".
        return isTop ? "☆" : TextUtils.isEmpty(strName) ? "#" : strName;
    }

    /**
     * 是否需要转化为拼音，不需要的话，返回false
     *
     * @return
     */
    @Override
    public boolean isNeedToPinyin() {
        // Only non-top entries have their target converted, so the star of a top entry is kept as
        // is.
        return !isTop;
    }

    /**
     * 是否需要显示在SideBar中，不需要的话，返回false
     * 当然，getTag()一定不能为空，不然没有意义
     *
     * @return
     */
    @Override
    public boolean isShowSuspension() {
        // Mirrors isNeedToPinyin: non-top entries show a floating header, top entries never do.
        return !isTop;
    }

    /**
     * 可以任意排序的头，但记住是Top的都靠前
     * 置顶的始终排在前面
     *
     * @return
     */
    @Override
    public String getSuspensionTag() {
        // A top entry uses groupType as its header, or "" when groupType is null or empty, e.g.
        // groupType "Admin" yields "Admin". A non-top entry falls back to the tag computed by the
        // base class.
        return isTop ? TextUtils.isEmpty(groupType) ? "" : groupType : super.getSuspensionTag();
    }


}
