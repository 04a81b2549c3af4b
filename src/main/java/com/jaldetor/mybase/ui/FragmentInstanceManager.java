package com.jaldetor.mybase.ui;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment实例缓存，按类保存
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

    public void removeFragment(Class<? extends Fragment> clazz) {
        mFragments.remove(clazz);
    }
}
