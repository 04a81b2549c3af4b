/*
 * Holds a title and an info string, both null until assigned, with no logic.
 */
package com.jaldetor.cloudsealandroid.bean;

import java.io.Serializable;

public class AdvertisementObject implements Serializable {

    public String title;
    public String info;
}
