/*
 * Represents one person entry in an indexed, pinyin-sorted list that can also mix in non-person
 * rows. It extends BaseIndexPinyinBean, giving that base class the text to index through getTarget
 * and steering the section header through isNeedToPinyin and getSuspensionTag. isTop and groupType
 * drive both. The chained setters return this so an entry can be built in one expression, and
 * getItemType lets a multi-type adapter choose between USER and DECORATION rows.
 */
package com.jaldetor.cloudsealandroid.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;
import java.util.List;

public class ManagerInfoBean extends BaseIndexPinyinBean implements Serializable, MultiItemEntity {
    public static final int USER = 0;
    public static final int DECORATION = 1;

    public String strUserid;
    public String strName;
    public String strEmail;
    public String strJob;
    public String strDepartkey;
    public String strDepartname;
    public String strDepartmentid;
    public String strDepartmentname;
    public String strMainflag;
    public String strPhone;
    public String interfaceControlTypes;
    public String strSetflag;
    public String strDepartmentkey;
    public String strLocation;
    /**
     * Defaults to 0, the USER value, so entries are person rows unless setItemType is called.
     */
    public int itemType = 0;
    public boolean isTop;

    public ManagerInfoBean setStrName(String strName) {
        this.strName = strName;
        return this;
    }

    public ManagerInfoBean setStrEmail(String strEmail) {
        this.strEmail = strEmail;
        return this;
    }

    public ManagerInfoBean setStrUserid(String strUserid) {
        this.strUserid = strUserid;
        return this;
    }

    public ManagerInfoBean setStrJob(String strJob) {
        this.strJob = strJob;
        return this;
    }

    public ManagerInfoBean setStrDepartkey(String strDepartkey) {
        this.strDepartkey = strDepartkey;
        return this;
    }

    public ManagerInfoBean setStrDepartname(String strDepartname) {
        this.strDepartname = strDepartname;
        return this;
    }

    public ManagerInfoBean setStrMainflag(String strMainflag) {
        this.strMainflag = strMainflag;
        return this;
    }

    public ManagerInfoBean setTop(boolean top) {
        isTop = top;
        return this;
    }

    public ManagerInfoBean setGroupType(String groupType) {
        this.groupType = groupType;
        return this;
    }

    /**
     * Sets the same strMainflag field as setStrMainflag, so the two calls are interchangeable.
     */
    public ManagerInfoBean setMainFlag(String strMainflag) {
        this.strMainflag = strMainflag;
        return this;
    }


    public ManagerInfoBean setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public List<List<String>> arrDepartment;

    //分组标签
    public String groupType;


    @Override
    public String getTarget() {
        // Top entries get the star and others their name, with # in place of an empty or null
        // name. For example, isTop false with strName null gives #, and with strName "Li" gives
        // Li.
        return isTop ? "☆" : TextUtils.isEmpty(strName) ? "#" : strName;
    }

    /**
     * 是否汉字转拼音
     * 因为分类数据可能本身就处于类别，没必要去转拼音
     *
     * @return true need , false otherwise
     */
    @Override
    public boolean isNeedToPinyin() {
        // Top entries skip conversion because their target is the fixed star.
        return !isTop;
    }


    @Override
    public String getSuspensionTag() {
        // A top entry with groupType "Admin" uses Admin as its header. A top entry with an empty
        // groupType, or any non-top entry, uses the base class's tag.
        if (isTop) {
            return TextUtils.isEmpty(groupType) ? super.getSuspensionTag() : groupType;
        } else {
            return super.getSuspensionTag();
        }
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
