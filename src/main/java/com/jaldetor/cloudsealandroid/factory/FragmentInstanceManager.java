/*
 * Returns the base library's singleton, so this app and the library share one fragment cache.
 */
package com.jaldetor.cloudsealandroid.factory;

/**
 * Fragment实例缓存: 与基础库共用同一个缓存 (基础库的 BaseActivity/BaseFragment 切换时从中移除)
 */
public class FragmentInstanceManager {

    public static com.jaldetor.mybase.ui.FragmentInstanceManager getInstance() {
        return com.jaldetor.mybase.ui.FragmentInstanceManager.getInstance();
    }
}
