// Stand-in for the index library's BaseIndexPinyinBean: the pinyin of getTarget() gives the sort key and the index tag.
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean extends BaseIndexBean {
    private String baseIndexPinyin;

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public BaseIndexPinyinBean setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    /** False for items that already carry their own tag (set with setBaseIndexTag). */
    public boolean isNeedToPinyin() {
        return true;
    }

    public abstract String getTarget();
}
