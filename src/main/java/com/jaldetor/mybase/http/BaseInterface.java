/*
 * Declares three setup hooks: the UI, its data and its dynamic parts.
 */
package com.jaldetor.mybase.http;

public interface BaseInterface {

    void initUI();

    void initData();

    void initDynamicUI();

}
