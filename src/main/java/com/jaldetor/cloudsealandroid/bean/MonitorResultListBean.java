package com.jaldetor.cloudsealandroid.bean;

import com.jaldetor.cloudsealandroid.macblock.bean.MacDetailContentBean;

import java.io.Serializable;
import java.util.List;

public class MonitorResultListBean implements Serializable {

    public int rspcode;
    public String rspinfo;
    public List<DicSealapplyBean> dicSealapply;

    /**
     * Here arrOriginal and arrPicturepath are single objects with chn0 and chn1 fields. A row is
     * also the record that SealMonitorDetailActivity shows (imageOrder, ntime and the rest from
     * MacDetailContentBean).
     */
    public static class DicSealapplyBean extends MacDetailContentBean implements Serializable {

        public int nState;
        public String strSealapplyid;
        public String strSealname;
        public ArrOriginalBean arrOriginal;
        public ArrPicturepathBean arrPicturepath;
        public String strReason;
        public String strApplicant;
        public String strName;
        public String nCreattime;
        public String strLocation;

        public static class ArrOriginalBean implements Serializable {


            public String chn0;
            public String chn1;
        }

        public static class ArrPicturepathBean implements Serializable {


            public String chn0;
            public String chn1;
        }
    }
}
