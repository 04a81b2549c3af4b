/*
 * Caches one fragment per class: getFragment returns the stored instance or builds one through the
 * no-argument constructor and stores it, and removeFragment drops the entry so the next call
 * builds a fresh one.
 */
package com.jaldetor.mybase.ui;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment实例缓存，按类创建并保存
 */
public class FragmentInstanceManager {

    private static FragmentInstanceManager sInstance;

    private final Map<Class<? extends Fragment>, Fragment> mFragments = new HashMap<>();

    private FragmentInstanceManager() {
    }

    public static synchronized FragmentInstanceManager getInstance() {
        if (sInstance == null) {
            sInstance = new FragmentInstanceManager();
        }
        return sInstance;
    }

    /**
     * 获取该类的Fragment, 缓存中没有时通过无参构造创建
     */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T getFragment(Class<T> clazz) {
        Fragment fragment = mFragments.get(clazz);
        if (fragment == null) {
            try {
                // Needs a public no-argument constructor; any failure, such as an abstract class,
                // becomes a RuntimeException naming the class.
                fragment = clazz.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("无法创建 " + clazz.getName(), e);
            }
            mFragments.put(clazz, fragment);
        }
        // The map only stores, under each class, an instance made from that class, so the cast
        // holds.
        return (T) fragment;
    }

    public void removeFragment(Class<? extends Fragment> clazz) {
        mFragments.remove(clazz);
    }
}
