/*
 * Serializable record for one list entry, with every field a String. Two list beans here reuse it,
 * and RVSourceListAdapter shows it through hash or hash1.
 */
package com.jaldetor.cloudsealandroid.macblock.bean;

import java.io.Serializable;

/**
 * 列表内容
 */

public class MacDetailContentBean implements Serializable{


    /**
     * imageOrder : 5
     * content : ls
     * hash : 123
     * location : louyu
     * ntime : 2018-04-23 14:35:14
     * hash1 : 456
     * addtime : 2018-07-02 21:17:12
     * hash2 : 8a22a99232f35cc2dd541f1c96770f7ba45f1ad45e39793201832330a1e4ac3f
     */

    public String imageOrder;
    public String deviceid;
    public String content;
    public String hash;
    public String location;
    public String ntime;
    public String hash1;
    public String addtime;
    public String hash2;


    /**
     * Returns this so calls chain, as in new MacDetailContentBean().setHash(h) inside one
     * expression.
     */
    public MacDetailContentBean setHash(String hash) {
        this.hash = hash;
        return this;
    }


}
