/*
 * Lists lock entries under rspcode and rspinfo. Each entry is a MultiItemEntity whose itemType
 * tells a multi-type adapter which row layout to use.
 */
package com.jaldetor.cloudsealandroid.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class LockStateBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public List<LocalistBean> Localist;

    public static class LocalistBean implements MultiItemEntity {
        public static final int LOCK_TITLE = 1;
        public static final int LOCK_STATE = 0;

        /**
         * Starts at 0, which equals LOCK_STATE, so an entry is a state row unless
         * setItemType(LOCK_TITLE) is called. The setter returns this so it can be chained;
         * strOrdertime is an int despite its prefix.
         */
        public int itemType=0;
        public String strUserName;
        public String strOrdertype;
        public int strOrdertime;

        public LocalistBean setItemType(int itemType) {
            this.itemType = itemType;
            return this;
        }


        @Override
        public int getItemType() {
            return itemType;
        }
    }
}
