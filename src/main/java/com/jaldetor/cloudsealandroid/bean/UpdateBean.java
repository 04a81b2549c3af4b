/*
 * Holds rspcode, rspinfo and one nested ResultBean of update details such as description, total
 * size, version name, detail link and picture path.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;

public class UpdateBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public ResultBean result;

    public static class ResultBean {

        public String strUpdate;
        public String strDiscription;
        /**
         * An int, unlike the string fields around it.
         */
        public int strVersion;
        public String strTotleSize;
        public String strVersionName;
        public String strDetailURL;
        public String strID;
        public String strPicturepath;
    }
}
