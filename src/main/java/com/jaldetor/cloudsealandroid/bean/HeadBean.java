/*
 * Nests a fileinfo object that holds a helpdoc of three strings, an untyped banner list and a list
 * of advertise strings.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;
import java.util.List;

public class HeadBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public FileinfoBean fileinfo;

    public static class FileinfoBean implements Serializable {

        public HelpdocBean helpdoc;
        /**
         * Elements are typed Object, so callers must check or cast each one before use.
         */
        public List<Object> banner;
        public List<String > advertise;

        public static class HelpdocBean implements Serializable {

            public String instruction;
            public String video;
            public String answer;
        }
    }
}
